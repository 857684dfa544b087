/*
 * Runs beacon detection as a two-state machine and parses beacon scan records into Region objects.
 * The constructor registers a handler with the shared BLE callback manager. Each detected-beacon
 * message is handed as raw bytes to the current state, and start and stop calls are forwarded the
 * same way. States switch between WAITING and DETECTING through changeStatus. Results reach the
 * caller on the main thread through doCallBack, and destroy unregisters the handler and drops the
 * callback.
 */
package com.telrorio.dydovmsdk.control.context.detectbeacon;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.telrorio.dydovmsdk.control.callback.BLECallBackHandler;
import com.telrorio.dydovmsdk.control.callback.BLECallBackManager;
import com.telrorio.dydovmsdk.control.context.detectbeacon.state.DetectingState;
import com.telrorio.dydovmsdk.control.context.detectbeacon.state.WaitingState;
import com.telrorio.dydovmsdk.protocol.VMConstant;
import com.telrorio.dydovmsdk.utils.logger.LogFE;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.UUID;

public class DetectBeaconContext {

    private IDetectBeaconCallback callBack;
    private IDetectBeaconState currentState;
    private final WaitingState waitingState;
    private final DetectingState detectingState;
    /**
     * Holds the regions exposed through getRegionList. It starts with one fixed region
     * (BEACON_UUID, major 1, minor 1) and is emptied by destroy.
     */
    private final  ArrayList<Region> regionList;
    private final BLECallBackManager bleCallBackManager = BLECallBackManager.getCallBackManager();
    /**
     * Runs for each message under the detected-beacon key and expects message.obj to be a byte
     * array; it delegates to whichever state is current when the message arrives.
     */
    @SuppressLint("HandlerLeak")
    private final BLECallBackHandler detectBeaconHandler = new BLECallBackHandler() {
        @Override
        public void onBLEReceived(Message message) {
            currentState.recDetectBeaconResult((byte[])message.obj);
        }
    };

    public DetectBeaconContext(IDetectBeaconCallback callBack) {
        this.callBack = callBack;

        waitingState = new WaitingState(this);
        detectingState = new DetectingState(this);

        currentState = waitingState;

        regionList = new ArrayList<>();

        // 固定のリージョンを登録
        regionList.add(new Region(VMConstant.BEACON_UUID, 1, 1));

        bleCallBackManager.registerCallBack(VMConstant.CALLBACK_KEY_BLE_DETECTED_BEACON, detectBeaconHandler);
    }

    public void changeStatus(StateEnum stateEnum) {
        LogFE.debug("DetectBeaconContext", "changeStatus: " + stateEnum.name());

        switch (stateEnum) {
            case DETECTING:
                currentState = detectingState;
                break;

            case WAITING:
                currentState = waitingState;
                break;

            default:
                break;
        }
    }

    public void destroy() {
        try{
            // The callback is cleared first, so later doCallBack calls do nothing and main-thread
            // handlers already queued drop their result; errors during cleanup are only logged.
            this.callBack = null;

            regionList.clear();

            bleCallBackManager.unregisterCallBack(VMConstant.CALLBACK_KEY_BLE_DETECTED_BEACON, detectBeaconHandler);
        }catch (Throwable e){
            LogFE.error("destroy DetectBeaconContext", "error: " + e.getMessage());
        }
    }

    public void detectBeaconStart() {
        LogFE.debug("event DetectBeaconContext", " detectBeaconStart");
        currentState.detectBeaconStart();
    }

    public void detectBeaconStop() {
        LogFE.debug("event DetectBeaconContext", " detectBeaconStop");
        currentState.detectBeaconStop();
    }

    /**
     * The message is copied into a pooled Message before posting, so the caller may reuse its own.
     * A new main-looper Handler is made for each call, and it rechecks callBack when it runs in
     * case destroy ran in between.
     */
    public void doCallBack(Message message) {
        if(this.callBack != null){
            final Message messageObj = Message.obtain();
            messageObj.arg1 = message.arg1;
            messageObj.what = message.what;
            messageObj.obj = message.obj;

            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message message) {
                    super.handleMessage(message);

                    if(callBack != null){
                        callBack.onDetectBeaconResultReceived(message);
                    }
                }
            };

            handler.sendMessage(messageObj);
        }
    }

    public ArrayList<Region> getRegionList() {
        return regionList;
    }

    /**
     * Reads the record as length-prefixed structures, skipping the first and copying the second
     * together with its length byte. Example: if byte 0 is 2, offset becomes 3; if byte 3 is 26,
     * end is 30 and bytes 3 to 29 are copied, 27 in all. Null is returned for a null or empty
     * record, or for one too short to hold the second structure.
     */
    public Region parseScanRecord(byte[] scanRecord) {
        ArrayList<Byte> recordList = new ArrayList<>();

        // 最初のADストラクチャを読み飛ばし、次のストラクチャ（長さバイト含む）を取り出す
        if (scanRecord == null || scanRecord.length == 0) {
            return null;
        }
        int offset = getUnsignedByte(scanRecord[0]) + 1;
        if (offset >= scanRecord.length) {
            return null;
        }
        int end = getUnsignedByte(scanRecord[offset]) + offset + 1;
        if (end > scanRecord.length) {
            return null;
        }
        for (; offset < end; offset++) {
            recordList.add(scanRecord[offset]);
        }

        // マニュファクチャラデータの長さが一致してなければリターン
        if (recordList.size() < 26) {
            return null;
        }

        // メジャー・マイナーの取り出し
        int major = (getUnsignedByte(recordList.get(22)) * 256) + getUnsignedByte(recordList.get(23));
        int minor = (getUnsignedByte(recordList.get(24)) * 256) + getUnsignedByte(recordList.get(25));
        byte[] uuidBytes = new byte[16];
        // The 16 UUID bytes start at index 6 of the copied structure.
        for (int i = 0; i < 16; i++) {
            uuidBytes[i] = recordList.get(i + 6);
        }

        // uuidを16進数表現
        ByteBuffer uuidBuffer = ByteBuffer.wrap(uuidBytes);
        // ByteBuffer reads big-endian by default, so the first eight bytes form the high half, and
        // toString gives the lower-case hyphenated form.
        UUID uuid = new UUID(uuidBuffer.getLong(0), uuidBuffer.getLong(8));

        //リージョンの生成
        Region beacon = new Region();
        beacon.setMajor(major);
        beacon.setMinor(minor);
        beacon.setProximityUuid(uuid.toString());

        return beacon;
    }

    /**
     * Maps a signed byte to the range 0 to 255; for example, -1 becomes 255.
     */
    private int getUnsignedByte(byte value) {
        return value < 0 ? value + 256 : value;
    }
}
