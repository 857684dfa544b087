/*
 * Names the two states that DetectBeaconContext.changeStatus switches between.
 */
package com.telrorio.dydovmsdk.control.context.detectbeacon;

public enum StateEnum {
    WAITING,
    DETECTING
}
