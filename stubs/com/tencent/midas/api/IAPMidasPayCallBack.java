// Stand-in for the payment SDK's IAPMidasPayCallBack (com.tencent.midas.api), which is not
// available here: the end of a payment, or the news that the payer must sign in again.
package com.tencent.midas.api;

public interface IAPMidasPayCallBack {
    void MidasPayCallBack(APMidasResponse response);

    void MidasPayNeedLogin();
}
