/*
 * A bottom-sheet dialog that shows one netbar's details through a NetbarPropsView built in the
 * constructor. The window is stretched to full width, pinned to the bottom and given its own enter
 * and exit animation. The bar id is kept and loaded each time show runs. Opening the circle from
 * the view closes the dialog.
 */
package com.tencent.gamehelper.ui.netbar;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import bili.AccountStatisticsReporter;
import bili.StyleIds2;

import com.tencent.gamehelper.ui.netbar.view.NetbarPropsView;
import com.tencent.mapsdk.raster.model.LatLng;

public class NetbarDetailDialog extends Dialog {
    private NetbarPropsView mContentView;  // 内容视图
    private Context mContext;
    private long mBarid;
    private long mCircleId;

    public NetbarDetailDialog(@NonNull Context context, long bardId, long circleId) {
        super(context, StyleIds2.netbarDialog);
        init(context, bardId, circleId);
    }

    private void init(Context context, long bardId, long circleId) {
        mContext = context;
        mBarid = bardId;
        mCircleId = circleId;
        mContentView = new NetbarPropsView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        mContentView.release();
        setContentView(mContentView, layoutParams);

        // The window attributes are changed after setContentView. MATCH_PARENT width with BOTTOM
        // gravity makes the dialog span the screen along its lower edge.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        Window window = getWindow();
        window.setAttributes(params);
        window.setWindowAnimations(StyleIds2.dialogBottomAnimation);

        mContentView.setCircleId(circleId);
        mContentView.setCircleListener(mDetailActionCallback);
    }

    public void hideCircleEntrance(boolean hide) {
        if (mContentView != null) {
            mContentView.setCircleEntranceHidden(hide);
        }
    }

    /**
     * Dismisses the dialog once the user has gone on to the circle, so it does not stay over the
     * next screen.
     */
    private NetbarPropsView.OnCircleListener mDetailActionCallback = new NetbarPropsView.OnCircleListener() {
        @Override
        public void onCircleOpened() {
            NetbarDetailDialog.this.dismiss();
        }
    };

    @Override
    public void show() {
        super.show();
        // Details are fetched after the window is up, and again on every show, so a reused dialog
        // reloads its data.
        mContentView.loadNetbar(mBarid);
        AccountStatisticsReporter.forwardToIg("630", "23702");
    }

    /**
     * Hands the position straight to the content view; the dialog keeps no copy of it.
     */
    public void setNavigationData(LatLng lng) {
        mContentView.setLocation(lng);
    }
}
