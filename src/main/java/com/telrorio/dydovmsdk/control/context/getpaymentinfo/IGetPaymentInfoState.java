/*
 * Base for the two states. The context forwards its four events here, and each state reaches the
 * shared timer, command id and callback through getPaymentInfoContext.
 */
package com.telrorio.dydovmsdk.control.context.getpaymentinfo;

import android.os.Message;

public abstract class IGetPaymentInfoState {
    protected final GetPaymentInfoContext getPaymentInfoContext;

    public IGetPaymentInfoState(GetPaymentInfoContext getPaymentInfoContext) {
        this.getPaymentInfoContext = getPaymentInfoContext;
    }

    public abstract void getPaymentInfo();
    public abstract void getPaymentInfoReply(Message msg);
    public abstract void getPaymentInfoTimeout();
    public abstract void parseReceiveData(byte[] recData);
}
