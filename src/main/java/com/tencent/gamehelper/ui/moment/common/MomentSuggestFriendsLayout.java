/*
 * Shows a suggestion panel that either closes itself or asks the server to add the friends in
 * friendIds. On add, it builds a request with GameSceneFactory and queues it in the background.
 * When the response reports success, it shows a toast and posts refreshListener.onRefresh to the
 * activity's UI thread. The panel hides as soon as the request is queued, whatever the outcome.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import bili.GameSceneFactory;
import bili.IdRes2;
import bili.NetResponseHandler;
import bili.NetSceneQueue;
import bili.StringIds;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class MomentSuggestFriendsLayout extends RelativeLayout implements View.OnClickListener {

    private Activity activity;

    private List<Object> items = new ArrayList<>();
    public MomentSuggestFriendsLayout(Context context) {
        super(context);
            }

    public MomentSuggestFriendsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface RefreshListener {
        void onRefresh();
    }
    private RefreshListener refreshListener;

    private Set<Long> friendIds = new HashSet<>();


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on the suggestion content are ignored, and only the close and add buttons act.
        if (id != IdRes2.suggestContent) {
            if (id == IdRes2.closeButton) {
                setVisibility(GONE);
            } else if (id == IdRes2.addButton) {
                addFriends(friendIds);
            }
        }
    }

    private void addFriends(Set<Long> ids) {
        // The activity is cached from the context only when the context is an Activity. If it
        // stays null, the success branch is skipped, so no toast and no refresh happen.
        if (getContext() instanceof Activity) activity = (Activity) getContext();
        LegacyNetScene scene = GameSceneFactory.createSetScene(ids);
        // With a null scene nothing is sent, but the panel is still hidden below.
        if (scene != null) {
            scene.setCallback(new NetResponseHandler(){
                @Override
                protected void onResult(int code, int errorCode, String message, JSONObject jsonResp, Object extraData) {
                    // Success needs both code and errorCode to be 0, plus an activity to show the
                    // toast and post the refresh.
                    if (code == 0 && errorCode == 0 && activity != null) {
                        TGTToast.showToast(activity.getResources().getString(StringIds.addFriendsSuccess));
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (refreshListener != null) {
                                    refreshListener.onRefresh();
                                }
                            }
                        });
                    }
                }
            });
            NetSceneQueue.getInstance().sendInBackground(scene);
        }
        // Hidden right away, before any response arrives.
        setVisibility(View.GONE);
    }
}
