/*
 * Renders one column entry of an information list inside a FrameLayout. The constructors inflate
 * the layout, and bind reads the item's ColumnInfo to fill the icon, tag, title, author,
 * subscriber count, update time and red dot, picking one of three layouts by subscription state.
 * Tapping the subscribe button sends a ColumnSubscribeRequest in the background. SubscribeCallback
 * and SubscribeResultTask then use this view's adapter field and createToast on the UI thread, so
 * setAdapter has to be called before a subscribe result arrives. Update times are formatted
 * against the device clock plus an offset stored in MmkvPrefs.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.ColumnSubscribeRequest;
import bili.ConfigHolder;
import bili.GameToolsManager;
import bili.ImageViewLoader;
import bili.ItemParams;
import bili.InformationItemView;
import bili.InformationItem;
import bili.MmkvPrefs;
import bili.ResourceIds5;
import bili.SceneCenter;
import bili.ViewIds;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.CircleImageView;

import java.util.Calendar;
import java.util.Date;

public class InfoColumnView extends FrameLayout implements InformationItemView {

    public InfoColumnView(@NonNull Context context) {
        super(context);
        initView();
    }

    public InfoColumnView(@NonNull Context context,
                          @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InfoColumnView(@NonNull Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Read only by SubscribeResultTask, which calls notifyDataSetChanged on it after a successful
     * subscribe so the list rebinds this row with its new state.
     */
    BaseAdapter adapter;

    /**
     * Inflates the toastLayout resource with the context from GameToolsManager rather than this
     * view's own context, and centres the toast with no offset. An icon_res of 0 hides the icon
     * view; any other value is set as its image. The method is package-private so
     * SubscribeResultTask can build its toasts here.
     */
    final Toast createToast(String msg, int icon_res) {
        Toast toast = new Toast(GameToolsManager.getInstance().getContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view = LayoutInflater.from(GameToolsManager.getInstance().getContext()).inflate(
                ResourceIds5.toastLayout,
                null);
        toast.setView(view);
        TextView textView = (TextView)
                view.findViewById(ViewIds.toastText);
        textView.setText(msg);
        ImageView sign = (ImageView)
                view.findViewById(ViewIds.icon);
        if (icon_res != 0) {
            sign.setVisibility(View.VISIBLE);
            sign.setImageResource(icon_res);
        } else {
            sign.setVisibility(View.GONE);
        }
        return toast;
    }

    /**
     * The request runs off the UI thread, and its result comes back through SubscribeCallback.
     * That callback keeps both this view and the same ColumnInfo instance, so the result task can
     * change the info that bind reads.
     */
    private void subscribe(ColumnInfo info) {
        LegacyNetScene scene = new ColumnSubscribeRequest(info, 1);
        scene.setCallback(new SubscribeCallback(this, info));
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * updateTime is in seconds. The stored offset is added to System.currentTimeMillis() before
     * dividing by 1000, so the offset is treated as milliseconds. The difference is taken as an
     * absolute value, so a timestamp in the future formats the same as one equally far in the
     * past.
     */
    private String formatUpdateTime(long updateTime) {
        long serverTime = MmkvPrefs.getDefault()
                .getLong("long_time_stamp");
        long currentTime = (serverTime + System.currentTimeMillis()) / 1000l;
        long duration = Math.abs(updateTime - currentTime);
        // The boundary is inclusive: a duration of 3600 lands here, while 3601 goes to the hour
        // branch and yields hour 1.
        if (duration <= 3600) {
            return "\u521a\u521a\u66f4\u65b0";
        } else if (duration < 86400) {
            // The cast truncates the result: 7199 seconds gives 1 and 86399 gives 23, so this
            // branch only ever produces 1 to 23.
            int hour = (int) ((double) duration / 3600);
            return hour + "\u5c0f\u65f6\u524d\u66f4\u65b0";
        } else {
            Date date = new Date(updateTime * 1000);  //时间戳转换时间需要把秒转换成毫秒
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            Date now = new Date(currentTime * 1000);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(now);
            int yearNow = calendar1.get(Calendar.YEAR);
            // The year is printed only when the update falls in an earlier calendar year than now.
            // The month is 1-based after the +1, and neither month nor day is zero-padded, so the
            // third month's seventh day prints as 3-7.
            if (yearNow > year) {
                return year + "-" + month + "-"
                        + day + "\u66f4\u65b0";
            } else {
                return month + "-" + day
                        + "\u66f4\u65b0";
            }
        }
    }

    /**
     * attachToRoot is true, so the inflated layout becomes a child of this FrameLayout; bind then
     * finds every child by id on each call.
     */
    private void initView() {
        LayoutInflater.from(GameToolsManager.getInstance().getContext()).inflate(ResourceIds5.infoColumnLayout, this, true);
    }

    @Override
    public void bind(final InformationItem item) {
        final ColumnInfo info = item.information.mColumnInfo;
        if (info == null) {
            return;
        }
        CircleImageView sign = (CircleImageView)
                findViewById(ViewIds.icon);
        TextView tag = (TextView) findViewById(ViewIds.tag);
        View hadSubscribe = findViewById(ViewIds.subscribedLayout);
        TextView articleAuthor = (TextView) findViewById(ViewIds.author);
        TextView subscribeCount = (TextView) findViewById(ViewIds.subscribeCount);
        TextView description = (TextView) findViewById(ViewIds.description);
        TextView updateTime = (TextView)
                findViewById(ViewIds.updateTime);
        ImageView imageView = (ImageView) findViewById(ViewIds.updateIcon);
        View mRedDot = findViewById(ViewIds.redDot);
        // The red dot is reset first because the same view can be rebound to another column; only
        // the two remind checks below switch it back on.
        mRedDot.setVisibility(View.GONE);
        ImageViewLoader.loadWithOptions(info.f_icon, sign, ConfigHolder.primaryConfig);
        if (TextUtils.isEmpty(info.f_tag)) {
            tag.setVisibility(View.INVISIBLE);
        } else {
            tag.setVisibility(View.VISIBLE);
            tag.setText(info.f_tag);
        }
        TextView title = (TextView) findViewById(ViewIds.title);
        title.setText(info.f_name + "");
        View unSubscribe = findViewById(ViewIds.subscribeButton);
        // mManualUpdate is set to true by SubscribeResultTask right after a successful subscribe,
        // so a column subscribed from this row skips this branch and takes the last else branch
        // instead.
        if (info.f_isSubscribed && !info.mManualUpdate) {
            unSubscribe.setVisibility(View.GONE);
            // The author block is hidden first and reappears only when GameManager.isNewCommon()
            // is true.
            hadSubscribe.setVisibility(View.GONE);
            if (GameManager.isNewCommon()) {
                hadSubscribe.setVisibility(View.VISIBLE);
                articleAuthor.setText(info.f_author);
                subscribeCount.setText(info.f_subTotal + "\u4eba\u5df2\u8ba2\u9605");
            }
            if (info.f_lastUpdate > 0) {
                updateTime.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                String mUpdate = formatUpdateTime(info.f_lastUpdate);
                updateTime.setText(mUpdate);
            } else {
                // Without a last-update time the text becomes INVISIBLE and keeps its space, while
                // the update icon stays visible.
                updateTime.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
            }
            ///mRedDot
            long remindInfo = MmkvPrefs.getDefault()
                    .getLong("COLUMN_REMIND_" + info.f_columnId);
            // The dot needs a positive stored remind time for this column id and a newer last
            // update. For example, remind 100 with lastUpdate 150 shows it, and a remind value of
            // 0 never does.
            if ((remindInfo > 0) && (info.f_lastUpdate > 0) && (info.f_lastUpdate > remindInfo)) {
                mRedDot.setVisibility(VISIBLE);
            }
        } else {
            hadSubscribe.setVisibility(View.VISIBLE);
            articleAuthor.setText(info.f_author);
            subscribeCount.setText(info.f_subTotal + "\u4eba\u5df2\u8ba2\u9605");
            // Inside this else, the condition is false only when the column is subscribed and
            // manually updated, which is the state SubscribeResultTask leaves after success.
            if (!info.f_isSubscribed || !info.mManualUpdate) {
                updateTime.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                unSubscribe.setVisibility(View.VISIBLE);
                // A new listener is set on every bind and captures the current info, so a reused
                // view subscribes the column it is showing now.
                unSubscribe.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        subscribe(info);
                    }
                });
            } else {
                updateTime.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                unSubscribe.setVisibility(View.GONE);
                // For a just-subscribed column the update text is cleared to empty, even though
                // the text view and icon are made visible.
                String mStr = "";
                updateTime.setText(mStr);
                ///mRedDot
                long remindInfo = MmkvPrefs.getDefault()
                        .getLong("COLUMN_REMIND_" + info.f_columnId);
                if ((remindInfo > 0) && (info.f_lastUpdate > 0) && (info.f_lastUpdate > remindInfo)) {
                    mRedDot.setVisibility(VISIBLE);
                }
            }
        }
        // The description is set after every branch, so it is refreshed whatever the subscription
        // state.
        description.setText(info.f_desc);
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Both hooks have empty bodies, so action listeners and item params passed to this view have
     * no effect.
     */
    @Override
    public void setActionListener(InfoItemView.InfoActionListener infoActionListener) {

    }

    @Override
    public void setParams(ItemParams itemParams) {

    }


}
