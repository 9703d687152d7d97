package bili;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.message.MessageMomentActivity;

/**
 * The "new messages" reminder above a moment list: shows how many messages about the user's
 * moments are unread (the stored MOMENT_UNREAD_COUNT) and opens the message list when tapped,
 * which marks them read. Hidden while nothing is unread.
 */
public class MessageRemindBadge {
    private final Fragment fragment;
    private final TextView view;

    public MessageRemindBadge(Fragment fragment, ContextWrapper contextWrapper) {
        this.fragment = fragment;
        Context context = fragment.getActivity();
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(context, 10.0F);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMessages();
            }
        });
        int unread = MmkvPrefs.getDefault().getInt("MOMENT_UNREAD_COUNT");
        if (unread > 0) {
            view.setText(unread + "条新消息");
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public View getView() {
        return view;
    }

    private void openMessages() {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, MessageMomentActivity.class));
        MmkvPrefs.getDefault().putInt("MOMENT_UNREAD_COUNT", 0);
        EventCenter.getInstance().postEventWithData(EventId.ON_STG_MOMENT_NEW_MSG_READ, true);
        view.setVisibility(View.GONE);
    }
}
