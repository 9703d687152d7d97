/*
 * Lets the user report another user or content by picking one reason and submitting it. The
 * reasons come from a cached underscore-separated string split into a static array, which
 * ReportReasonAdapter shows as single-choice checkbox rows. Selection is kept in selectedIndex;
 * tapping a row or its checkbox updates it and redraws the list. Submitting sends a background
 * report with a 1-based reason code, publishes a success event, shows a success toast, and closes
 * the screen.
 */
package com.tencent.gamehelper.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import bili.EventCenter;
import bili.LayoutIds;
import bili.ReportRequest;
import bili.SceneCenter;
import bili.SplashAdCache;
import bili.ToastUtil;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.broadcastevents.EventReportSuccess;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.view.TGTToast;

public class ReportActivity extends BaseActivity {
    /**
     * Static, so it is shared by all instances and replaced in each onCreate; the adapter reads it
     * directly.
     */
    private static String[] reasons;
    private String  userId          = null;
    /**
     * Holds -1 only until onCreate reads the intent, where a missing extra gives 0.
     */
    private int     type            = -1;
    private String  originKey       = null;
    /**
     * -1 means nothing is selected, and submitting is blocked until a row is chosen.
     */
    private int     selectedIndex   = -1;
    private ListView reasonList     = null;


    /**
     * The extras written here are the ones onCreate reads back under the same keys.
     */
    public static void start(Context context, String targetUserId, int type, @Deprecated String originId) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("userId", targetUserId);
        intent.putExtra("type", type);
        intent.putExtra("originKey", originId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_report);
        setTitle("举报");
        ActionBar actionBar = getSupportActionBar();
        View view = actionBar.getCustomView();
        TextView tvComplete = view.findViewById(ViewIds3.action_bar_right_text);
        tvComplete.setText("提交");
        tvComplete.setVisibility(View.VISIBLE);
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selection, only a toast is shown and the screen stays open.
                if (selectedIndex < 0) {
                    ToastUtil.makeText(ReportActivity.this, "请选择举报原因！", Toast.LENGTH_SHORT).show();
                    return;
                }
                GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                // With no current game info, nothing is sent or published, but the screen still
                // closes below.
                if (gameInfo != null) {
                    // The reason code is the list position plus one; for example, choosing the
                    // third row sends 3.
                    ReportRequest request = new ReportRequest(userId, type, selectedIndex + 1, originKey,
                            gameInfo.f_gameId);
                    SceneCenter.getInstance().sendInBackground(request);
                    // The success toast and event follow right after the request is queued,
                    // without waiting for a response.
                    TGTToast.showToast(ReportActivity.this, "举报成功", Toast.LENGTH_SHORT);
                    EventCenter.getInstance().publish(new EventReportSuccess(userId, type, selectedIndex + 1,
                            originKey, gameInfo.f_gameId));
                    // For type 6, originKey is taken as a feed id and a deletion event is posted
                    // for it. A key that does not parse as a long leaves the id at 0.
                    if (type == 6) {
                        long feedId = 0;
                        try {
                            feedId = Long.parseLong(originKey);
                        } catch (Exception e) {

                        }
                        EventCenter.getInstance().postEventWithData(EventId.ON_STG_FEED_ITEM_DEL, feedId);
                    }
                }
                finish();
            }
        });

        String reason = SplashAdCache.getInstance().getString("REPORT_REASON");

        // An empty or missing cached string gives an empty array, so the list shows no rows and
        // submitting cannot pass the selection check. For example, "A_B_C" yields three rows.
        if( TextUtils.isEmpty(reason) ) {
            reasons = new String[]{};
        } else {
            reasons = reason.split("_");
        }
        reasonList = findViewById(ViewIds3.report_reason_list);
        final ReportReasonAdapter adapter = new ReportReasonAdapter(this);
        reasonList.setAdapter(adapter);

        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });

        userId = getIntent().getStringExtra("userId");
        type = getIntent().getIntExtra("type", 0);
        originKey = getIntent().getStringExtra("originKey");

        // Resets any selection so every newly created screen starts with none chosen.
        selectedIndex = - 1;
    }

    /**
     * Renders the static reasons array and handles clicks on each row's checkbox, sharing
     * selectedIndex with the row click listener.
     */
    private class ReportReasonAdapter extends BaseAdapter implements View.OnClickListener {
        private LayoutInflater inflater = null;

        public ReportReasonAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return reasons.length;
        }

        @Override
        public Object getItem(int position) {
            return reasons[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when given, so every view property is reset below for the
            // current position.
            if (convertView == null) {
                convertView = inflater.inflate(LayoutIds.item_report_reason, null);
            }

            TextView text = (TextView) convertView.findViewById(ViewIds3.tv_reason);
            text.setText(reasons[position]);

            CheckBox checkBox = (CheckBox) convertView.findViewById(ViewIds3.cb_reason);
            // Only the row at selectedIndex is checked, which keeps the choice single even after a
            // checkbox toggles itself.
            checkBox.setChecked(selectedIndex == position);
            // The position tag lets the one shared onClick handler tell which row's checkbox was
            // tapped.
            checkBox.setTag(ViewIds3.tag_position, position);
            checkBox.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Reads back the tag set in getView, then redraws the list so the previously checked
            // box clears.
            int position = (int)v.getTag(ViewIds3.tag_position);
            selectedIndex = position;
            notifyDataSetChanged();
        }
    }
}
