// Stand-in for the place search SDK's TencentSearch (com.tencent.lbssearch), which is not available
// here. There is no search service: a suggestion request fails (status 0), on the main thread.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SuggestionParam;

public class TencentSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    public void suggestion(SuggestionParam param, final HttpResponseListener listener) {
        final String keyword = param.getKeyword();
        handler.post(() -> listener.onFailure(0, "no place search service for \"" + keyword + "\"", null));
    }
}
