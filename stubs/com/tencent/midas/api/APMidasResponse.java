// Stand-in for the payment SDK's APMidasResponse (com.tencent.midas.api), which is not available
// here: how a payment ended. resultCode 0 paid, -1 error, 2 cancelled, 3 bad parameters; payState
// 0 paid, 1 cancelled, 2 failed.
package com.tencent.midas.api;

public class APMidasResponse {
    public static final int PAYRESULT_SUCC = 0;
    public static final int PAYRESULT_ERROR = -1;
    public static final int PAYRESULT_CANCEL = 2;
    public static final int PAYRESULT_PARAMERROR = 3;
    public static final int PAYSTATE_PAYSUCC = 0;
    public static final int PAYSTATE_PAYCANCEL = 1;
    public static final int PAYSTATE_PAYERROR = 2;

    public int resultCode;
    public int payState;
    public String resultMsg;

    public APMidasResponse(int resultCode, int payState, String resultMsg) {
        this.resultCode = resultCode;
        this.payState = payState;
        this.resultMsg = resultMsg;
    }
}
