/*
 * Drives the publishing of a long moment. It uploads picked or cropped images, opens the outer
 * video dialog, checks the composed layout against the article config limits, turns the title,
 * cover and body forms into JSON and sends that as a MomentAddScene. Upload results come back
 * through UploadCallback and UploadResultRunnable, which read the package-private publishParams
 * and layout fields to place each result. setLayout must be called before submit, isUploadDone or
 * an outer video insert, since these use layout without a null check. Text returned under request
 * 13124 is kept in resultText and sent with the next submission.
 */
package com.tencent.gamehelper.ui.moment.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import bili.ActivityUiUtils;
import bili.MmkvPrefs;
import bili.EventTracker;
import bili.MomentAddScene;
import bili.NetEndListener;
import bili.NetSceneQueue;
import bili.FormContext;
import bili.StringIds;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.ui.moment.SetGameLabelDialog;
import com.tencent.gamehelper.ui.moment.SubmitLongMomentFragment;
import com.tencent.gamehelper.ui.moment.model.MomentImage;
import com.tencent.gamehelper.ui.moment.publish.form.BaseForm;
import com.tencent.gamehelper.ui.moment.view.PublishLinearLayout;
import com.tencent.gamehelper.view.TGTToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表管理器
 */
public class MomentPublisher {
    private Context context;
    /**
     * Package-private so UploadResultRunnable can put upload results into it; it is set only
     * through setLayout.
     */
    PublishLinearLayout layout;
    /**
     * Package-private so UploadCallback can check whether the publishing activity is gone.
     */
    FormContext publishParams;
    /**
     * Only the value "1" makes submit ask for a game label before sending.
     */
    private String gameLabelFlag;

    private String sourceTag;
    private String resultText;

    public MomentPublisher(Context context, FormContext params, String source, String flag) {
        this.context = context;
        this.publishParams = params;
        this.sourceTag = source;
        this.gameLabelFlag = flag;
    }

