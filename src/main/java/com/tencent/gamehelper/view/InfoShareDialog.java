/*
 * Share dialog that shows a title, a summary and an icon, lets the user type a message, and
 * reports confirm or cancel to a listener. Callers build it, fill it with setDialogInfo, set the
 * listener and then show it.
 */
package com.tencent.gamehelper.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ImageLoadOptions;
import bili.ResId;
import bili.ResIds3;
import bili.ResLayout;
import bili.StyleIds;

@SuppressLint("InflateParams")
public class InfoShareDialog extends Dialog implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvSummary;
    private EditText mEtInput;
    private ImageView mIvIcon;
    /**
     * Options used when loading the icon from a URL, with the default share icon set as the
     * default image.
     */
    private ImageLoadOptions mdefaultOptions = new ImageLoadOptions().defaultImage(ResIds3.share_default_icon);

    public interface ShareActionListener{
        void onConfirm(String msg);
        void onCancel();
    }

    private ShareActionListener mOnViewClickListener;
    public InfoShareDialog(Context context) {
        super(context, StyleIds.info_share_dialog);
        setContentView(ResLayout.dialog_info_share);
        initViews();
        // Layout params are set after setContentView, and reapplied through setAttributes, so the
        // dialog spans the full screen width.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    private void initViews(){
        mTvTitle = findViewById(ResId.info_share_title);
        mTvSummary = findViewById(ResId.info_share_summary);
        mEtInput = findViewById(ResId.info_share_input);
        mIvIcon = findViewById(ResId.info_share_icon);
        findViewById(ResId.info_share_cancel).setOnClickListener(this);
        findViewById(ResId.info_share_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both buttons act only when a listener is set; without one, a click neither reports nor
        // dismisses.
        if(view.getId() == ResId.info_share_cancel){
            if(mOnViewClickListener != null){
                mOnViewClickListener.onCancel();
                dismiss();
            }
        }else if(view.getId() == ResId.info_share_confirm){
            if(mOnViewClickListener != null){
                // Confirm passes the typed text as is, which may be empty.
                String msg = mEtInput.getText().toString();
                mOnViewClickListener.onConfirm(msg);
                dismiss();
            }
        }
    }

    public void setDialogInfo(String title, String summary, String imgUrl){
        mTvTitle.setText(title);
        // An empty or null summary falls back to the title, so the summary line never shows blank
        // while a title is set.
        if(TextUtils.isEmpty(summary)){
            mTvSummary.setText(title);
        }else{
            mTvSummary.setText(summary);
        }
        // An empty URL shows the bundled default icon directly instead of going through the image
        // loader.
        if(TextUtils.isEmpty(imgUrl)){
            mIvIcon.setImageResource(ResIds3.share_default_icon);
        }else {
            ImageViewLoader.loadWithOptions(imgUrl, mIvIcon, mdefaultOptions);
        }

    }

    public void setOnViewClickListener(ShareActionListener onViewClickListener){
        this.mOnViewClickListener = onViewClickListener;
    }
}
