/*
 * Builds share requests and sends them to QQ, QQ Zone, WeChat, Weibo, in-app friends and the
 * moment composer, and turns views or bitmaps into local image files for sharing. getInstance sets
 * up the static Tencent and IWXAPI clients, the application context and the app name on its first
 * call, and instance methods read those statics, so they depend on getInstance having run. Link
 * shares pass the URL through filterShareParams, which blanks account and role query values; the
 * QQ, QQ Zone and WeChat link shares also add a gameId parameter with appendGameIdParam. WeChat
 * payloads get a JPEG or PNG thumbnail squeezed to roughly 32 KB. Callbacks for friends, WeChat
 * and moment shares go into SparseCallbackCache under a numeric key for each share kind, while QQ
 * shares wrap theirs in QqLoginListener.
 */
package com.tencent.gamehelper.ui.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import bili.ResultCallback;
import bili.StringRes;
import bili.SinaShare;
import bili.LegacyBitmapUtils;
import bili.DefaultConnectionCallback;
import bili.AppContext;
import bili.ConnectionCallback;
import bili.SparseCallbackCache;
import bili.NetworkUtil2;
import bili.DownloadCallback;
import bili.ErrorReporter;
import bili.ShareEventReporter;
import bili.QqLoginListener;
import bili.DeviceInfoHelper;
import bili.DrawableRes;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ViewUtil;
import bili.FileHelper;
import bili.UrlConfig;
import bili.StatisticsReporter;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.smoba.view.SmobaShareBottomView;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtil {

    /**
     * Built once when the class loads, from the application's package name plus a fixed suffix.
     * The same authority is given to Tencent.createInstance and to FileProvider.getUriForFile, so
     * it must match a provider the app declares.
     */
    public static final String fileProviderAuthority = AppContext.getInstance().getContext().getPackageName() + ".tmsdk_wifi_file_provider";

    /**
     * Created lazily by getInstance. The static clients below are filled in the same block, so
     * they stay null until the first getInstance call.
     */
    private static ShareUtil instance = null;

    /**
     * QQ SDK client, created in getInstance with the app id from UrlConfig.getAppUrl. Every QQ and
     * QQ Zone share uses it.
     */
    private static Tencent tencent;
    /**
     * WeChat client, created and registered in getInstance. Every WeChat send and the
     * file-provider support check go through it.
     */
    private static IWXAPI wxApi;
    private static String appName;
    private static Context appContext;
    /**
     * Set only by initSinaShare, and only when the reflective load works. While it is null the
     * Weibo share methods do nothing.
     */
    private static SinaShare sinaShare;

    /**
     * Private, so instances come only from getInstance, which also initialises the shared statics.
     */
    private ShareUtil() {}

    /**
     * Shared launcher for the image friend shares of types 5, 6 and 7. The callback is registered
     * under the share type, the image URL goes into the bundle, and ShareToFriendsActivity is
     * started with the bundle, the type and the role id.
     */
    private void startFriendsShare(Context context, Bundle bundle, String shareContentUrl, long roleId, int shareDataType, ConnectionCallback callback) {
        SparseCallbackCache.getInstance().register(shareDataType, callback);
        // A bundle supplied by the caller is written into directly, so the caller sees the two
        // keys added below afterwards.
        Bundle localBundle = bundle == null ? new Bundle() : bundle;
        localBundle.putString("KEY_SHARE_IMG_URL", shareContentUrl);
        // The data-type key is always 1 here; the share kind travels separately in the SHARE_TYPE
        // extra.
        localBundle.putInt("KEY_SHARE_DATA_TYPE", 1);
        Intent intent = new Intent(context, ShareToFriendsActivity.class);
        intent.putExtra("KEY_SHARE_BUNDLE", localBundle);
        intent.putExtra("SHARE_TYPE", shareDataType);
        intent.putExtra("SHARE_ROLEID", roleId);
        context.startActivity(intent);
    }

    /**
     * Sends a local image file to WeChat. A thumbnail is produced off the main thread, then the
     * request is built and sent in onPostExecute. The scene chooses chat or timeline, and the
     * callback is registered under key 1 for both.
     */
    private void sendLocalImageToWx(final String imagePath, final int scene, ConnectionCallback callback) {
        // Registration happens before the empty-path check, so a callback is stored even when
        // nothing is sent.
        SparseCallbackCache.getInstance().register(1, callback);

        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        new AsyncTask<Void, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Void... params) {
                try {
                    // A path that cannot be decoded gives a null bitmap. The following getWidth
                    // then throws, the catch below returns null, and the message goes out with no
                    // thumbnail.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    byte[] bytes = LegacyBitmapUtils.toByteArray(bitmap);
                    int originalLength = bytes.length;
                    long startTime = System.currentTimeMillis();
                    // The thumbnail limit is 32 × 1024 = 32768 bytes. Smaller images are used as
                    // LegacyBitmapUtils encoded them, without rescaling.
                    if (bytes.length > 32 * 1024) {
                        float ratio = 1.0f;
                        int times = 1;
                        // The first attempt is at 80 % of the original size.
                        ratio -= 0.2f;
                        // Each pass rescales the original bitmap, not the previous scaled copy.
                        // The loop stops once the JPEG fits or the ratio falls below 1e-5.
                        while (bytes.length > 32 * 1024 && ratio >= 1e-05) {
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * ratio), (int) (height * ratio), true);

                            ByteArrayOutputStream os = new ByteArrayOutputStream();
                            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                            bytes = os.toByteArray();
                            scaledBitmap.recycle();

                            // Output over ten times the limit (327680 bytes) cuts the ratio
                            // fivefold and the step fivefold. For example, 0.8 becomes 0.16, the
                            // next step is 0.1 / 5 = 0.02, and the ratio becomes 0.14.
                            if (bytes.length > 32 * 1024 * 10) {
                                ratio /= 5;
                                times *= 5;
                            }

                            // Ordinary step: with times at 1, the ratio goes 0.8, 0.7, 0.6 and so
                            // on. The step is skipped when it would bring the ratio to 0.001 or
                            // below.
                            double temp = ratio - 0.1 / times;
                            if (temp > 0.001) {
                                ratio = (float) temp;
                            }

                            // Each pass reports the size, the ratio, the size relative to the
                            // original and the elapsed time through ErrorReporter.
                            ErrorReporter.report("compress", "size: " + bytes.length + "\t ratio: " + ratio + "\t scale: " + bytes.length * 1.0 / originalLength + "\t useTime: " + (System.currentTimeMillis() - startTime));

                        }
                    }
                    bitmap.recycle();
                    return bytes;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(byte[] result) {
                super.onPostExecute(result);
                WXImageObject imageObject = new WXImageObject();
                // The image object gets the path itself, turned into a content URI when
                // getShareFileUri finds WeChat and Android both support that; the compressed bytes
                // are only the thumbnail.
                imageObject.imagePath = getShareFileUri(imagePath);
                WXMediaMessage mediaMessage = new WXMediaMessage();
                mediaMessage.mediaObject = imageObject;
                mediaMessage.thumbData = result;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction string is "img" plus the current time in milliseconds, so
                // repeated sends get distinct ids.
                req.transaction = "img" + System.currentTimeMillis();
                req.message = mediaMessage;
                req.scene = scene;
                wxApi.sendReq(req);
            }
        }.execute();
    }

    /**
     * Builds a WeChat webpage message and sends it once a thumbnail is ready. A remote image is
     * loaded through ImageViewLoader. An empty image URL, or a failed load, falls back to the
     * default logo through sendWebpageWithLocalThumb. The trailing Integer varargs carry an
     * optional title flag.
     */
    private void sendWebpageToWx(String title, String description, String url, String imageUrl, final int scene, final Integer... objects) {
        // Without the WeChat package installed, a toast is shown and nothing is sent. The callback
        // the caller registered stays in the cache.
        if (!ViewUtil.isAppInstalled("com.tencent.mm")) {
            TGTToast.showToast(appContext, appContext.getString(StringRes.share_wx_not_installed), Toast.LENGTH_SHORT);
            return;
        }

        // The URL is filtered here as well as by the public callers, and then gets the gameId
        // parameter.
        String shareUrl = filterShareParams(url);

        final WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = appendGameIdParam(shareUrl);

        final WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = title;
        // An empty description is replaced by the title, so WeChat always has some text to show.
        if (!TextUtils.isEmpty(description)) {
            mediaMessage.description = description;
        } else {
            mediaMessage.description = title;
        }
        // The description becomes the title only for scene 1 with a first extra equal to 1.
        // shareWebpageToWxTimeline passes its titleScene here, and a null titleScene leaves the
        // title unchanged.
        if (scene == 1 && objects != null && objects.length >= 1 && objects[0] != null && objects[0] == 1) {
            mediaMessage.title = description;
        }

        // An empty image URL together with an empty share URL still goes to the loader branch.
        // Only an empty image with a non-empty link uses the local logo directly.
        if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(shareUrl)) {
            sendWebpageWithLocalThumb(mediaMessage, scene);
        } else {
            ImageViewLoader.loadBitmapWithCallback(imageUrl, new DownloadCallback<Bitmap>() {

                @Override
                public void onSuccess(String imageUrl, Bitmap bitmap) {
                    byte[] thumbData = null;
                    try {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                            int quality = 100;
                            // JPEG quality falls in steps of ten from 100, so there are at most
                            // ten re-encodes. The last one is at quality 0 even if the output is
                            // still above 32000 bytes.
                            while (outStream.toByteArray().length > 32000 && quality > 0) {
                                outStream.reset();
                                quality -= 10;
                                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
                            }
                            thumbData = outStream.toByteArray();
                            try {
                                outStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }if (thumbData == null || thumbData.length > 32000) {
                            Bitmap thumb = BitmapFactory.decodeResource(appContext.getResources(), DrawableRes.share_default_logo);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int quality = 100;
                            thumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            while (baos.toByteArray().length > 32000 && quality > 0) {
                                baos.reset();
                                quality -= 10;
                                thumb.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                            }
                            thumb.recycle();
                            thumbData = baos.toByteArray();
                            baos.close();
                        }

                        mediaMessage.thumbData = thumbData;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = "webpage" + System.currentTimeMillis();
                        req.message = mediaMessage;
                        req.scene = scene;
                        wxApi.sendReq(req);
                    } catch (IOException e) {
                        e.printStackTrace();
                        TGTToast.showToast(appContext, appContext.getString(StringRes.share_failed), Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onStart(String imageUrl) {
                }

                @Override
                public void onProgress(String imageUrl, float progress) {
                }

                @Override
                public void onFailure(String imageUrl, Exception e) {
                    // A failed download still sends the message, using the cached default logo as
                    // its thumbnail.
                    sendWebpageWithLocalThumb(mediaMessage, scene);
                }
            });
        }
    }

    /**
     * Sends the webpage message with the cached default logo as thumbnail. The logo is decoded at
     * larger and larger sample sizes until the decoded bitmap's pixel byte count is at most 32000,
     * then encoded as PNG.
     */
    private void sendWebpageWithLocalThumb(WXMediaMessage mediaMessage, final int scene) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();

            // A null logo path skips the thumbnail, and the message is sent without one.
            String imgPath = getDefaultLogoPath();

            if (!TextUtils.isEmpty(imgPath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);

                // The loop ends either at the break after a thumbnail is set or when a decode
                // returns null. In the null case the message is still sent below, with no
                // thumbnail.
                while (bitmap != null) {
                    // The test uses the size of the pixels in memory, not the encoded size, so the
                    // resulting PNG is normally smaller than this limit.
                    if (bitmap.getByteCount() > 32000) {
                        // inSampleSize starts at 0. The decoder treats values up to 1 as 1 and
                        // rounds other values down to a power of two, so step 1 repeats the full
                        // size and 3 gives the same result as 2 before 4 halves it again.
                        ++options.inSampleSize;
                        bitmap = BitmapFactory.decodeFile(imgPath, options);
                        if (bitmap != null) {
                            Log.d("COMPRESS_TEST", "after compress" + bitmap.getByteCount() + " width：" + bitmap.getWidth() + " height：" + bitmap.getHeight() + " sample：" + options.inSampleSize);
                        } else {
                            Log.d("COMPRESS_TEST", "compress fail ");
                        }
                    } else {
                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                        bitmap.recycle();
                        byte[] thumbData = outStream.toByteArray();
                        outStream.close();
                        mediaMessage.thumbData = thumbData;
                        break;
                    }
                }
            }

            // Sent whether or not a thumbnail was attached.
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = mediaMessage;
            req.scene = scene;
            wxApi.sendReq(req);
        } catch (IOException e) {
            e.printStackTrace();
            TGTToast.showToast(appContext, appContext.getString(StringRes.share_failed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 将view截图（不超过屏幕大小）保存到本地并打开图片分享页
     *
     * @param view 分享的view
     * @param moduleId 模块ID
     * @param callback 主线程回调
     */
    public static void shareViewAsImage(final View view, final String moduleId, final int[] shareTypes,
                                        final int imageShareType, final String shareFrom,
                                        final ResultCallback<Boolean> callback) {
        // A null view reports false at once, on the caller's thread. Otherwise the capture is
        // posted to the view's queue and runs after the messages already waiting there.
        if (view == null) {
            if (callback != null) {
                callback.accept(false);
            }
            return;
        }

        view.post(new Runnable() {
            @Override
            public void run() {
                try {
                    view.setDrawingCacheEnabled(true);
                    view.buildDrawingCache();
                    Bitmap bitmap = view.getDrawingCache();
                    // A null drawing cache reports false, and no file is written.
                    if (bitmap == null) {
                        if (callback != null) {
                            callback.accept(false);
                        }
                        return;
                    }

                    int statusBarHeight = DeviceInfoHelper.getStatusBarHeight(view.getContext());
                    int bitmapHeight = bitmap.getHeight();
                    Log.d("shareViewOnScreen", "screenHeight:" + statusBarHeight + " bitmapHeight:" + bitmapHeight);
                    // The crop keeps the top-left corner. Its width is limited to the
                    // getNavigationBarHeight value and its height to the getStatusBarHeight value,
                    // each capped by the bitmap's own size so createBitmap never reads outside it.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, Math.min(DeviceInfoHelper.getNavigationBarHeight(view.getContext()), bitmap.getWidth()), Math.min(statusBarHeight, bitmapHeight));
                    // The cache is released right after the copy; shareImageInBackground later
                    // also disables it.
                    view.destroyDrawingCache();
                    shareImageInBackground(view.getContext(), moduleId, shareTypes, imageShareType, shareFrom, callback, view, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }
            }
        });
    }

    /**
     * Returns a new RGB_565 bitmap with the source on top and a SmobaShareBottomView strip below
     * it. The strip is laid out at the getNavigationBarHeight width and then scaled to the
     * bitmap's width.
     */
    public static Bitmap appendBottomView(Context context, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Example: a bitmap 1080 pixels wide and a getNavigationBarHeight value of 540 give a
        // scale of 2, so a bottom view 100 pixels high takes 200 rows.
        float scale = (float) width / DeviceInfoHelper.getNavigationBarHeight(context);
        int bottomHeight = (int) (SmobaShareBottomView.getBottomHeight(context) * scale);
        // RGB_565 has no alpha channel, so the canvas is filled white first.
        Bitmap share = Bitmap.createBitmap(width, height + bottomHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(share);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // Everything drawn from here on lands below the source image.
        canvas.translate(0, height);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceInfoHelper.getNavigationBarHeight(context), SmobaShareBottomView.getBottomHeight(context));
        // This static flag on SmobaShareBottomView is set before the view is built. It stays set
        // after this call, for any later instances too.
        SmobaShareBottomView.compactMode = true;
        container.addView(new SmobaShareBottomView(context), layoutParams);
        // An unspecified measure followed by layout gives the container a size without a window,
        // which the drawing cache needs.
        container.measure(0, 0);
        container.layout(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());
        container.draw(new Canvas());
        container.setDrawingCacheEnabled(true);
        Bitmap bottom = container.getDrawingCache();
        // If the cache is null, the result keeps a plain white strip at the bottom.
        if (bottom != null) {
            Matrix mMatrix = new Matrix();
            mMatrix.preScale(scale, scale);
            canvas.drawBitmap(bottom, mMatrix, paint);
        }
        return share;
    }

    private String appendGameIdParam(String url) {
        try {
            GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
            long gameId = currentGame == null ? 0 : currentGame.f_gameId;
            Uri uri = Uri.parse(url);
            url = uri.buildUpon().appendQueryParameter("gameId", gameId + "").build().toString();
        } catch (Exception e) {
            TLog.e("ShareUtil", "" + e);
        }
        return url;
    }

    private String filterShareParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String ignoreFilterShareParam = uri.getQueryParameter("ignoreFilterShareParam");
        if (!TextUtils.isEmpty(ignoreFilterShareParam) && "1".equals(ignoreFilterShareParam)) {
            return url;
        }
        // 账号、角色等参数的值在分享链接中置空
        String dirtyKeys = "serverName,appid,areaName,roleName,gameName,nickname,isMainRole,roleJob,areaId,roleId,uin,toUin,serverId,token,uniqueRoleId,e_code,acctype,roleLevel,userId";
        try {
            // Everything up to and including the first '?' is kept verbatim.
            final int index = url.indexOf("?");
            if (index != -1 && index < url.length() - 1) {
                StringBuilder sb = new StringBuilder(url.substring(0, index + 1));
                // getQueryParameterNames yields each distinct name once, and getQueryParameter
                // returns that name's first value. Repeated keys therefore collapse to a single
                // entry holding the first value.
                Set<String> set = uri.getQueryParameterNames();
                for (String key : set) {
                    // The match is a key-by-key test against the comma-joined list. Only the
                    // listed keys themselves are blanked.
                    if (Arrays.asList(dirtyKeys.split(",")).contains(key)) {
                        sb.append(key).append("=").append("").append("&");
                    } else {
                        // Values are decoded by getQueryParameter and encoded again with
                        // Uri.encode.
                        sb.append(key).append("=").append(Uri.encode(uri.getQueryParameter(key))).append("&");
                    }
                }

                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Maps a numeric share action to its label through ShareAction. For example, 3 yields
     * "shareMatch", and an unmatched value such as 9 yields "NULL".
     */
    public static String getShareActionName(int actionStr){
        ShareAction shareAction = ShareAction.SHARE_ACTION_NULL;
        if(ShareAction.SHARE_ACTION_INFO.getValue()==actionStr){
            shareAction = ShareAction.SHARE_ACTION_INFO;
        }else if(ShareAction.SHARE_ACTION_VIDEO.getValue()==actionStr){
            shareAction = ShareAction.SHARE_ACTION_VIDEO;
        }else  if(ShareAction.SHARE_ACTION_BATTLE.getValue()==actionStr){
            shareAction = ShareAction.SHARE_ACTION_BATTLE;
        }else  if(ShareAction.SHARE_ACTION_WEB.getValue()==actionStr){
            shareAction = ShareAction.SHARE_ACTION_WEB;
        }
        return shareAction.getName();
    }

    /**
     * Creates the singleton and the shared clients on first use. Both checks sit inside the same
     * class lock, so this setup runs once. appContext is set before the QQ and WeChat clients are
     * created because both take it.
     */
    public static ShareUtil getInstance() {
        synchronized (ShareUtil.class) {
            if (instance == null) {
                synchronized (ShareUtil.class) {
                    if (instance == null) {
                        instance = new ShareUtil();
                        appContext = AppContext.getInstance().getContext();
                        final String appId = UrlConfig.getAppUrl();
                        final String wxAppId = UrlConfig.getWebUrl();

                        tencent = Tencent.createInstance(appId, appContext, ShareUtil.fileProviderAuthority);

                        // The WeChat client is registered with its app id from UrlConfig.getWebUrl
                        // before any request is sent.
                        wxApi = WXAPIFactory.createWXAPI(appContext, wxAppId);
                        wxApi.registerApp(wxAppId);
                        // The app name is passed along in the QQ share bundles.
                        appName = appContext.getResources().getString(StringRes.app_name);
                    }
                }
            }
        }
        return instance;
    }

    public boolean isAndroid7OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Compares the API level reported by the installed WeChat with a fixed threshold.
     * getShareFileUri uses this together with the Android version check.
     */
    public boolean isWxFileProviderSupported() {
        return wxApi.getWXAppSupportAPI() >= 0x27000D00;
    }

    /**
     * Returns a FileProvider content URI string when WeChat supports it and Android is 7.0 or
     * newer. Otherwise the plain path comes back, as it also does when the file is missing and
     * getFileUri returns null. Empty input is returned as is.
     */
    public String getShareFileUri(final String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return imagePath;
        }

        if (isWxFileProviderSupported() && isAndroid7OrAbove()) {
            File file = new File(imagePath);
            String fileUri = getFileUri(appContext, file);
            if (TextUtils.isEmpty(fileUri)) {
                return imagePath;
            } else {
                return fileUri;
            }
        }

        return imagePath;
    }

    private boolean isHttpUrl(String urls) {
        Pattern p = Pattern.compile("^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
        return p.matcher(urls).matches();
    }

    @SuppressLint("NewApi")
    public String getDefaultLogoPath() {
        String cachePath;
        // The external cache is used when storage is mounted or not removable. A null external
        // cache dir falls back to the fixed "/cache" path string, and in all other cases the
        // internal cache dir is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = ShareUtil.appContext.getExternalCacheDir();
            cachePath = externalCacheDir != null ? externalCacheDir.getPath() : "/cache";
        } else {
            cachePath = ShareUtil.appContext.getCacheDir().getPath();
        }
        // The logo is written to the cache once and reused by later calls, so a file already there
        // is returned without decoding the resource again.
        String logoPath = cachePath + File.separator + "share_default_logo_2.png";
        File fileLogo = new File(logoPath);
        if(fileLogo.exists()){
            Uri uri = Uri.fromFile(fileLogo);
            return uri.getPath();
        }else{
            Bitmap logoBitmap = BitmapFactory.decodeResource(appContext.getResources(), DrawableRes.share_default_logo);
            if (FileHelper.saveBitmap(logoBitmap, logoPath, Bitmap.CompressFormat.PNG)){
                Uri uri = Uri.fromFile(fileLogo);
                return uri.getPath();
            }
            // Null when writing the logo fails. shareLinkToQQ stops on null, and
            // sendWebpageWithLocalThumb sends without a thumbnail.
            return null;
        }
    }

    /**
     * Saves under a name taken from the current time in milliseconds.
     */
    public static String saveBitmap(final Bitmap originalBitmap) {
        return saveBitmapWithName(originalBitmap, "");
    }

    /**
     * Returns the absolute cache path of the written JPEG. It returns null when the bitmap is null
     * or recycled, or when the write fails.
     */
    public static String saveBitmapWithName(final Bitmap originalBitmap, String name) {
        Bitmap bitmap = scaleBitmapToLimit(originalBitmap);

        if (bitmap == null) {
            return null;
        }

        // A second size limit from LegacyBitmapUtils runs on the bitmap whose height is already
        // capped.
        bitmap = LegacyBitmapUtils.limitBitmapSize(bitmap);

        if (TextUtils.isEmpty(name)) {
            name = System.currentTimeMillis() + "";
        }

        // A ".jpg" extension is added, so the name "123" gives the file "123.jpg". An empty name is
        // replaced by the current time in milliseconds.
        String absPath = FileHelper.getCacheFilePath(name + ".jpg");
        File file = FileHelper.createFile(absPath, false);
        boolean success = false;
        try {
            // Writes at JPEG quality 100. Exceptions are logged, and the method then returns null.
            success = compressBitmapToFile(bitmap, file, Bitmap.CompressFormat.JPEG, 100);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        return success ? absPath : null;
    }

    /**
     * Writes the bitmap to the file, creating parent directories as needed, and closes the stream
     * whenever one was opened. A null bitmap or file, a failed mkdirs or any exception gives
     * false.
     */
    public static boolean compressBitmapToFile(final Bitmap bitmap, File file,
                                               Bitmap.CompressFormat compressFormat,
                                               int quality) {
        if (bitmap == null || file == null) {
            return false;
        }

        FileOutputStream fileOutputStream = null;

        try {
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                return false;
            }

            // A quality outside 0..100, such as -5 or 150, becomes 100, and a null format becomes
            // JPEG.
            quality = quality < 0 || quality > 100 ? 100 : quality;
            compressFormat = compressFormat == null ? Bitmap.CompressFormat.JPEG : compressFormat;

            fileOutputStream = new FileOutputStream(file.getAbsolutePath());
            bitmap.compress(compressFormat, quality, fileOutputStream);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Only the height is capped, at 4096, and the aspect ratio is kept: 1080×8192 gives a ratio of
     * 0.5 and 540×4096. Width alone is never limited, a height at or below 4096 keeps the original
     * size, and null or recycled input gives null.
     */
    public static Bitmap scaleBitmapToLimit(final Bitmap originalBitmap) {
        if (originalBitmap == null || originalBitmap.isRecycled()) {
            return null;
        }

        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        final int targetSize = 4096;
        if (height > targetSize) {
            float ratio = targetSize / (float) height;
            width = (int) (width * ratio);
            height = targetSize;
        }

        return Bitmap.createScaledBitmap(originalBitmap, width, height, true);
    }

    /**
     * Saves the bitmap and launches ImageShareActivity on a ThreadPool thread. It then posts back
     * to the view's thread to disable and drop the view's drawing cache and report success. A null
     * shareTypes array means ImageShareActivity.defaultShareTypes.
     */
    private static void shareImageInBackground(final Context context, final String moduleId,
                                               final int[] shareTypes, final int imageShareType,
                                               final String shareFrom, final ResultCallback<Boolean> callback,
                                               final View shareView, final Bitmap bitmap) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                // On failure saveBitmap returns null; then no activity is started and the callback
                // receives false.
                final String filePath = saveBitmap(bitmap);
                if (filePath != null) {
                    success = true;
                    ImageShareActivity.startShareActivity(context, moduleId, shareTypes == null ? ImageShareActivity.defaultShareTypes : shareTypes, filePath, true, imageShareType, shareFrom);
                }

                final boolean finalSuccess = success;
                // Posting through shareView puts the cache cleanup and the callback on that view's
                // thread.
                shareView.post(new Runnable() {
                    @Override
                    public void run() {
                        shareView.setDrawingCacheEnabled(false);
                        shareView.destroyDrawingCache();

                        if (callback != null) {
                            callback.accept(finalSuccess);
                        }
                    }
                });
            }
        });
    }

    /**
     * Type 6 friend share with a null callback.
     */
    public void shareToFriendsType6NoListener(Activity activity, String imgUrl, Bundle bundle, long roleId) {
        shareToFriendsType6(activity, imgUrl, bundle, roleId, null);
    }

    /**
     * startFriendsShare registers the callback in SparseCallbackCache under key 6.
     */
    public void shareToFriendsType6(Activity activity, String imgUrl, final Bundle bundle, final long roleId, ConnectionCallback callback) {
        startFriendsShare(activity, bundle, imgUrl, roleId, 6, callback);
    }

    /**
     * Type 7 friend share with a null callback; the variant below registers under key 7.
     */
    public void shareToFriendsType7NoListener(Activity activity, String imgUrl, Bundle bundle, long roleId) {
        shareToFriendsType7(activity, imgUrl, bundle, roleId, null);
    }

    public void shareToFriendsType7(Activity activity, String imgUrl, Bundle bundle, long roleId, ConnectionCallback callback) {
        startFriendsShare(activity, bundle, imgUrl, roleId, 7, callback);
    }

    /**
     * Type 5 friend share with a null callback; the variant below registers under key 5.
     */
    public void shareToFriendsType5NoListener(Activity activity, String imgUrl, Bundle bundle, long roleId) {
        shareToFriendsType5(activity, imgUrl, bundle, roleId, null);
    }

    public void shareToFriendsType5(Activity activity, String imgUrl, Bundle bundle, long roleId, ConnectionCallback callback) {
        startFriendsShare(activity, bundle, imgUrl, roleId, 5, callback);
    }

    /**
     * Moment image share with compression turned on.
     */
    public void shareMomentImagesDefault(Activity activity, List<String> imagePath, Bundle extData, ConnectionCallback callback) {
        shareMomentImages(activity, imagePath, extData, true, callback);
    }

    /**
     * 分享图片到动态
     *
     * @param activity
     * @param imagePath
     * @param extData
     * @param needCompress
     * @param callback
     */
    public void shareMomentImages(Activity activity, List<String> imagePath, Bundle extData, boolean needCompress, ConnectionCallback callback) {
        // The callback is registered under key 8 before the feature check, so it stays stored even
        // when the current game has no moment support.
        SparseCallbackCache.getInstance().register(8, callback);

        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (!GameManager.getInstance().hasMomentFunction(gameItem)) {
            TGTToast.showToast(activity.getString(StringRes.moment_not_supported));
            return;
        }

        JSONObject publishData = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Only a non-empty path list fills publishData. Otherwise "{}" is sent and extData is
        // ignored.
        if (imagePath != null && imagePath.size() > 0) {
            for (String url : imagePath) {
                jsonArray.put(url);
            }
            try {
                if (extData != null && extData.keySet() != null) {
                    for (String key : extData.keySet()) {
                        // Bundle values are put into the JSON object as plain objects. The extData
                        // keys are written before images, so an extData key named "images" is
                        // overwritten.
                        publishData.put(key, extData.get(key));
                    }
                }
                publishData.put("images", jsonArray);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        Intent intent = new Intent(activity, SubmitMomentActivity.class);
        intent.putExtra("NEED_COMPRESS", needCompress);
        intent.putExtra("FROM_SHARE", true);
        // The extras tell SubmitMomentActivity that the request comes from sharing, whether to
        // compress, and to use publish mode 0.
        intent.putExtra("PUBLISH_MODE", 0);
        intent.putExtra("publishData", publishData.toString());
        activity.startActivity(intent);
    }

    ///////////////////////////QQ分享接口////////////////////////////////////////////////////
    public void shareImageWithFlag(Activity activity, String imgPath, int flag, ConnectionCallback callback) {
        if (!ViewUtil.isAppInstalled("com.tencent.mobileqq")) {
            TGTToast.showToast(appContext, appContext.getString(StringRes.share_qq_not_installed), Toast.LENGTH_SHORT);
            return;
        }

        Bundle params = new Bundle();
        params.putString("imageLocalUrl", imgPath);
        params.putString("appName", appName);
        params.putInt("req_type", 5);
        params.putInt("cflag", flag);

        try {
            // Results reach the callback through QqLoginListener. Exceptions from the SDK show a
            // toast and are logged along with the path.
            tencent.shareToQQ(activity, params, new QqLoginListener(callback));
        } catch (Exception e) {
            TGTToast.showToast("QQ分享组件异常");
            TLog.e("shareImageToQQ", "QQ分享组件异常：" + e + "  imgUrl = " + imgPath);
        }
    }

    /**
     * Variant of shareImageToQZone with a default callback.
     */
    public void shareImageToQZoneNoListener(Activity activity, String imagePath) {
        shareImageToQZone(activity, imagePath, new DefaultConnectionCallback());
    }

    //图片需先转成本地
    public void shareImageToQZone(Activity activity, String imagePath, ConnectionCallback callback) {
        shareImageWithFlag(activity, imagePath, 2, callback);
    }

    /**
     * Variant of shareImageToQQ with a default callback.
     */
    public void shareImageToQQNoListener(Activity activity, String imagePath) {
        shareImageToQQ(activity, imagePath, new DefaultConnectionCallback());
    }

    //图片需先转成本地
    public void shareImageToQQ(Activity activity, String imgPath, ConnectionCallback callback) {
        shareImageWithFlag(activity, imgPath, 1, callback);
    }

    /**
     * Does nothing until initSinaShare has loaded a Weibo implementation.
     */
    public void shareImageToWeibo(Activity activity, String imgPath) {
        if (sinaShare != null) {
            sinaShare.shareImage(activity, imgPath);
        }
    }

    /**
     * 分享图片到微信朋友，需要先将图片转到本地
     *
     * @param shareImg
     */
    public void shareImageToWxSession(String shareImg) {
        // Chat-scene image share with a null callback.
        shareImageToWxSessionWithListener(shareImg, null);
    }

    /**
     * 分享图片到微信朋友，需要先将图片转到本地
     *
     * @param imagePath
     * @param callback
     */
    public void shareImageToWxSessionWithListener(String imagePath, ConnectionCallback callback) {
        // The callback is stored under key 1 by sendLocalImageToWx.
        sendLocalImageToWx(imagePath, SendMessageToWX.Req.WXSceneSession, callback);
    }

    /**
     * 分享图片到微信朋友圈，需要先将图片转到本地
     *
     * @param imagePath
     */
    public void shareImageToWxTimeline(String imagePath) {
        // Timeline image share with a null callback.
        shareImageToWxTimelineWithListener(imagePath, null);
    }

    /**
     * 分享图片到微信朋友圈，需要先将图片转到本地
     *
     * @param imagePath
     * @param callback
     */
    public void shareImageToWxTimelineWithListener(String imagePath, ConnectionCallback callback) {
        // Timeline images also use key 1, the same key as chat images.
        sendLocalImageToWx(imagePath, SendMessageToWX.Req.WXSceneTimeline, callback);
    }

    /**
     * 分享链接到QQ
     *
     * @param activity
     * @param title
     * @param summary
     * @param targetUrl
     * @param imgUrl
     */
    public void shareLinkToQQ(Activity activity, String title, String summary, String targetUrl,
                              String imgUrl, ConnectionCallback callback) {
        if (!ViewUtil.isAppInstalled("com.tencent.mobileqq")) {
            TGTToast.showToast(appContext, appContext.getString(StringRes.share_qq_not_installed), Toast.LENGTH_SHORT);
            return;
        }

        // A null callback is replaced so QqLoginListener always has one.
        if (callback == null) {
            callback = new DefaultConnectionCallback();
        }
        String shareUrl = filterShareParams(targetUrl);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        // Request type 1 with the filtered URL plus gameId. The summary falls back to the title.
        params.putString("targetUrl", appendGameIdParam(shareUrl));
        if (!TextUtils.isEmpty(summary)) {
            params.putString("summary", summary);
        } else {
            params.putString("summary", title);
        }
        // A missing image URL, or one that fails isHttpUrl, is replaced by the default logo's
        // local path. If that path is null, the method returns without sharing or reporting.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = getDefaultLogoPath();
        } else {
            if (!isHttpUrl(imgUrl)) {
                imgUrl = getDefaultLogoPath();
            }
        }
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }

        if (imgUrl.startsWith("file://")) {
            imgUrl = imgUrl.replace("file://", "");
        }

        params.putString("imageUrl", imgUrl);
        params.putString("appName", appName);
        // The statistics report after this block runs even when the SDK throws. It gets the
        // filtered URL without gameId.
        try {
            tencent.shareToQQ(activity, params, new QqLoginListener(callback));
        } catch (Exception e) {
            TGTToast.showToast("QQ分享组件异");
            TLog.e("shareLinkToQQ", "QQ分享组件异常：" + e + "  title = " + title + "  targetUrl = " + shareUrl + "  imgUrl = " + imgUrl);
        }
        //上报分享数据
        StatisticsReporter.reportShareEvent21701(shareUrl, title, summary);
    }

    /**
     * 分享链接到QQ空间,支持多图
     *
     * @param activity
     * @param title
     * @param summary
     * @param targetUrl
     * @param shareBundle 图片地址列表
     */
    public void shareLinkToQZone(Activity activity, String title, String summary,
                                 String targetUrl, ArrayList<String> shareBundle, ConnectionCallback callback) {
        // Uses the same URL and summary handling as the QQ link share, but the images go as a
        // list. A null or empty list becomes a one-item list holding the default logo path.
        if (!ViewUtil.isAppInstalled("com.tencent.mobileqq")) {
            TGTToast.showToast(appContext, appContext.getString(StringRes.share_qq_not_installed), Toast.LENGTH_SHORT);
            return;
        }

        Bundle params = new Bundle();
        String shareUrl = filterShareParams(targetUrl);
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("targetUrl", appendGameIdParam(shareUrl));
        if (!TextUtils.isEmpty(summary)) {
            params.putString("summary", summary);
        } else {
            params.putString("summary", title);
        }
        if (shareBundle == null || shareBundle.size() == 0) {
            shareBundle = new ArrayList<String>();
            shareBundle.add(getDefaultLogoPath());
        }
        String shareImageUrl = "";
        ArrayList<String> shareImgPathArr = new ArrayList<String>();
        for (String imgPath : shareBundle) {
            String currentImageUrl;
            if (isHttpUrl(imgPath)) {
                currentImageUrl = imgPath;
            } else {
                if (TextUtils.isEmpty(shareImageUrl)) {
                    shareImageUrl = getDefaultLogoPath();
                }
                currentImageUrl = shareImageUrl;
            }

            if (currentImageUrl.startsWith("file://")) {
                currentImageUrl = imgPath.replace("file://", "");
            }
            shareImgPathArr.add(currentImageUrl);
        }

        params.putStringArrayList("imageUrl", shareImgPathArr);
        // The callback goes to QqLoginListener as given, even when it is null. The statistics
        // report after this block runs even when the SDK throws.
        try {
            tencent.shareToQzone(activity, params, new QqLoginListener(callback));
        } catch (Exception e) {
            TGTToast.showToast("QQ分享组件异常");
            TLog.e("shareLinkToQZone", "QQ分享组件异常：" + e + "  title = " + title + "  targetUrl = " + shareUrl);
        }
        //上报分享数据
        StatisticsReporter.reportShareEvent21702(shareUrl, title, summary);
    }

    /**
     * 分享链接到微博
     */
    public void shareLinkToWeibo(Activity activity, String title, String summary, String url, String imgUrl,
                                 boolean isImage) {
        // Forwards every argument to the Weibo implementation, and does nothing before
        // initSinaShare.
        if (sinaShare != null) {
            sinaShare.shareLink(activity, title, summary, url, imgUrl, isImage);
        }
    }

    /**
     * 分享链接给好友，分享类型5
     *
     * @param context
     * @param title
     * @param summary
     * @param targetUrl
     * @param imgUrl
     * @param bundle
     * @param callback
     */
    public void shareLinkToFriendsType5(Activity context, String title, String summary,
                                        String targetUrl, String imgUrl, Bundle bundle, final long roleId, ConnectionCallback callback) {
        // Type 5 link share to friends. The callback is registered under key 5, subGameId may be
        // appended, the URL is filtered, and the title, summary, link and image go into the bundle
        // for ShareToFriendsActivity. Unlike the QQ and WeChat link shares, no gameId parameter is
        // added.
        SparseCallbackCache.getInstance().register(5, callback);

        Bundle localBundle = bundle == null ? new Bundle() : bundle;
        if (GameManager.isNewCommon()) {
            Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
            if (role != null) {
                targetUrl += String.format((targetUrl != null && targetUrl.contains("?") ? "&" : "?&") + "subGameId=%d", role.f_gameId);
            }
        }
        String shareUrl = filterShareParams(targetUrl);
        localBundle.putString("KEY_SHARE_TITLE", title);
        localBundle.putString("KEY_SHARE_SUMMARY", summary);
        localBundle.putString("KEY_SHARE_LINK", shareUrl);
        localBundle.putString("KEY_SHARE_IMG_URL", imgUrl);

        Intent intent = new Intent(context, ShareToFriendsActivity.class);
        intent.putExtra("KEY_SHARE_BUNDLE", localBundle);
        intent.putExtra("SHARE_TYPE", 5);
        intent.putExtra("SHARE_ROLEID", roleId);
        context.startActivity(intent);
        //上报分享数据
        StatisticsReporter.reportShareEvent21703(shareUrl, title, summary);
    }

    /**
     * 分享链接给好友，分享类型6
     *
     * @param context
     * @param title
     * @param summary
     * @param targetUrl
     * @param imgUrl
     * @param bundle
     * @param callback
     */
    public void shareLinkToFriendsType6(Activity context, String title, String summary,
                                        String targetUrl, String imgUrl, Bundle bundle, final long roleId, ConnectionCallback callback) {
        // Same as the type 5 share except that the key and SHARE_TYPE are 6. The statistics event
        // is the same one.
        SparseCallbackCache.getInstance().register(6, callback);

        Bundle localBundle = bundle == null ? new Bundle() : bundle;
        if (GameManager.isNewCommon()) {
            Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
            if (role != null) {
                targetUrl += String.format((targetUrl != null && targetUrl.contains("?") ? "&" : "?&") + "subGameId=%d", role.f_gameId);
            }
        }
        String shareUrl = filterShareParams(targetUrl);
        localBundle.putString("KEY_SHARE_TITLE", title);
        localBundle.putString("KEY_SHARE_SUMMARY", summary);
        localBundle.putString("KEY_SHARE_LINK", shareUrl);
        localBundle.putString("KEY_SHARE_IMG_URL", imgUrl);

        Intent intent = new Intent(context, ShareToFriendsActivity.class);
        intent.putExtra("KEY_SHARE_BUNDLE", localBundle);
        intent.putExtra("SHARE_TYPE", 6);
        intent.putExtra("SHARE_ROLEID", roleId);
        context.startActivity(intent);
        //上报分享数据
        StatisticsReporter.reportShareEvent21703(shareUrl, title, summary);
    }

    /**
     * 分享链接给好友，分享类型7
     *
     * @param context
     * @param title
     * @param summary
     * @param targetUrl
     * @param imgUrl
     * @param bundle
     * @param callback
     */
    public void shareLinkToFriendsType7(Activity context, String title, String summary,
                                        String targetUrl, String imgUrl, Bundle bundle, final long roleId, ConnectionCallback callback) {
        // Same as the type 5 share except that the key and SHARE_TYPE are 7. The statistics event
        // is the same one.
        SparseCallbackCache.getInstance().register(7, callback);

        Bundle localBundle = bundle == null ? new Bundle() : bundle;
        if (GameManager.isNewCommon()) {
            Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
            if (role != null) {
                targetUrl += String.format((targetUrl != null && targetUrl.contains("?") ? "&" : "?&") + "subGameId=%d", role.f_gameId);
            }
        }
        String shareUrl = filterShareParams(targetUrl);
        localBundle.putString("KEY_SHARE_TITLE", title);
        localBundle.putString("KEY_SHARE_SUMMARY", summary);
        localBundle.putString("KEY_SHARE_LINK", shareUrl);
        localBundle.putString("KEY_SHARE_IMG_URL", imgUrl);

        Intent intent = new Intent(context, ShareToFriendsActivity.class);
        intent.putExtra("KEY_SHARE_BUNDLE", localBundle);
        intent.putExtra("SHARE_TYPE", 7);
        intent.putExtra("SHARE_ROLEID", roleId);
        context.startActivity(intent);
        //上报分享数据
        StatisticsReporter.reportShareEvent21703(shareUrl, title, summary);
    }

    /**
     * 分享到动态
     *
     * @param activity
     * @param title
     * @param imageUrl 为空时使用默认图标
     * @param extData
     */
    public void shareToMoment(Activity activity, String title, String imageUrl, Bundle extData, ConnectionCallback listener) {
        // Registered under key 8, like the image moment share, before both early returns.
        SparseCallbackCache.getInstance().register(8, listener);

        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (!GameManager.getInstance().hasMomentFunction(gameItem)) {
            TGTToast.showToast(activity.getString(StringRes.moment_not_supported));
            return;
        }

        // A true result from NetworkUtil2.checkPhoneBind stops the share here.
        if (NetworkUtil2.checkPhoneBind(activity)) {
            return;
        }

        // An empty image URL is replaced by the cached default logo path, which can itself be
        // null.
        String thumb = TextUtils.isEmpty(imageUrl) ? getDefaultLogoPath() : imageUrl;
        Intent intent = new Intent(activity, SubmitMomentActivity.class);
        // putShareData writes the title, thumbnail and extras onto the intent.
        SubmitMomentActivity.putShareData(intent, title, thumb, extData);
        intent.putExtra("FROM_SHARE", true);
        activity.startActivity(intent);
    }

    /**
     * 分享链接到微信朋友
     */
    public void shareWebpageToWxSession(String title, final String description,
                                        String url, String imageUrl, ConnectionCallback callback) {
        // Chat-scene webpage share. The callback is stored under key 1 and the filtered URL goes
        // to sendWebpageToWx. The event is reported afterwards even when WeChat is missing and
        // nothing was sent.
        SparseCallbackCache.getInstance().register(1, callback);

        String shareUrl = filterShareParams(url);
        sendWebpageToWx(title, description, shareUrl, imageUrl, SendMessageToWX.Req.WXSceneSession);
        //上报分享数据
        StatisticsReporter.reportShareEvent21704(shareUrl, title, description);
    }

    /**
     * 分享链接到微信朋友圈
     */
    public void shareWebpageToWxTimeline(String title, String description,
                                         String url, String imageUrl, Integer titleScene, ConnectionCallback callback) {
        // The timeline webpage share registers under key 2, while the timeline image share uses
        // key 1. titleScene reaches sendWebpageToWx as its single extra.
        SparseCallbackCache.getInstance().register(2, callback);

        String shareUrl = filterShareParams(url);
        sendWebpageToWx(title, description, shareUrl, imageUrl, SendMessageToWX.Req.WXSceneTimeline, titleScene);
        StatisticsReporter.reportShareEvent21705(shareUrl, title, description);
    }

    /**
     * Turns an existing file into a FileProvider content URI and grants the WeChat package read
     * access to it. A null or missing file gives null.
     */
    public String getFileUri(Context context, File file) {
        Uri uri = null;
        if (file != null && file.exists()) {
            uri = FileProvider.getUriForFile(context, fileProviderAuthority, file);
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        } else {
            return null;
        }
    }

    /**
     * QQ SDK listener that shows success or failure toasts through the application context, and
     * reports a start event on success. Warnings and cancels are ignored. As an inner class, it
     * needs a ShareUtil instance to be created.
     */
    public class ShareUIListener extends DefaultUiListener {

        @Override
        public void onComplete(Object response) {
            TGTToast.showToast(appContext, appContext.getString(StringRes.share_success), Toast.LENGTH_SHORT);
            ShareEventReporter.reportStartEvent();

        }

        @Override
        public void onError(UiError e) {
            TGTToast.showToast(appContext, appContext.getString(StringRes.share_failed), Toast.LENGTH_SHORT);
        }

        @Override
        public void onWarning(int code) {

        }

        @Override
        public void onCancel() {

        }

    }

    /**
     * Share action codes 0 to 4, each with a label. getValue and getName expose them, and get maps
     * a label back to its action.
     */
    public enum ShareAction {
        SHARE_ACTION_NULL(0, "NULL"),
        SHARE_ACTION_INFO(1, "shareInfo"),                     //分享资讯
        SHARE_ACTION_VIDEO(2, "shareVideo"),                   //分享视频
        SHARE_ACTION_BATTLE(3, "shareMatch"),                   //分享对战
        SHARE_ACTION_WEB(4, "shareH5");                        //分享H5

        private int value;
        private String label;

        ShareAction(int code, String label) {
            this.value = code;
            this.label = label;
        }

        public String getName() {
            return label;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Unknown labels give SHARE_ACTION_NULL. A null label throws NullPointerException from the
         * string switch.
         */
        public static ShareAction get(String label) {

            ShareAction result = SHARE_ACTION_NULL;
            switch (label) {
                case "shareInfo":
                    result = SHARE_ACTION_INFO;
                    break;

                case "shareVideo":
                    result = SHARE_ACTION_VIDEO;
                    break;

                case "shareMatch":
                    result = SHARE_ACTION_BATTLE;
                    break;

                case "shareH5":
                    result = SHARE_ACTION_WEB;
                    break;

                default:
                    break;
            }

            return result;
        }
    }

    /**
     * Returns the QQ client, which is null until getInstance has run.
     */
    public Tencent getTencent() {
        return tencent;
    }

    /**
     * Returns the WeChat client, which is null until getInstance has run.
     */
    public IWXAPI getWxApi() {
        return wxApi;
    }

    /**
     * Loads the Weibo implementation by reflection once, built with the application context, and
     * hands it to ShareDialog. init is then called with the activity on every call. If the class
     * is missing, sinaShare stays null, a log line is written, and the load is tried again on the
     * next call.
     */
    public void initSinaShare(Activity activity) {
        if (sinaShare == null) {
            try {
                Class<?> sinaShareImplCls = Class.forName("com.tencent.gamehelper.share.SinaShareImpl");
                Constructor<?> constructor = sinaShareImplCls.getConstructor(Context.class);
                sinaShare = (SinaShare) constructor.newInstance(activity.getApplication());
                ShareDialog.setSinaShareHelper(sinaShare);
            } catch (Exception e) {
                e.printStackTrace();
                TLog.i("ShareUtil", "不支持分享到微博");
            }
        }

        if (sinaShare != null) {
            sinaShare.init(activity);
        }
    }


}
