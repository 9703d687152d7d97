/*
 * Shows one-time guide dialogs and reports their progress to a listener held by weak reference.
 * showGuide and showSignInGuide each check a game-type condition and a boolean flag in
 * SplashAdCache. Each sets its flag before showing, so each guide appears at most once while that
 * flag stays stored. The sign-in dialog is placed over the caller's view and passes taps that land
 * inside a target view through to it. The info dialog steps through two images before its callback
 * dismisses it. The listener receives action 1 when the info guide shows, 2 when it closes, 3 when
 * the sign-in guide shows and 4 when the sign-in button is tapped.
 */
package com.tencent.gamehelper.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import bili.AbstractViewFactory;
import bili.AnimIds;
import bili.AppContextHolder;
import bili.DimenRes;
import bili.DisplayUtils;
import bili.DrawableIds3;
import bili.LayoutIds;
import bili.SplashAdCache;
import bili.StyleIds2;
import bili.ConvertViewHolder;
import bili.ViewIds3;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.wegame.common.ui.CropTopOrBottomImageView;
import com.tencent.wegame.common.ui.dialog.CommonDialog;

import java.lang.ref.WeakReference;

/**
 * 处理引导弹窗及相关业务逻辑
 */
public class GuideManager {

    /**
     * volatile is required for the double-checked locking below, so other threads see a fully
     * constructed instance.
     */
    private static volatile GuideManager instance;

    public static GuideManager getInstance() {

        // The unlocked check skips synchronization once the instance exists. The check inside the
        // lock makes sure two racing threads create only one instance.
        if (instance == null) {

            synchronized (GuideManager.class) {

                if (instance == null) {

                    instance = new GuideManager();
                }

            }
        }

        return instance;
    }

    public interface GuideActionListener {
        void onAction(int action, boolean withSheet);
    }

    /**
     * Held weakly so the singleton does not keep the listener, and whatever it belongs to, alive.
     * getListener returns null once it has been collected.
     */
    private WeakReference<GuideActionListener> listenerRef;

    private GuideManager() {

    }

    /**
     * The tap threshold is in raw pixels, not dp. Down and up positions are view-relative and are
     * compared only with each other, and they are shared across every dialog this singleton
     * creates.
     */
    private int touchSlop = 30;
    private int downX;
    private int downY;
    private int upX;
    private int upY;

