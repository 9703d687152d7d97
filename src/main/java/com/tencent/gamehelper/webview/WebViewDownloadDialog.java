/*
 * Dialog that shows a file size, a message in a scroll view, and negative and positive buttons.
 * The constructor inflates the layout, looks up the views and reads the scroll area's maximum
 * height. setUpdateMessage uses that height to size the scroll area to the measured text. A
 * listener must be set before either button is clicked; the dialog then forwards the click and
 * dismisses itself.
 */
package com.tencent.gamehelper.webview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bili.DimenRes;
import bili.LayoutIds;
import bili.AndroidLogger;
import bili.StyleIds2;
import bili.ViewIds3;

public class WebViewDownloadDialog extends Dialog implements View.OnClickListener
{
    private Button mBtnNegative;
    private Button mBtnPositive;
    private UpdateDialogListener mOnUpdateClickListener;
    private ScrollView mScrollView;
    /**
     * The cap in pixels, from getDimension. It may have a fraction, which is truncated when
     * applied.
     */
    private float mScrillViewMaxHeight;
    private TextView mTvUpdateInfo;
    private TextView tv_fileSize;
    
    public WebViewDownloadDialog(final Context context) {
        super(context, StyleIds2.webViewDownloadDialog);
        this.setContentView(LayoutIds.dialogWebViewDownload);
        this.initView();
        this.mScrillViewMaxHeight = context.getResources().getDimension(DimenRes.updateInfoMaxHeight);
    }
    
    private void initView() {
        this.mBtnNegative = (Button)this.findViewById(ViewIds3.btnNegative);
        this.mBtnNegative.setOnClickListener(this);
        this.mBtnPositive = (Button)this.findViewById(ViewIds3.btnPositive);
        this.mBtnPositive.setOnClickListener(this);
        this.tv_fileSize = (TextView)this.findViewById(ViewIds3.tvFileSize);
        this.mTvUpdateInfo = (TextView)this.findViewById(ViewIds3.tvUpdateInfo);
        this.mScrollView = (ScrollView)this.findViewById(ViewIds3.updateInfoScrollView);
    }
    
    /**
     * With no listener set, either button throws IllegalArgumentException and the dialog stays
     * open. Otherwise the listener runs before dismiss.
     */
    public void onClick(final View view) {
        final int id = view.getId();
        if (id == ViewIds3.btnNegative) {
            if (this.mOnUpdateClickListener == null) {
                throw new IllegalArgumentException("must set OnUpdateClickListener");
            }
            this.mOnUpdateClickListener.onNegativeClick();
            this.dismiss();
        }
        else if (id == ViewIds3.btnPositive) {
            if (this.mOnUpdateClickListener == null) {
                throw new IllegalArgumentException("must set OnUpdateClickListener");
            }
            this.mOnUpdateClickListener.onPositiveClick();
            this.dismiss();
        }
    }
    
    public void setFileSize(final String fileSize) {
        // Concatenating with "" turns a null size into the text "null".
        this.tv_fileSize.setText("" + fileSize);
    }
    
    public void setOnUpdateClickListener(final UpdateDialogListener mOnUpdateClickListener) {
        this.mOnUpdateClickListener = mOnUpdateClickListener;
    }
    
    public void setUpdateMessage(final String message) {
        this.mTvUpdateInfo.setText(message);
        // Measured within the screen width to get the text's wrapped height. E.g. with a 300 px cap, 450 px
        // of text gets a 300 px scroll area and 200 px of text wraps.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(this.getContext().getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        // An UNSPECIFIED height lets the TextView report its full wrapped height instead of being
        // clipped.
        this.mTvUpdateInfo.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int measuredHeight = this.mTvUpdateInfo.getMeasuredHeight();
        // Text exactly as tall as the cap takes the wrap-content branch. A cap of 300.5 px is
        // applied as 300.
        if (measuredHeight > this.mScrillViewMaxHeight) {
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)this.mScrillViewMaxHeight);
            this.mScrollView.setLayoutParams(layoutParams);
        }
        else {
            final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.mScrollView.setLayoutParams(layoutParams2);
        }
        // Logs the measured height against the cap, to help tune the dimension.
        AndroidLogger.log("" + String.valueOf(this.getClass()), "text height " + measuredHeight + "  maxheight " + this.mScrillViewMaxHeight);
    }
    
    /**
     * Only the negative button's label can be set here; the positive label comes from the layout.
     */
    public void setbtnNegative(final String text) {
        this.mBtnNegative.setText(text);
    }
    
    public interface UpdateDialogListener
    {
        void onNegativeClick();
        
        void onPositiveClick();
    }
}
