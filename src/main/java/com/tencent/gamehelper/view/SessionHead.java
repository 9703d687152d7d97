package com.tencent.gamehelper.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import bili.ActivityUiUtils;
import bili.UiThreadExecutor;
import bili.FlutterNavigator;
import bili.IdRes4;
import bili.NetEndListener;
import bili.ResourceIds4;
import bili.Router;
import bili.SceneCenter;
import bili.StatReporter;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.Map;

import org.json.JSONObject;

/**
 * Header with four entries (follow, comment, like, at). Each entry has an unread badge filled from
 * the notify-history request.
 */
public class SessionHead extends FrameLayout implements View.OnClickListener {

    private Context mContext;

    private long lastRequestTime;

    private TextView followCountView;

    private TextView commentCountView;

    private TextView likeCountView;

    private TextView atCountView;

    public SessionHead(Context context) {
        super(context);
        initViews(context);
    }

    public SessionHead(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SessionHead(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Counts above two digits collapse: 99 shows "99", 100 shows "···".
     */
    private String formatCount(int count) {
        if (count > 99) {
            return "···";
        }
        return count + "";
    }

    private void initViews(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(ResourceIds4.sessionHeadLayout, this, true);
        followCountView = findViewById(IdRes4.followCountText);
        commentCountView = findViewById(IdRes4.commentCountText);
        likeCountView = findViewById(IdRes4.likeCountText);
        atCountView = findViewById(IdRes4.atCountText);
        findViewById(IdRes4.followEntry).setOnClickListener(this);
        findViewById(IdRes4.commentEntry).setOnClickListener(this);
        findViewById(IdRes4.likeEntry).setOnClickListener(this);
        findViewById(IdRes4.atEntry).setOnClickListener(this);
    }

    public void requestNotifyHistory() {
        // Calls within 1000 ms of the previous request are dropped. lastRequestTime starts at 0,
        // so the first call always goes out.
        if (System.currentTimeMillis() - lastRequestTime <= 1000) {
            return;
        }
        lastRequestTime = System.currentTimeMillis();
        LegacyNetScene scene = new LegacyNetScene() {
            @Override
            protected int onNetEnd(int errCode, int subErrCode, String errMsg, JSONObject data) {
                // Results are handled in the callback set below, not here.
                return 0;
            }

            @Override
            public String getSceneCmd() {
                return "/game/getnotifyhistory";
            }

            @Override
            protected Map<String, Object> getRequestParams() {
                return null;
            }
        };
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int subErrCode, String returnMsg, JSONObject data, Object responseItem) {
                Log.d("MSG_TEST", "returnMsg:" + returnMsg + " data:" + data);
                if (errCode == 0 && subErrCode == 0) {
                    // The counts sit in a nested "data" object. If it is missing, the badges are
                    // left unchanged.
                    JSONObject jsonObject = data.optJSONObject("data");
                    if (jsonObject == null) {
                        return;
                    }
                    UiThreadExecutor.post(new Runnable() {

                        @Override
                        public void run() {
                            // Views are skipped once the host Activity is gone, so a finished
                            // screen is not touched.
                            if (mContext instanceof Activity && ActivityUiUtils.isActivityGone((Activity) mContext)) {
                                return;
                            }
                            // optInt yields 0 for a missing field, which hides that badge.
                            int commentNum = jsonObject.optInt("commentNum");
                            int likeNum = jsonObject.optInt("likeNum");
                            int atNum = jsonObject.optInt("atNum");
                            int followNum = jsonObject.optInt("followNum");

                            followCountView.setVisibility(followNum > 0 ? View.VISIBLE : View.GONE);
                            commentCountView.setVisibility(commentNum > 0 ? View.VISIBLE : View.GONE);
                            likeCountView.setVisibility(likeNum > 0 ? View.VISIBLE : View.GONE);
                            atCountView.setVisibility(atNum > 0 ? View.VISIBLE : View.GONE);
                            followCountView.setText(formatCount(followNum));
                            commentCountView.setText(formatCount(commentNum));
                            likeCountView.setText(formatCount(likeNum));
                            atCountView.setText(formatCount(atNum));
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes4.followEntry) {
            // The badge is hidden only locally; nothing is sent to the server. The next
            // requestNotifyHistory can show it again.
            followCountView.setVisibility(View.GONE);
            StatReporter.report("501", "70104");
            Router.open(getContext(), "visit_list?userId=" + AccountMgr.getInstance().getMyselfUserId() + "&enterType=1&source=1");
        } else if (id == IdRes4.commentEntry) {
            commentCountView.setVisibility(View.GONE);
            FlutterNavigator.openPage(getContext(), "messageComment?source=1");
        } else if (id == IdRes4.likeEntry) {
            likeCountView.setVisibility(View.GONE);
            FlutterNavigator.openPage(getContext(), "messageUserLike?source=1");
        } else if (id == IdRes4.atEntry) {
            atCountView.setVisibility(View.GONE);
            FlutterNavigator.openPage(getContext(), "messageAtYou?source=1");
        }
    }
}
