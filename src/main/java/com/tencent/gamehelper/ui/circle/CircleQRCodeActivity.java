/*
 * Shows a QR code for a URL passed in through the Intent and lets the user save it to the gallery.
 * launch refuses an empty URL, and onCreate finishes at once if the extra is missing. The code is
 * generated with a logo on a background thread, then handed back on the UI thread, where it is
 * shown and kept in qrBitmap. The save button asks for storage permission; once it is granted, the
 * code writes qrBitmap as a JPEG, inserts it into MediaStore and broadcasts a media scan. Saving
 * does nothing until generation has finished.
 */
package com.tencent.gamehelper.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import bili.AppHelper;
import bili.DensityUtil;
import bili.DirManager;
import bili.DrawableIds3;
import bili.FileUtil;
import bili.LayoutIds;
import bili.ResultCallback;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.view.TGTToast;

import java.io.FileNotFoundException;

public class CircleQRCodeActivity extends BaseActivity {
    /**
     * Set in onCreate before the worker thread starts; the thread reads it to build the code.
     */
    private String qrUrl = null;
    /**
     * Null until generation finishes, and saveBitmapToGallery returns early while it is null.
     */
    private Bitmap qrBitmap = null;

    /**
     * An empty or null URL starts nothing, so callers need no check of their own.
     */
    public static void launch(Context context, String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, CircleQRCodeActivity.class);
        intent.putExtra("DATA_QR_URL", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_circle_qrcode);
        setTitle("圈子二维码");

        qrUrl = getIntent().getStringExtra("DATA_QR_URL");
        // Also covers an activity started some other way without the extra; in that case no views
        // or threads are set up.
        if(TextUtils.isEmpty(qrUrl)) {
            finish();
            return;
        }

        // Declared final so the anonymous generation callback can set the image on it.
        final ImageView qrView = (ImageView) findViewById(ViewIds3.qrcode_image);
        findViewById(ViewIds3.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving happens only through onGranted; a refusal reaches onResult, which does
                // nothing.
                GameHelperPermissionHelper.requestStoragePermission(CircleQRCodeActivity.this, new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        saveQrCode();
                    }

                    @Override
                    public void onResult(boolean granted) {
                    }
                });
            }
        });

        loadQrCode(new ResultCallback<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                // The thread can finish after the activity closes, so results for a destroyed
                // activity or a null bitmap are dropped.
                if(isDestroyed_() || bitmap == null) {
                    return;
                }
                qrBitmap = bitmap;
                qrView.setImageBitmap(bitmap);
            }
        });
    }

    private void loadQrCode(ResultCallback<Bitmap> callback) {
        Resources res = getResources();
        // The cast assumes qrcode_logo resolves to a bitmap drawable.
        BitmapDrawable tempBitmap = (BitmapDrawable) res.getDrawable(DrawableIds3.qrcode_logo);
        final Bitmap placeholder = tempBitmap.getBitmap();
        // If the logo has no bitmap, no thread starts and the callback is never called, so the
        // image stays empty.
        if(placeholder == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // The size is given as 200 dp and converted to pixels for both width and height.
                int width = DensityUtil.dp2px(getApplicationContext(), 200.0F);
                final Bitmap bitmap = AppHelper.createQrCodeWithLogo(CircleQRCodeActivity.this, qrUrl, width, width, placeholder);
                // The callback touches the ImageView, so it is posted back to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.accept(bitmap);
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void saveQrCode() {
        saveBitmapToGallery();
    }

    /**
     * 保存到相册，针对生成圈子二维码使用
     */
    private void saveBitmapToGallery() {
        // When no SD card is mounted, the method returns without any message.
        if (FileUtil.isSdCardMounted()) {
            Bitmap bitmap = qrBitmap;
            if(bitmap == null) {
                return;
            }
            // The name joins the save directory, the user id and the current time in milliseconds,
            // so saves made at different moments get different files.
            String tempFilePath =
                    DirManager.getSaveDir() + AccountMgr.getInstance().getMyselfUserId() + System.currentTimeMillis() + ".jpg";
            boolean isSuccess = FileUtil.saveBitmap(bitmap, tempFilePath, Bitmap.CompressFormat.JPEG);
            if (!isSuccess) {
                TGTToast.showToast(CircleQRCodeActivity.this, "保存失败！", Toast.LENGTH_SHORT);
            } else {
                try {
                    // 将图片保存到系统图库中
                    MediaStore.Images.Media.insertImage(this.getContentResolver(), tempFilePath, "", "");
                    // 通知图库更新
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + tempFilePath));
                    sendBroadcast(intent);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Reached whenever the JPEG was written, even if the gallery insertion above threw
                // and was only printed.
                TGTToast.showToast(CircleQRCodeActivity.this, "保存成功，可到系统图库中查看！", Toast.LENGTH_SHORT);
            }
        }
    }
}
