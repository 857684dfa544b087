/*
 * Entry point for the QR payment flow. Each call checks SDK setup where needed and hands the work
 * to one QRManagerContext state machine owned by this object, and results reach the caller through
 * the CallbackHandler it passed in. initial() resets that context, stops the BLE beacon and MCU
 * scans, and drops the BLE connection. It reports the outcome as a VmResult rather than through a
 * callback.
 */
package com.telrorio.dydovmsdk.business.qr;

import android.app.Application;
import android.os.Message;

import com.telrorio.dydovmsdk.api.CallbackHandler;
import com.telrorio.dydovmsdk.api.VmResult;
import com.telrorio.dydovmsdk.business.qr.statemachine.QRManagerContext;
import com.telrorio.dydovmsdk.communication.BLEService;
import com.telrorio.dydovmsdk.control.GlobalData;
import com.telrorio.dydovmsdk.protocol.VMConstant;
import com.telrorio.dydovmsdk.utils.StringUtil;
import com.telrorio.dydovmsdk.utils.logger.LogFE;

/**
 * QR manage service
 * QRバーコード決済管理クラス
 */
public class QRManager {

    private final QRManagerContext context = new QRManagerContext();

    /**
     * Quick Commerce VM connection
     * QRクイックコマースバーコード決済機能にVM接続
     *
     * @param callbackHandler connection状態 callback
     */
    public void connectVM(CallbackHandler callbackHandler) {

        // If the global context is unset, the handler gets ERROR_CODE_NOT_INIT and the state
        // machine is not touched, so callbackHandler must not be null here.
        if(GlobalData.getContext() == null){
            Message errorMsg=Message.obtain();
            errorMsg.what=VmResult.ERROR_CODE_NOT_INIT;
            callbackHandler.sendMessage(errorMsg);
            return;
        }

        // The context keeps only the first handler it is given, until its connect callback is
        // cleared; a later handler is ignored, but the request is still passed on.
        context.connectVM(callbackHandler);
    }

    /**
     * Quick Commerce VM disconnect
     * QRクイックコマースバーコード決済機能の接続をVM切断
     */
    public void disconnectVM() {
        // The context reuses the handler given to connectVM for disconnect results, so no handler
        // is taken here.
        context.disconnectVM();
    }

    /**
     * Get payment information
     * VM（MCU）へポイント情報を要求
     * @param callbackHandler payment ID 及び commerce ID
     */
    public void getReceivedData(CallbackHandler callbackHandler) {
        // As with connect, only the first handler is kept until the context clears its
        // payment-info callback.
        context.getPaymentInfo(callbackHandler);
    }

    /**
     * Initial
     * 初期化
     *
     * @return result
     */
    public VmResult initial() {
        String methodName = "initial";
        int result;
        try {
            //Initialize logger
            LogFE.loggerInit();

            if (context != null) {
                context.reset();
            }

            //停止～MCUを切断
            BLEService.getBLEService().stopBeaconScan();
            BLEService.getBLEService().stopMCUScan();
            BLEService.getBLEService().disconnect();

            result = VmResult.SUCCESS;
        } catch (Exception e) {
            // Any exception from logger setup, the context reset or a BLE call ends the try at
            // that step, skips the rest, and turns the result into ERROR_CODE_INIT_FAIL.
            LogFE.error(methodName, "error: " + StringUtil.getExceptionMessage(e));
            result = VmResult.ERROR_CODE_INIT_FAIL;
        }
        // The result code is paired with its text looked up in RTN_CODE_MAP.
        VmResult vmResult = new VmResult(result, VMConstant.RTN_CODE_MAP.get(result));
        LogFE.debug(methodName, "result: " + result);
        return vmResult;
    }

    /**
     * Register listener to application
     * @param application application
     */
    public void registerActivityLifecycleCallbacks(Application application) {
        context.registerActivityLifecycleCallbacks(application);
    }

}
