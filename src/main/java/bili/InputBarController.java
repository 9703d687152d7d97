package bili;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.gamehelper.ui.chat.GoWallTagSpan;

import java.util.Iterator;
import java.util.List;

/**
 * The "up to the wall" bar of a league chat: once a wall topic is previewed, a tap on the bar
 * puts the topic tag at the front of the input (the message then goes to the wall), a second tap
 * takes it out again. While the tag is in, the photo send button stays off.
 */
public class InputBarController {

    private final EditText input;
    private final ViewGroup container;
    private final View sendButton;
    private TextView toggle;
    private String topic;
    private boolean active;

    public InputBarController(Context context, EditText input, ViewGroup container, View sendButton) {
        this.input = input;
        this.container = container;
        this.sendButton = sendButton;
        if (container != null) {
            toggle = new TextView(context);
            toggle.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            toggle.setPadding(pad, pad, pad, pad);
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setActive(!active);
                }
            });
            container.addView(toggle);
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the bar for a wall topic; an empty topic hides it and takes the tag out.
     */
    public void showPreview(String content) {
        if (TextUtils.isEmpty(content)) {
            setActive(false);
            topic = null;
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            return;
        }
        topic = content;
        if (toggle != null) {
            toggle.setText("上墙：" + content);
        }
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }

    public boolean isActive() {
        return active;
    }

    public View getSendButton() {
        return sendButton;
    }

    private void setActive(boolean on) {
        if (on == active || input == null) {
            return;
        }
        Editable editable = input.getText();
        if (on) {
            if (TextUtils.isEmpty(topic)) {
                return;
            }
            CharSequence tag = new GoWallTagSpan(topic).buildSpannable();
            editable.insert(0, tag);
            input.setSelection(editable.length());
        } else {
            // Cleared before the tag goes, so the input's watchers set the send button anew.
            active = false;
            GoWallTagSpan span = findTagSpan(editable);
            if (span != null) {
                editable.delete(editable.getSpanStart(span), editable.getSpanEnd(span));
                editable.removeSpan(span);
            }
        }
        active = on;
        if (sendButton != null && on) {
            sendButton.setEnabled(false);
        }
    }

    /**
     * The wall tag in the text, or null.
     */
    public static GoWallTagSpan findTagSpan(Editable editable) {
        if (editable == null) {
            return null;
        }
        GoWallTagSpan[] spans = editable.getSpans(0, editable.length(), GoWallTagSpan.class);
        return spans != null && spans.length > 0 ? spans[0] : null;
    }

    /**
     * Drops the links whose text is the tag, as the tag is sent on its own.
     */
    public static void removeLinkByText(List<EmojiLink> links, String text) {
        if (links == null || text == null) {
            return;
        }
        Iterator<EmojiLink> iterator = links.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().value, text)) {
                iterator.remove();
            }
        }
    }
}
