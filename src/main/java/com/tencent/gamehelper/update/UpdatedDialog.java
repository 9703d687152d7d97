/*
 * Asks the user to update, showing release notes in a height-capped scroll view. The negative,
 * positive and jump-to-web actions are forwarded to UpdateClickListener. The listener must be set
 * before the negative or positive button is clicked, as both throw otherwise. Only the negative
 * button dismisses; positive and jump-to-web leave closing to the listener's owner. setForceUpdate
 * only relabels the negative button as exit game.
 */
package com.tencent.gamehelper.update;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bili.DimenRes;
import bili.LayoutIds;
import bili.StringRes;
import bili.StyleIds2;
import bili.ViewIds3;

public class UpdatedDialog extends Dialog implements View.OnClickListener{

    /**
     * 更新内容显示区域最大高度
     */
    private float scrillViewMaxHeight;

    /**
     * Required for the negative and positive buttons; onClick throws IllegalArgumentException when
     * it is null.
     */
    private UpdatedDialog.UpdateClickListener mOnUpdateClickListener;

    private Button mBtnNegative;
    private Button mBtnPositive;
    private TextView mTvUpdateInfo;
    private ScrollView mScrollView;
    private TextView mJumpToWebDownload;

    public interface UpdateClickListener {
        void onNegativeClick();
        void onPositiveClick();
        void onJumpToWeb();
    }

    public UpdatedDialog(Context context) {
        super(context, StyleIds2.Dialog);
        setContentView(LayoutIds.dialog_update);
        initView();
        // Read after initView; setUpdateMessage caps the scroll view at this pixel height.
        scrillViewMaxHeight = context.getResources().getDimension(DimenRes.download_dialog_update_scrollview_height);
    }

    private void initView() {
        mBtnNegative = (Button) findViewById(ViewIds3.btn_negative);
        mBtnNegative.setOnClickListener(this);
        mBtnPositive = (Button) findViewById(ViewIds3.btn_positive);
        mBtnPositive.setOnClickListener(this);
        mTvUpdateInfo = (TextView) findViewById(ViewIds3.tv_update_info);
        mScrollView = (ScrollView) findViewById(ViewIds3.scrollview);
        mJumpToWebDownload = (TextView)findViewById(ViewIds3.tv_jump_to_web);
        mJumpToWebDownload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == ViewIds3.btn_negative) {
            if (mOnUpdateClickListener != null) {
                mOnUpdateClickListener.onNegativeClick();
            } else {
                throw new IllegalArgumentException("must set OnUpdateClickListener");
            }
            // The dismiss runs only after the listener returns without throwing.
            dismiss();
        } else if (vId == ViewIds3.btn_positive) {
            if (mOnUpdateClickListener != null) {
                mOnUpdateClickListener.onPositiveClick();
            } else {
                throw new IllegalArgumentException("must set OnUpdateClickListener");
            }
        } else if (vId == ViewIds3.tv_jump_to_web) {
            mOnUpdateClickListener.onJumpToWeb();
        }
    }

    /**
     * 设置强制更新信息
     * @param force 是否是强制更新
     */
    public void setForceUpdate(boolean force) {
        // Passing false leaves the label unchanged, so it does not undo an earlier true.
        if(force) {
            mBtnNegative.setText(StringRes.download_exit_game);
        }
    }

    public void setOnUpdateClickListener(UpdateClickListener onUpdateClickListener) {
        mOnUpdateClickListener = onUpdateClickListener;
    }

    public void setUpdateMessage(String limitDesc) {
        mTvUpdateInfo.setText(limitDesc);
        // 更新内容在给定的高度内则显示，否则使用滚动视图
        mTvUpdateInfo.measure(View.MeasureSpec.makeMeasureSpec(getContext().getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), 0);
        // E.g. with a 300px cap, 450px of text fixes the scroll view at 300px and the rest
        // scrolls, while 200px of text wraps to 200px.
        if (mTvUpdateInfo.getMeasuredHeight() > scrillViewMaxHeight) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)scrillViewMaxHeight);
            mScrollView.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mScrollView.setLayoutParams(params);
        }
    }
}
