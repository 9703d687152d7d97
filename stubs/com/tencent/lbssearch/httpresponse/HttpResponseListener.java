// Stand-in for the place search SDK's HttpResponseListener (com.tencent.lbssearch.httpresponse),
// which is not available here.
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener {
    void onSuccess(int statusCode, BaseObject object);

    void onFailure(int statusCode, String responseString, Throwable throwable);
}
