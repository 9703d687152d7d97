/*
 * Shows the current role's sessions in a list, with a placeholder header row first.
 * refreshSessions reads the current role and runs loadSessionsTask, which fetches the sessions
 * from SessionMgr, prepends a session of type 0, and swaps the result into the sessions list on
 * the main thread before notifying the adapter. The adapter draws sessions of type 11 as item rows
 * filled from a JSON object in the message content. Every other session, including the prepended
 * one, is drawn as a header row.
 */
package com.tencent.gamehelper.ui.session;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bili.EventCenter;
import bili.IdRes4;
import bili.MiscUtils;
import bili.ResourceIds4;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionNearBattleActivity extends BaseActivity {
    /**
     * Shared by the loader and the adapter. It is cleared and refilled in place on the main
     * thread, never reassigned, so the adapter always reads this same list.
     */
    private List<Session> sessions = new ArrayList<>();
    private ListView listView;
    private Role role;
    private AppContact mySelfContact;
    private enum ItemType {
        TYPE_HEAD, TYPE_ITEM
    }
    /**
     * Loads posted here run on the EventCenter looper; the task checks which thread it is on
     * before it touches the list.
     */
    private Handler handler = new Handler(EventCenter.getInstance().getLooper());
    private Runnable loadSessionsTask = new Runnable() {
        @Override
        public void run() {
            // refreshSessions sets role just before running or posting this task. A null current
            // role leaves the list unchanged.
            if (role == null) {
                return;
            }
            final List<Session> sessionList = SessionMgr.getInstance().getRoleAndPlatformSession(role, role.f_gameId);
            Session session = new Session();
            session.f_sessionType = 0;
            // The placeholder at index 0 has type 0, which getItemViewType maps to TYPE_HEAD, so a
            // loaded list opens with the header layout.
            sessionList.add(0, session);
            // A direct run from onCreate is on the main thread and updates the adapter at once. A
            // run from the handler hands the update to the UI thread, because the adapter's list
            // may only change there.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                sessions.clear();
                sessions.addAll(sessionList);
                adapter.notifyDataSetChanged();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sessions.clear();
                        sessions.addAll(sessionList);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    };
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return sessions.size();
        }
        
        @Override
        public Object getItem(int position) {
            return sessions.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // One view type per ItemType constant. getItemViewType returns their ordinals, 0 and
            // 1, which stay below this count as ListView requires.
            return ItemType.values().length;
        }

        @Override
        public int getItemViewType(int position) {
            Session session = sessions.get(position);
            if (session.f_sessionType != 11) {
                return ItemType.TYPE_HEAD.ordinal();
            } else {
                return ItemType.TYPE_ITEM.ordinal();
            }
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View convertView = view;
            int viewType = getItemViewType(position);
            if (viewType == ItemType.TYPE_HEAD.ordinal()) {
                // The header layout carries no per-row data, so a recycled header view is returned
                // unchanged.
                if (convertView == null) {
                    convertView = LayoutInflater.from(SessionNearBattleActivity.this).inflate(ResourceIds4.tgt_list_close_header, null);
                }
            } else if (viewType == ItemType.TYPE_ITEM.ordinal()) {
                convertView = bindItemView(position, convertView, viewGroup);
            } else {
                convertView = null;
            }
            return convertView;
        }
        
        // Inflates the item layout when no recycled view is given, then parses the session's
        // message content as a JSON object and fills avatar, nickname, greeting, role description
        // and distance. Missing keys fall back to empty strings or 0. If the content is not valid
        // JSON, the exception is logged and the view is returned unfilled, so a recycled row keeps
        // the previous row's text.
        public View bindItemView(int index, View view, ViewGroup viewGroup) {
            View convertView = view;
            if (convertView == null) {
                convertView = LayoutInflater.from(SessionNearBattleActivity.this).inflate(ResourceIds4.tgt_near_battle_session_item_view, null);
            }

            Session session = sessions.get(index);
            String msgContent = session.f_msgContent;
            try {
                JSONObject object = new JSONObject(msgContent);
                long userId = MiscUtils.getLong(object, "userId");
                String avatar = object.optString("avatar", "");
                String nickname = object.optString("nickname", "");
                int sex = object.optInt("sex");
                String greet = object.optString("greet", "");
                String position = object.optString("roleDesc", "");
                String distance = object.optString("distance", "");
                long countDown = MiscUtils.getLong(object, "countDown");
                int groupId = object.optInt("groupId");
                int invitationId = object.optInt("invitationId");
                ComAvatarViewGroup avatarViewGroup = (ComAvatarViewGroup) convertView.findViewById(IdRes4.avatar_group);
                TextView textNickname = (TextView) convertView.findViewById(IdRes4.nickname);
                TextView textGreet = (TextView) convertView.findViewById(IdRes4.greet);
                TextView textPosition = (TextView) convertView.findViewById(IdRes4.position);
                TextView textDistance = (TextView) convertView.findViewById(IdRes4.distance);
                CommonHeaderItem avatarItem = new CommonHeaderItem();
                avatarItem.isAvatarClickable = true;
                avatarItem.avatar = avatar;
                avatarItem.sex = sex;
                avatarItem.border = "";
                avatarViewGroup.bindData(convertView.getContext(), avatarItem);
                textNickname.setText(nickname);
                textGreet.setText(greet);
                textPosition.setText(position);
                textDistance.setText(distance);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    };

    /**
     * Reads the current role on each call, so a role switch takes effect on the next refresh. Any
     * queued load is removed first, which leaves at most one pending. An empty list loads
     * synchronously so the first screen fills at once; otherwise the load is posted.
     */
    private void refreshSessions() {
        role = AccountMgr.getInstance().getCurrentRole();
        if (mySelfContact == null) {
            mySelfContact = AppContactManager.getInstance().getMySelfContact();
        }
        handler.removeCallbacks(loadSessionsTask);
        if (sessions.size() <= 0) {
            loadSessionsTask.run();
        } else {
            handler.post(loadSessionsTask);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.tgt_activity_near_battle_tab_session);
        setTitle("黑消息");
        listView = (ListView) findViewById(IdRes4.listView);
        listView.setAdapter(adapter);
        refreshSessions();
    }
}
