/*
 * Lists the runtime permissions the app asks for, showing for each whether it is currently
 * granted, a link to its usage rules, and a row that opens the system app settings. The activity
 * builds the list of PermissionItem objects once. It then re-checks each permission's grant state
 * on create and on every resume, and MyAdapter redraws the rows from that shared list. Items of
 * type 1 use a switch row instead. Toggling it sends a request for the user's own account and, on
 * success, flips the stored contact flag and the item's enabled value.
 */
package com.tencent.gamehelper.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.AppSettingsHelper;
import bili.DnfForbiddenRemindScene;
import bili.GameToolsManager;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.SceneCenter;
import bili.ViewIds3;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PrivatePermissionSetActivity extends BaseActivity {
    /**
     * Created in onCreate around the same list object as permissionItems, so changes made by
     * refreshPermissionStates reach the rows after notifyDataSetChanged.
     */
    private MyAdapter adapter;
    private List<PermissionItem> permissionItems;

    /**
     * Row model shared between the activity and the adapter; enabled is rewritten by
     * refreshPermissionStates, by bind for switch items, and by a successful switch request.
     */
    static class PermissionItem {
        public String permission;
        public String title;
        public String description;
        public boolean enabled;
        public String rulesUrl;
        /**
         * Picks the row layout through getItemViewType: 1 inflates the switch layout, any other
         * value inflates the plain permission layout.
         */
        public int type;

        /**
         * Defaults type to 0, so the row gets the plain permission layout.
         */
        public PermissionItem(String permission, String title, String description, String rulesUrl) {
            this(permission, title, description, rulesUrl, 0);
        }

        public PermissionItem(String permission, String title, String description, String rulesUrl, int type) {
            this.permission = permission;
            this.title = title;
            this.description = description;
            this.rulesUrl = rulesUrl;
            this.type = type;

            // Starts as enabled until the first grant check in refreshPermissionStates overwrites
            // it.
            this.enabled = true;
        }

        PermissionItem() {
        }
    }

    /**
     * Holds the caller's list rather than a copy, so the activity's later edits to items are what
     * each rebind shows.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.VH> {

        private List<PermissionItem> items;

        public MyAdapter(List<PermissionItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // A null list yields a count of 0, so this guard normally never triggers, but it keeps
            // a stray bind from throwing.
            if (items == null) {
                return;
            }

            PermissionItem item = items.get(position);
            holder.bind(item);
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View rowView = null;
            if (viewType == 1) {
                rowView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_private_permission_switch, parent, false);
            } else {
                rowView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_private_permission, parent, false);
            }
            VH vh = new VH(rowView);
            return vh;
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * The item's own type field is the view type, so onCreateViewHolder's viewType == 1 branch
         * follows it directly; a null list or null item falls back to the plain layout.
         */
        @Override
        public int getItemViewType(int position) {
            if (items != null) {
                PermissionItem item = items.get(position);
                if (item != null) {
                    return item.type;
                }
            }
            return 0;
        }

        /**
         * Looks up every child view once and wires the click handlers here. The handlers read the
         * item field at click time, so they always act on whatever item was bound last.
         */
        public static class VH extends RecyclerView.ViewHolder {
            private View rowView;
            private TextView titleView;
            private TextView descView;
            private TextView linkView;
            private TextView stateView;

            /**
             * Only present in the switch layout; findViewById returns null for plain rows, hence
             * the null checks below.
             */
            private CheckBox switchBox;

            /**
             * Set by bind and read by the click listeners.
             */
            public PermissionItem item;

            VH(@NonNull View itemView) {
                super(itemView);
                rowView = itemView.findViewById(ViewIds3.permission_row);
                this.titleView = itemView.findViewById(ViewIds3.tv_title);
                this.descView = itemView.findViewById(ViewIds3.tv_desc);
                this.linkView = itemView.findViewById(ViewIds3.tv_rules_link);
                this.stateView = itemView.findViewById(ViewIds3.tv_state);
                this.switchBox = itemView.findViewById(ViewIds3.switch_box);
                // The rules link may be absent from a layout, and it does nothing when no item is
                // bound or the item has no rulesUrl.
                if (linkView != null) {
                    linkView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item != null && !TextUtils.isEmpty(item.rulesUrl) && v != null) {
                                WebViewActivity.openUrlOnly(v.getContext(), item.rulesUrl);
                            }
                        }
                    });
                }
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switch rows are excluded so that tapping them does not leave the screen;
                        // other rows, and a row clicked before any bind, open the app settings.
                        if (itemView != null && (item == null || item.type != 1)) {
                            AppSettingsHelper.openAppSettings(v.getContext());
                        }
                    }
                });
                if (switchBox != null) {
                    switchBox.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // By the time onClick runs, the CheckBox has already toggled its own
                            // checked state, while item.enabled still holds the old value; the
                            // error path relies on this to undo the toggle.
                            if (item != null && item.type == 1) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    // Sends the value the flag should take next. For example,
                                    // enabled true (stored flag 0) sends 1, and enabled false
                                    // sends 0. A failure to put the value leaves the object empty.
                                    jsonObject.putOpt("gicpVideoRec", !item.enabled ? 0 : 1);
                                } catch (Exception e) {

                                }
                                LegacyNetScene scene = new DnfForbiddenRemindScene(AccountMgr.getInstance().getMyselfUserId(), jsonObject);
                                scene.setCallback(new NetEndListener() {
                                    @Override
                                    public void onNetEnd(int errCode, int errType, String errMsg, JSONObject jsonObject, Object o) {
                                        // The request completes asynchronously, so the callback
                                        // stops if the row's activity is already finishing or
                                        // destroyed.
                                        if (switchBox == null) {
                                            return;
                                        }
                                        if (switchBox.getContext() instanceof Activity) {
                                            if (((Activity) switchBox.getContext()).isFinishing() ||
                                                    ((Activity) switchBox.getContext()).isDestroyed()) {
                                                return;
                                            }
                                        }
                                        if(errCode == 0 && errType == 0) {
                                            AppContact tmpContact = AppContactManager.getInstance().getAppContact(AccountMgr.getInstance().getMyselfUserId());
                                            if (tmpContact != null) {
                                                // The success branch changes only data, not views.
                                                // It flips the cached contact flag and item.enabled
                                                // together and persists the contact, so the next
                                                // bind reads the new state. If no contact is cached,
                                                // neither changes.
                                                tmpContact.f_gicpVideoRec = tmpContact.f_gicpVideoRec > 0 ? 0 : 1;
                                                item.enabled = !item.enabled;
                                                AppContactStorage.getInstance().addOrUpdate(tmpContact);
                                            }
                                        } else {
                                            // The toast and the revert touch views, so they are
                                            // posted to the UI thread. The fallback text is used
                                            // when the server gives no message.
                                            ThreadPool.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!TextUtils.isEmpty(errMsg)) {
                                                        TGTToast.showToast(switchBox.getContext(), errMsg);
                                                    } else {
                                                        TGTToast.showToast(switchBox.getContext(), "开关设置无效");
                                                    }
                                                    // Undoes the toggle the click already made, so the
                                                    // box matches the unchanged item.enabled again.
                                                    switchBox.setChecked(!switchBox.isChecked());
                                                }
                                            });
                                        }
                                    }
                                });
                                SceneCenter.getInstance().sendInBackground(scene);
                            }
                        }
                    });
                }
            }

            public void bind(PermissionItem item) {
                if (item == null) {
                    return;
                }

                this.item = item;
                titleView.setText(item.title);
                descView.setText(item.description);
                // The label reflects item.enabled as it stands on entry; for switch items, enabled
                // is recomputed from the contact only after this.
                if (stateView != null) {
                    if (item.enabled) {
                        stateView.setText("已开启");
                    } else {
                        stateView.setText("去设置");
                    }
                }
                if (item.type == 1 && switchBox != null) {
                    AppContact tmpContact = AppContactManager.getInstance().getAppContact(AccountMgr.getInstance().getMyselfUserId());
                    if (tmpContact != null) {
                        // Checked and enabled both mean the stored flag is 0 or negative. For
                        // example, f_gicpVideoRec 1 gives unchecked and enabled false.
                        switchBox.setChecked(tmpContact.f_gicpVideoRec <= 0);
                        item.enabled = tmpContact.f_gicpVideoRec > 0 ? false : true;
                    }
                }
            }
        }
    }

    /**
     * Uses an anonymous ArrayList subclass whose initializer adds rows in display order: storage,
     * camera, audio, location, and a calendar row only when GameManager.isCFIP() is true. Every
     * row uses type 0.
     */
    private List<PermissionItem> buildPermissionItems() {
        List<PermissionItem> items = new ArrayList<PermissionItem>() {
            {
                add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, String.format("允许%s访问存储权限", getGameName()), "查看详细访问存储权限使用规则", storeRulesUrl()));
                add(new PermissionItem(Manifest.permission.CAMERA, String.format("允许%s访问相机", getGameName()), "查看详细访问相机使用规则", cameraRulesUrl()));
                add(new PermissionItem(Manifest.permission.RECORD_AUDIO, String.format("允许%s访问录音", getGameName()), "查看详细访问录音使用规则", recordRulesUrl()));
                add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, String.format("允许%s访问位置信息", getGameName()), "查看详细访问位置信息使用规则", locationRulesUrl()));
                if (GameManager.isCFIP()) {
                    add(new PermissionItem(Manifest.permission.WRITE_CALENDAR, String.format("允许%s访问日历权限", getGameName()), "查看详细访问日历权限使用规则", calendarRulesUrl()));
                }
            }
        };
        return items;
    }

    /**
     * An empty result makes the %s in each title expand to nothing.
     */
    private String getGameName() {
        if (GameManager.isCFIP()) {
            return "掌上穿越火线";
        }
        return "";
    }

    /**
     * Each rules URL builder appends the current game id as the cGameId query value; for example,
     * gameId 1006 yields a URL ending in cGameId=1006.
     */
    private String storeRulesUrl() {
        int gameId = GameToolsManager.getInstance().getGameId();
        String url = String.format("https://privacy.example/user_privacy/android/andriod-rules-store.html?cGameId=%d", gameId);
        return url;
    }

    private String cameraRulesUrl() {
        int gameId = GameToolsManager.getInstance().getGameId();
        String url = String.format("https://privacy.example/user_privacy/android/andriod-rules-calmera.html?cGameId=%d", gameId);
        return url;
    }

    private String locationRulesUrl() {
        int gameId = GameToolsManager.getInstance().getGameId();
        String url = String.format("https://privacy.example/user_privacy/android/andriod-rules-location.html?cGameId=%d", gameId);
        return url;
    }

    private String recordRulesUrl() {
        int gameId = GameToolsManager.getInstance().getGameId();
        String url = String.format("https://privacy.example/user_privacy/android/andriod-rules-record.html?cGameId=%d", gameId);
        return url;
    }

    private String calendarRulesUrl() {
        int gameId = GameToolsManager.getInstance().getGameId();
        String url = String.format("https://privacy.example/user_privacy/android/andriod-rules-calendar.html?cGameId=%d", gameId);
        return url;
    }

    /**
     * Sets each item's enabled to whether its permission is granted right now, then redraws all
     * rows. It needs permissionItems and adapter to exist already.
     */
    private void refreshPermissionStates() {
        for (PermissionItem item : permissionItems) {
            boolean enable = ContextCompat.checkSelfPermission(this, item.permission) == PackageManager.PERMISSION_GRANTED;
            if (enable) {
                item.enabled = true;
            } else {
                item.enabled = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_private_permission_set);
        setTitle("隐私设置");
        RecyclerView recyclerView = findViewById(ViewIds3.permission_list);
        // Rows that reach the manager without their own layout params get full width and
        // wrap-content height.
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        // The order matters: the list must exist before the adapter that wraps it, and both before
        // refreshPermissionStates, which walks the list and notifies the adapter.
        permissionItems = buildPermissionItems();
        adapter = new MyAdapter(permissionItems);
        refreshPermissionStates();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission rows send the user to the system settings, so grants are re-read on every
        // return to this screen.
        refreshPermissionStates();
    }
}
