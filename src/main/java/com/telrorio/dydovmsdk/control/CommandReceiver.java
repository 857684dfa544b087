/*
 * Turns raw BLE notification bytes into dispatched results. onDataReceived asks
 * PmtInfoGetandParser whether the data carries a command ID, maps that ID to a command key, and
 * has CommandFactory parse valid data into a Message; invalid data gets an error code instead. The
 * Message then goes to BLECallBackManager under the callback key that matches the command key.
 * Data without a command ID triggers a characteristic read instead.
 */
package com.telrorio.dydovmsdk.control;

import android.os.Message;

import com.telrorio.dydovmsdk.communication.BLEService;
import com.telrorio.dydovmsdk.communication.IBLEDataReceiver;
import com.telrorio.dydovmsdk.control.callback.BLECallBackManager;
import com.telrorio.dydovmsdk.protocol.CommandFactory;
import com.telrorio.dydovmsdk.protocol.VMConstant;
import com.telrorio.dydovmsdk.protocol.pmtinfo.PmtInfoGetandParser;
import com.telrorio.dydovmsdk.utils.logger.LogFE;

public class CommandReceiver implements IBLEDataReceiver {

    private final BLECallBackManager bleCallBackManager;
    private final PmtInfoGetandParser pmtInfoGetandParser;

    public CommandReceiver() {
        pmtInfoGetandParser = new PmtInfoGetandParser();
        bleCallBackManager = BLECallBackManager.getCallBackManager();
    }

    private void callBack(String commandKey, Message message) {
        switch (commandKey) {
            case VMConstant.CMD_KEY_GET_PAYMENTINFO:
                bleCallBackManager.callBack(VMConstant.CALLBACK_KEY_BLE_GET_PAYMENTINFO, message);
                break;
            case VMConstant.CMD_KEY_DISCONNECT:
                bleCallBackManager.callBack(VMConstant.CALLBACK_KEY_BLE_REQUEST_DISCONNECT, message);
                break;
            default:
        }
    }

    /**
     * Maps a received command ID to a command key. The disconnect ID gives the disconnect key, and
     * any of the four receive IDs gives the payment-info key. Any other ID keeps the initial
     * value.
     */
    private String getKey(byte cmdId) {
        String commandKey = "";

        if (VMConstant.CMD_ID_DISCONNECT == cmdId) {
            commandKey = VMConstant.CMD_KEY_DISCONNECT;
        }

        if (VMConstant.CMD_ID_COMM_ONE_RECEIVE == cmdId
                ||
                VMConstant.CMD_ID_COMM_TWO_RECEIVE == cmdId
                ||
                VMConstant.CMD_ID_DATA_ONE_RECEIVE == cmdId
                ||
                VMConstant.CMD_ID_DATA_TWO_RECEIVE == cmdId
        ) {

            commandKey = VMConstant.CMD_KEY_GET_PAYMENTINFO;
        }

        return commandKey;
    }

    @Override
    public void onDataReceived(byte[] data) {
        // An empty array is ignored entirely; a null array is not checked and throws on the length
        // read.
        if (data.length > 0) {

            if (pmtInfoGetandParser.isCmdIdExist(data)) {

                Message message = Message.obtain();

                // The ID comes from the parser rather than from data, after isCmdIdExist has
                // examined the same array.
                byte cmdId = pmtInfoGetandParser.getCmdId();
                String key = getKey(cmdId);

                if (pmtInfoGetandParser.isValidMsg(data)) {
                    // For a valid message, the freshly obtained Message is replaced by the
                    // entity's parsed result.
                    message = CommandFactory.getCmdEntity(key, cmdId).parseRevCommand(data);
                } else {
                    LogFE.debug("onDataReceived", "data length error");
                    //error case
                    message.what = VMConstant.STATUS_CODE_GETPAYMENTINFO_REPLY_ERROR;
                }

                // Only the payment-info and disconnect keys reach a callback list; callBack's
                // default branch drops any other key.
                callBack(key, message);
            } else {
                //trigger read
                BLEService.getBLEService().readCharacteristic();
            }
        }
    }
}
