/*
 * Drives a battle card screen: it asks BattleCardModel for a user's card or to add a friend, and
 * turns the replies handed back through dispatchResult into view callbacks on the main thread. It
 * also handles a picked image. It makes a half-size blurred copy, compresses both files, gets an
 * upload signature, uploads them through COSClient and registers the resulting URLs with
 * AddImageScene. Call setContext before any dialog or upload work, and fill battlePageInfo's user
 * and game ids first, because upload paths and signature requests use them. The isUploading flag
 * and the progress dialog are the state shared across these asynchronous steps.
 */
package com.tencent.gamehelper.ui.region.card;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;

import bili.DirManager;
import bili.MiscUtils;
import bili.PlatformAccountInfo;
import bili.EventSubscriptions;
import bili.AddImageScene;
import bili.BattleCardListener;
import bili.AppContext;
import bili.BattleCardState;
import bili.NetEndListener;
import bili.NumberUtil;
import bili.MsgCenterBridge;
import bili.NetSceneQueue;
import bili.BitmapBlur;
import bili.FileHelper;

import com.tencent.common.log.TLog;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.COSConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CheckSignManager;
import com.tencent.gamehelper.manager.CompressPicManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.UploadFileManager;
import com.tencent.gamehelper.model.CompressImg;
import com.tencent.gamehelper.model.UploadFile;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.region.model.PlayerItem;
import com.tencent.gamehelper.view.TGTProgressDialog;
import com.tencent.gamehelper.view.TGTToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 战绩卡片绑定器
 */
public abstract class BaseBattleCardPresenter {
    /**
     * Posted MsgId.REGION_CAMERA_PIC_URL_GOT after a successful image registration. It may stay
     * null, in which case nothing is posted.
     */
    protected MsgCenterBridge listener;

    /**
     * Null until setContext is called. Dialogs and setResult act only when it is an Activity, and
     * it also supplies the content resolver and the application context for COSClient.
     */
    private Context context;

    /**
     * Shared state: currentUserId and gameId build upload paths and signature requests, and
     * onUserCardResult fills playerItem, isSelf and requestSuccess.
     */
    protected BattleCardState battlePageInfo = new BattleCardState();

    protected EventSubscriptions cardDataSource;

    /**
     * Built with this presenter, and its results arrive through dispatchResult tagged with a
     * BattleCardModel.NBScene.
     */
    private BattleCardModel cardModel;

    protected BattleCardListener view;

    private Bitmap sourceBitmap;

    private Bitmap processedBitmap;

    /**
     * Read and replaced only inside runOnUiThread blocks, so every access happens on the UI
     * thread.
     */
    private TGTProgressDialog progressDialog;

    /**
     * Replaced wholesale by the list that the signature callback returns.
     */
    private List<UploadFile> uploadFiles = new ArrayList<>();

    /**
     * Set in the compression success callback and cleared only in onUploadFinished. While it is
     * true, further compression successes do not start a second signature request.
     */
    private boolean isUploading = false;

    /**
     * Rebuilt whenever a non-empty signature arrives. Otherwise the previous client is reused, and
     * it is null if none was ever built.
     */
    private COSClient cosClient;

    public BaseBattleCardPresenter(BattleCardListener v) {
        cardModel = new BattleCardModel(this);
        view = v;
    }

