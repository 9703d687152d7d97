package com.tencent.gamehelper.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import java.util.UUID;

import bili.ConnectionCallback;
import bili.SinaShare;

/**
 * Weibo sharing over the Weibo SDK. ShareUtil loads it by name with the application context and
 * calls init with each activity that shares; ShareDialog hands it the Weibo client's answer.
 */
public class SinaShareImpl implements SinaShare {
    private static final String APP_KEY = "";
    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    private static final String SCOPE = "";

    private final Context context;
    private IWBAPI api;

    public SinaShareImpl(Context context) {
        this.context = context;
    }

    @Override
    public void init(Activity activity) {
        api = WBAPIFactory.createWBAPI(activity);
        api.registerApp(context, new AuthInfo(context, APP_KEY, REDIRECT_URL, SCOPE));
    }

    @Override
    public void shareImage(Activity activity, String imagePath) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.imageObject = image(imagePath);
        api.shareMessage(activity, message, false);
    }

    /** A link with its title and summary as text; with isImage, imageUrl (a local file) as its picture. */
    @Override
    public void shareLink(Activity activity, String title, String summary, String url, String imageUrl, boolean isImage) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject text = new TextObject();
        text.text = (TextUtils.isEmpty(summary) ? title : summary) + " " + url;
        message.textObject = text;
        WebpageObject page = new WebpageObject();
        page.identify = UUID.randomUUID().toString();
        page.title = title;
        page.description = summary;
        page.actionUrl = url;
        page.defaultText = title;
        message.mediaObject = page;
        if (isImage && !TextUtils.isEmpty(imageUrl)) {
            message.imageObject = image(imageUrl);
        }
        api.shareMessage(activity, message, false);
    }

    private static ImageObject image(String path) {
        ImageObject image = new ImageObject();
        image.imagePath = path;
        return image;
    }

    /**
     * The Weibo client's answer: 0 done, 1 cancelled, anything else failed with its message, as
     * the share callbacks take them (done is onDisconnected, cancel onConnected, error onMessage).
     */
    @Override
    public void handleResult(Bundle extras, int errCode, ConnectionCallback callback) {
        if (callback == null) {
            return;
        }
        if (errCode == 0) {
            callback.onDisconnected();
        } else if (errCode == 1) {
            callback.onConnected();
        } else {
            callback.onMessage(extras == null ? null : extras.getString("_weibo_resp_errstr"));
        }
    }
}
