// Stand-in for the video player SDK (TVK player), which cannot be had here: fetches rich-media info
// for one request. No rich-media service is here: a request is answered, on the wrapper's looper,
// with an error to the listener, unless it was cancelled first.
package com.tencent.qqlive.tvkplayer.richmedia.logic.wrapper;

import android.os.Handler;
import android.os.Looper;

public class TVKRichMediaGetterWrapper {
    /** Error code reported for every request: there is no rich-media service to ask. */
    public static final int ERROR_NO_SERVICE = 14000001;
    private final Handler mHandler;
    private OnRichMediaInfoGetterWrapperListener mListener;
    private TVKRichMediaGetterWrapperParam mParam;
    private boolean mCancelled;

    public TVKRichMediaGetterWrapper(Looper looper) {
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void setOnRichMediaInfoGetterWrapperListener(OnRichMediaInfoGetterWrapperListener listener) {
        mListener = listener;
    }

    public TVKRichMediaGetterWrapperParam getCurrentRichMediaGetterWrapperParam() {
        return mParam;
    }

    public void requestWithParam(TVKRichMediaGetterWrapperParam param) {
        if (param == null) {
            throw new IllegalArgumentException("param is null");
        }
        mParam = param;
        mCancelled = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mCancelled && mListener != null) {
                    mListener.onRichMediaInfoGetterWrapperError(TVKRichMediaGetterWrapper.this, 0, ERROR_NO_SERVICE,
                            "no rich media service", null);
                }
            }
        });
    }

    public void cancle() {
        mCancelled = true;
    }

    public interface OnRichMediaInfoGetterWrapperListener {
        void onRichMediaInfoGetterWrapperError(TVKRichMediaGetterWrapper wrapper, int serviceId, int errCode,
                String errMsg, Object obj);

        void onRichMediaInfoGetterWrapperResponse(TVKRichMediaGetterWrapper wrapper,
                TVKRichMediaGetterWrapperResponse response);
    }
}
