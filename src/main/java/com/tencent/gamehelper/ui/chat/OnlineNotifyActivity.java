package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import bili.ActivityUiUtils;
import bili.NetEndListener;
import bili.NetSceneQueue;
import bili.SetMessageScene;

import com.tencent.bible.utils.NetworkUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactStorage;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Online reminders for a friend with several roles: one switch per role of the friend; turning
 * one on asks the server to tell the own role when that role comes online.
 */
public class OnlineNotifyActivity extends BaseActivity {

    private long roleId;
    private final List<Contact> contacts = new ArrayList<>();
    private RoleAdapter adapter;

    public static void start(Activity activity, long roleId, ArrayList<Contact> contacts) {
        Intent intent = new Intent(activity, OnlineNotifyActivity.class);
        intent.putExtra("KEY_ROLE_ID", roleId);
        intent.putExtra("KEY_CONTACT_LIST", contacts);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("上线提醒");
        roleId = getIntent().getLongExtra("KEY_ROLE_ID", 0);
        Serializable list = getIntent().getSerializableExtra("KEY_CONTACT_LIST");
        if (list instanceof List) {
            for (Object item : (List<?>) list) {
                if (item instanceof Contact) {
                    contacts.add((Contact) item);
                }
            }
        }
        ListView listView = new ListView(this);
        adapter = new RoleAdapter();
        listView.setAdapter(adapter);
        setContentView(listView);
    }

    /**
     * Sends the switch for one role; on failure the switch goes back and a toast tells why.
     */
    private void setNotify(final Contact contact, final boolean on) {
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            showToast("设置失败，请检查网络");
            adapter.notifyDataSetChanged();
            return;
        }
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        LegacyNetScene scene = new SetMessageScene(gameItem != null ? gameItem.f_gameId : 0, roleId, contact.f_roleId, -1, on ? 1 : 0, -1, "friend");
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int errType, final int errCode, String errMsg, JSONObject data, Object extra) {
                if (ActivityUiUtils.isActivityGone(OnlineNotifyActivity.this)) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errType == 0 && errCode == 0) {
                            contact.f_noitfyOnlie = on ? 1 : 0;
                            ContactStorage.getInstance().addOrUpdate(contact);
                        } else {
                            showToast("设置失败，请稍候重试");
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    private class RoleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckBox row = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(OnlineNotifyActivity.this);
            final Contact contact = contacts.get(position);
            row.setOnCheckedChangeListener(null);
            row.setText(contact.f_roleName);
            row.setChecked(contact.f_noitfyOnlie == 1);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNotify(contact, ((CheckBox) v).isChecked());
                }
            });
            return row;
        }
    }
}
