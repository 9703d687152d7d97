package bili;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.COSConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.gamehelper.manager.CheckSignManager;
import com.tencent.gamehelper.manager.UploadFileManager;
import com.tencent.gamehelper.model.CompressImg;
import com.tencent.gamehelper.model.UploadFile;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Publishes a work's pictures: checks a submission before anything is sent, and uploads the local
 * pictures (covers and body images) to the storage bucket. Each picture goes to
 * "/<account>/<game>/<md5 of its path>.jpg" (".gif" for GIFs); once it is uploaded, its destPath
 * holds the address it can be read from, and its filePath still names the local file.
 */
public class PublishHelper {

    public interface CompressListener {
        void onCompressed(List<CompressImg> images);
    }

    private final Fragment fragment;
    private final String accountId;
    private final int gameId;
    private COSClient cosClient;

    public PublishHelper(Fragment fragment, String accountId, int gameId) {
        this.fragment = fragment;
        this.accountId = accountId;
        this.gameId = gameId;
    }

    /**
     * A submission needs a title, a description, a cover with a picture and a body; a missing
     * part is named in a toast and false returned. Body pictures are limited to 20.
     */
    public static boolean validate(String title, int submitType, String desc, Map<View, ImgUri> covers,
                                   List<ImgUri> bodyImages, String content) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) {
            TGTToast.showToast("请输入标题");
            return false;
        }
        if (TextUtils.isEmpty(desc) || TextUtils.isEmpty(desc.trim())) {
            TGTToast.showToast("请输入简介");
            return false;
        }
        boolean hasCover = false;
        if (covers != null) {
            for (ImgUri cover : covers.values()) {
                if (cover != null && !TextUtils.isEmpty(cover.image)) {
                    hasCover = true;
                    break;
                }
            }
        }
        if (!hasCover) {
            TGTToast.showToast("请至少选择一张封面");
            return false;
        }
        // Type 2 is plain text; every other type is the rich body, which may hold pictures only.
        String body = content == null ? "" : content.replace("<br>", "").trim();
        if (TextUtils.isEmpty(body)) {
            TGTToast.showToast("请输入正文");
            return false;
        }
        if (bodyImages != null && bodyImages.size() > 20) {
            TGTToast.showToast("正文图片不能超过20张");
            return false;
        }
        return true;
    }

    /** True when the file is there and no bigger than maxMb megabytes. */
    public static boolean isWithinSize(String path, int maxMb) {
        return !TextUtils.isEmpty(path) && isWithinSize(new File(path), maxMb);
    }

    public static boolean isWithinSize(File file, int maxMb) {
        return file != null && file.exists() && file.length() <= maxMb * 1024L * 1024L;
    }

    /**
     * Uploads the pictures. The pictures were made ready (turned upright) when they were picked, so
     * they go as they are: the compress listener is told the list first. The callback gets the
     * uploaded files, or null when signing or uploading failed (a toast says why).
     */
    public void uploadFiles(List<ImgUri> images, CompressListener compressListener,
                            final ResultCallback<List<UploadFile>> callback) {
        List<CompressImg> pictures = new ArrayList<>();
        final List<UploadFile> files = new ArrayList<>();
        for (int i = 0; images != null && i < images.size(); i++) {
            CompressImg picture = new CompressImg();
            picture.position = i;
            picture.srcPath = images.get(i).image;
            picture.outPath = picture.srcPath;
            picture.isGif = picture.srcPath != null && picture.srcPath.toLowerCase().endsWith(".gif");
            pictures.add(picture);

            UploadFile file = new UploadFile();
            file.index = i;
            file.filePath = picture.srcPath;
            file.destPath = "/" + accountId + "/" + gameId + "/" + HashUtils.md5Hex(file.filePath)
                    + (picture.isGif ? ".gif" : ".jpg");
            files.add(file);
        }
        if (compressListener != null) {
            compressListener.onCompressed(pictures);
        }
        CheckSignManager.getInstance().updateListSign(files, accountId, gameId, 2, new CheckSignManager.UpdateSignListener() {
            @Override
            public void Success(List<UploadFile> list, String cosRegion) {
                Context context = fragment.getActivity();
                if (context == null || list == null) {
                    fail(callback, null);
                    return;
                }
                if (!TextUtils.isEmpty(cosRegion)) {
                    COSConfig config = new COSClientConfig();
                    config.setEndPoint(COSEndPoint.COS_SH);
                    cosClient = new COSClient(context.getApplicationContext(), cosRegion, config,
                            PublishHelper.class.getName() + System.currentTimeMillis());
                }
                upload(context, list, callback);
            }

            @Override
            public void onFailed(String errorMsg) {
                fail(callback, errorMsg);
            }
        });
    }

    private void upload(final Context context, List<UploadFile> files, final ResultCallback<List<UploadFile>> callback) {
        UploadFileManager.getInstance().upLoadFileList(context, cosClient, files, 0, files.size(),
                new UploadFileManager.OnUploadListener() {
                    @Override
                    public void uploadSuccess(List<UploadFile> list) {
                        for (UploadFile file : list) {
                            if (!TextUtils.isEmpty(file.resourceUrl)) {
                                file.destPath = file.resourceUrl;
                            }
                        }
                        callback.accept(list);
                    }

                    @Override
                    public void uploadFailed(List<UploadFile> list, int code, String msg) {
                        fail(callback, msg);
                    }

                    @Override
                    public void signOutOfDate(List<UploadFile> remain, List<UploadFile> finished) {
                        // The signatures ran out during the upload; the user submits once more.
                        fail(callback, "上传超时，请重新提交");
                    }
                });
    }

    private static void fail(ResultCallback<List<UploadFile>> callback, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            TGTToast.showToast(msg);
        }
        callback.accept(null);
    }
}
