/*
 * Uploads a chat message's image and writes the upload's progress and result back into the stored
 * message. uploadChatImage rejects a message whose id is already in flight and passes the local
 * path through a builder chain. Its callback then has uploadImage send either the file the chain
 * yields or the original path. The upload callbacks rewrite the image link JSON kept at element 3
 * of the first inner array of f_emojiLinks, save the message, and on error or success drop its id
 * from the shared in-flight set.
 */
package bili;

import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.MsgStorage;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatImageUploader {
    private static final String TAG = "MsgUploadingObserver";
    /**
     * Ids of messages whose upload has started and not yet ended; an id is added in
     * uploadChatImage and removed only by the upload's error or success callback, so a repeat call
     * for the same message in between does nothing.
     */
    private static Set<Long> uploadingMsgIds = new HashSet<>();

    public static void uploadChatImage(final MsgInfo msg, final String localPath) {
        if (msg == null || TextUtils.isEmpty(localPath))
            return;
        if (uploadingMsgIds.contains(msg.f_msgId))
            return;
        uploadingMsgIds.add(msg.f_msgId);
        TLog.e(TAG, "uploadChatImage localPath = " + localPath);
        top.zibin.luban.b.l(GameToolsManager.getInstance().getContext())
                .l(localPath)
                .j(100)
                .n(DirManager.getTempDir())
                .h(new StringFilter() {
                    @Override
                    public boolean isAllowed(String path) {
                        // Returns true only for a non-empty path whose lower-cased form does not
                        // end in .gif; for example "a.GIF" gives false.
                        if (!TextUtils.isEmpty(path)
                                && !path.toLowerCase().endsWith(".gif")) {
                            return true;
                        }
                        return false;
                    }
                })
                .m(new FileDownloadCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        if (file != null) {
                            TLog.e(TAG, "compress success = " + file.getAbsolutePath());
                            uploadImage(msg, file.getAbsolutePath());
                        } else {
                            TLog.e(TAG, "compress failL：file is null");
                            uploadImage(msg, localPath);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.e(TAG, "compress fail：" + e.getMessage());
                        uploadImage(msg, localPath);
                    }

                }).k();

    }

    /**
     * The sender is the message's from-user id as a string, the extension argument is 0, and the
     * boolean startUpload returns is not checked.
     */
    private static void uploadImage(final MsgInfo msg, final String localPath) {
        startUpload(String.valueOf(msg.f_fromUserId), localPath,
                new SendImageCallback.Stub() {
                    @Override
                    public void onError(int code, String error) {
                        TLog.e(TAG, "uploadImage onError localPath = " + localPath
                                + "， code:" + code + "， error:" + error);
                        uploadingMsgIds.remove(msg.f_msgId);
                        try {
                            // The link JSON loses its progress key, its string form replaces
                            // element 3 of the first inner array of f_emojiLinks, and the message
                            // is saved with status 2.
                            JSONObject imageJason = MsgFilter.getLinkJson(msg);
                            imageJason.remove("progress");
                            String emojiJson = msg.f_emojiLinks;
                            JSONArray jsonArray = new JSONArray(emojiJson);
                            jsonArray.optJSONArray(0).put(3, imageJason.toString());
                            msg.f_emojiLinks = jsonArray.toString();
                            msg.f_status = 2;
                            MsgStorage.getInstance().updateByMsgId(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProgress(int progress) throws RemoteException {
                        // Each progress report writes the value under the progress key and saves
                        // the message again; the id stays in the in-flight set.
                        JSONObject imageJason = MsgFilter.getLinkJson(msg);
                        try {
                            imageJason.put("progress", progress);
                            String emojiJson = msg.f_emojiLinks;
                            JSONArray jsonArray = new JSONArray(emojiJson);
                            jsonArray.optJSONArray(0).put(3, imageJason.toString());
                            msg.f_emojiLinks = jsonArray.toString();
                            MsgStorage.getInstance().updateByMsgId(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(String thumbImageurl, String originImageUrl) {
                        // The id is released before any JSON or file work, so an exception caught
                        // below still leaves the message free to be uploaded again.
                        uploadingMsgIds.remove(msg.f_msgId);
                        try {
                            JSONObject imageJason = MsgFilter.getLinkJson(msg);
                            // An empty URL leaves any existing thumb or origin value in place.
                            if (!TextUtils.isEmpty(thumbImageurl)) {
                                imageJason.put("thumb", thumbImageurl);
                            }
                            if (!TextUtils.isEmpty(originImageUrl)) {
                                imageJason.put("origin", originImageUrl);
                            }
                            // The picture type is read from localPath, the file that was actually
                            // uploaded, whether that is the chain's result or the original.
                            FileInputStream fileInputStream = new FileInputStream(localPath);
                            String picType = ImageUtils.detectImageType(fileInputStream);
                            imageJason.put("picType", picType);
                            TLog.i(TAG, "upload pic type=" + picType);
                            String emojiJson = msg.f_emojiLinks;
                            JSONArray jsonArray = new JSONArray(emojiJson);
                            jsonArray.optJSONArray(0).put(3, imageJason.toString());
                            msg.f_emojiLinks = jsonArray.toString();
                            MsgStorage.getInstance().updateByMsgId(msg);
                            // Types 0, 1, 4 and 5 go to updateAndPostStatus and type 3 to
                            // updateAndPostMessage; any other type is only saved.
                            switch (msg.f_msgType) {
                                case 0:
                                case 1:
                                case 4:
                                case 5:
                                    MsgParser.updateAndPostStatus(msg);
                                    break;
                                case 3:
                                    MsgParser.updateAndPostMessage(msg);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0);
    }

    /**
     * True when sendMessage returns a non-null result; imageUrl here is a local file path, passed
     * on unchanged.
     */
    private static boolean startUpload(final String userId, final String imageUrl, final SendImageCallback listener, int extension) {
        return IMClient.getInstance().sendMessage(userId, imageUrl, listener, extension) != null;
    }
}
