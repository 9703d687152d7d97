/*
 * Renders an official reminder message with a title, a time, content with inline links, and tips,
 * coloured by the read flag in the message's link JSON. Each bind also marks the stored RemindMsg
 * as read. A tap looks up that RemindMsg by server id and opens its event, choosing between the
 * single and combined event by game and by the combine flag. It then writes isMsgRead and gameId
 * into the message's link data, stores the message and posts ON_REMIND_MSG_VISITED. The read
 * colours come from the JSON flag set on tap, not from the stored f_read flag.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.ButtonRegistry;
import bili.ColorIds;
import bili.DateUtil;
import bili.EventCenter;
import bili.IdRes4;
import bili.MsgFilter;
import bili.ResourceIds2;
import bili.ResourceIds4;
import bili.StatReporter;
import bili.TabDimenIds;
import bili.TextFormatter;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RemindMsg;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RemindMsgStorage;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 官方提醒消息单栏
 * 界面结构
 * 标题
 * ----------------------------------
 * 内容
 * ----------------------------------
 * tips
 * 时间
 */
public class OfficialRemindMsgChatItemView extends ChatItemView {
    private LinearLayout container;
    private TextView titleView;
    private TextView tipsView;
    private TextView contentView;
    private TextView timeView;

    /**
     * Used for string and dimension lookups and for opening events.
     */
    private Context context17;

    public OfficialRemindMsgChatItemView(Context context) {
        super(context);
        context17 = context;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.chatOfficialRemindItem;
    }

    @Override
    protected void initViews() {
        container = findViewById(IdRes4.itemContainer);
        titleView = findViewById(IdRes4.remindTitle);
        timeView = findViewById(IdRes4.remindTime);
        contentView = findViewById(IdRes4.remindContent);
        tipsView = findViewById(IdRes4.remindTips);
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        if (chatItem == null) {
            return;
        }
        MsgInfo info = chatItem.msgInfo;
        if (info == null) {
            return;
        }
        // The click listener reads the message back from this tag.
        container.setTag(info);
        container.setOnClickListener(clickListener7);
        container.setOnLongClickListener(longClickListener);

        titleView.setText(info.f_content);
        timeView.setText(DateUtil.format(info.f_createTime * 1000L, new SimpleDateFormat("MM-dd HH:mm")));
        JSONObject jsonObject = MsgFilter.getLinkJson(info);
        if (jsonObject != null) {
            // links stays empty for locally combined messages or when there is no "param" object,
            // so the content is then formatted without link data.
            String links = "";
            JSONObject param = jsonObject.optJSONObject("param");
            if (param != null) {
                boolean isLocalCombine = jsonObject.optBoolean("isLocalCombineMsg");
                if (!isLocalCombine) {
                    links = param.optString("links");

                }
                // Combined messages read "mergeTips" and others read "tips". An empty value falls
                // back to the default tips string. With no "param" object the tips view keeps its
                // earlier text.
                String tips = param.optString(isLocalCombine ? "mergeTips" : "tips");
                if (!TextUtils.isEmpty(tips)) {
                    tipsView.setText(tips);
                } else {
                    tipsView.setText(context17.getString(ResourceIds2.remindDefaultTips));
                }
            }

            // One dimension is passed as both width and height of the inline link icons.
            int size = (int) context17.getResources().getDimension(TabDimenIds.remindIconSize);
            CharSequence sequence = TextFormatter.formatWithLinks(jsonObject.optString("content"), links, size, size);
            // Empty formatted content hides the whole content layout rather than showing a blank
            // line.
            if (!TextUtils.isEmpty(sequence)) {
                findViewById(IdRes4.remindContentLayout).setVisibility(View.VISIBLE);
                contentView.setText(sequence);
            } else {
                findViewById(IdRes4.remindContentLayout).setVisibility(View.GONE);
            }

            int titleColor;
            int tipsColor;
            // A missing "isMsgRead" reads as false, which gives the unread colours.
            boolean read = jsonObject.optBoolean("isMsgRead");
            if (read) {
                titleColor = getResources().getColor(ColorIds.remindReadText);
                tipsColor = titleColor;

            } else {
                titleColor = getResources().getColor(ColorIds.remindUnreadTitle);
                tipsColor = getResources().getColor(ColorIds.remindUnreadContent);
            }
            // The tips and the title share one colour and the content takes the other. When the
            // message is read, all three get the same read colour.
            tipsView.setTextColor(titleColor);
            titleView.setTextColor(titleColor);
            contentView.setTextColor(tipsColor);

        } else {
            findViewById(IdRes4.remindContentLayout).setVisibility(View.GONE);
        }
        // Showing the row marks the stored reminder as read. The write happens only while f_read
        // is 0, so later binds do not store it again.
        RemindMsg remindMsg = RemindMsgStorage.getInstance().getRemindMsgBySvrId(chatItem.msgInfo.f_svrId);
        // 标记为已读
        if (remindMsg != null && remindMsg.f_read == 0) {
            remindMsg.f_read = 1;
            RemindMsgStorage.getInstance().addOrUpdate(remindMsg);
        }
    }

    private View.OnClickListener clickListener7 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdRes4.itemContainer) {
                onRemindMsgClicked();
                // The stat is reported after the click has been handled, including when no stored
                // RemindMsg exists.
                StatReporter.report("600", "23431");
            }
        }
    };

    private void onRemindMsgClicked() {
        RemindMsg remindMsg = RemindMsgStorage.getInstance().getRemindMsgBySvrId(chatItem.msgInfo.f_svrId);
        MsgInfo msgInfo = chatItem.msgInfo;
        String singleEvent = "";
        // Without a stored RemindMsg the tap opens nothing and changes no data.
        if (remindMsg != null) {
            JSONObject rmsg = MsgFilter.getLinkJson(msgInfo);
            // For DNF IP the single event is always used. Other games use the combined event for
            // locally combined messages.
            if (GameManager.isDNFIP()) {
                singleEvent = remindMsg.f_singleEvent;
                GameItem gameItem = GameStorage.getInstance().getItemByGameId(remindMsg.f_gameId);
                ButtonRegistry.openEvent(this.context17, singleEvent, gameItem);
            } else {
                if (rmsg != null && rmsg.optBoolean("isLocalCombineMsg")) {
                    singleEvent = remindMsg.f_combineEvent;
                } else {
                    singleEvent = remindMsg.f_singleEvent;
                }
                GameItem gameItem = GameStorage.getInstance().getItemByGameId(remindMsg.f_gameId);
                ButtonRegistry.openEvent(this.context17, singleEvent, gameItem);
            }
            // These extras are merged into the message's link data so the next bind shows the read
            // colours. The gameId is stored alongside.
            Map<String, Object> extraParams = new HashMap<>();
            extraParams.put("gameId", remindMsg.f_gameId);
            extraParams.put("isMsgRead", true);
            msgInfo.f_emojiLinks = MsgFilter.updateEmojiLinks(rmsg, msgInfo.f_emojiLinks, extraParams);
            MsgStorage.getInstance().addOrUpdate(msgInfo);
            // The link JSON is read again after the update instead of reusing rmsg, so listeners
            // get the data with isMsgRead set.
            EventCenter.getInstance().postEventWithData(EventId.ON_REMIND_MSG_VISITED, new Object[]{remindMsg.f_messageType, MsgFilter.getLinkJson(msgInfo)});
        }
    }
}
