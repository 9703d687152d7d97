// Stand-in for the payment SDK's APMidasGameRequest (com.tencent.midas.api.request), which is not
// available here: buying game currency.
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {
}
