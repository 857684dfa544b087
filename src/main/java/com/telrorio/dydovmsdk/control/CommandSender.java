/*
 * Encodes outgoing data at construction: the CommandFactory entity for the given key and ID fills
 * the inherited sendMsg.
 */
package com.telrorio.dydovmsdk.control;

import com.telrorio.dydovmsdk.communication.IBLEDataSender;
import com.telrorio.dydovmsdk.protocol.CommandFactory;

public class CommandSender extends IBLEDataSender {

    public CommandSender(String commandKey, byte commandId, Object sendData) {
        sendMsg = CommandFactory.getCmdEntity(commandKey, commandId).getSendCommand(sendData);
    }

}
