/*
 * Builds a list screen of personal-info entries, one per enum constant in declaration order, and
 * routes a tapped row to an activity, a router path or a web page. onCreate sets the layout and
 * then calls initViews. initViews sets up the title-bar button, fills items through loadItems, and
 * binds the list. The adapter and the row click handler share the items list, so a row's position
 * indexes it directly. The MyPageManager entry appears only when GameManager.isNZIP() is true, and
 * hideGameFeatures removes four entries and hides the title button.
 */
package com.tencent.gamehelper.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.EditionConfig;
import bili.ColorRes4;
import bili.FlutterHost;
import bili.GameToolsManager;
import bili.IdRes3;
import bili.LayoutIds;
import bili.Router;
import bili.StringRes;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.ui.personhomepage.PrivateInfoActivity;
import com.tencent.gamehelper.ui.setting.CommunityAccountInfoActivity;
import com.tencent.gamehelper.ui.setting.CurrentDeviceInfoActivity;
import com.tencent.gamehelper.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists personal-info management entries: one per item type, filtered by game type and EditionConfig
 * flags.
 */
public class ManagePersonalInfoActivity extends BaseActivity {

    /**
     * loadItems clears and refills this same instance, which the adapter also holds.
     */
    private List<ManageInfoItem> items = new ArrayList<>();


    /**
     * One row: type selects both the title and the click route.
     */
    class ManageInfoItem {
        ManageInfoListItemType type;
        String title;
    }

    /**
     * Declaration order is display order, because loadItems walks the ordinals from first to last.
     */
    enum ManageInfoListItemType {
        ManageInfoListItemTypeCommunityAccount,
        ManageInfoListItemTypeGameAccount,
        ManageInfoListItemTypePersonalInfo,
        ManageInfoListItemTypeContentAndAction,
        ManageInfoListItemTypeMyPageManager,
        ManageInfoListItemTypeRelationShip,
        ManageInfoListItemTypeCurrentDevice,
        ManageInfoListItemTypeMorePersonalInfo
    }


