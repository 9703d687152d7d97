/*
 * Renders an official rich-text message: the message content, a formatted time, an icon and a body
 * text taken from the message's link JSON. Tapping the row opens that link and reports an event.
 * The icon's height is scaled from the JSON "w"/"h" aspect ratio against the icon's measured
 * width, so it can only be computed after layout. refreshExtInfo resets iconSizeApplied and sizes
 * the icon at once if a width is already known. Otherwise onWindowFocusChanged does it later, and
 * the flag limits this to one pass per bound message.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.ButtonRegistry;
import bili.ConfigHolder;
import bili.DateUtil;
import bili.ChatEventReporter;
import bili.IdRes4;
import bili.ImageViewLoader;
import bili.MsgFilter;
import bili.ResourceIds4;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 官方图文消息
 * 界面结构
 * 标题
 * 时间
 * 图片
 * 内容
 * 点击跳转链接
 */
public class OfficialChatItemView extends ChatItemView {
    /**
     * Used to open the tapped link.
     */
    private Context context16;
    private LinearLayout container;
    private TextView contentView;
    private TextView timeView;
    private ImageView iconView;
    private TextView textView;
    /**
     * Set once the icon is sized for the bound message; binding another message clears it.
     */
    private boolean iconSizeApplied = false;

    public OfficialChatItemView(Context context) {
        super(context);
        context16 = context;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.chatOfficialItem;
    }

    @Override
    protected void initViews() {
        container = findViewById(IdRes4.itemContainer);
        contentView = findViewById(IdRes4.officialContent);
        timeView = findViewById(IdRes4.officialTime);
        iconView = findViewById(IdRes4.officialIcon);
        textView = findViewById(IdRes4.officialText);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // The flag is set even when the JSON is missing or its sizes are not positive, so a failed
        // attempt is not retried until the next bind.
        if (iconView != null && !iconSizeApplied) {
            JSONObject jsonObject = MsgFilter.getLinkJson(chatItem.msgInfo);
            if (jsonObject != null) {
                int w = jsonObject.optInt("w");
                int h = jsonObject.optInt("h");
                if (w > 0 && h > 0) {
                    int iconWidth = iconView.getWidth();
                    // Example: with w=400, h=300 and a 600 px wide icon, the height is 300/400×600
                    // = 450. The cast truncates any fraction.
                    int iconHeight = (int) (h * 1.0 / w * iconWidth);

                    ViewGroup.LayoutParams lp = iconView.getLayoutParams();
                    // The width is pinned to the current measured width so the height stays in
                    // proportion to it.
                    lp.width = iconWidth;
                    lp.height = iconHeight;
                    iconView.setLayoutParams(lp);
                }
            }
            iconSizeApplied = true;
        }
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        if (chatItem != null) {
            MsgInfo info = chatItem.msgInfo;
            if (info != null) {
                container.setTag(info);
                container.setOnClickListener(clickListener6);
                container.setOnLongClickListener(longClickListener);

                contentView.setText(info.f_content);
                // f_createTime is in seconds. Multiplying by 1000L gives milliseconds and makes
                // the product a long.
                timeView.setText(DateUtil.format(info.f_createTime * 1000L, new SimpleDateFormat("MM-dd HH:mm")));

                JSONObject jsonObject = MsgFilter.getLinkJson(info);
                // Without link JSON, the icon is hidden and the text cleared.
                if (jsonObject != null) {
                    String icon = jsonObject.optString("icon");
                    if (TextUtils.isEmpty(icon)) {
                        iconView.setVisibility(View.GONE);
                    } else {
                        ImageViewLoader.loadWithOptions(icon, iconView, ConfigHolder.secondaryConfig);
                        iconView.setVisibility(View.VISIBLE);
                    }
                    // Each bound message sizes the icon for its own image: a reused row that is
                    // laid out already does it now, a new one at the next focus change.
                    iconSizeApplied = false;
                    // A positive width means the view has been laid out, so the size can be
                    // applied now instead of waiting for a focus change.
                    if (iconView.getWidth() > 0) {
                        onWindowFocusChanged(hasWindowFocus());
                    }

                    textView.setText(jsonObject.optString("content"));
                } else {
                    iconView.setVisibility(View.GONE);
                    textView.setText("");
                }
            }
        }
    }

    /**
     * Only taps on the item container are handled. The message comes from the tag set in
     * refreshExtInfo.
     */
    private View.OnClickListener clickListener6 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdRes4.itemContainer) {
                try {
                    Object obj = v.getTag();
                    if (obj == null || !(obj instanceof MsgInfo)) {
                        return;
                    }
                    MsgInfo info = (MsgInfo) v.getTag();
                    JSONObject jsonObject = MsgFilter.getLinkJson(info);
                    ButtonRegistry.openLink(context16, jsonObject);
                    GameItem selectedGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                    // The report sends event id "22303", the sender role id narrowed to int, -1,
                    // the current game id and the nickname click description. Any exception from
                    // opening the link or reporting is printed and swallowed.
                    ChatEventReporter.reportOfficialMessageAsync("22303", (int) info.f_fromRoleId, -1, selectedGameInfo.f_gameId, "" + info.f_nickNameClickDesc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
