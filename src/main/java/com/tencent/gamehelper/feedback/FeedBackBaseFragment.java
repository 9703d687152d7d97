/*
 * Provides the shared feedback form. It binds the reason box, character counter, clear button,
 * image picker and a reusable status dialog, then uploads everything as a multipart POST.
 * sendFeedback validates the input, shows the dialog, and on a pool thread writes the device
 * fields through the subclass's buildMultipartBody, an optional image part and the closing
 * boundary. It passes the outcome to resultHandler as message 1 or -1. resultHandler parses the
 * JSON, and handleServerCode maps the return code to the UI; code 0 resets the form and calls
 * onFeedbackSuccess. The camera stores imagePath and the gallery stores imageUri, and
 * readImageBytes reads whichever is set at upload time.
 */
package com.tencent.gamehelper.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import bili.ConfigHolder;
import bili.ImageBytesReader;
import bili.DirManager;
import bili.StringResources;
import bili.LoginStateManager;
import bili.AccountHelper;
import bili.AppContext;
import bili.CrashLogger;
import bili.LayoutRes;
import bili.AccountRoleSyncScene;
import bili.NumberUtil;
import bili.DeviceInfoHolder;
import bili.StyleIds2;
import bili.IdRes;
import bili.ServerUrl;
import bili.DeviceInfoHelper;
import bili.DrawableIds3;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.FileUtil;
import bili.StatisticsReporter;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.view.TGTToast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FeedBackBaseFragment extends BaseFragment {
    /**
     * Generated once when the class loads and shared by the Content-Type header and every part
     * delimiter, so the header and the body always name the same boundary.
     */
    protected static final String BOUNDARY = UUID.randomUUID().toString();
    protected TextView headerText;
    protected ImageView headerIcon;
    protected ImageView cameraIcon;
    protected View emptyView;
    protected ListView historyList;
    protected EditText reasonEdit;
    protected ImageView pickImageView;
    protected ImageView deleteImageView;
    protected TextView clearButton;
    protected TextView wordCountView;
    /**
     * Absolute path of the camera output file, set by createImageUri before the camera starts; it
     * is also written as the filename in the upload's file part.
     */
    protected String imagePath = null;
    /**
     * Content URI picked from the gallery; readImageBytes prefers it over imagePath, and
     * onRemoveImageClick clears both.
     */
    private Uri imageUri;
    /**
     * Read from the GROUP_ID intent extra in bindViews, 0 when that extra is absent.
     */
    protected long groupId;
    protected long circleId;
    protected int gameId;
    protected GameItem currentGame;

    protected Dialog progressDialog;
    protected ImageView statusIcon;
    protected TextView statusText;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Keeps the counter and the clear button in step with the text. At length 0 the button's
        // label is emptied as well, which resets the two-tap state used by onClearClick.
        @Override
        public void afterTextChanged(Editable s) {
            int length = reasonEdit.getText().length();

            wordCountView.setText(getString(StringResources.S, length));
            if (length == 0) {
                clearButton.setText("");
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes.l2, container, false);
        // bindViews must run before configureView, because subclasses such as AppealFragment use
        // reasonEdit there.
        bindViews(v);
        configureView(v);
        return v;
    }

    abstract public void configureView(View v);

    public void bindViews(View v) {
        // Reads the host activity's intent, so the fragment must be attached, which holds while
        // onCreateView runs.
        groupId = getActivity().getIntent().getLongExtra("GROUP_ID", 0);
        circleId = NumberUtil.parseLongOrZero(getActivity().getIntent().getStringExtra("circle_id"));
        reasonEdit = (EditText) v.findViewById(IdRes.Ck);
        reasonEdit.addTextChangedListener(textWatcher);
        headerText = (TextView) v.findViewById(IdRes.T7);
        headerIcon = (ImageView) v.findViewById(IdRes.S7);
        cameraIcon = (ImageView) v.findViewById(IdRes.qi);
        emptyView = v.findViewById(IdRes.Ab);
        historyList = (ListView) v.findViewById(IdRes.zb);
        pickImageView = (ImageView) v.findViewById(IdRes.Fk);
        pickImageView.setOnClickListener(clickListener);
        deleteImageView = (ImageView) v.findViewById(IdRes.Ek);
        deleteImageView.setOnClickListener(clickListener);
        clearButton = (TextView) v.findViewById(IdRes.Gk);
        clearButton.setOnClickListener(clickListener);
        wordCountView = (TextView) v.findViewById(IdRes.Ik);
        wordCountView.setText(getString(StringResources.S, 0));
        v.findViewById(IdRes.Ak).setOnClickListener(clickListener);

        // One status dialog is built here and reused by every sendFeedback call and result
        // message.
        progressDialog = new Dialog(getActivity(), StyleIds2.V);
        progressDialog.setContentView(LayoutRes.J1);
        statusIcon = (ImageView) progressDialog.findViewById(IdRes.Dk);
        statusText = (TextView) progressDialog.findViewById(IdRes.Hk);

        currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        // Falls back to the app-wide game id when AccountMgr has no current game.
        gameId = currentGame == null ? AppContext.getInstance().getGameId() : currentGame.f_gameId;
    }

    /**
     * 处理反馈请求结果
     */
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        // Receives what 1 with the response body, or -1 for a non-200 status or an I/O error. The
        // no-argument Handler is bound to the looper of the thread that constructs the fragment,
        // so these UI updates run there and not on the pool thread.
        public void handleMessage(Message msg) {
            // Turns cancelling back on after sendFeedback disabled it, so the user can close the
            // dialog even on a path where no dismissal is scheduled.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
            String responseText = (String) msg.getData().get("result");
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The result can arrive after the fragment is detached; the status UI is then left
            // untouched, but the delayed dismissal is still scheduled.
            if (getActivity() != null) {
                switch (msg.what) {
                    // For -1 the message carries no bundle, so responseText is null here.
                    case -1:
                        statusText.setText(getResources().getString(StringResources.P));
                        statusIcon.setImageResource(DrawableIds3.j0);
                        StatisticsReporter.reportErrorEvent20702(responseText);
                        break;

                    case 1:
                        try {
                            // A null body comes from readStream catching an IOException. Returning
                            // here skips the delayed dismissal below.
                            if (responseText == null || "".equals(responseText)) {
                                statusText.setText(getResources().getString(StringResources.P));
                                statusIcon.setImageResource(DrawableIds3.j0);
                                StatisticsReporter.reportErrorEvent20702("");
                                return;
                            } else {
                                JSONObject json = new JSONObject(responseText);
                                String returnMsg = json.optString("returnMsg");
                                int returnCode = json.optInt("returnCode", -2);
                                // A missing result or returnCode defaults to -2. Example:
                                // {"result":0,"returnCode":0} goes to handleServerCode(0) and the
                                // success path, while {"result":1,"returnMsg":"x"} shows x with
                                // the failure icon.
                                if (json.optInt("result", -2) == 0) {
                                    handleServerCode(returnCode);
                                } else {
                                    if (TextUtils.isEmpty(returnMsg)) {
                                        statusText.setText(getResources().getString(StringResources.P));
                                    } else {
                                        statusText.setText(returnMsg);
                                    }
                                    // -34038 gets the same icon and event as a success, but shows
                                    // the server's message or the default text.
                                    if (returnCode == -34038) {
                                        statusIcon.setImageResource(DrawableIds3.l0);
                                        StatisticsReporter.reportEvent20703();
                                    } else {
                                        statusIcon.setImageResource(DrawableIds3.j0);
                                        StatisticsReporter.reportErrorEvent20702(responseText);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            statusText.setText(getResources().getString(StringResources.P));
                            statusIcon.setImageResource(DrawableIds3.j0);
                            StatisticsReporter.reportErrorEvent20702(responseText);
                            e.printStackTrace();
                        }
                        break;
                }
            }

            // After 3 s this dismisses the dialog, but only if the host activity is still alive
            // and the dialog is still showing.
            resultHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }, 3000L);
        }
    };

    /**
     * 处理服务器端返回
     *
     * @param code
     */
    private void handleServerCode(int code) {
        // Runs only when the response has result 0, and returnCode picks the outcome. Only code 0
        // resets the form and calls onFeedbackSuccess; every other code only shows a toast, and
        // the two login codes also hand off to LoginStateManager.
        switch (code) {
            case 0://成功
                statusText.setText(getResources().getString(StringResources.Q));//设置状态为发送成功
                statusIcon.setImageResource(DrawableIds3.l0);//设置状态为发送成功
                deleteImageView.setVisibility(View.GONE);
                pickImageView.setImageResource(DrawableIds3.k0);
                pickImageView.setEnabled(true);
                // Clearing the text fires the text watcher, which hides the clear button and
                // empties its label.
                reasonEdit.setText("");//清空理由
                imagePath = null;
                StatisticsReporter.reportEvent20703();
                // The crash log that AppealFragment attaches to each request is discarded only
                // after a successful submit, so a failed attempt keeps it for the next one.
                CrashLogger.clearCrashLog();
                // Subclass hook; AppealFragment finishes its activity here.
                onFeedbackSuccess();
                break;

            case -30003://刷新登录
                TLog.i("FeedBackBaseFragment", "loginState30003");
                TGTToast.show30003Toast();
                LoginStateManager.onLoginState30003(AppContext.getInstance().getContext(), true);
                break;
            case -30002://刷新登录
                showToast("A2校验失败，请重新登录");
                LoginStateManager.onLoginStateLost(AppContext.getInstance().getContext());
                break;

            case -20006://参数错误
            case -20005://参数错误
            case -20004://参数错误
            case -20003://参数错误
            case -20002://参数错误
            case -20001://参数错误
                showToast("参数错误");
                break;

            case -10018://系统繁忙
            case -10017://系统繁忙
            case -10016://系统繁忙
            case -10015://系统繁忙
            case -10014://系统繁忙
            case -10013://系统繁忙
            case -10012://系统繁忙
            case -10011://系统繁忙
            case -10010://系统繁忙
            case -10009://系统繁忙
            case -10008://系统繁忙
            case -10007://系统繁忙
            case -10006://系统繁忙
            case -10005://系统繁忙
            case -10004://系统繁忙
            case -10003://系统繁忙
            case -10002://系统繁忙
            case -10001://系统繁忙
                showToast("服务器繁忙，请稍后重试");
                break;
            default:
                showToast("未知错误");
                break;
        }
    }

    protected void onFeedbackSuccess(){

    }

    public void pickImage() {
        openImagePicker();
    }

    /**
     * 打开系统相册
     */
    private void openImagePicker() {
        // ACTION_OPEN_DOCUMENT returns a content URI, and request code 2 sends the result to
        // handleGalleryResult through onActivityResult.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    @SuppressLint("InflateParams")
    private void showPickDialog() {
        if (getActivity() == null)
            return;
        // Builds a full-width sheet at the bottom of the screen. Bk starts the camera flow, zk
        // starts the gallery flow, and a click on any of the three buttons dismisses the sheet.
        final Dialog dialog = new Dialog(getActivity(), StyleIds2.R);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        int gravity = Gravity.BOTTOM;
        params.gravity = gravity;
        View content = LayoutInflater.from(getActivity()).inflate(LayoutRes.P1, null);
        View.OnClickListener cl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == IdRes.Bk) {
                    onCameraClick();
                } else if (id == IdRes.zk) {
                    onGalleryClick();
                }
                dialog.dismiss();
            }
        };
        dialog.setContentView(content, params);
        dialog.findViewById(IdRes.Bk).setOnClickListener(cl);
        dialog.findViewById(IdRes.zk).setOnClickListener(cl);
        dialog.findViewById(IdRes.yk).setOnClickListener(cl);
        dialog.show();
        // The window attributes are set after show(), which stretches the window to the screen
        // width in pixels and keeps it at the bottom.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = getResources().getDisplayMetrics().widthPixels;
        lp.gravity = gravity;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Reads the whole response into memory and decodes it with the platform default charset. On
     * IOException it returns null, which resultHandler treats like an empty body.
     */
    private String readStream(InputStream iS) {
        try {
            ByteArrayOutputStream bO = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = iS.read(buffer)) != -1) {
                bO.write(buffer, 0, len);
            }
            iS.close();
            bO.close();
            //将流转化为字符串
            return new String(bO.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // ===== 选图 code =====
    // pick image
    protected void onGalleryClick() {
        pickImage();
    }

    /**
     * Dispatches clicks by view id. bindViews attaches this listener to the pick, delete, clear
     * and Ak views; the pick view opens showPickDialog, whose buttons use their own listener.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == IdRes.si) {
                onTopButtonClick(view);
            } else if (id == IdRes.Mi) {
                onBottomButtonClick();
            } else if (id == IdRes.Ak) {
                submitFeedback();
            } else if (id == IdRes.zk) {
                onGalleryClick();
            } else if (id == IdRes.Bk) {
                onCameraClick();
            } else if (id == IdRes.Ek) {
                onRemoveImageClick();
            } else if (id == IdRes.Fk) {
                showPickDialog();
            } else if (id == IdRes.Gk) {
                onClearClick();
            }
        }
    };


    /**
     * Called from the permission callback in onCameraClick.
     */
    public void onCameraPermissionGranted() {
        capturePhoto();
    }

    // camera
    protected void onCameraClick() {
        // Only onGranted continues; onResult ignores the outcome, so a denial does nothing here.
        GameHelperPermissionHelper.requestCameraPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                onCameraPermissionGranted();
            }

            @Override
            public void onResult(boolean granted) {

            }
        });
    }

    /**
     * 调用相机拍照
     */
    private void capturePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // createImageUri also sets imagePath to the new file, and handleCameraResult reads that
        // path once the camera returns.
        Uri outputUri = createImageUri();
        if (outputUri == null || getActivity() == null) {
            return;
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Request code 1 sends the result to handleCameraResult.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * url is an endpoint path appended to ServerUrl.getBaseUrl(). An empty reason, or net type 0,
     * stops with a toast before anything is shown. Otherwise the dialog is made non-cancelable
     * until resultHandler turns cancelling back on.
     */
    protected void sendFeedback(final String url) {
        //校验理由不能为空
        if (reasonEdit.getText().toString().equals("")) {
            showToast("请输入反馈内容");
            return;
        }
        //校验网络
        if (NetTools.getInstance().getNetType() == 0) {
            showToast("网络异常，请检查后重试");
            return;
        }
        statusText.setText(getResources().getString(StringResources.R));
        statusIcon.setImageResource(DrawableIds3.i0);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The upload runs on a pool thread and reports back only through resultHandler messages.
        // It reads imagePath and imageUri when the task runs, not when sendFeedback was called.
        ThreadPool.execute(new Runnable() {
            public void run() {
                try {
                    String posturl = ServerUrl.getBaseUrl() + url;
                    URL postUrl = new URL(posturl);

                    HttpURLConnection connection = (HttpURLConnection) postUrl.openConnection();//创建连接
                    // Each timeout is 5 s; a timeout surfaces as an IOException and becomes
                    // message -1.
                    connection.setReadTimeout(5000);//设置读取超时为5秒
                    connection.setConnectTimeout(5000);//设置连接网络超时为5秒
                    connection.setUseCaches(false);//不使用缓存
                    connection.setDoInput(true);// 设置是否从httpUrlConnection读入，默认情况下是true;
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");//设置请求方法为post
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
                    DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                    // The device fields go first, and buildMultipartBody decides how they are
                    // encoded; AppealFragment's version also adds the appeal fields to the same
                    // map.
                    os.write(buildDeviceFormBody());
                    // The file part is sent when either image source is set. Its filename comes
                    // from imagePath, while readImageBytes chooses the bytes and prefers imageUri.
                    if (imagePath != null || imageUri != null) {
                        String filename = "file";
                        String contentType = "image/jpeg";
                        // picName closes the name value and adds the filename attribute, so the
                        // header reads name="file"; filename="..." and is followed by a
                        // Content-Type line and a blank line.
                        String picName = filename + "\"; filename=\"" + imagePath + "\"" + "\r\n";
                        os.write(("--" + BOUNDARY + "\r\n" + "Content-Disposition: form-data; name=\"" + picName + "Content-Type: " + contentType + "\r\n" + "\r\n").getBytes());
                        byte[] bytes = readImageBytes();
                        if (bytes != null) {
                            os.write(bytes);
                        }

                        os.write("\r\n".getBytes());
                    }
                    // The closing delimiter has two dashes after the boundary and ends the body;
                    // it is written whether or not an image was attached.
                    os.write(("--" + BOUNDARY + "--" + "\r\n").getBytes()); // 请求结束标志

                    os.flush();
                    int responseCode = connection.getResponseCode();
                    TLog.i("FeedBackBaseFragment", "sendFeedback result:" + responseCode);
                    // Only a 200 response reads the body; any other status sends -1 without a
                    // bundle.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream i = connection.getInputStream();//获取输入流
                        String result = readStream(i);//读取输入流

                        Bundle bundle = new Bundle();
                        bundle.putString("result", result);

                        Message message = Message.obtain();
                        message.what = 1;
                        message.setData(bundle);
                        resultHandler.sendMessage(message);
                    } else {
                        Message message = Message.obtain();
                        message.what = -1;
                        resultHandler.sendMessage(message);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.what = -1;
                    resultHandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.what = -1;
                    resultHandler.sendMessage(message);
                }
            }
        });
        // Runs on the calling thread right after the upload is queued, without waiting for the
        // response.
        AccountRoleSyncScene scene = new AccountRoleSyncScene();
        scene.buildRequestDatas();
    }

    /**
     * sendFeedback writes the result of this method as the first body bytes; AppealFragment
     * overrides it to encode the sorted field map as text parts.
     */
    public byte[] buildMultipartBody(Map<String, Object> params) {
        return null;
    }

    public void onTopButtonClick(View v) {
    }

    public void onBottomButtonClick() {
    }

    /**
     * Hook run by the Ak click; AppealFragment picks an endpoint here and calls sendFeedback.
     */
    public void submitFeedback() {
    }

    /**
     * 计算合适的采样率（避免OOM）
     */
    private Bitmap decodeSampledBitmap(int reqWidth, int reqHeight, String pathName) {
        // 第一步：设置为只读取图片边界（不加载完整数据）
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options); // 此时options会填充图片宽高

        // 第二步：计算合适的采样率
        final int origWidth = options.outWidth;
        final int origHeight = options.outHeight;

        // 计算宽高的缩放比例（取较小值）
        final int widthRatio = origWidth / reqWidth;
        final int heightRatio = origHeight / reqHeight;
        // Integer division with the smaller ratio keeps both decoded sides at or above the target.
        // Example: a 4000x3000 image with a 200x200 target gives ratios 20 and 15, so sampleSize
        // is 15. A source smaller than the target gives 0, which BitmapFactory treats as 1.
        final int sampleSize = Math.min(widthRatio, heightRatio);

        // 第三步：真正加载图片（使用采样率）
        options.inJustDecodeBounds = false; // 关闭边界读取
        options.inSampleSize = sampleSize; // 设置采样率
        options.inPurgeable = true; // 支持内存回收
        options.inScaled = false;//防止缩放
        options.inPreferredConfig = Bitmap.Config.RGB_565; // 使用RGB_565减少内存占用

        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * 构建设备信息等表单数据（封装成独立方法）
     */
    private byte[] buildDeviceFormBody() {
        // A TreeMap keeps its keys sorted, so the parts come out in key order, and the fields a
        // subclass adds in buildMultipartBody are sorted in among these.
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("cDeviceId", DeviceInfoHelper.getDeviceId(AppContext.getInstance().getContext()));
        params.put("cDeviceImei", DeviceInfoHolder.getInstance().getImei());
        params.put("cDeviceMac", DeviceInfoHolder.getInstance().getMacAddress());
        params.put("cDevicePPI", DeviceInfoHolder.getInstance().getDensityDpi());
        params.put("cDeviceScreenWidth", DeviceInfoHolder.getInstance().getScreenSize()[0]);
        params.put("cDeviceScreenHeight", DeviceInfoHolder.getInstance().getScreenSize()[1]);
        params.put("cDeviceModel", DeviceInfoHolder.getInstance().getDeviceModel());
        params.put("cDeviceMem", DeviceInfoHolder.getInstance().getTotalStorageMb());
        params.put("cDeviceCPU", DeviceInfoHolder.getInstance().getSupportedAbis());
        params.put("cClientVersionName", DeviceInfoHolder.getInstance().getVersionName());
        params.put("cClientVersionCode", DeviceInfoHolder.getInstance().getVersionCode());
        params.put("cDeviceImsi", DeviceInfoHolder.getInstance().getImsi());
        params.put("cDeviceKey", DeviceInfoHolder.getInstance().getNetworkInfo());
        params.put("cWifiSsid", NetTools.getInstance().getWifiSsid());
        params.put("cWifiMac", NetTools.getInstance().getWifiMac());

        int netType = NetTools.getInstance().getNetType();
        // Net types 1 and 2 both report 2G, and 10 reports WIFI with an empty operator; any other
        // value adds neither cDeviceNet nor cDeviceSP.
        switch (netType) {
            case 1:
                params.put("cDeviceNet", "2G");
                params.put("cDeviceSP", NetTools.getInstance().getOperatorName());
                break;

            case 2:
                params.put("cDeviceNet", "2G");
                params.put("cDeviceSP", NetTools.getInstance().getOperatorName());
                break;
            case 3:
                params.put("cDeviceNet", "3G");
                params.put("cDeviceSP", NetTools.getInstance().getOperatorName());
                break;
            case 4:
                params.put("cDeviceNet", "4G");
                params.put("cDeviceSP", NetTools.getInstance().getOperatorName());
                break;
            case 10:
                params.put("cDeviceNet", "WIFI");
                params.put("cDeviceSP", "");
                break;
            default:
                break;
        }

        params.put("cChannelId", "");
        params.put("cGameId", AppContext.getInstance().getGameId());
        params.put("userId", AccountHelper.getUserId());
        params.put("token", AccountHelper.getToken());
        params.put("cSystem", DeviceInfoHolder.getInstance().getOsName());
        params.put("cSystemVersionCode", DeviceInfoHolder.getInstance().getSdkVersion());
        params.put("cSystemVersionName", DeviceInfoHolder.getInstance().getOsVersion());

        return buildMultipartBody(params);
    }

    // ===== 清空 CODE =====

    // clear
    public void onClearClick() {
        // Clearing takes two taps. With text present and an empty button label, the first tap only
        // sets a label; the next tap sees that label and clears both. Example: text abc with an
        // empty label, one tap sets the label, a second tap empties the text, and the watcher then
        // hides the button.
        if (!"".equals(reasonEdit.getText().toString()) && "".equals(clearButton.getText().toString())) {
            clearButton.setText(getString(StringResources.O));
        } else {
            reasonEdit.setText("");
            clearButton.setText("");
        }
    }
    // ===== 结束 =====

    /**
     * 创建拍照输出文件的 URI（使用 FileProvider）
     */
    @SuppressLint({"NewApi", "SimpleDateFormat"})
    private Uri createImageUri() {
        // The file comes from DirManager, and its path is stored only when FileProvider returns a
        // URI. The URI goes to the camera as the output target and is not stored in the imageUri
        // field.
        File image = DirManager.newImageFile();

        Uri imageUri = FileProvider.getUriForFile(getActivity(),
                FileUtil.getFileProviderAuthority(getActivity()),
                image);
        if (imageUri != null) {
            imagePath = image.getAbsolutePath();
        }

        return imageUri;
    }

    // ===== 删除图片相关 CODE =====

    private byte[] readImageBytes() {
        // The gallery URI wins over the camera path when both are set. A null result leaves the
        // file part with only its headers and the trailing CRLF.
        if (imageUri != null) {
            return ImageBytesReader.INSTANCE.readUriBytes(getContext(), imageUri);
        }
        if (imagePath != null) {
            return ImageBytesReader.INSTANCE.readPathBytes(getContext(), imagePath);
        }
        return null;
    }

    // remove image
    public void onRemoveImageClick() {
        // Restores the pick view and clears both image sources, so the next upload has no file
        // part.
        pickImageView.setImageResource(DrawableIds3.k0);
        pickImageView.setEnabled(true);
        deleteImageView.setVisibility(View.GONE);
        imagePath = null;
        imageUri = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed picker leaves the current image state unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 1) { // 相机拍照
            handleCameraResult();
        } else if (requestCode == 2) { // 相册选择
            handleGalleryResult(data);
        }
    }

    /**
     * 处理相机拍照结果（使用 FileProvider URI）
     */
    private void handleCameraResult() {
        if (imagePath == null)
            return;
        decodeSampledBitmap(pickImageView.getWidth(), pickImageView.getHeight(), imagePath);

        // Shows the photo from the file the camera wrote, then disables the pick view so taps do
        // not reopen the chooser until the image is removed.
        ImageViewLoader.loadWithOptions("file://" + imagePath, pickImageView, ConfigHolder.secondaryConfig);

        pickImageView.setEnabled(false);
        deleteImageView.setVisibility(View.VISIBLE);
    }

    /**
     * 处理相册选择结果（直接获取图片URI）
     */
    private void handleGalleryResult(Intent data) {
        if (getActivity() == null)
            return;
        try {
            // The chosen content URI is kept for readImageBytes at upload time. If displaying it
            // throws OutOfMemoryError, imageUri stays set and the pick view stays enabled.
            imageUri = data.getData();
            pickImageView.setImageURI(imageUri);

            pickImageView.setEnabled(false);
            deleteImageView.setVisibility(View.VISIBLE);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }
}
