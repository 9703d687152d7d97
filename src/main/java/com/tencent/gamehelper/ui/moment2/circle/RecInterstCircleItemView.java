/*
 * Shows one recommended circle as a card with icon, name, member and post counts and description,
 * plus a join button whose look follows the circle's membership state. Tapping the card opens the
 * circle; tapping an enabled join button asks CircleMomentManager to join and passes this view as
 * the listener, which answers through onSucess or onFaialed. While attached, the view also listens
 * for ON_JOIN_CIRCLE_HAPPEN, so a join reported elsewhere for the same circle id updates this
 * button. Both taps are also reported with a click type.
 */
package com.tencent.gamehelper.ui.moment2.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.ColorRes;
import bili.CircleRouter;
import bili.FloatDensityUtil;
import bili.DrawableRes3;
import bili.EventCenter;
import bili.GameEventListener;
import bili.IdRes2;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.LayoutRes;
import bili.StatReporter;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.view.TGTToast;

import java.util.Properties;

public class RecInterstCircleItemView extends LinearLayout implements CircleMomentManager.OnRequestJoinCircleListener, GameEventListener {
    /**
     * The same object is set as the card's tag and is compared by cirId against join results and
     * events.
     */
    private RecommentCircle circle;
    /**
     * Set during render; stays null if render returned early on a null context or circle.
     */
    private TextView joinButton;

    /**
     * Shows the default circle icon as a placeholder while the circle's icon loads.
     */
    private ImageLoadOptions iconOptions = (new ImageLoadOptions()).placeholder(DrawableRes3.circle_default_icon);


    public RecInterstCircleItemView(Context context, RecommentCircle circle){
        super(context);
        this.circle = circle;
        render(context);
    }

    /**
     * Sends click type 1 for a card tap and 2 for a join tap, together with the circle id; does
     * nothing when no circle is held.
     */
    private void reportClick(int type) {
        if (circle == null) {
            return;
        }
        Properties properties = new Properties();
        properties.put("circleId", circle.cirId);
        properties.put("clickType", type);
        StatReporter.reportAction("610", "23523", properties);
    }

