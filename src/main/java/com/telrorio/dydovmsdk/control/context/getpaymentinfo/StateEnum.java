/*
 * Names the two states that changeStatus switches between.
 */
package com.telrorio.dydovmsdk.control.context.getpaymentinfo;

public enum StateEnum {
    WAITING,
    GETTING
}