    /**
     * Tests a point in screen coordinates against the view's bounds, with inclusive edges. A view
     * at (100,200) measuring 50x40 accepts x from 100 to 150 and y from 200 to 240. A null view
     * returns false.
     */
    private boolean isPointInView(View v, float x0, float y0) {
        if (v == null) {
            return false;
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int w = v.getMeasuredWidth();
        int h = v.getMeasuredHeight();
        return y0 >= y && y0 <= y + h && x0 >= x && x0 <= x + w;
    }

    /**
     * Returning false leaves the event unconsumed, so the root view's own click handling still
     * runs after this check.
     */
    private void setTouchListener(View target, View root, View dismissTarget) {
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int)event.getX();
                        downY = (int)event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = (int)event.getX();
                        upY = (int)event.getY();
                        int deltaX = Math.abs(upX - downX);
                        int deltaY = Math.abs(upY - downY);
                        // A press at (10,10) released at (35,20) moves 25 and 10, both under 30,
                        // so it counts as a tap. A release at (45,10) moves 35 and is ignored as a
                        // drag.
                        if (deltaX < touchSlop && deltaY < touchSlop) {
                            if (isPointInView(target, event.getRawX(), event.getRawY())) {
                                // The target's own click runs first. Clicking dismissTarget then
                                // dismisses the dialog, sends action 4 and calls the caller's
                                // listener.
                                target.performClick();
                                dismissTarget.performClick();
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    public void showGuide(Context context) {
        // Returns unless at least one of the two GameManager conditions holds.
        if (!GameManager.isCFTypeGatherGame() && !GameManager.getInstance().isNewCommon()) {
            return;
        }
        boolean cfipGuideShow = SplashAdCache.getInstance().getBoolean("CFIP_INFO_GUIDE_IS_SHOW", false);
        if (cfipGuideShow) {
            return;
        }
        CommonDialog dialog = createGuideDialog(context);
        if (dialog != null) {
            // The flag is written before show, so the guide is not offered again even if the
            // dialog is never completed.
            SplashAdCache.getInstance().putBoolean("CFIP_INFO_GUIDE_IS_SHOW", true);
            GuideActionListener listener = getListener();
            if (listener != null) {
                listener.onAction(1, false);
            }
            dialog.show();
        }
    }

    public void showSignInGuide(Context context, View ipInfo, View signInView, View.OnClickListener clickListener) {
        if (!GameManager.isCFIP()) {
            return;
        }
        boolean cfipGuideShow = SplashAdCache.getInstance().getBoolean("CFIP_SIGN_IN_GUIDE_IS_SHOW", false);
        if (cfipGuideShow) {
            return;
        }
        CommonDialog dialog = createSignInDialog(context, signInView, clickListener);
        if (dialog != null) {
            SplashAdCache.getInstance().putBoolean("CFIP_SIGN_IN_GUIDE_IS_SHOW", true);
            // Centres the button horizontally over ipInfo and lifts it 10dp above it. With ipInfo
            // at x=40, width 300 and a button width of 200, the inset is (300-200)/2 = 50, so
            // locationX = 90.
            int[] location = new int[2];
            ipInfo.getLocationOnScreen(location);
            dialog.setGravity(Gravity.TOP | Gravity.LEFT);
            Resources resources = AppContextHolder.getAppContext().getResources();
            int dialogButtonWidth = (int)resources.getDimension(DimenRes.signInGuideButtonWidth);
            int dialogPaddingh = (ipInfo.getWidth() - dialogButtonWidth) / 2;
            int locationX = location[0] + dialogPaddingh;
            int locationY = location[1] - DisplayUtils.dp2px(context, 10);
            dialog.setPosition(locationX, locationY);

            View dialogButton = dialog.getContentView().findViewById(ViewIds3.signInGuideButton);
            // The same coordinates also go into the button's margins. They are changed in place
            // and take effect when show lays the dialog out.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dialogButton.getLayoutParams();
            layoutParams.topMargin = locationY;
            layoutParams.leftMargin = locationX;
            dialog.show();
            GuideActionListener l = getListener();
            if (l != null) {
                // Action 3 is sent only after the dialog is showing, which is the reverse of the
                // order in showGuide.
                l.onAction(3, false);
            }
        }
    }

    /**
     * The context is cast to Activity, so it must be one. The dialog is not cancelable, so only
     * the step-two button's callback closes it.
     */
    public CommonDialog createGuideDialog(Context context) {
        final CommonDialog dialog = new CommonDialog(context, StyleIds2.guideDialogStyle);
        dialog.setOwnerActivity((Activity) context);
        GuideDialogView viewFactory = new GuideDialogView(context,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        GuideActionListener listener = getListener();
                        if (listener != null) {
                            listener.onAction(2, false);
                        }
                    }
                }
        );
        dialog.setContentView(viewFactory.inflate(null, false));
        dialog.setDimAcount(0.8f);
        dialog.setCancelable(false);
        return dialog;
    }

    public CommonDialog createSignInDialog(Context context, View target, View.OnClickListener listener) {
        View contentView = LayoutInflater.from(context).inflate(LayoutIds.dialogSignInGuide, null);

        // The window is adjusted after super.show, once it exists: full width and height, bottom
        // gravity and no decor padding.
        final CommonDialog dialog = new CommonDialog(context, StyleIds2.signInGuideDialogStyle) {
            @Override
            public void show() {
                super.show();
                WindowManager.LayoutParams attr = getWindow().getAttributes();
                attr.gravity = Gravity.BOTTOM;
                attr.width = WindowManager.LayoutParams.MATCH_PARENT;
                attr.height = WindowManager.LayoutParams.MATCH_PARENT;
                Window window = getWindow();
                View view = window.getDecorView();
                view.setPadding(0, 0, 0, 0);
                getWindow().setAttributes(attr);
            }
        };
        dialog.setContentView(contentView);
        // A lighter dim than the info guide. It is not cancelable, so back does not close it; only
        // the button does.
        dialog.setDimAcount(0.2f);
        dialog.setCancelable(false);

        View dialogButton = contentView.findViewById(ViewIds3.signInGuideButton);
        // Dismisses the dialog, then sends action 4 with withSheet true, then calls the caller's
        // listener if there is one.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                GuideActionListener l = getListener();
                if (l != null) {
                    l.onAction(4, true);
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        dialogButton.setOnClickListener(clickListener);

        // A tap anywhere else on the overlay plays the button's animation instead of closing the
        // dialog.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View animView = v.findViewById(ViewIds3.signInGuideButton);
                Animation anim = AnimationUtils.loadAnimation(v.getContext(), AnimIds.signInGuideButtonAnim);
                animView.startAnimation(anim);
            }
        });

        // setup listener
        setTouchListener(target, contentView, dialogButton);

        return dialog;
    }

    /**
     * Two-step guide view. The first button press switches to the step-two image and button; every
     * press after that calls the listener.
     */
    public static class GuideDialogView extends AbstractViewFactory {

        private View.OnClickListener listener;
        private int step = 1;

        public GuideDialogView(Context context, View.OnClickListener listener) {
            super(context, LayoutIds.dialogInfoGuide);
            this.listener = listener;
        }

        @Override
        protected void bind(ConvertViewHolder holder, boolean isReuse) {
            CropTopOrBottomImageView imageView = (CropTopOrBottomImageView) holder.findView(ViewIds3.guideStepImage);

            Button button = (Button) holder.findView(ViewIds3.guideNextButton);
            imageView.setImageResource(DrawableIds3.guideStepOneImage);
            button.setBackgroundResource(DrawableIds3.guideStepOneButton);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (step == 1) {
                        step++;
                        imageView.setImageResource(DrawableIds3.guideStepTwoImage);
                        button.setBackgroundResource(DrawableIds3.guideStepTwoButton);
                    } else if (step == 2) {
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns null if no listener was ever set or if it has been garbage collected.
     */
    public GuideActionListener getListener() {
        if (listenerRef != null) {
            return listenerRef.get();
        }
        return null;
    }

    public void setListener(GuideActionListener listener) {
        // Replaces any earlier listener, so only one is notified at a time.
        listenerRef = new WeakReference<>(listener);
    }

}
