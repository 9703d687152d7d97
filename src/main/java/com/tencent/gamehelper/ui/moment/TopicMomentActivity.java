/*
 * Shows the moments of one topic inside a TopicMomentFragment below a custom title bar. The topic
 * comes from a serialized TopicItem extra, or else from separate id and name extras. On a fresh
 * start the activity registers a local broadcast receiver and then sends a broadcast with its own
 * hash code and topic id, so any earlier instance showing the same topic finishes and only the
 * newest stays open. notifyTopicInfo forwards topic details from the feed adapter to the fragment
 * on the UI thread.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.AppContext;
import bili.EventTracker;
import bili.IdRes2;
import bili.LayoutRes;
import bili.StatusBarUtil;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.ui.momentnew.TopicMomentFragment;

import java.util.Properties;

public class TopicMomentActivity extends BaseActivity {
    private TopicItem topic;
    private TopicMomentFragment topicFragment;

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender's hash code separates this activity's own broadcast, which it also
            // receives, from those of other instances.
            int keyCode = intent.getIntExtra("KEY_HASHCODE", 0);
            long topicId = intent.getLongExtra("KEY_ID", 0);
            // Only instances showing the same topic id close; a page for a different topic stays
            // open.
            if (TopicMomentActivity.this.hashCode() != keyCode && topicId == topic.id) {
                finish();
            }
        }
    };

    private void parseIntent() {
        Intent intent = getIntent();
        topic = (TopicItem) intent.getSerializableExtra("topic");
        // With no serialized topic, the id falls back to the "id" extra, which is 0 if absent, and
        // the name may be null.
        if (topic == null) {
            topic = new TopicItem();
            topic.id = intent.getIntExtra("id", 0);
            topic.name = intent.getStringExtra("name");
        }
    }

    private void initViews() {
        hideInternalActionBar();

        View back = findViewById(IdRes2.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        StatusBarUtil.applyStatusBarPadding(this, null, back);

        View title = findViewById(IdRes2.title_bar);

        StatusBarUtil.applyStatusBarPadding(this, null, title);
    }

    private void initContent2() {
        setContentView(LayoutRes.activity_topic_moment);
        initViews();
        setTitle(topic.name);
        topicFragment = new TopicMomentFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("topicid", topic.id);
        bundle.putString("topicname", topic.name);
        topicFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the fragment be added without an exception even after state
        // has been saved.
        getSupportFragmentManager().beginTransaction().add(IdRes2.fragment_container, topicFragment).commitAllowingStateLoss();
    }

    public static void start(Context context, TopicItem topic) {
        Intent intent = new Intent(context, TopicMomentActivity.class);
        // The topic is passed as a Serializable extra, which parseIntent reads back under the same
        // "topic" key.
        intent.putExtra("topic", topic);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When recreated from saved state, onCreate sets up the content view and picks up the
        // restored fragment, then returns early. The receiver is not registered.
        if (savedInstanceState != null) {
            parseIntent();
            setContentView(LayoutRes.activity_topic_moment);
            initViews();
            setTitle(topic.name);
            // If no fragment was restored into the container, topicFragment stays null and
            // notifyTopicInfo does nothing.
            topicFragment = (TopicMomentFragment) getSupportFragmentManager().findFragmentById(IdRes2.fragment_container);
            return;
        }
        parseIntent();
        initContent2();

        IntentFilter filter = new IntentFilter("com.tencent.gamehelper.ui.moment.TopicMomentActivity");
        // The receiver is registered before the broadcast is sent, so this instance receives its
        // own message too; the hash-code check makes it ignore it.
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).registerReceiver(receiver, filter);

        Intent intent = new Intent();
        intent.setAction("com.tencent.gamehelper.ui.moment.TopicMomentActivity");
        intent.putExtra("KEY_HASHCODE", hashCode());
        intent.putExtra("KEY_ID", topic.id);
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).sendBroadcast(intent);

        Properties properties = new Properties();
        properties.put("topicId", topic.id);
        if (topic.name != null) {
            properties.put("topicName", topic.name);
        }
        EventTracker.report("600", "23435");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering is caught and printed, so onDestroy finishes even
            // for a restored instance that never registered the receiver.
            LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyTopicInfo(String name, int type) {
        // The null check runs on the caller's thread, and the update is posted to the UI thread;
        // runOnUiThread runs it at once when the caller is already on that thread.
        if (topicFragment != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    topicFragment.updateTagStatus(name, type);
                }
            });
        }
    }
}
