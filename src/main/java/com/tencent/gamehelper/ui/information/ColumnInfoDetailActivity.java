/*
 * Shows the detail page of one column. The static start method packs a ColumnInfo into the intent
 * under "columninfo", and onCreate reads it back, builds a Channel keyed by the column id, and
 * hosts an InformationFragment that receives both the channel and the column. While the activity
 * is alive it listens for the close-column-detail event so other code can finish it, and onDestroy
 * drops that subscription.
 */
package com.tencent.gamehelper.ui.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.IdRes;
import bili.ResourceIds5;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.ColumnInfo;

public class ColumnInfoDetailActivity extends BaseActivity implements GameEventListener {

    private EventSubscriptions eventRegistry;

    private ColumnInfo columnInfo;

    @Override
    public void eventProc(EventId eventId, Object args) {
        switch (eventId) {
            case ON_CLOSE_COLUMN_INFO_DETAIL:
                finish();
                break;
            default: break;
        }
    }

    /**
     * Does nothing when either argument is null. A context that is not an Activity, such as an
     * application context, has no task to join, so the NEW_TASK flag is added before starting.
     */
    public static void start(Context context, ColumnInfo columnInfo) {
        if(context == null || columnInfo == null) return;
        Intent intent = new Intent(context, ColumnInfoDetailActivity.class);
        intent.putExtra("columninfo", columnInfo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent activityIntent = getIntent();
        columnInfo = (ColumnInfo)activityIntent.getSerializableExtra("columninfo");
        // A missing extra ends the activity before the layout is set and before subscribing, which
        // is why onDestroy must handle a null registry.
        if(columnInfo == null) {
            finish();
            return;
        }
        Channel channel = new Channel();
        channel.channelName = "专栏详情";
        channel.channelId = columnInfo.f_columnId;
        channel.type = "text";
        channel.cache = true;
        channel.buttonType = 3;
        setContentView(ResourceIds5.activity_edit_information);

        Fragment fragment = new InformationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("channel", channel);
        bundle.putSerializable("columninfo", columnInfo);
        fragment.setArguments(bundle);
        // On recreation the fragment manager restores the fragment added earlier, so adding only
        // on a fresh start avoids a second copy; in that case the fragment built above is simply
        // unused.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(IdRes.content_layout, fragment).commitAllowingStateLoss();
        }
        // Appending an empty string passes the text "null" rather than a null reference when the
        // name is missing.
        this.setTitle(columnInfo.f_name+"");

        eventRegistry = new EventSubscriptions();
        eventRegistry.subscribe(EventId.ON_CLOSE_COLUMN_INFO_DETAIL, this);
    }

    @Override
    protected void onDestroy() {
        // onCreate may have finished early without subscribing
        if (eventRegistry != null) {
            eventRegistry.unsubscribeAll();
        }
        super.onDestroy();
    }

}