    /**
     * Sends the finished article in the background, together with the game id list stored under
     * "gameIds", which becomes "" when it is missing.
     */
    private void submitMoment(JSONObject root) {
        String gamIds = MmkvPrefs.getDefault().getString("gameIds");
        if (TextUtils.isEmpty(gamIds)) {
            gamIds = "";
        }
        // The article JSON goes as a string, with resultText and sourceTag at the end; the other
        // literal arguments are the same for every submission.
        MomentAddScene scene = new MomentAddScene(publishParams.accountId, publishParams.gameId, gamIds, publishParams.roleId, 1, 8, "", root.toString(), "", 0, new long[0], null,
            null, null, resultText, sourceTag);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int code, int errorCode, String msg, JSONObject response, Object extra) {
                // The response can arrive after the screen has closed, and in that case nothing is
                // done.
                if (publishParams.owner.isActivityGone()) {
                    return;
                }
                if (code == 0 && errorCode == 0) {
                    final Activity a = publishParams.activity;
                    TLog.i("ABC", "发布动态成功");
                    // The activity keeps its intent, or gets a new empty one, and is finished with
                    // RESULT_OK so the caller learns of the success.
                    Intent newIntent = a.getIntent();
                    a.setResult(Activity.RESULT_OK);
                    a.setIntent(newIntent == null ? new Intent() : newIntent);
                    a.finish();
                    if (publishParams.owner.needRefresh) {
                        publishParams.owner.onShareSuccess();
                    }
                    // Reported after the finish, using the momentId from the response data.
                    reportPublish(response);
                } else {
                    TLog.i("ABC", "发布动态失败");
                    int popup = 0;
                    // No toast is shown when the response sets popup to 1; a missing response or
                    // flag counts as 0.
                    if (response != null) {
                        popup = response.optInt("popup", 0);
                    }
                    if (popup != 1) {
                        // The network callback is not assumed to run on the UI thread, so the
                        // toast is posted to it.
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TGTToast.showToast(msg + "");
                            }
                        });
                    }
                }
            }
        });
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * Reports the publish event. publishtype is 1 only when the owner is a
     * SubmitLongMomentFragment that reports itself dimmed, and momentId is 0 when the response has
     * no data object.
     */
    private void reportPublish(JSONObject response) {
        Properties properties = new Properties();
        int publishtype = 0;
        if (publishParams != null && publishParams.owner instanceof SubmitLongMomentFragment) {
            SubmitLongMomentFragment fragment = (SubmitLongMomentFragment) publishParams.owner;
            publishtype = fragment.isDimmed() ? 1 : 0;
        }
        properties.put("publishtype", publishtype);

        JSONObject data = response.optJSONObject("data");
        properties.put("momentId", data != null ? data.optInt("momentId") : 0);

        EventTracker.report("600", "23451", properties);
    }

    /**
     * Compresses and uploads one image through the owner fragment. The UploadCallback remembers
     * the path and the form, so the result later becomes either the cover or a body image. It
     * returns silently when there is no owner, the activity is gone or the path is empty.
     */
    private void uploadAndAttach(final String path, final FormData.Form form) {
        if (publishParams == null || publishParams.owner == null) {
            return;
        }
        BaseFragment fragment = publishParams.owner;
        if (fragment.isActivityGone()) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MomentImage image = new MomentImage("0", path);
        ArrayList<MomentImage> momentImages = new ArrayList<>();
        momentImages.add(image);
        publishParams.owner.compressAndSubmit(momentImages, new UploadCallback(this, path, form));
    }

    public void addImage(final String path) {
        uploadAndAttach(path, FormData.Form.IMAGE);
    }

    public void showOuterVideoDialog() {
        if (publishParams == null || publishParams.activity == null) {
            return;
        }
        OuterVideoDialog dialog = new OuterVideoDialog(publishParams.activity);
        dialog.setInsertOuterVideoCallback(new OuterVideoDialog.InsertVideoCallback() {
            @Override
            public void onVideoInserted(FormData formData) {
                if (ActivityUiUtils.isActivityGone(publishParams.activity)) {
                    return;
                }
                if (formData != null) {
                    // The inserted outer video is added to the layout as a new form.
                    layout.addOuterVideoForm(formData);
                }
            }
        });
        dialog.show();
    }

    /**
     * Adds an input form to the layout, and does nothing before setLayout has been called.
     */
    public void clearLayout() {
        if (layout != null) {
            layout.addInputForm();
        }
    }

    public void setLayout(PublishLinearLayout layout) {
        this.layout = layout;
    }

    /**
     * Only successful results that carry data are handled. Request 8 carries a cropped image path,
     * which is uploaded as the cover, and request 13124 carries text, which is stored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                // 裁剪图片结果
                case 8: {
                    String resultPath = data.getStringExtra("KEY_CROP_IMAGE_RESULT_PATH");
                    if (TextUtils.isEmpty(resultPath)) {
                        return;
                    }
                    uploadAndAttach(resultPath, FormData.Form.COVER);
                }
                break;
                // 返回的文本结果
                case 13124: {
                    // Kept until the next submitMoment; this case falls through into the default
                    // break.
                    resultText = data.getStringExtra("resultString");
                }
                default:
                    break;
            }
        }
    }

    /**
     * True while there are fewer image forms than secondLimitMax, so one more may be added. For
     * example, with a max of 9 and 9 images it returns false and shows a toast. It returns false
     * with no toast when the config or layout is missing.
     */
    public boolean checkMinImageCount() {
        if (publishParams == null || publishParams.articleConfig == null || layout == null) {
            return false;
        }
        boolean check = (publishParams.articleConfig.secondLimitMax > layout.countImageForms());
        if (!check) {
            TGTToast.showToast(context.getString(StringIds.image_count_max, publishParams.articleConfig.secondLimitMax));
        }
        return check;
    }

    /**
     * The same check as for images, but for outer video forms against thirdLimitMax.
     */
    public boolean checkMinVideoCount() {
        if (publishParams == null || publishParams.articleConfig == null || layout == null) {
            return false;
        }
        boolean check = (publishParams.articleConfig.thirdLimitMax > layout.countOuterVideoForms());
        if (!check) {
            TGTToast.showToast(context.getString(StringIds.video_count_max, publishParams.articleConfig.thirdLimitMax));
        }
        return check;
    }

    public boolean isUploadDone() {
        return layout.hasContent();
    }

    /**
     * Checks in order the uploaded cover, the title, a non-empty body, the image and video
     * minimums, then the text maximum and minimum. The first check that fails shows its toast and
     * stops the submission.
     */
    public void submit() {
        FormData cover = layout.getCoverData();
        if (cover == null || TextUtils.isEmpty(cover.resourceUrl)) {
            TGTToast.showToast(context.getString(StringIds.cover_empty));
            return;
        }

        FormData title = layout.getTitleData();
        if (title == null || TextUtils.isEmpty(title.title)) {
            TGTToast.showToast(context.getString(StringIds.title_empty));
            return;
        }

        List<BaseForm> forms = layout.getForms();
        if (forms == null || forms.size() == 0) {
            TGTToast.showToast(context.getString(StringIds.body_empty));
            return;
        }

        int imageCount = layout.countImageForms();
        if (imageCount < publishParams.articleConfig.secondLimitMin) {
            TGTToast.showToast(context.getString(StringIds.image_count_min, publishParams.articleConfig.secondLimitMin));
            return;
        }

        int videoCount = layout.countOuterVideoForms();
        if (videoCount < publishParams.articleConfig.thirdLimitMin) {
            TGTToast.showToast(context.getString(StringIds.video_count_min, publishParams.articleConfig.thirdLimitMin));
            return;
        }

        int textLength = layout.countInputTextLength();
        // Both bounds are inclusive, so a fourthLimitMax of 5000 accepts 5000 characters and
        // rejects 5001.
        if (textLength > publishParams.articleConfig.fourthLimitMax) {
            TGTToast.showToast(context.getString(StringIds.text_length_max, publishParams.articleConfig.fourthLimitMax));
            return;
        }

        if (textLength < publishParams.articleConfig.fourthLimitMin) {
            TGTToast.showToast(context.getString(StringIds.text_length_min, publishParams.articleConfig.fourthLimitMin));
            return;
        }
        final JSONObject root = new JSONObject();
        try {
            root.put("title", title.title);

            JSONObject coverObject = new JSONObject();
            coverObject.put("p", cover.resourceUrl);
            // The size is written as width x height, for example "720x1280".
            coverObject.put("s", cover.width + "x" + cover.height);
            File file = new File(cover.imagePath);
            // l is the byte length that File reports for imagePath, which is 0 when no such file
            // exists.
            coverObject.put("l", file.length());
            root.put("cover", coverObject);

            JSONArray o = new JSONArray();
            // Forms whose toJson gives null are left out, and toJson is called twice for each
            // form.
            for (BaseForm form : forms) {
                if (form.toJson() != null) {
                    o.put(form.toJson());
                }
            }

            // Every form may give null JSON, so a body that passed the earlier check can still end
            // up empty here.
            if (o.length() == 0) {
                TGTToast.showToast(context.getString(StringIds.body_empty));
                return;
            }

            root.put("body", o);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With the flag "1", the article is sent only after the label dialog is dismissed.
        // Otherwise the stored game ids are cleared first, so submitMoment sends "".
        if ("1".equals(gameLabelFlag)) {
            final SetGameLabelDialog dialog = new SetGameLabelDialog(context);
            dialog.setTitle("选择发表内容所属游戏");
            dialog.setOnClickListener(new SetGameLabelDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    submitMoment(root);
                }
            });
            dialog.show();
        } else {
            MmkvPrefs.getDefault().putStringCommit("gameIds", "");
            submitMoment(root);
        }

    }

    /**
     * Forwards to the input callback's onHide, and resumePreview below forwards to onSend; both do
     * nothing without params or a callback.
     */
    public void pausePreview() {
        if (publishParams != null && publishParams.inputCallback != null) {
            publishParams.inputCallback.onHide();
        }
    }

    public void resumePreview() {
        if (publishParams != null && publishParams.inputCallback != null) {
            publishParams.inputCallback.onSend();
        }
    }

}
