/*
 * Screen that shows a QR code image and lets the user share it. onCreate binds the views;
 * initQrCode then saves the view's background as a default PNG. It shows the cached QR file from
 * disk, or requests the image URL through QrCodeScene when the cache key or the file is missing. A
 * response is loaded into the image view, saved as a PNG, and its URL is stored under the same key
 * so the next visit skips the request. qrCodeUri holds the file the share dialog attaches, moving
 * from the default image to the cached or downloaded one.
 */
package com.tencent.gamehelper.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bili.FileUtil;
import bili.GameToolsManager;
import bili.BitmapLoadListener;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.DrawableIds3;
import bili.AccountStatisticsReporter;
import bili.LayoutIds;
import bili.LegacyBitmapUtils;
import bili.NetEndListener;
import bili.QrCodeScene;
import bili.SceneCenter;
import bili.SplashAdCache;
import bili.StringRes;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.share.ShareUtil;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TwoDimensionCodeActivity extends BaseActivity {
    private ImageView qrCodeView;
    private TextView shareButton;
    /**
     * Set from GameToolsManager.getGameId(); together with openId it forms both the cache key and
     * the PNG file name.
     */
    private int userId;
    private String openId;
    private String defaultQrCodePath;
    private String qrCodeFilePath;
    private Tencent tencent;
    private Uri qrCodeUri;
    private String qrCodeData;
    private ImageLoadOptions imageOptions = new ImageLoadOptions().setPlaceholder(DrawableIds3.defaultImage);

    /**
     * Handles the QrCodeScene response on the UI thread because the result updates qrCodeView;
     * only code 0 with subCode 0 is used, and its data string is loaded as an image URL.
     */
    NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(final int code, final int subCode, String message, final JSONObject responseObj, Object extra) {
            TwoDimensionCodeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (code == 0 && subCode == 0) {
                        try {
                            qrCodeData = responseObj.getString("data");
                            if (!TextUtils.isEmpty(qrCodeData)) {
                                ImageViewLoader.loadWithOptionsAndListener(qrCodeData, qrCodeView, imageOptions, new BitmapLoadListener(qrCodeView) {
                                    @Override
                                    public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                                        // Data is stored only after the image has loaded: the file
                                        // first, then the cache key, then the share URI.
                                        // initQrCode requests the code again when the key is
                                        // present but the file cannot be decoded.
                                        if (loadedImage != null) {
                                            FileUtil.saveBitmap(loadedImage, qrCodeFilePath, Bitmap.CompressFormat.PNG);

                                            String key = "two_dimension_code_img_" + userId + "_" + openId;
                                            SplashAdCache.getInstance().putString(key, qrCodeData);

                                            qrCodeUri = Uri.fromFile(new File(qrCodeFilePath));
                                        }
                                    }
                                });
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                }
            });

        }
    };

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ViewIds3.shareButton) {
                int[] types = {1, 2, 3, 4, 10};
                String imgPath = null;
                String title = getString(StringRes.shareTitle);
                String desc = getString(StringRes.shareTextFormat, title);
                int id = GameToolsManager.getInstance().getGameId();
                String channel = GameToolsManager.getInstance().getChannel();
                String webUrl = getString(StringRes.urlFormat, id, channel);

                ArrayList<String> imgPathList = new ArrayList<String>();
                // Without a qrCodeUri the dialog gets an empty image list.
                if (qrCodeUri != null) {
                    imgPath = qrCodeUri.getPath();
                    imgPathList.add(imgPath);
                }

                ShareDialog shareDialog = new ShareDialog(TwoDimensionCodeActivity.this, -1L);
                Bundle args = new Bundle();
                args.putBoolean("isQRCodeShare", true);
                shareDialog.setWebShareParams(types, title, desc, webUrl, imgPathList, args);
                shareDialog.show();
                AccountStatisticsReporter.forwardToG91(webUrl, title, desc, null);
            }
        }
    };

    private void requestQrCode() {
        LegacyNetScene gameQrCode = new QrCodeScene();
        gameQrCode.setCallback(netCallback);
        SceneCenter.getInstance().sendInBackground(gameQrCode);
    }

    @SuppressLint("NewApi")
    private void initQrCode() {
        setTitle("社区二维码");

        userId = GameToolsManager.getInstance().getGameId();
        openId = GameToolsManager.getInstance().getOriginalChannel();

        String storagePath;
        // Uses the internal cache only when external storage is both not mounted and removable.
        // Otherwise it uses the external cache, falling back to the internal one if
        // getExternalCacheDir returns null and the call throws.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && Environment.isExternalStorageRemovable()) {
            storagePath = this.getCacheDir().getPath();
        } else {
            try {
                storagePath = getExternalCacheDir().getPath();
            } catch (Exception e) {
                storagePath = this.getCacheDir().getPath();
                e.printStackTrace();
            }
        }
        defaultQrCodePath = storagePath + File.separator + "twodimensioncode_" + "default" + ".png";
        // E.g. userId 1001 and openId abc give twodimensioncode_1001_abc.png in the chosen cache
        // directory.
        qrCodeFilePath = storagePath + File.separator + "twodimensioncode_" + userId + "_" + openId + ".png";

        tencent = ShareUtil.getInstance().getTencent();

        // Reads qrCodeView, so initViews must run first; the view's background becomes the
        // shareable default until a real code is shown.
        Bitmap defaultBitmap = LegacyBitmapUtils.drawableToBitmap(qrCodeView.getBackground());
        if (defaultBitmap != null) {
            FileUtil.saveBitmap(defaultBitmap, defaultQrCodePath, Bitmap.CompressFormat.PNG);
            qrCodeUri = Uri.fromFile(new File(defaultQrCodePath));
        }

        String key = "two_dimension_code_img_" + userId + "_" + openId;
        String url = SplashAdCache.getInstance().getString(key);
        // A stored URL is not enough on its own: the PNG must also decode, or the code is fetched
        // again.
        if (!TextUtils.isEmpty(url)) {
            Bitmap bitmap = FileUtil.decodeBitmapFile(qrCodeFilePath);
            if (bitmap != null) {
                qrCodeView.setImageBitmap(bitmap);
                qrCodeUri = Uri.fromFile(new File(qrCodeFilePath));
            } else {
                requestQrCode();
            }
        } else {
            requestQrCode();
        }
    }

    private void initViews() {
        qrCodeView = (ImageView) this.findViewById(ViewIds3.qrCodeView);

        shareButton = (TextView) this.findViewById(ViewIds3.shareButton);
        shareButton.setOnClickListener(shareClickListener);

        TextView hintButton = (TextView) this.findViewById(ViewIds3.hintText);
        hintButton.setText(String.format(this.getResources().getString(StringRes.hintFormat), this.getResources().getString(StringRes.shareTitle)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share results are passed to the Tencent SDK only when initQrCode obtained the shared
        // instance.
        if (tencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, ShareUtil.getInstance().new ShareUIListener());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initQrCode reads qrCodeView, which initViews looks up.
        setContentView(LayoutIds.twoDimensionCode);
        initViews();
        initQrCode();
    }
}
