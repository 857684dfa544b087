package com.telrorio.dydovmsdk.control.context.connectmcu;

/**
 * Names which pre-built state ConnectMCUContext.changeStatus makes current.
 */
public enum StateEnum{
    WAITING,
    SCANNING,
    CONNECTING
}
