/*
 * Contact selector that lists the members of one circle and submits the chosen ones as circle
 * admins. The circle and game ids come from the extras set by start. reloadData resets paging and
 * loads member pages through CircleMembersScene, filtered by the search text. Each search bumps
 * searchSeq, so late responses from an earlier search are dropped. Confirm sends the selected user
 * ids, joined with commas, in a SetCircleAdminScene, then finishes with RESULT_OK when it
 * succeeds.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import bili.ActivityUiUtils;
import bili.CircleMembersScene;
import bili.NetEndListener;
import bili.ResourceIds2;
import bili.SceneCenter;
import bili.SetCircleAdminScene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈子管理员设置
 */
public class CircleAdminSettingActivity extends BaseContactSelectorActivity {

    private long circleId;
    private int gameId;
    /**
     * Network callbacks compare their captured value against this field; volatile makes a change
     * from the UI thread visible to the callback thread.
     */
    private volatile int searchSeq;

    public static void start(Context mContext, long circleId, int gameId, int requestCode) {
        if (mContext == null) return;
        Intent intent = new Intent(mContext, CircleAdminSettingActivity.class);
        intent.putExtra("circleId", circleId);
        intent.putExtra("gameId", gameId);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A result is requested only when requestCode is positive and the context is an activity;
        // otherwise this is a plain start.
        if (requestCode > 0 && (mContext instanceof Activity)) {
            ((Activity) mContext).startActivityForResult(intent, requestCode);
        } else {
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onConfirm() {
        if (selectedList.size() == 0) return;
        StringBuilder userIds = new StringBuilder();
        for (Object obj : selectedList) {
            // Only Contact entries contribute ids. For example, ids 11 and 22 build "11,22,", and
            // the substring below trims it to "11,22".
            if (obj instanceof Contact) {
                Contact selectContact = (Contact) obj;
                userIds.append(selectContact.f_userId).append(",");
            }
        }
        String members = userIds.substring(0, userIds.length() - 1);
        LegacyNetScene scene = new SetCircleAdminScene(circleId, members, 1, gameId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String msg, JSONObject responseJson, Object extra) {
                // Success requires both flag and errCode to be 0; otherwise the server's message
                // is shown and the screen stays open.
                if (flag == 0 && errCode == 0) {
                    TGTToast.showToast(getString(ResourceIds2.set_admin_success));
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    TGTToast.showToast(msg + "");
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * 设置管理员时加载数据
     * 直接显示圈子成员
     */
    @Override
    protected void loadData() {
        // The loading flag keeps at most one page request pending here, and hasMore false stops
        // paging. The callback of the current search clears loading on every outcome.
        if (!hasMore || loading) return;
        loading = true;
        // The search generation at request time; it is compared in both callbacks because a new
        // search can start between the network reply and the UI runnable.
        final int seq = searchSeq;
        // The page number and the current search text go to the server with the circle and game
        // ids.
        LegacyNetScene scene = new CircleMembersScene(circleId, pageIndex, 3, getSearchText(), gameId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String msg, JSONObject responseJson, Object extra) {
                if (seq != searchSeq) return;
                loading = false;
                final List<Object> newDatas = new ArrayList<>();
                if (flag == 0 && errCode == 0) {
                    if (responseJson != null) {
                        JSONObject data = responseJson.optJSONObject("data");
                        if (data != null) {
                            // hasMore changes only when the response has a data object; the server
                            // reports it as 1 or 0.
                            hasMore = data.optInt("hasMore") == 1;
                            JSONArray array = data.optJSONArray("list");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.optJSONObject(i);
                                    Contact cContact = Contact.parseCircleContact(jsonObject);
                                    newDatas.add(cContact);
                                }
                            }
                        }
                    }
                } else {
                    TGTToast.showToast(msg + "");
                }
                if (!ActivityUiUtils.isActivityGone(CircleAdminSettingActivity.this)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (seq != searchSeq) return;
                            loadingFooter.setVisibility(View.GONE);
                            boolean hasNewData = true;
                            // Page 1 replaces the list even when it is empty, so a search with no
                            // matches shows the empty state. Later pages are appended only when
                            // they bring items.
                            if (pageIndex == 1) {
                                contacts.clear();
                            } else {
                                hasNewData = newDatas.size() > 0;
                            }
                            if (hasNewData) {
                                contacts.addAll(newDatas);
                                notifyContactsChanged();
                                updateEmptyState();
                            }
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    @Override
    protected java.util.List<Long> getPreselectedUserIds() {
        // No ids are marked as preselected or disabled.
        return null;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // Returning true makes the base class add the loading footer and the scroll listener that
        // pages through members.
        return true;
    }

    @Override
    protected long getSourceId() {
        // This value is passed as the source id to ContactSelectAdapter2.
        return 0;
    }

    @Override
    protected String getTitleText() {
        return getString(ResourceIds2.circle_admin_setting_title);
    }

    @Override
    protected String getEmptyText() {
        return getString(ResourceIds2.circle_admin_empty_tip);
    }

    @Override
    protected void reloadData() {
        Intent intent = getIntent();
        circleId = intent.getLongExtra("circleId", 0);
        gameId = intent.getIntExtra("gameId", AccountMgr.getInstance().getCurrentGameId());
        // Paging must be reset before super.reloadData, because loadData returns immediately
        // unless hasMore is true.
        hasMore = true;
        pageIndex = 1;
        super.reloadData();
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void onSearchTextChanged() {
        // Incrementing the sequence drops replies from earlier searches. Clearing loading lets
        // this request start even while an older one is still pending.
        searchSeq++;
        pageIndex = 1;
        hasMore = true;
        loading = false;
        // loadRoleInfo clears contacts and resolves the role again, without re-reading the intent
        // extras the way reloadData does.
        loadRoleInfo();
        loadData();
    }
}
