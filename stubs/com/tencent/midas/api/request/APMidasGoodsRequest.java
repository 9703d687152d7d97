// Stand-in for the payment SDK's APMidasGoodsRequest (com.tencent.midas.api.request), which is not
// available here: buying goods named by a token (its URL and kind).
package com.tencent.midas.api.request;

public class APMidasGoodsRequest extends APMidasBaseRequest {
    public String goodsTokenUrl;
    public int tokenType;
}
