/*
 * Shows an update download as a dialog that swaps between a progress panel and a retry panel, and
 * turns the disabled positive button into an install button once the download ends. The owner sets
 * the listeners and the force-update flag. It then calls refreshDownloadStatus while bytes arrive,
 * and notifyFailed or notifyFinished at the end. Every button click lands in onClick: the negative
 * and positive buttons go to DownloadActionListener, and the retry and background buttons go to
 * RetryCallback. With force update on, the install and background buttons leave the dialog open.
 */
package com.tencent.gamehelper.update;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import bili.DimenRes;
import bili.LayoutIds;
import bili.StringRes;
import bili.StyleIds2;
import bili.ViewIds3;

/**
 * 下载进度Dialog
 */

public class DownloadDialog extends Dialog implements View.OnClickListener{

    /**
     * Receives the negative and positive (install) clicks; null is allowed, and those clicks then
     * only dismiss as usual.
     */
    private DownloadActionListener mDownloadActionCallback;
    /**
     * Receives the retry and background-download clicks; when null, retry still swaps the panels
     * back and background still dismisses unless force update is on.
     */
    private RetryCallback mRetryActionCallback;


    private float mScrollViewMaxHeight;
    private Button mBtnNegative;
    private Button mBtnPositive;
    private View mRetryView;
    private View mDownloadView;
    private ProgressBar mPbUpdateBar;
    private TextView mTvDownloadProgress;
    private TextView mTvDownloadSpeed;
    private TextView mTvUpdateInfo;
    private ScrollView mScrollView;
    /**
     * Error code from the last notifyFailed, handed back unchanged to RetryCallback.onRetry when
     * the user retries.
     */
    private int mErrCode;

    /**
     * When true, the install and background-download clicks do not dismiss, and notifyFinished
     * relabels the negative button as exit game.
     */
    private boolean mForceUpdate;

    public interface DownloadActionListener {
        void onCancel();

        void onConfirm();
    }

    public interface RetryCallback {
        // 重试下载
        void onRetry(int errorCode);

        // 放弃下载
        void onCancel();
    }

    public DownloadDialog(Context context) {
        super(context, StyleIds2.Dialog);
        setContentView(LayoutIds.dialog_download);
        initView();
        // Read after initView; setUpdateMessage compares the text's measured pixel height against
        // this cap.
        mScrollViewMaxHeight = context.getResources().getDimension(DimenRes.download_dialog_update_scrollview_height);
    }

    private void initView() {
        mBtnNegative = (Button) findViewById(ViewIds3.btn_negative);
        mBtnNegative.setOnClickListener(this);

        mBtnPositive = (Button) findViewById(ViewIds3.btn_positive);
        // Stays disabled until notifyFinished, so install cannot be confirmed in the middle of a
        // download.
        mBtnPositive.setEnabled(false);
        mBtnPositive.setOnClickListener(this);

        Button btnBackgroundDownload = (Button) findViewById(ViewIds3.btn_background_download);
        btnBackgroundDownload.setOnClickListener(this);
        Button btnRetry = (Button) findViewById(ViewIds3.btn_retry);
        btnRetry.setOnClickListener(this);
        mPbUpdateBar = (ProgressBar) findViewById(ViewIds3.pb_update_bar);
        mTvDownloadProgress = (TextView) findViewById(ViewIds3.tv_download_progress);
        mTvDownloadSpeed = (TextView) findViewById(ViewIds3.tv_download_speed);
        mTvUpdateInfo = (TextView) findViewById(ViewIds3.tv_update_info);

        mScrollView = (ScrollView) findViewById(ViewIds3.scrollview);

        mRetryView = this.findViewById(ViewIds3.rl_update_download_failed);
        mDownloadView = this.findViewById(ViewIds3.download_pregress_ll);
    }

    /**
     * Shows the retry panel in place of the progress panel and keeps the code for the retry click.
     */
    public void notifyFailed(int errorCode) {
        mErrCode = errorCode;
        mRetryView.setVisibility(View.VISIBLE);
        mDownloadView.setVisibility(View.GONE);
    }

    /**
     * 通知完成下载
     */
    public void notifyFinished() {
        // Enables install and hides all three progress widgets, since nothing is left to report.
        mBtnPositive.setEnabled(true);
        mBtnPositive.setText(getContext().getString(StringRes.download_install));
        mPbUpdateBar.setVisibility(View.GONE);
        mTvDownloadProgress.setVisibility(View.GONE);
        mTvDownloadSpeed.setVisibility(View.GONE);
        if (mForceUpdate) {
            mBtnNegative.setEnabled(true);
            mBtnNegative.setText(StringRes.download_exit_game);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds3.btn_negative) {
            if (mDownloadActionCallback != null) {
                mDownloadActionCallback.onCancel();
            }
            // Dismisses whether or not force update is on, after the listener has run.
            dismiss();
        } else if (viewId == ViewIds3.btn_positive) {
            if (mDownloadActionCallback != null) {
                mDownloadActionCallback.onConfirm();
            }
            // 强制更新则点了安装后弹框不消失
            if (!mForceUpdate) {
                dismiss();
            }
        } else if (viewId == ViewIds3.btn_retry) {
            // Restores the progress panel before calling onRetry, so progress from the new attempt
            // has visible widgets.
            mRetryView.setVisibility(View.GONE);
            mDownloadView.setVisibility(View.VISIBLE);
            if (mRetryActionCallback != null) {
                mRetryActionCallback.onRetry(mErrCode);
            }
        } else if (viewId == ViewIds3.btn_background_download) {
            if (mRetryActionCallback != null) {
                mRetryActionCallback.onCancel();
            }
            if (!mForceUpdate) {
                dismiss();
            }
        }

    }

    /**
     * progress is a fraction from 0 to 1 and speed is in K/s; e.g. progress 0.4567 and speed
     * 123.456 show "45.67%" and "123.46K/s", and with a bar max of 100 the bar gets (int)45.67 =
     * 45.
     */
    public void refreshDownloadStatus(double progress, double speed) {
        mTvDownloadSpeed.setText(String.format("%.2f", speed) + "K/s");
        mTvDownloadProgress.setText(String.format("%.2f", progress * 100) + "%");
        mPbUpdateBar.setProgress((int) (progress * mPbUpdateBar.getMax()));
    }

    public void setDownloadActionCallback(DownloadActionListener callback) {
        mDownloadActionCallback = callback;
    }

    public void setForceUpdate(boolean forceUpdate) {
        mForceUpdate = forceUpdate;
    }

    public void setRetryActionCallback(RetryCallback callback) {
        mRetryActionCallback = callback;
    }

    public void setUpdateMessage(String limitDesc) {
        mTvUpdateInfo.setText(limitDesc);
        // 更新内容在给定的高度内则显示，否则使用滚动视图
        mTvUpdateInfo.measure(View.MeasureSpec.makeMeasureSpec(getContext().getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), 0);
        // Text taller than the cap fixes the scroll view at the cap so the rest scrolls; e.g. with
        // a 300px cap, 450px of text gives a 300px scroll view, while 200px of text wraps to
        // 200px.
        if (mTvUpdateInfo.getMeasuredHeight() > mScrollViewMaxHeight) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)mScrollViewMaxHeight);
            mScrollView.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mScrollView.setLayoutParams(params);
        }
    }
}
