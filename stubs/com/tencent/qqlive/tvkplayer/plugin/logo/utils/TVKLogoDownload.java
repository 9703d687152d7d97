// Stand-in for the video player SDK (TVK player), which cannot be had here: fetches a logo image.
// Its arguments are the logo's address, its https address, its md5 and its id; the https address
// is tried first when there is one.
package com.tencent.qqlive.tvkplayer.plugin.logo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TVKLogoDownload extends AsyncTask<String, Void, Bitmap> {
    /** The failure code when no image could be had. */
    public static final int FAILURE_DOWNLOAD = 1;

    private final CallBack mCallBack;

    public TVKLogoDownload(Context context, CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        String url = params.length > 1 && !TextUtils.isEmpty(params[1]) ? params[1] : params[0];
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            mCallBack.onSuccess(bitmap);
        } else {
            mCallBack.onFailure(FAILURE_DOWNLOAD);
        }
    }

    public interface CallBack {
        void onFailure(int failureCode);
        void onSuccess(Bitmap bitmap);
    }
}
