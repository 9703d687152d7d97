package com.tencent.gamehelper.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.MsgStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * The bar above a chat that shows the official and mentioning messages the user has not read: the
 * newest one as "name 说：text", with the count when there are more. A tap marks them all read and
 * hides the bar.
 */
public class OfficiallyMessageView extends LinearLayout implements View.OnClickListener {
    private final List<MsgInfo> messages = new ArrayList<>();
    private final TextView textView;

    public OfficiallyMessageView(Context context) {
        this(context, null);
    }

    public OfficiallyMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addView(textView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    /**
     * Shows these messages in place of the ones shown before.
     */
    public void setMessages(List<MsgInfo> list) {
        messages.clear();
        appendMessages(list);
    }

    /**
     * Adds messages after those shown; the newest is the one displayed.
     */
    public void appendMessages(List<MsgInfo> list) {
        if (list != null) {
            for (MsgInfo msg : list) {
                if (msg != null && !messages.contains(msg)) {
                    messages.add(msg);
                }
            }
        }
        if (messages.isEmpty()) {
            textView.setText("");
            setVisibility(GONE);
            return;
        }
        MsgInfo last = messages.get(messages.size() - 1);
        String text = last.f_fromRoleName + " 说：" + (last.f_content == null ? "" : last.f_content);
        if (messages.size() > 1) {
            text = "[" + messages.size() + "条] " + text;
        }
        textView.setText(text);
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        for (MsgInfo msg : messages) {
            msg.f_officiallyRead = true;
            MsgStorage.getInstance().updateByMsgId(msg);
        }
        messages.clear();
        textView.setText("");
        setVisibility(GONE);
    }
}