    public void render(final Context context) {
        if (context != null && circle != null) {
            LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
            View view = inflater.inflate(LayoutRes.rec_interest_circle_item, null);

            ImageView iconView = (ImageView)view.findViewById(IdRes2.circle_icon);
            ImageViewLoader.loadWithOptions(circle.icon, iconView, iconOptions);

            TextView nameView = (TextView)view.findViewById(IdRes2.rec_circle_name);
            nameView.setText(circle.name);

            TextView membercount = (TextView)view.findViewById(IdRes2.rec_circle_user_num);
            membercount.setText(circle.userNum);

            TextView momentNum = (TextView)view.findViewById(IdRes2.rec_circle_moment_num);
            momentNum.setText(circle.momentNum);

            TextView descView = (TextView)view.findViewById(IdRes2.rec_circle_desc);
            descView.setText(circle.desc);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (circle == null) {
                        return;
                    }
                    CircleRouter.openCircleWithGame(getContext(), circle.cirId,0 , circle.gameid);
                    reportClick(1);
                }
            });

            view.setTag(circle);

            joinButton = (TextView)view.findViewById(IdRes2.rec_circle_join);

            // Three states, checked in order: isIn of 1 wins over joinstatus, so a joined circle
            // shows the joined label even when joinstatus is 2; joinstatus 2 shows the review
            // label; any other value leaves the button enabled. Both disabled states widen the
            // button to 50dp, and the enabled one uses 44dp.
            if (circle.isIn == 1) {
                joinButton.setEnabled(false);
                joinButton.setText("已加入");
                // Writes straight into the button's existing params, which come from the inflated
                // layout; the view is not yet laid out, so the new width applies on its first
                // layout pass.
                joinButton.getLayoutParams().width = FloatDensityUtil.dp2px(getContext(),50);
                joinButton.setTextColor(getResources().getColor(ColorRes.join_disabled_text));
            } else if (circle.joinstatus == 2) {
                joinButton.setEnabled(false);
                joinButton.setText("审核中");
                joinButton.getLayoutParams().width = FloatDensityUtil.dp2px(getContext(),50);
                joinButton.setTextColor(getResources().getColor(ColorRes.join_disabled_text));
            } else {
                joinButton.setEnabled(true);
                joinButton.setText("加入");
                // The enabled text color switches on GameManager.isCFIP().
                if (GameManager.isCFIP()) {
                    joinButton.setTextColor(getResources().getColor(ColorRes.join_cf_text));
                } else {
                    joinButton.setTextColor(getResources().getColor(ColorRes.join_normal_text));
                }
                joinButton.getLayoutParams().width = FloatDensityUtil.dp2px(getContext(),44);
                // Only the enabled state gets a click handler, so a button rendered as joined or
                // under review never starts a join.
                joinButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (circle == null) {
                            return;
                        }
                        // Passes this view as the listener, so the result comes back to onSucess
                        // or onFaialed below; the button keeps its enabled look until then.
                        CircleMomentManager.getInstance(context).joinCircle(getContext(),
                                circle.gameid,
                                circle.cirId,
                                AccountMgr.getInstance().getMyselfUserId(),
                                true,
                                RecInterstCircleItemView.this); //join the recommendcircles;
                        reportClick(2);

                    }
                });
            }

            LayoutParams para = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,1.0f);
            addView(view,para);
        }
    }

    @Override
    public void onFaialed(int code, String msg) {
        // Only shows the message; the button is left enabled.
        TGTToast.showToast(msg);
    }

    @Override
    public void onSucess(RecommentCircle circle_, String msg) {
        // Stays false when either circle is null, the ids differ, or the button was never built;
        // in those cases the plain message toast is shown instead.
        boolean handled = false;
        if (circle_ != null && circle != null) {
            if (circle_.cirId == circle.cirId) {
                if (joinButton != null) {
                    // This cast holds only when the button's parent in the layout is a
                    // RelativeLayout.
                    RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams)joinButton.getLayoutParams();
                    para.width = FloatDensityUtil.dp2px(getContext(), 50);
                    joinButton.setLayoutParams(para);
                    joinButton.setTextColor(getResources().getColor(ColorRes.join_disabled_text));
                    joinButton.setEnabled(false);

                    // The reply's isIn decides the label: 1 shows joined and adds a toast about
                    // refreshing; any other value shows the review label.
                    if (circle_.isIn == 1) {
                        joinButton.setText("已加入");
                        TGTToast.showToast("刷新后可浏览圈子新内容");

                    } else {
                        joinButton.setText("审核中");
                    }
                    handled = true;
                }
            }
        }

        if (!handled) {
            TGTToast.showToast(msg);
        }
    }

    @Override
    public void eventProc(EventId id, Object message) {
        switch(id) {
        case ON_JOIN_CIRCLE_HAPPEN:
            // Only a RecommentCircle with the same cirId as this card changes it; other payloads
            // and other circles are ignored.
            if (message instanceof RecommentCircle) {
                final RecommentCircle rcir = (RecommentCircle)message;
                if (circle != null && circle.cirId == rcir.cirId ) {

                    // The button changes are posted to the UI thread, so they run on the thread
                    // Android requires for views whatever thread raised the event.
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams)joinButton.getLayoutParams();
                        para.width = FloatDensityUtil.dp2px(getContext(), 50);
                        joinButton.setLayoutParams(para);
                        joinButton.setTextColor(getResources().getColor(ColorRes.join_disabled_text));
                        joinButton.setEnabled(false);

                        // Uses the same labels as onSucess, but shows no refresh toast.
                        if (rcir.isIn == 1) {
                            joinButton.setText("已加入");

                        } else {
                            joinButton.setText("审核中");
                        }
                        }
                    });

                }
            }
            break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed in onDetachedFromWindow.
        EventCenter.getInstance().registerObserver(EventId.ON_JOIN_CIRCLE_HAPPEN, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow.
        EventCenter.getInstance().removeObserver(EventId.ON_JOIN_CIRCLE_HAPPEN, this);
    }
}