    @SuppressLint("NewApi")
    private void initViews() {
        setTitle(getResources().getString(StringRes.managePersonalInfoTitle));
        Button rightButton = (Button)findViewById(IdRes3.titleRightButton);
        rightButton.setText(getResources().getString(StringRes.managePersonalInfoRightButtonText));
        rightButton.setBackgroundColor(Color.TRANSPARENT);
        rightButton.setTextColor(getResources().getColor(ColorRes4.titleRightButtonText));
        // Hidden when hideGameFeatures is set; its click handler is still attached.
        rightButton.setVisibility(EditionConfig.hideGameFeatures ? View.GONE : View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alternate URL replaces the default when the flag is set. An empty resource
                // opens nothing. Otherwise the current game id is appended as its decimal text
                // with no separator, so 20001 is added as "20001".
                String redirectUrl = getString(StringRes.personalInfoUrl);
                if (EditionConfig.useAlternateInfoUrl) {
                    redirectUrl = getString(StringRes.personalInfoAlternateUrl);
                }
                if (TextUtils.isEmpty(redirectUrl)) {
                    return;
                }
                redirectUrl += AccountMgr.getInstance().getCurrentGameId();
                WebViewActivity.openUrlOnly(ManagePersonalInfoActivity.this, redirectUrl);
            }
        });

        loadItems();

        ManageInfoAdapter adapter = new ManageInfoAdapter(this, LayoutIds.itemManagePersonalInfo, items);
        ListView listView = (ListView)findViewById(ViewIds3.managePersonalInfoList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to an index in items, because the adapter shows the
                // same list in the same order with no header rows.
                ManageInfoItem item = items.get(position);
                handleItemClick(item.type);
            }
        });
    }

    private void loadItems() {
        items.clear();
        // type range from 0 to 7
        int minValue = ManageInfoListItemType.ManageInfoListItemTypeCommunityAccount.ordinal();
        int maxValue = ManageInfoListItemType.ManageInfoListItemTypeMorePersonalInfo.ordinal();
        for (int i = minValue; i <= maxValue; i++) {
            // Outside the isNZIP() case, 7 of the 8 types remain. With hideGameFeatures set, only
            // CommunityAccount, PersonalInfo, CurrentDevice and MorePersonalInfo are kept, 4 rows
            // either way.
            if (!GameManager.isNZIP() && i == ManageInfoListItemType.ManageInfoListItemTypeMyPageManager.ordinal()) {
                continue;
            }
            ManageInfoItem item = new ManageInfoItem();
            // values() is indexed by ordinal, so index i is the constant whose ordinal is i.
            item.type = ManageInfoListItemType.values()[i];
            item.title = getItemTitle(item.type);
            if (EditionConfig.hideGameFeatures) {
                ManageInfoListItemType type = item.type;
                if (type == ManageInfoListItemType.ManageInfoListItemTypeGameAccount
                        || type == ManageInfoListItemType.ManageInfoListItemTypeContentAndAction
                        || type == ManageInfoListItemType.ManageInfoListItemTypeMyPageManager
                        || type == ManageInfoListItemType.ManageInfoListItemTypeRelationShip) {
                    continue;
                }
            }

            items.add(item);
        }
    }

    private void handleItemClick(ManageInfoListItemType type) {
        switch (type) {
            case ManageInfoListItemTypeCommunityAccount: {
                Intent intent = new Intent(this, CommunityAccountInfoActivity.class);
                startActivity(intent);
                break;
            }
            case ManageInfoListItemTypeGameAccount: {
                // The router calls use the context from GameToolsManager rather than this
                // activity. This route passes the current sub-game id, while the title button uses
                // the current game id.
                Context applicationContext = GameToolsManager.getInstance().getContext();
                Router.open(applicationContext, new FlutterHost(applicationContext)
                        .setRoute("account_mananger2")
                        .param("current_gameId", AccountMgr.getInstance().getCurrentSubGameId())
                        .build());
                break;
            }
            case ManageInfoListItemTypePersonalInfo: {
                Intent intent = new Intent(this, PrivateInfoActivity.class);
                startActivity(intent);
                break;
            }
            case ManageInfoListItemTypeContentAndAction: {
                Router.open(GameToolsManager.getInstance().getContext(), "privacyUserContent");
                break;
            }
            case ManageInfoListItemTypeMyPageManager: {
                Router.open(GameToolsManager.getInstance().getContext(), "myPageManager");
                break;
            }
            case ManageInfoListItemTypeRelationShip: {
                Router.open(GameToolsManager.getInstance().getContext(), "privacyUserFriendShip");
                break;
            }
            case ManageInfoListItemTypeCurrentDevice: {
                Intent intent = new Intent(this, CurrentDeviceInfoActivity.class);
                startActivity(intent);
                break;
            }
            case ManageInfoListItemTypeMorePersonalInfo: {
                // An empty URL resource returns without opening anything.
                String url = getString(StringRes.morePersonalInfoUrl);
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                WebViewActivity.openUrlOnly(this, url);
                break;
            }
            default: break;
        }
    }

    private String getItemTitle(ManageInfoListItemType type) {
        switch (type) {
            case ManageInfoListItemTypeCommunityAccount:
                return getResources().getString(StringRes.communityAccountTitle);
            case ManageInfoListItemTypeGameAccount:
                return getResources().getString(StringRes.gameAccountTitle);
            case ManageInfoListItemTypePersonalInfo:
                return getResources().getString(StringRes.personalInfoTitle);
            case ManageInfoListItemTypeContentAndAction:
                return getResources().getString(StringRes.contentAndActionTitle);
            case ManageInfoListItemTypeMyPageManager:
                return getResources().getString(StringRes.myPageManagerTitle);
            case ManageInfoListItemTypeRelationShip:
                return getResources().getString(StringRes.relationShipTitle);
            case ManageInfoListItemTypeCurrentDevice:
                return getResources().getString(StringRes.currentDeviceTitle);
            case ManageInfoListItemTypeMorePersonalInfo:
                return getResources().getString(StringRes.morePersonalInfoTitle);
            // Not reached for the eight current constants, since each one has a case above.
            default: return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, which looks up views in this layout.
        setContentView(LayoutIds.activityManagePersonalInfo);
        initViews();
    }


    /**
     * A raw ArrayAdapter. getView casts each item to ManageInfoItem, so the list must hold only
     * those.
     */
    static class ManageInfoAdapter extends ArrayAdapter {

        private int layoutRes;

        public ManageInfoAdapter(@NonNull Context context, int resource, @NonNull List objects) {
            super(context, resource, objects);
            layoutRes = resource;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ManageInfoItem item = (ManageInfoItem) getItem(position);
            View view;
            ManageInfoViewHolder viewHolder;

            // A new row is inflated against the parent for its layout parameters but not attached.
            // Its views are cached in a tag that recycled rows read back.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
                viewHolder = new ManageInfoViewHolder();
                viewHolder.titleView = view.findViewById(ViewIds3.manageInfoItemTitle);
                viewHolder.iconView = view.findViewById(ViewIds3.manageInfoItemIcon);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ManageInfoViewHolder) view.getTag();
            }

            // Only the title is set per row, so a recycled row shows the new item's text.
            viewHolder.titleView.setText(item.title);
            return view;
        }

        class ManageInfoViewHolder {
            TextView titleView;
            ImageView iconView;
        }
    }


}
