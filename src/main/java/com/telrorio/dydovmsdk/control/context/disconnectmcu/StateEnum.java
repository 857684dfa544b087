/*
 * States of the MCU disconnect machine that changeStatus maps to instances.
 */
package com.telrorio.dydovmsdk.control.context.disconnectmcu;

public enum StateEnum {
	WAITING,
	DISCONNECTING
}
