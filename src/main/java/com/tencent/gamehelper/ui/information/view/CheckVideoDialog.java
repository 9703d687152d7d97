/*
 * Dialog where the user pastes a video link. Tapping add requires non-empty text, a host ending in
 * ".qq.com" and a URL that NumberUtil.isUrl accepts, and only then passes it to the registered
 * callback. Empty input and a wrong host give a toast; a URL rejected by isUrl gives an error note
 * in the notes line. Emptying the field restores the default hint, and the dialog itself dismisses
 * only from the close icon.
 */
package com.tencent.gamehelper.ui.information.view;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bili.ColorRes2;
import bili.IdRes;
import bili.ResourcesHelper;
import bili.DialogStyles;
import bili.NumberUtil;
import bili.ResourceIds5;
import bili.ColorRes5;

import com.tencent.gamehelper.view.TGTToast;

public class CheckVideoDialog extends Dialog {
    private Context mContext;
    private TextView mTvAdd;
    private TextView mTvNotes;
    private EditText mEditText;
    private InsertOuterVideoCallback mInsertOuterVideoCallback;

    /**
     * Applies the check_video_dialog style and builds the content at once, so the views exist
     * before show.
     */
    public CheckVideoDialog(@NonNull Context context) {
        super(context, DialogStyles.check_video_dialog);
        this.mContext = context;
        init();
    }

    /**
     * 显示目前支持添加的链接提示
     */
    private void displayAddTips(){
        // Resets the color too, because updateNotes may have switched it to the error color.
        mTvNotes.setTextColor(mContext.getResources().getColor(ColorRes5.notes_normal));
        mTvNotes.setText("目前仅支持添加");

        SpannableString  videoAddress=new SpannableString("腾讯视频链接");
        // The span covers the whole appended phrase, from 0 to its length.
        videoAddress.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(ColorRes5.notes_highlight)),0,videoAddress.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvNotes.append(videoAddress);
    }

    private void init(){
        // Must precede the findViewById calls, which would otherwise find nothing.
        setContentView(ResourceIds5.dialog_check_video);
        mTvAdd = findViewById(IdRes.tv_add);
        mTvNotes = findViewById(IdRes.tv_notes);
        mEditText = findViewById(IdRes.et_video_url);

        mTvAdd.setOnClickListener(mOnClickListener);
        mEditText.addTextChangedListener(mTextWatcher);
        displayAddTips();

        findViewById(IdRes.iv_close).setOnClickListener(mOnClickListener);
        findViewById(IdRes.iv_clear).setOnClickListener(mOnClickListener);
    }

    private void insertVideo(){
        String url = mEditText.getText().toString();
        if(TextUtils.isEmpty(url)){
            TGTToast.showToast("请输入视频链接");
            return;
        }

        Uri uri = Uri.parse(url);
        // Rejects input with no host, such as plain text, before the isUrl check. For example,
        // host a.qq.com passes, but host qq.com fails because it lacks the leading dot.
        if(TextUtils.isEmpty(uri.getHost()) || !uri.getHost().endsWith(".qq.com")){
            TGTToast.showToast("目前仅支持腾讯视频");
            return;
        }

        if (NumberUtil.isUrl(url)) {
            String vid = mEditText.getText().toString();
            // With no callback set, a valid link is accepted but nothing happens.
            if (mInsertOuterVideoCallback != null) {
                mInsertOuterVideoCallback.onInsert(url);
            }
        }else {
            updateNotes(ColorRes2.notes_error, "该链接无法解析，请重新换一个");
        }
    }

    private void updateNotes(int color, String tip){
        mTvNotes.setTextColor(ResourcesHelper.getColor3(mContext, color));
        mTvNotes.setText(tip);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == IdRes.tv_add){
                insertVideo();
            }else if(id == IdRes.iv_clear){
                mEditText.setText("");
            }else if(id == IdRes.iv_close){
                dismiss();
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only an emptied field restores the tips; typing leaves any error note in place.
            if(s.length() == 0){
                displayAddTips();
            }
        }
    };

    /**
     * Read at click time, so it can be set before or after the dialog is shown.
     */
    public void setInsertOuterVideoCallback(InsertOuterVideoCallback callback){
        mInsertOuterVideoCallback = callback;
    }

    public interface InsertOuterVideoCallback{
        void onInsert(String url);
    }
}
