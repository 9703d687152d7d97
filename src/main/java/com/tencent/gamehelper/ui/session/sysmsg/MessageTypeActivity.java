package com.tencent.gamehelper.ui.session.sysmsg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bili.DateUtil;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.IdRes4;
import bili.MiscUtils;
import bili.ResIds3;
import bili.ResourceIds2;
import bili.ResourceIds4;
import bili.ViewFinder;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.MsgStorage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageTypeActivity extends BaseActivity implements GameEventListener, View.OnClickListener {
    private ListView listView;

    List<MessageTypeItem> typeItems = new ArrayList<>(); //消息类型列表
    private Map<Integer, List<MsgInfo>> msgsByType = new HashMap<>(); //不同类型的消息列表

    private EventSubscriptions eventManager;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the tag set in getView, not from position.
            MessageTypeItem item = (MessageTypeItem) view.getTag(IdRes4.message_type_tag);
            onTypeClick(item);
        }
    };

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return typeItems.size();
        }

        @Override
        public Object getItem(int position) {
            return typeItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @SuppressLint("SimpleDateFormat")
        private String formatTime(long time) {
            Date date = new Date(time);
            // Only the branches below depend on what formatDay returns. A result containing "月"
            // becomes month-dash-day. "昨天" and "前天" get the time appended after a tab. "大前天"
            // becomes "MM-dd HH:mm". Anything else shows as "HH:mm".
            String text = DateUtil.formatDay(time, new SimpleDateFormat("MM月dd"));

            if (text.contains("月")) {
                text = text.replace("月", "-");
            } else if ("昨天".equals(text)) {
                text = "昨天\t" + new SimpleDateFormat("HH:mm").format(date);
            } else if ("前天".equals(text)) {
                text = "前天\t" + new SimpleDateFormat("HH:mm").format(date);
            } else if ("大前天".equals(text)) {
                text = new SimpleDateFormat("MM-dd HH:mm").format(date);
            } else {
                text = new SimpleDateFormat("HH:mm").format(date);
            }

            return text;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MessageTypeActivity.this).inflate(ResourceIds4.message_type_item,
                        null);
            }
            MessageTypeItem item = (MessageTypeItem) getItem(position);
            ImageView icon = (ImageView) ViewFinder.find(convertView, IdRes4.type_icon);
            TextView title = (TextView) ViewFinder.find(convertView, IdRes4.type_title);
            TextView content = (TextView) ViewFinder.find(convertView, IdRes4.type_content);
            TextView time = (TextView) ViewFinder.find(convertView, IdRes4.type_time);
            TextView badgeTextView = (TextView) ViewFinder.find(convertView, IdRes4.unread_count);
            View epb = ViewFinder.find(convertView, IdRes4.unread_more);

            // Counts above 99 hide the number and show the unread_more view instead: 99 shows
            // "99", but 100 shows only the indicator.
            if (item.unreadCount > 0) {
                if (item.unreadCount > 99) {
                    badgeTextView.setVisibility(View.GONE);
                    epb.setVisibility(View.VISIBLE);
                } else {
                    epb.setVisibility(View.GONE);
                    badgeTextView.setVisibility(View.VISIBLE);
                    badgeTextView.setText(item.unreadCount + "");
                }
            } else {
                badgeTextView.setVisibility(View.GONE);
                epb.setVisibility(View.GONE);
            }
            icon.setImageResource(item.iconRes);

            // Clears any drawables a recycled row may still carry.
            title.setCompoundDrawables(null, null, null, null);
            title.setText(item.title);
            content.setText(item.content);
            // createTime holds seconds and formatTime expects milliseconds, e.g. 1600000000
            // becomes 1600000000000.
            time.setText(formatTime(item.createTime * 1000));

            // The item click listener reads the item back from this tag, so it must be set on
            // every bind, recycled rows included.
            convertView.setTag(IdRes4.message_type_tag, item);
            return convertView;
        }
    };

    private int getTypeIcon(int type) {
        switch (type) {
            case 6:
                return ResIds3.message_type_icon;
            default:
                return ResIds3.message_type_icon;
        }
    }

    /**
     * Type 6 gets the new-friend title; every other type shares one generic title.
     */
    private String getTypeTitle(int type) {
        switch (type) {
            case 6:
                return getResources().getString(ResourceIds2.new_friend_title);
            default:
                return getResources().getString(ResourceIds2.other_type_title);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes4.back) {
            finish();
        }
    }

    /**
     * 获取系统消息列表
     */
    private List<MsgInfo> getSysMessages(final long roleId) {
        List<MsgInfo> data = MsgStorage.getInstance().getSysMessageListByRoleId(roleId);
        return data;
    }

    private void loadMessages() {
        // Without a "roleId" extra, the lookup uses 0.
        long roleId = getIntent().getLongExtra("roleId", 0);
        List<MsgInfo> msgInfos = getSysMessages(roleId);

        Map<Integer, Integer> unreadCountMaps = new HashMap<>();
        // Messages are scanned in storage order, so the first message of each type supplies that
        // row's time and content. Rows appear in the order their types first occur.
        for (MsgInfo msgInfo : msgInfos) {
            if (unreadCountMaps.containsKey(msgInfo.f_type)) {
                //未读计数
                if (!msgInfo.f_sysMsgRead) {
                    unreadCountMaps.put(msgInfo.f_type, unreadCountMaps.get(msgInfo.f_type) + 1);
                }
            } else {
                //未读计数
                unreadCountMaps.put(msgInfo.f_type, msgInfo.f_sysMsgRead ? 0 : 1);

                //新的消息类型
                MessageTypeItem item = new MessageTypeItem(getTypeIcon(msgInfo.f_type),
                        msgInfo.f_type, roleId, msgInfo.f_createTime, getTypeTitle(msgInfo.f_type), msgInfo.f_content);
                typeItems.add(item);
            }

            //不同类型消息
            if (msgsByType.containsKey(msgInfo.f_type)) {
                List<MsgInfo> msgs = msgsByType.get(msgInfo.f_type);
                if (msgs != null) {
                    msgs.add(msgInfo);
                    msgsByType.put(msgInfo.f_type, msgs);
                }
            } else {
                List<MsgInfo> msgs = new ArrayList<>();
                msgs.add(msgInfo);
                msgsByType.put(msgInfo.f_type, msgs);
            }
        }

        for (MessageTypeItem item : typeItems) {
            item.unreadCount = unreadCountMaps.get(item.type);
        }
    }

    /**
     * Only type 6 opens a screen; clicks on other types do nothing. Opening it marks every unread
     * message of that type read, both in memory and through MsgStorage, and then redraws the
     * badge.
     */
    private void onTypeClick(MessageTypeItem item) {
        if (item.type == 6) {
            Intent intent = new Intent(MessageTypeActivity.this, AddFriendActivity.class);
            intent.putExtra("roleId", item.roleId);
            startActivity(intent);

            //清楚未读状态
            item.unreadCount = 0;

            //已读
            List<MsgInfo> newFriendMsgs = msgsByType.get(item.type);
            if (newFriendMsgs != null) {
                for (MsgInfo msgInfo : newFriendMsgs) {
                    if (!msgInfo.f_sysMsgRead) {
                        msgInfo.f_sysMsgRead = true;
                        MsgStorage.getInstance().update(msgInfo, false); //更新数据库
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eventManager = new EventSubscriptions();
        // These subscriptions are released by unsubscribeAll in onDestroy.
        eventManager.subscribe(EventId.ON_STG_MSG_MOD, this);
        eventManager.subscribe(EventId.ON_STG_MSG_ADD, this);
        eventManager.subscribe(EventId.ON_STG_MSG_DEL, this);

        setContentView(ResourceIds4.activity_message_type);
        listView = (ListView) findViewById(IdRes4.message_type_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        findViewById(IdRes4.back).setOnClickListener(this);

        //消息加载
        loadMessages();
        // loadMessages fills typeItems after the adapter is attached, so this notify is what shows
        // the rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventManager.unsubscribeAll();
    }

    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_STG_MSG_ADD:
            case ON_STG_MSG_MOD:
            case ON_STG_MSG_DEL: {
                List<MsgInfo> msgInfos = (List<MsgInfo>) param;
                int msgCount = msgInfos.size();
                for (int i = 0; i < msgCount; i++) {
                    MsgInfo msgInfo = msgInfos.get(i);
                    int msgInfoType = msgInfo.f_type;

                    List<MsgInfo> oldMsgs = msgsByType.get(msgInfoType);
                    List<MsgInfo> newMsgs = new ArrayList<>();

                    // Only types already loaded by loadMessages are updated, so a message of a
                    // type not seen before is dropped here. All three events, delete included,
                    // take the same path.
                    if (oldMsgs != null) {
                        String targetRoleIdBySvrMsgId = "";
                        long svrMsgId;
                        try {
                            // The server message id sits in f_emojiLinks. Element 3 of the first
                            // inner array is a JSON string holding an object whose "msgId" is
                            // read. Malformed JSON sets svrMsgId to 0, which leaves the list
                            // unchanged.
                            String msgId = new JSONArray(msgInfo.f_emojiLinks).getJSONArray(0).getString(3);
                            targetRoleIdBySvrMsgId = new JSONObject(msgId).optString("msgId");
                            svrMsgId = MiscUtils.parseLongOrZero(targetRoleIdBySvrMsgId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            svrMsgId = 0L;
                        }

                        if (svrMsgId > 0) {
                            boolean findOldMsg = false;
                            // Rebuilds the list in its old order, putting the incoming message in
                            // place of every old entry with the same f_sysMsgId. If none matched,
                            // the message goes to the front.
                            for (int j = 0; j < oldMsgs.size(); j++) {
                                MsgInfo oldMsg = oldMsgs.get(j);
                                if (TextUtils.equals(oldMsg.f_sysMsgId, targetRoleIdBySvrMsgId)) {
                                    findOldMsg = true;
                                    //更新旧消息
                                    newMsgs.add(msgInfo);
                                } else {
                                    newMsgs.add(oldMsg);
                                }
                            }

                            //为新消息
                            if (!findOldMsg && svrMsgId > 0) {
                                newMsgs.add(0, msgInfo);
                            }

                            msgsByType.put(msgInfoType, newMsgs);
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * One list row: a message type, the content and time of its first loaded message, and its
     * unread count. unreadCount stays 0 until loadMessages sets it.
     */
    public static class MessageTypeItem {
        int iconRes;
        int type;
        long roleId;
        long createTime; //发送时间
        String title;
        String content;
        int unreadCount; //未读条目

        public MessageTypeItem(int iconRes, int type, long roleId, long createTime, String title, String content) {
            this.iconRes = iconRes;
            this.type = type;
            this.roleId = roleId;
            this.createTime = createTime;
            this.title = title;
            this.content = content;
        }
    }
}
