/*
 * Receives the payment-info result Message on the main thread.
 */
package com.telrorio.dydovmsdk.control.context.getpaymentinfo;

import android.os.Message;

public interface IGetPaymentInfoCallback {
    void onGetPaymentInfoResultReceived(Message msg);
}
