// Stand-in for the payment SDK's APMidasBaseRequest (com.tencent.midas.api.request), which is not
// available here: who pays, through which offer and zone, and how much.
package com.tencent.midas.api.request;

public class APMidasBaseRequest {
    public String offerId;
    public String openId;
    public String openKey;
    public String sessionId;
    public String sessionType;
    public String pf;
    public String pfKey;
    public String zoneId;
    public String acctType;
    public String saveValue;
    public boolean isCanChange;
    public String reserv;
    private String unit;

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
