/*
 * Renders a vertical strip of region-map tool buttons and routes every button click through one
 * shared listener. The filter button opens a FilterPopup fed from filterList and the rank-list
 * button runs the action stored in buttonJson; both fields are filled by loadData. The battle-card
 * button launches BattleCardActivity with the current user and main role ids. loadData sends a
 * settings request in the background, then shows or hides the rank-list entry on the main handler.
 * setActionListener must be called before the return-center button is clicked, because that branch
 * posts through actionListener.
 */
package com.tencent.gamehelper.ui.region.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import bili.ButtonRegistry;
import bili.BtSettingScene;
import bili.FilterOption;
import bili.FilterPopup;
import bili.GameToolsManager;
import bili.LayoutIds;
import bili.MsgCenterBridge;
import bili.NetEndListener;
import bili.SceneCenter;
import bili.ViewIds3;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.region.card.BattleCardActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegionToolView extends LinearLayout {

    /**
     * JSON text of the "button" object from the last response that carried one; while it is still
     * null or empty, openRankList does nothing.
     */
    private String buttonJson;
    /**
     * Null until loadData first runs; after that, the same list instance is cleared and refilled
     * in place rather than replaced.
     */
    private List<FilterOption> filterList;
    /**
     * Used by the return-center branch and handed to every FilterPopup; it stays null until
     * setActionListener is called.
     */
    private MsgCenterBridge actionListener;
    private Context context;

    public RegionToolView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RegionToolView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Both constructors call this, and it must run before any findViewById, since the buttons
     * exist only after the layout is inflated into this view.
     */
    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        LayoutInflater.from(context).inflate(LayoutIds.regionToolLayout, this);
        findViewById(ViewIds3.filterButton).setOnClickListener(toolClickListener);
        findViewById(ViewIds3.rankListButton).setOnClickListener(toolClickListener);
        findViewById(ViewIds3.extraButton).setOnClickListener(toolClickListener);
        findViewById(ViewIds3.battleCardButton).setOnClickListener(toolClickListener);
        findViewById(ViewIds3.returnCenterButton).setOnClickListener(toolClickListener);
    }

    /**
     * Dispatches by view id; an id that matches no branch, such as the extra button, does nothing.
     */
    private View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == ViewIds3.filterButton) {
                showFilterDialog();
            } else if (viewId == ViewIds3.rankListButton) {
                openRankList();
            } else if (viewId == ViewIds3.returnCenterButton) {
                // The message is posted with a null payload, and actionListener must already be
                // set.
                actionListener.post(MsgId.REGION_RETURN_MAP_CENTER, null);
            } else if (viewId == ViewIds3.battleCardButton) {
                //currentGameInfo
                GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                //myself
                AppContact contact = AppContactManager.getInstance().getMySelfContact();
                // With no current game, the lookup uses game id 0; a missing contact or role
                // passes 0L, so the activity still launches.
                Role mainRoleByGameId = RoleManager.getInstance()
                        .getMainRoleByGameId(currentGameInfo != null ? currentGameInfo.f_gameId : 0);

                BattleCardActivity.launchWithRole(context,
                        contact != null ? contact.f_userId : 0L,
                        mainRoleByGameId != null ? mainRoleByGameId.f_roleId : 0L);
            }
        }
    };

    /**
     * Reads the "rankList" value from the stored button object (optString yields an empty string
     * when the key is absent) and passes it to ButtonRegistry; a parse or handler exception is
     * printed and then swallowed.
     */
    private void openRankList() {
        if (TextUtils.isEmpty(buttonJson)) {
            return;
        }

        try {
            JSONObject button = new JSONObject(buttonJson);
            ButtonRegistry.handleAction(context, button.optString("rankList"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new popup on each click, anchored to the filterAnchor view, so no popup state
     * carries over between clicks.
     */
    private void showFilterDialog() {
        FilterPopup ff = new FilterPopup(context);
        ff.setFilterList(filterList);
        ff.setActionListener(actionListener);
        ff.showAt(findViewById(ViewIds3.filterAnchor));
    }

    public void loadData() {
        // The list is created only once, so later loads reuse the same instance.
        if (filterList == null) {
            filterList = new ArrayList<>();
        }

        LegacyNetScene btSetting = new BtSettingScene();

        btSetting.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int retCode, String errMsg, JSONObject responseJson, Object userData) {
                // Stays false unless the request succeeds and the button object has a "rankList"
                // key, so any failure hides the rank-list entry.
                boolean visible = false;
                if (errCode == 0 && retCode == 0) {
                    if (responseJson != null) {
                        JSONObject data = responseJson.optJSONObject("data");
                        if (data != null) {
                            JSONArray filter = data.optJSONArray("filter");
                            // If the filter array is missing or empty, the options from the
                            // previous load are kept.
                            if (filter != null && filter.length() > 0) {
                                filterList.clear();
                                for (int i = 0; i < filter.length(); i++) {
                                    FilterOption ff = FilterOption.fromJson(filter.optJSONObject(i));
                                    filterList.add(ff);
                                }
                            }
                            // When "button" is absent, buttonJson keeps its earlier value, but
                            // visible stays false.
                            if(data.has("button")) {
                                JSONObject json = data.optJSONObject("button");
                                if(json != null) {
                                    buttonJson = json.toString();
                                    visible = json.has("rankList");
                                }
                            }

                        }
                    }
                }

                // visible is reassigned above, so it is not effectively final; a final copy is
                // needed before the anonymous Runnable can capture it.
                final boolean finalVisible = visible;

                // Android views must be changed on the UI thread, so the visibility update is
                // posted to the main handler instead of being applied inside the network callback.
                GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(ViewIds3.rankListEntry).setVisibility(finalVisible ? VISIBLE : GONE);
                    }
                });
            }
        });

        // Returns at once; the filter list, buttonJson and entry visibility change only later,
        // when the callback fires.
        SceneCenter.getInstance().sendInBackground(btSetting);
    }

    public void setActionListener(MsgCenterBridge actionListener) {
        this.actionListener = actionListener;
    }
}
