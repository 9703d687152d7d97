/*
 * A dialog where the user pastes an outer video URL. The add button checks the text, sends an
 * InsertVideoNetScene and, on success, builds a FormData from the response and hands it to the
 * registered InsertVideoCallback after closing. The status line mTvNotes shows tips, progress or
 * errors in different colors, and emptying the field brings the tips back through the text
 * watcher. Network results are posted to the main handler before any view is touched.
 */
package com.tencent.gamehelper.ui.moment.publish;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bili.AppContext;
import bili.ColorRes;
import bili.IdRes2;
import bili.InsertVideoNetScene;
import bili.NetEndListener;
import bili.NetSceneQueue;
import bili.NumberUtil;
import bili.LayoutRes;
import bili.ResourcesHelper;
import bili.StringIds;
import bili.ThemeRes;

import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

/**
 * 插入融合视频
 */
public class OuterVideoDialog extends Dialog {

    private TextView mTvAdd;
    private TextView mTvNotes;
    private EditText mEditText;
    private InsertVideoCallback mInsertOuterVideoCallback;
    /**
     * Reset at each attempt, so the callback never receives data from an earlier request.
     */
    private FormData mFormData;
    private Context mContext;

    public interface InsertVideoCallback {
        void onVideoInserted(FormData formData);
    }

    public OuterVideoDialog(@NonNull Context context) {
        super(context, ThemeRes.dialogTheme);
        mContext = context;
        init();
    }

    /**
     * The views must be found before the listeners are bound, and displayAddTips sets the first
     * status text.
     */
    private void init() {
        setContentView(LayoutRes.dialog_outer_video);
        mTvAdd = (TextView) findViewById(IdRes2.tv_add);
        mTvNotes = (TextView) findViewById(IdRes2.tv_notes);
        mEditText = (EditText) findViewById(IdRes2.et_url);
        mTvAdd.setOnClickListener(mOnClickListener);
        mEditText.addTextChangedListener(mTextWatcher);
        displayAddTips();
        findViewById(IdRes2.btn_close).setOnClickListener(mOnClickListener);
        findViewById(IdRes2.btn_clear).setOnClickListener(mOnClickListener);
    }

    /**
     * One listener sends the add, clear and close buttons to their actions by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdRes2.tv_add) {
                insertVideo();
            } else if (id == IdRes2.btn_clear) {
                // 置空
                mEditText.setText("");
            } else if (id == IdRes2.btn_close) {
                // 关闭
                dismiss();
            }
        }
    };

    /**
     * Empty text shows a toast, and text that is not a URL shows a highlighted note in the dialog.
     * Only text that passes both checks starts a request.
     */
    private void insertVideo() {
        final String path = mEditText.getText().toString();
        if (TextUtils.isEmpty(path)) {
            TGTToast.showToast(StringIds.outer_video_url_empty);
            return;
        }

        if (!NumberUtil.isUrl(path)) {
            updateNotes(ColorRes.notes_highlight, mContext.getString(StringIds.outer_video_url_invalid));
            return;
        }
        mFormData = null;
        updateNotes(ColorRes.notes_status, mContext.getString(StringIds.outer_video_inserting));
        final String url = mEditText.getText().toString();
        InsertVideoNetScene insertVideoNetScene = new InsertVideoNetScene(1, url);
        insertVideoNetScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int code, int errorCode, String msg, JSONObject response, Object extra) {
                if (code == 0 && errorCode == 0) {
                    if (response != null) {
                        JSONObject data = response.optJSONObject("data");
                        mFormData = new FormData();
                        // The cover image URL goes into imagePath, while resourceUrl stays null
                        // for this form.
                        mFormData.imagePath = data.optString("imageUrl");
                        mFormData.vid = data.optString("vid");
                        mFormData.videoUrl = data.optString("url");
                        // The pasted URL is kept as the source text.
                        mFormData.sourceText = url;

                        // The note is updated and the dialog dismissed before the callback runs,
                        // all on the main thread.
                        AppContext.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                updateNotes(ColorRes.notes_status, mContext.getString(StringIds.outer_video_inserted));
                                dismiss();
                                if (null != mInsertOuterVideoCallback && mFormData != null) {
                                    mInsertOuterVideoCallback.onVideoInserted(mFormData);
                                }
                            }
                        });
                    }
                } else {
                    AppContext.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            updateNotes(ColorRes.notes_highlight, "" + msg);
                        }
                    });
                    // A null msg shows as the text "null", both here and in the note.
                    TGTToast.showToast("" + msg);
                }
            }
        });
        NetSceneQueue.getInstance().sendInBackground(insertVideoNetScene);
    }

    private void updateNotes(int colorId, String text) {
        mTvNotes.setTextColor(ResourcesHelper.getColor3(mContext, colorId));
        mTvNotes.setText(text);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                displayAddTips();
            }
        }
    };

    /**
     * The tips in the normal color are followed by an appended span in the highlight color; the
     * span is inclusive at its end, so text appended after it also takes the highlight color.
     */
    private void displayAddTips() {
        mTvNotes.setTextColor(mContext.getResources().getColor(ColorRes.notes_normal));
        mTvNotes.setText(mContext.getString(StringIds.outer_video_add_tips));
        SpannableString ss = new SpannableString(mContext.getString(StringIds.outer_video_add_tips_highlight));
        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(ColorRes.notes_highlight)), 0, ss.length(),
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvNotes.append(ss);
    }

    public void setInsertOuterVideoCallback(InsertVideoCallback callback) {
        mInsertOuterVideoCallback = callback;
    }
}
