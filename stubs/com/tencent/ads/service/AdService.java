// Stand-in for the video ad SDK's AdService (com.tencent.ads.service), which is not available
// here. There is no ad server: a preload is answered, on the main thread, with onFailed
// (ErrorCode.EC_NO_AD).
package com.tencent.ads.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

public class AdService {
    private static final AdService INSTANCE = new AdService();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private AdService() {
    }

    public static AdService getInstance() {
        return INSTANCE;
    }

    public void preLoadAd(Context context, final AdListener listener, final AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed(new ErrorCode(ErrorCode.EC_NO_AD, "no ad for vid " + request.getVid()));
                }
            }
        });
    }
}
