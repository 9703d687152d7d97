/*
 * Holds static app helpers. checkAppUpdate sends an update request in the background and starts a
 * download from the callback when a new package is needed. createQrCodeWithLogo draws a ZXing QR
 * code with a scaled logo and a white border pasted in the centre. restartApp schedules
 * WelcomeActivity through AlarmManager and then ends the process. The remaining methods pass calls
 * on to ViewUtil, build page URLs from a game id, or read string resources through the
 * GameToolsManager or MainApplication context.
 */
package bili;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.update.DownloadManager2;
import com.tencent.gamehelper.update.UpdateManager;
import com.tencent.gamehelper.ui.main.WelcomeActivity;

import java.util.Calendar;
import java.util.Hashtable;

import org.json.JSONObject;

public final class AppHelper {

    /**
     * 检查应用更新
     */
    public static void checkAppUpdate() {
        // The callback is set before the scene is sent, so it is in place when the request ends.
        // It acts only when both errorCode and statusCode are 0 and data.update is true.
        LegacyNetScene scene = new UpdateAppScene("message");
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errorCode, int statusCode, String msg, JSONObject jsonObject, Object extra) {
                if (errorCode == 0 && statusCode == 0) {
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    if (jsonData != null && jsonData.optBoolean("update")) {
                        String downloadUrl = jsonData.optString("apkURL");
                        boolean downloaded = DownloadDbHelper.getInstance().isFinished(downloadUrl);
                        // The file check runs only when the download database already marks the
                        // URL as finished. For example, if a download is marked finished but its
                        // file is gone, exist is false and the download starts again.
                        boolean exist = downloaded && DownloadManager2.isApkDownloaded(downloadUrl);
                        if (!downloaded || !exist) {  // APP是否已下载
                            UpdateManager updateManager = new UpdateManager();
                            updateManager.setMd5(jsonData.optString("md5"));
                            // The md5 is set before the download starts, so the manager already
                            // has it during the download.
                            updateManager.autoDownloadOverWifi(downloadUrl);
                        }
                    }
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    public static void openScheme(String schemeUrl) {
        ViewUtil.openScheme(schemeUrl);
    }

    /**
     * 生成居中带Logo的二维码
     * @param context 应用上下文
     * @param url 二维码URL
     * @param width 二维码宽度
     * @param height 二维码高度
     * @param logo Logo图片
     * @return 带Logo的二维码Bitmap
     */
    public static Bitmap createQrCodeWithLogo(Context context, String url, int width, int height, Bitmap logo) {
        // Width in pixels of the white frame around the logo (3dp converted for the screen
        // density).
        int whiteSize = DensityUtil.dp2px(context, 3.0F);
        try {
            // size is half the logo's side. For example, width 400 gives size 50, so the logo is
            // drawn 100 by 100 pixels.
            int size = width / 8;
            Hashtable<EncodeHintType, Object> hashtable = new Hashtable<EncodeHintType, Object>();
            hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is ZXing's highest error correction, which leaves spare capacity for the
            // modules hidden under the logo.
            hashtable.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix encode = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hashtable);
            int[] pixels = new int[(width * height)];
            int exWidth = encode.getWidth();
            int exHeight = encode.getHeight();
            // 二维码中心点
            int centerX = exWidth / 2;
            int centerY = exHeight / 2;
            // Logo 缩放系数
            Matrix matrix1 = new Matrix();
            float matrixScaleXY = size * 2;
            // Scales the logo separately on each axis to exactly 2*size square, so its aspect
            // ratio is not kept.
            matrix1.setScale(matrixScaleXY / logo.getWidth(), matrixScaleXY / logo.getHeight());
            Bitmap tempBit = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), matrix1, false);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {

                    // Logo 区域及其白边
                    if (x > centerX - size - whiteSize && x < size + centerX + whiteSize && y > centerY - size - whiteSize && y < size + centerY + whiteSize) {
                        boolean isLogoW = !(x > centerX - size && x < size + centerX && y > centerY - size && y < size + centerY);
                        if (isLogoW) {
                            pixels[(y * width) + x] = Color.WHITE;
                        } else {
                            // Shifts the inner box onto the scaled logo's own coordinates. For
                            // example, x=151 with centre 200 and size 50 reads logo column 1.
                            pixels[(y * width) + x] = tempBit.getPixel(x - centerX + size, y - centerY + size);
                        }
                    } else {
                        // Outside the logo area, each pixel copies its module from the matrix: set
                        // is black, unset is white.
                        if (encode.get(x, y)) {
                            pixels[(y * width) + x] = Color.BLACK;
                        } else {
                            pixels[(y * width) + x] = Color.WHITE;
                        }
                    }
                }
            }
            Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Stride equals width, matching the y*width+x layout used to fill pixels.
            createBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return createBitmap;
        } catch (WriterException e) {
            // If encoding fails, null is returned, so callers must handle a missing bitmap.
            return null;
        }
    }

    public static void openSchemeExternal(String schemeUrl) {
        ViewUtil.openSchemeExternal(schemeUrl);
    }

    @Nullable
    public static Activity findActivity(View view) {
        return ViewUtil.findActivity(view);
    }

    public static String getYearText(boolean wan) {
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int resId = wan ? StringResources.yearTextWan : StringResources.yearTextDefault;
        // Formats the chosen resource with the current calendar year. This needs
        // GameToolsManager.init to have run so that getContext is not null.
        return GameToolsManager.getInstance().getContext().getString(resId, calendar.get(Calendar.YEAR));
    }

    public static View.OnClickListener getClickListener(View view) {
        return ViewUtil.getClickListener(view);
    }

    public static String getPrivacyUrl(int gameId) {
        if (EnvUtil.isDebug()) {
            // Appends the game id as a query parameter to the privacy page address.
            return "https://game.example/act/a20250728test/privacy/index.html?gameId=" + gameId;
        } else {
            return "https://game.example/act/a20250728test/privacy/index.html?gameId=" + gameId;
        }
    }

    public static String getAppName() {
        return MainApplication.getInstance().getString(StringResources.appName);
    }

    public static String getRulesUrl(int gameId) {
        String rulesUrl;
        if (EnvUtil.isDebug()) {
            rulesUrl = "https://game.example/act/a20250728test/rules/index.html?gameId=" + gameId;
        } else {
            rulesUrl = "https://game.example/act/a20250728test/rules/index.html?gameId=" + gameId;
        }
        return rulesUrl;
    }

    public static String getCodeMessage(int errorCode) {
        // The codes listed here all map to one shared message. Any other code is formatted into
        // errorCodeFormat. For example, 10002 gives the common message, while 500 gives the format
        // filled with 500.
        if (errorCode == 1002 || errorCode == 1003 || errorCode == 10002 || errorCode == 10012 || errorCode == 20020 || errorCode == 10020 || errorCode == 10021) {
            return MainApplication.getInstance().getString(StringResources.commonErrorMessage);
        }
        return MainApplication.getInstance().getString(StringResources.errorCodeFormat, errorCode);
    }

    @NonNull
    public static String getDeviceId() {
        return AppIdProvider.getAppId();
    }

    public static boolean isValidUrl(String url) {
        return ViewUtil.isValidUrl(url);
    }

    public static void restartApp(long delayMillis) {
        Context context = GameToolsManager.getInstance().getContext();
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same
        // intent and replaces it.
        PendingIntent intent = PendingIntent
                .getActivity(context, 0, new Intent(context, WelcomeActivity.class),
                        PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // The alarm must be set before the process is killed, because the alarm is what relaunches
        // the app after delayMillis. RTC does not wake a sleeping device.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, intent);
        // Nothing after these calls runs. System.exit remains in case killProcess returns.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static void setKeepScreenState(Activity activity, boolean keepOn) {
        ViewUtil.setKeepScreenState(activity, keepOn);
    }

    public static void setViewFlag(View view, boolean y) {
        ViewUtil.setViewFlag(view, y);
    }

}