    /**
     * Every upload path ends here, whether it succeeded, failed or was empty. Posting to the main
     * handler means the flag reset and the dialog dismissal happen on the main thread after the
     * current callback returns.
     */
    private void onUploadFinished() {
        AppContext.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                isUploading = false;
            }
        });
    }

    /**
     * Does nothing unless context is an Activity. Any exception thrown while dismissing is printed
     * and ignored.
     */
    private void dismissProgressDialog() {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Only reaches a dialog that already exists. If progressDialog is still null when this runs,
     * the listener is dropped.
     */
    private void setProgressDismissListener (final DialogInterface.OnDismissListener dismissListener) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.setOnDismissListener(dismissListener);
                    }
                }
            });
        }
    }

    private void showProgressDialog(final String message) {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A dialog that is already showing is kept, so repeated calls never stack
                    // dialogs.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        return;
                    }
                    try {
                        // This code already runs on the UI thread, so runOnUiThread executes the
                        // dismissal at once, before the new dialog is created.
                        dismissProgressDialog();
                        progressDialog = TGTProgressDialog.show(activity, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Uses the application context, so it works even when context is not an Activity. Any
     * exception is swallowed.
     */
    private void showToast(String toastMessage) {
        try {
            TGTToast.showToast(AppContext.getInstance().getContext(), toastMessage, 0);
        } catch (Exception e) {}
    }

    /**
     * Makes one UploadFile per compressed image, with index equal to its list position. The path
     * is outPath for compressed output and srcPath otherwise. For userId 1001 and gameId 20001 the
     * destPath is "/1001/20001/<md5 of path>.jpg", so the same local path always maps to the same
     * remote name.
     */
    private void requestUploadSign(List<CompressImg> imgList, boolean isFromTim) {
        uploadFiles.clear();

        for (int i = 0; i < imgList.size(); i++) {
            CompressImg compressImg = imgList.get(i);
            UploadFile file = new UploadFile();
            file.index = i;
            file.width = compressImg.width;
            file.height = compressImg.height;
            if (isFromTim) {
                file.filePath = compressImg.outPath;
            } else {
                file.filePath = compressImg.srcPath;
            }
            file.destPath = "/" + battlePageInfo.currentUserId + "/" + battlePageInfo.gameId + "/" + MiscUtils.md5(file.filePath) + ".jpg";
            uploadFiles.add(file);
            TLog.i("BaseBattleCardPresenter", "updateSign file.destPath:" + file.destPath);
        }

        CheckSignManager.getInstance().updateListSign(uploadFiles, "" + battlePageInfo.currentUserId, battlePageInfo.gameId, 3, new CheckSignManager.UpdateSignListener() {
            @Override
            public void Success(List<UploadFile> list, String sign) {
                TLog.i("BaseBattleCardPresenter", "CheckSignManager updateListSign, uploadFiles:" + list);
                // A null list ends the upload without a toast. onFailed ends it and shows the
                // message.
                if(list != null){
                    uploadFiles = list;
                    if (sign != null && !TextUtils.isEmpty(sign)) {
                        COSConfig config = new COSClientConfig();
                        config.setEndPoint(COSEndPoint.COS_SH);
                        cosClient = new COSClient(context.getApplicationContext(), sign, config, BaseBattleCardPresenter.class.getName() + System.currentTimeMillis());
                    }
                    uploadFileList();
                } else {
                    AppContext.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            onUploadFinished();
                        }
                    });
                }
            }

            @Override
            public void onFailed(String msg) {
                onUploadFinished();
                showToast(msg);
            }
        });
    }

    /**
     * Uploads the whole list, from position 0 to its size. An empty list ends the upload at once.
     */
    private void uploadFileList() {
        if (uploadFiles.size() > 0) {
            final List<UploadFile> fileList = uploadFiles;
            UploadFileManager.getInstance().upLoadFileList(context,cosClient, fileList, 0, fileList.size(), new UploadFileManager.OnUploadListener() {
                @Override
                public void signOutOfDate(final List<UploadFile> tempList, final List<UploadFile> backupList) {
                    // Keeps this listener so the resumed upload reports back here, and a later
                    // expiry is handled the same way.
                    final UploadFileManager.OnUploadListener self = this;
                    CheckSignManager.getInstance().updateListSign(tempList, "" + battlePageInfo.currentUserId, battlePageInfo.gameId, 1, new CheckSignManager.UpdateSignListener() {
                        @Override
                        public void Success(List<UploadFile> list, String sign) {
                            if(list != null){
                                // tempList is refilled in place with the re-signed entries rather
                                // than replaced, and then passed with backupList to resume the
                                // upload.
                                tempList.clear();
                                tempList.addAll(list);
                                if (sign != null && !TextUtils.isEmpty(sign)) {
                                    COSConfig config = new COSClientConfig();
                                    config.setEndPoint(COSEndPoint.COS_SH);
                                    cosClient = new COSClient(context.getApplicationContext(), sign, config, BaseBattleCardPresenter.class.getName() + System.currentTimeMillis());
                                }
                                UploadFileManager.getInstance().upLoadFileList(context,cosClient, tempList, backupList, 2, tempList.size()+backupList.size(), self);
                            } else {
                                onUploadFinished();
                            }
                        }
                        @Override
                        public void onFailed(String msg) {
                            onUploadFinished();
                        }
                    });
                }

                @Override
                public void uploadSuccess(final List<UploadFile> fileList) {
                    TLog.i("BaseBattleCardPresenter", "UploadFileManager OnUploadListener, fileList.size:" + fileList.size());
                    // Fewer than two uploaded files ends the upload without registering anything.
                    // processPickedImage always sends two: the picked file and its blurred copy.
                    if (fileList.size() >= 2) {
                        JSONArray jsonArray = new JSONArray();
                        for (UploadFile uploadFile:fileList) {
                            JSONObject object = new JSONObject();
                            try {
                                // Each entry holds "p" for the URL, "s" for size, such as
                                // "1080x1920", and "l" for the local file length in bytes.
                                object.put("p", uploadFile.resourceUrl);
                                object.put("s", uploadFile.width+"x"+uploadFile.height);
                                object.put("l", new File(uploadFile.filePath).length());
                            } catch(JSONException e) {
                                e.printStackTrace();
                            }
                            jsonArray.put(object);
                        }
                        String media = jsonArray.toString();
                        LegacyNetScene scene = new AddImageScene("" + battlePageInfo.currentUserId, media);
                        scene.setCallback(new NetEndListener() {
                            @Override
                            public void onNetEnd(int errCode, int errType, String errMsg, JSONObject data, Object userData) {
                                TLog.i("BaseBattleCardPresenter", "AddImageScene onNetEnd, result:" + errCode + ", returnCode:" + errType);
                                // Runs before the result check, so the dialog closes and
                                // isUploading clears whether registration succeeded or failed.
                                onUploadFinished();
                                if (errCode == 0 && errType == 0) {
                                    Intent intent = new Intent();
                                    // Returns the first uploaded file's URL to the calling
                                    // Activity as "imgUrl".
                                    intent.putExtra("imgUrl", fileList.get(0).resourceUrl);
                                    if(context instanceof Activity){
                                        ((Activity) context).setResult(Activity.RESULT_OK, intent);
                                    }
                                    showToast("上传成功");
                                    if(listener != null){
                                        listener.post(MsgId.REGION_CAMERA_PIC_URL_GOT, null);
                                    }
                                } else {
                                    showToast(errMsg);
                                }
                            }
                        });
                        NetSceneQueue.getInstance().sendInBackground(scene);
                    } else {
                        onUploadFinished();
                    }
                }

                @Override
                public void uploadFailed(final List<UploadFile> imgList, int successCount, String toastMsg) {
                    onUploadFinished();
                    showToast(toastMsg);
                }
            });
        } else {
            onUploadFinished();
        }
    }

    /**
     * Deletes any existing file first, then writes a JPEG at quality 100. Returns false if the
     * file cannot be opened or written; when opening fails, out is still null, so nothing needs
     * closing.
     */
    public static boolean saveBitmapToFile(String outFilePath, Bitmap bmp) {
        File file = new File(outFilePath);
        if(file.exists()){
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
    }

    /**
     * Each path becomes a CompressImg whose position matches its list index. With a cache dir of
     * "/c", userId 1001 and gameId 20001, output goes to "/c/1001/20001/", which is created if
     * missing. An empty or null cache path ends the upload.
     */
    private void compressImages(List<String> pathList) {
        List<CompressImg> picList = new ArrayList<>();
        for(int i=0; i<pathList.size(); i++) {
            CompressImg img = new CompressImg();
            img.position = i;
            img.srcPath = pathList.get(i);
            picList.add(img);
        }
        String compressPath = FileHelper.getCacheDirPath();
        if (compressPath != null && !TextUtils.isEmpty(compressPath)) {
            compressPath = compressPath + "/" + battlePageInfo.currentUserId +"/" + battlePageInfo.gameId + "/";
            File file = new File(compressPath);
            if(!file.exists()){
                file.mkdirs();
            }
            // Installs an empty dismiss listener, replacing any earlier one on the current dialog.
            setProgressDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {}
            });
            CompressPicManager.getInstance().compressFromTim(picList, compressPath, new CompressPicManager.OnCompressListener() {
                @Override
                public void onSuccess(List<CompressImg> imgList) {
                    TLog.i("BaseBattleCardPresenter", "OnCompressListener onSuccess:" + isUploading);
                    if(!isUploading){
                        isUploading = true;
                        requestUploadSign(imgList, true);
                    }
                }

                @Override
                public void onFailed(List<CompressImg> imgList, int index, String msg) {
                    TLog.i("BaseBattleCardPresenter", "OnCompressListener onFailed:" + index);
                    // Only failure index values 5 and 1 end the upload with a toast. Any other
                    // index is just logged, so the dialog stays up and isUploading stays as it
                    // was.
                    if (index == 5) {
                        onUploadFinished();
                        showToast(msg);
                    } else if (index == 1) {
                        onUploadFinished();
                        showToast(msg);
                    }
                }
            }, true);
        } else {
            onUploadFinished();
        }
    }

    /**
     * Does nothing when uri is null or cannot be decoded. The heavy work then runs on a new
     * HandlerThread so the caller is not blocked. path is uploaded as given, with the blurred copy
     * second.
     */
    public void processPickedImage(final String path, Uri uri) {
        if(uri != null) {
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(bitmap != null) {
                sourceBitmap = bitmap;
                final HandlerThread imageThread = new HandlerThread("ImageProcess");
                imageThread.start();
                Handler handler = new Handler(imageThread.getLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // showProgressDialog moves itself to the UI thread, so calling it from
                        // this background thread is allowed.
                        showProgressDialog("正在提交...");
                        Matrix matrix = new Matrix();
                        // Halves both sides, so 1080x1920 becomes 540x960 before the radius-36
                        // blur.
                        matrix.postScale(0.5f, 0.5f);
                        processedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                                sourceBitmap.getHeight(), matrix, true);
                        processedBitmap = BitmapBlur.stackBlur(processedBitmap, 36, true);
                        // The blurred copy always goes to the same file name, so each pick
                        // overwrites the last one.
                        String blurPicPath = DirManager.getSaveDir() + "blur";
                        saveBitmapToFile(blurPicPath, processedBitmap);
                        List<String> pathList = new ArrayList<>();
                        pathList.add(path);
                        pathList.add(blurPicPath);
                        compressImages(pathList);
                        // The thread quits once compressImages has returned and compression has
                        // been handed to CompressPicManager.
                        imageThread.quit();
                    }
                });
            }
        }
    }

    public void setListener(MsgCenterBridge listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Only sets the flag; nothing here reads or clears it.
     */
    public void markInfoChanged() {
        battlePageInfo.infoChanged = true;
    }

    public void loadCurrentGameId() {
        battlePageInfo.gameId = GameManager.getCurrentGameId();
    }

    /**
     * Leaves currentUserId unchanged when there is no platform account info.
     */
    public void loadPlatformUserId() {
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (platformAccountInfo != null) {
            battlePageInfo.currentUserId = NumberUtil.parseLongOrZero(platformAccountInfo.userId);
        }
    }

    /**
     * requestSuccess is reset to false first, so every path that does not parse a "data" object
     * reports failure. The view is always notified on the main thread, with true as the second
     * argument, even after an error. The error toast is shown from the calling thread.
     */
    private void onUserCardResult(int result, int returnCode, String errMsg, JSONObject data, Object userData) {
        battlePageInfo.requestSuccess = false;
        if (result == 0 && returnCode == 0) {
            if (data != null) {
                JSONObject jsonData = data.optJSONObject("data");
                if (jsonData != null) {
                    if (battlePageInfo.playerItem == null) {
                        battlePageInfo.playerItem = new PlayerItem();
                        TLog.d("BaseBattleCardPresenter", "playerItem in battlePageInfo is null");
                    }
                    // Merges the reply into the existing playerItem, or into a fresh one, and
                    // isSelf compares its userId with currentUserId.
                    battlePageInfo.playerItem = PlayerItem.optUserCardInfo(battlePageInfo.playerItem, jsonData);
                    battlePageInfo.isSelf = battlePageInfo.playerItem.userId == battlePageInfo.currentUserId;
                    battlePageInfo.requestSuccess = true;
                }
            }
        } else {
            TGTToast.showToast(errMsg, 0);
        }
        AppContext.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.onResult(battlePageInfo, true);
                }
            }
        });
    }

    /**
     * All view work is posted to the main thread. onStop3 always runs first, and onStart3 plus the
     * success toast follow only when result and returnCode are both 0.
     */
    private void onAddFriendResult(final int result, final int returnCode, final String errMsg, JSONObject obj, Object userData) {
        AppContext.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.onStop3();
                }
                if (result == 0 && returnCode == 0) {
                    if (view != null) {
                        view.onStart3();
                    }
                    TGTToast.showCenterPicToast("社区好友添加成功");
                } else {
                    TGTToast.showToast(errMsg, 0);
                }
            }
        });
    }

    /**
     * A non-empty s is reported through onError, but the add-friend request is still sent.
     */
    public void sendRequest(long sessionPfId, long friendPfId, long oppositePfId, String s) {
        if(!TextUtils.isEmpty(s)){
            if(view != null){
                view.onError(s);
            }
        }
        cardModel.requestAddFriend(sessionPfId, friendPfId, oppositePfId);
    }

    /**
     * Ids of zero or below are ignored without any callback to the view.
     */
    public void sendRequestById(long uuuID, int gameId) {
        if (uuuID <= 0) {
            return;
        }
        cardModel.requestUserCard(uuuID, gameId);
    }

    public BattleCardState getBattlePageInfo() {
        return battlePageInfo;
    }

    /**
     * Routes a model reply by scene type. A type matching neither case is ignored.
     */
    public void dispatchResult(int result, int returnCode, String msg, JSONObject data, Object userData, BattleCardModel.NBScene type) {
        switch (type) {
            case USER_CARD:
                onUserCardResult(result, returnCode, msg, data, userData);
                break;
            case ADD_FRIEND:
                onAddFriendResult(result, returnCode, msg, data, userData);
                break;
        }
    }
}
