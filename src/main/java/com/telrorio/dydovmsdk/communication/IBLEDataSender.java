/*
 * A subclass fills sendMsg and calls sendMsg(). That queues a SendRunnable on one shared worker
 * thread, which loads the bytes into BLEService and starts the chunked write.
 */
package com.telrorio.dydovmsdk.communication;

import com.telrorio.dydovmsdk.utils.ByteConverter;
import com.telrorio.dydovmsdk.utils.StringUtil;
import com.telrorio.dydovmsdk.utils.logger.LogFE;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class IBLEDataSender {
    /**
     * One thread serves all senders, so sends start one at a time, in order.
     */
    private static final ExecutorService sendThreadPool = Executors.newFixedThreadPool(1);
    Timer timer;
    TimerTask timerTask;
    protected byte[] sendMsg;
    private final BLEService bleService = BLEService.getBLEService();

    public void sendMsg(){
        if (null != sendMsg){
            sendThreadPool.submit(new SendRunnable());
        }else {
            // Throws a NullPointerException on the caller's thread when sendMsg is unset.
            throw null;
        }
    }
    public class SendRunnable implements Runnable
    {
        @Override
        public void run() {
            try {
                // Clears any earlier abort before loading the bytes. run returns once the first
                // chunk is accepted; later chunks are driven by BLEService's write callback.
                bleService.setSendDataTimeout(false);
                bleService.setSendDataValues(ByteConverter.convertToByteArrayList(sendMsg));
                bleService.sendData();
            } catch (Exception ex) {
                LogFE.error("sendMsg", "error," + StringUtil.getExceptionMessage(ex));
            }
        }
    }
}
