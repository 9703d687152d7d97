package com.tencent.gamehelper.flutter.trouter;

import android.app.Activity;

import bili.RouterRequest;
import com.tencent.trouter.channel.RouterChannel;

/**
 * The record of a page whose container is an Activity; a result for it finishes that activity.
 */
public class ActivityRecord extends RouterRequest {
    private final Activity activity;
    private final RouterChannel channel;

    public ActivityRecord(Activity activity, RouterChannel channel) {
        this.activity = activity;
        this.channel = channel;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public RouterChannel getChannel() {
        return channel;
    }
}
