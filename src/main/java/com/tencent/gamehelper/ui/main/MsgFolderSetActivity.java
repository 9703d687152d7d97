/*
 * Shows a settings screen with one on/off row per message-folder type; the switches decide whether
 * each folder collapses. Each row reads and writes a boolean in SplashAdCache under the folder key
 * plus the signed-in user's id, and posts ON_SESSION_FOLDER_DATA_CHANGE on every change. onCreate
 * must bind views before loadFolderSettings, because that method puts the adapter on mListView.
 * loadFolderSettings fills folderTypes and sends a UserConfigScene request whose reply only
 * redraws the list. Toggling the stranger folder also sends the new value to the server, and the
 * local value is rolled back if that request fails.
 */
package com.tencent.gamehelper.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import bili.LayoutIds;
import bili.NetEndListener;
import bili.EventCenter;
import bili.SceneCenter;
import bili.SplashAdCache;
import bili.StringRes;
import bili.UserConfigRequest;
import bili.UserConfigScene;
import bili.ViewFinder;
import bili.ViewIds3;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MsgFolderSetActivity extends BaseActivity {

    private Role currentRole;
    /**
     * Integer folder type codes, one per row; getView maps 4 to 7 to a title and a storage key.
     * Entries are added only in loadFolderSettings.
     */
    private List<Integer> folderTypes = new ArrayList<>();
    /**
     * Created when the field is initialised, so the inner adapter can read folderTypes and the
     * callbacks can refresh it through this same reference.
     */
    private BaseAdapter folderAdapter = new FolderSwitchAdapter();

    @BindView(ViewIds3.FOLDER_LIST)
    ListView mListView;

    private class FolderSwitchAdapter extends BaseAdapter {

        /**
         * One listener is shared by every row; it learns which folder was toggled from the String
         * tag that getView sets on the checkbox.
         */
        private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                Object tagObj = buttonView.getTag();
                if (tagObj != null && tagObj instanceof String) {
                    final String key = (String)tagObj;
                    AppContact contact = AppContactManager.getInstance().getMySelfContact();
                    // When there is no self contact the id falls back to 0, so values are stored
                    // under, e.g., "KEY_STRANGER_FOLDER0".
                    final long uin = (contact != null) ? contact.f_userId : 0;
                    // The key is the tag plus the user id, e.g. "KEY_STRANGER_FOLDER" with uin
                    // 12345 gives "KEY_STRANGER_FOLDER12345", so each account keeps its own
                    // setting.
                    SplashAdCache.getInstance().putBoolean(key + uin, isChecked);
                    EventCenter.getInstance().postEvent(EventId.ON_SESSION_FOLDER_DATA_CHANGE, null);
                    // 陌生人文件夹的设置需要同步到服务器
                    if ("KEY_STRANGER_FOLDER".equals(key)) {
                        // The switch state goes to the server as 1 or 0 under the name
                        // "strangerMessageBox".
                        LegacyNetScene scene = new UserConfigRequest(isChecked ? 1 : 0, "strangerMessageBox");
                        scene.setCallback(new NetEndListener() {
                            @Override
                            public void onNetEnd(int errCode, int retCode, String errMsg, JSONObject requestData, Object netResponse) {
                                // Skips all work once the activity is destroyed, so no toast or
                                // adapter refresh targets a dead screen.
                                if (isDestroyed_()) return;
                                // Either a transport error or a non-zero server code counts as a
                                // failure.
                                if (errCode != 0 || retCode != 0) {
                                    // The toast and the adapter are touched only through
                                    // runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            TGTToast.showToast("设置失败！");
                                            // Rolls back by writing the opposite of the requested
                                            // value under the same key, then reposts the change
                                            // event so listeners see the restored state.
                                            SplashAdCache.getInstance().putBoolean(key + uin, !isChecked);
                                            EventCenter.getInstance().postEvent(EventId.ON_SESSION_FOLDER_DATA_CHANGE, null);
                                            // Redraws the rows so getView resets the checkbox from
                                            // the restored stored value.
                                            folderAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        });
                        SceneCenter.getInstance().sendInBackground(scene);
                    }
                }
            }
        };

        @Override
        public int getCount() {
            return folderTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return folderTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates without a parent; recycled rows skip this and are rebound below.
                convertView = LayoutInflater.from(getApplicationContext()).inflate(LayoutIds.ITEM_MSG_FOLDER, null);
            }
            TextView titleView = (TextView) ViewFinder.findView(convertView, ViewIds3.FOLDER_NAME);
            CheckBox folderSwitch = (CheckBox) ViewFinder.findView(convertView, ViewIds3.FOLDER_SWITCH);
            AppContact contact = AppContactManager.getInstance().getMySelfContact();
            long uin = (contact != null) ? contact.f_userId : 0;
            // Items are boxed Integers from folderTypes, unboxed here to select the switch case.
            int type = (Integer) getItem(position);
            boolean collapse = false;
            switch (type) {
                case 4:
                    titleView.setText(getString(StringRes.STRANGER_FOLDER));
                    // isSet on the per-user key decides the initial checked state; it uses the
                    // same key that the listener writes.
                    collapse = SplashAdCache.getInstance().isSet("KEY_STRANGER_FOLDER" + uin);
                    folderSwitch.setTag("KEY_STRANGER_FOLDER");
                    break;
                case 5:
                    titleView.setText(getString(StringRes.BATTLE_FOLDER));
                    collapse = SplashAdCache.getInstance().isSet("KEY_BATTLE_FOLDER" + uin);
                    folderSwitch.setTag("KEY_BATTLE_FOLDER");
                    break;
                case 6:
                    titleView.setText(getString(StringRes.LIVE_FOLDER));
                    collapse = SplashAdCache.getInstance().isSet("KEY_LIVE_FOLDER" + uin);
                    folderSwitch.setTag("KEY_LIVE_FOLDER");
                    break;
                case 7:
                    titleView.setText(getString(StringRes.SELF_GROUP_FOLDER));
                    collapse = SplashAdCache.getInstance().isSet("KEY_SELF_GROUP_FOLDER" + uin);
                    folderSwitch.setTag("KEY_SELF_GROUP_FOLDER");
                    break;
            }
            // The listener is removed before setChecked so binding a row, new or recycled, does
            // not count as a user toggle that would write storage or send a request.
            folderSwitch.setOnCheckedChangeListener(null);
            folderSwitch.setChecked(collapse);
            folderSwitch.setOnCheckedChangeListener(checkedListener);
            return convertView;
        }
    }

    /**
     * Returns a fresh list on each call, so callers may change it; right now it holds only type 4,
     * the stranger folder.
     */
    public static List<Integer> getDefaultFolderTypes() {
        List<Integer> list = new ArrayList<>();
        // 目前只提供陌生人文件夹
        list.add(4);
        return list;
    }

    private void loadFolderSettings() {
        currentRole = AccountMgr.getInstance().getCurrentRole();

        // Appends rather than replaces; this runs once per onCreate.
        folderTypes.addAll(getDefaultFolderTypes());

        // With a single folder type the screen title becomes that folder's name.
        if(folderTypes.size() == 1) {
            setTitle(getString(StringRes.STRANGER_FOLDER));
        }

        mListView.setAdapter(folderAdapter);

        LegacyNetScene scene = new UserConfigScene();
        // The reply's error and return codes are ignored; the callback only redraws, so getView
        // reads the stored values again.
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int retCode, String errMsg, JSONObject requestData, Object netResponse) {
                if (isDestroyed_()) return;
                //获取文件夹设置后刷新界面
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        folderAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    private void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before binding, or the ListView lookup has nothing to find.
        setContentView(LayoutIds.ACTIVITY_MSG_FOLDER_SET);
        bindViews();
        loadFolderSettings();
    }
}
