/*
 * Shows the time separator row for a chat item, with its visibility taken from chatItem.timeState
 * and its label formatted from chatItem.timestamp.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import bili.DateUtil;
import bili.IdRes4;
import bili.ResourceIds4;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间
 */
public class TimeChatItemView extends ChatItemView {
    public TextView timeView;

    public TimeChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.fragment_chat_time_item;
    }

    @Override
    protected void initViews() {
        timeView = findViewById(IdRes4.time);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        // State 0 shows the row and state 1 hides it; any other value leaves both visibilities as
        // they were.
        int timeState = chatItem.timeState;
        if (timeState == 0) {
            setVisibility(VISIBLE);
            timeView.setVisibility(VISIBLE);
        } else if (timeState == 1) {
            setVisibility(GONE);
            timeView.setVisibility(GONE);
        }
        String timeStr;
        long timestamp = chatItem.timestamp;
        // The timestamp is in seconds, so it is multiplied by 1000 for Date and for
        // DateUtil.format.
        Date date = new Date(timestamp * 1000);
        timeStr = DateUtil.format(timestamp * 1000, new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss"));
        // 结果不含"年"时为相对日期，改为带时分的格式
        if (!timeStr.contains("年")) {
            // "Yesterday" and "the day before yesterday" keep their label followed by a tab and
            // HH:mm. Three days ago becomes month-day plus hour:minute, and any other relative
            // result becomes only HH:mm, such as "14:05".
            if ("昨天".equals(timeStr)) {
                timeStr = "昨天\t" + new SimpleDateFormat("HH:mm").format(date);
            } else if ("前天".equals(timeStr)) {
                timeStr = "前天\t" + new SimpleDateFormat("HH:mm").format(date);
            } else if ("大前天".equals(timeStr)) {
                timeStr = new SimpleDateFormat("MM-dd HH:mm").format(date);
            } else {
                timeStr = new SimpleDateFormat("HH:mm").format(date);
            }
        }

        timeView.setText(timeStr);
    }
}
