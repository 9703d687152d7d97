/*
 * Shows the notifications held in NotificationMonitorService's shared map as a list and lets the
 * user open, swipe away or clear them. refreshList is the one place that rebuilds the adapter: it
 * copies the map's values, reverses them, and switches between the clear button and the empty
 * view. Swiping, tapping and the clear button all change the service's store and then refresh.
 * onResume refreshes again each time the fragment returns.
 */
package com.tencent.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.Nullable;

import bili.BaseListAdapter;
import bili.SwipeDismissTouchListener;
import bili.ColorRes4;
import bili.TimeFormatUtil;
import bili.ItemViewHolder;
import bili.LayoutRes;
import bili.NotificationUtil;
import bili.IdRes;

import butterknife.BindView;

import com.tencent.common.log.TLog;
import com.tencent.common.ui.ListEmptyView;
import com.tencent.game.pluginmanager.notification.NotificationMonitorService;
import com.tencent.gamehelper.BaseFragment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NotificationFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.fragment_notification, container, false);
        emptyView = rootView.findViewById(IdRes.empty_view);
        listView = rootView.findViewById(IdRes.list_view);
        View divider = rootView.findViewById(IdRes.divider);
        clearButton = rootView.findViewById(IdRes.clear_button);
        if(divider != null){
            divider.setBackgroundColor(getResources().getColor(ColorRes4.divider_background));
        }
        adapter = new NotificationFragmentAdapter();
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setDivider(null);

        // Removing by index keeps the remaining positions valid only when they arrive highest
        // first, as the parameter name says. For example, dismissing rows 1 and 4 arrives as [4,
        // 1], and removing 4 first keeps row 1 at index 1. Removing 1 first would shift the old
        // row 4 to index 3.
        SwipeDismissTouchListener swipeDeleteListener = new SwipeDismissTouchListener(listView, new SwipeDismissTouchListener.DismissCallback() {
            @Override
            public void onDismiss(final ListView listView, int[] reverseSortedPositions) {
                TLog.d("NotificationFragment", "reverseSortedPositions:" + reverseSortedPositions);
                for (int pos : reverseSortedPositions) {
                    List<StatusBarNotification> dataSource = adapter.getItems();
                    TLog.d("NotificationFragment", "position:" + pos + ", dataSource.size():" + dataSource.size());
                    // A stale position past the end of the list is skipped instead of failing the
                    // whole dismissal.
                    if (pos >= dataSource.size()) {
                        TLog.w("NotificationFragment", "position large than datasource size");
                        continue;
                    }
                    StatusBarNotification sbn = dataSource.get(pos);
                    // A null entry returns at once, so later positions are not removed and
                    // refreshList is not called.
                    if (sbn == null) {
                        TLog.e("NotificationFragment", "pos;" + pos + ", sbn:" + sbn);
                        return;
                    }
                    // Both the adapter's list and the service's store are updated. refreshList
                    // then rebuilds the list from the service, so the service removal decides what
                    // stays on screen.
                    dataSource.remove(pos);
                    boolean result = NotificationMonitorService.removeNotification(sbn);
                    TLog.i("NotificationFragment", "pos:" + pos + ", count:" + adapter.getCount() + ", removed:" + result);
                }
                refreshList();
            }
        });
        listView.setOnTouchListener(swipeDeleteListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds the reversed copy built by refreshList, so the position
                // indexes that copy directly.
                StatusBarNotification sbn = (StatusBarNotification) parent.getAdapter().getItem(position);
                if (null == sbn) {
                    return;
                }


                android.app.Notification noti = sbn.getNotification();
                PendingIntent pendingIntent = noti.contentIntent;

                // Without a content intent a tap does nothing and the entry stays listed.
                if (pendingIntent != null) {
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    } finally {
                        boolean result = NotificationMonitorService.removeNotification(sbn);
                        TLog.i("NotificationFragment", "removed:" + result);
                        refreshList();
                    }
                }
            }
        });

        listView.setOnScrollListener(swipeDeleteListener.makeScrollListener());
        emptyView.updateState(1);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // values() is a live view of the service's map, and clearing a Map's values view
                // removes every entry from the map itself.
                Collection<StatusBarNotification> notifications = getNotifications();
                notifications.clear();
                refreshList();
            }
        });

        return rootView;
    }

    private Collection<StatusBarNotification> getNotifications() {
        Map<String, StatusBarNotification> notifiCache = NotificationMonitorService.getNotifications();
        return notifiCache.values();
    }

    /**
     * Fallback text reader for notifications whose title and text extras are empty. It prefers the
     * big content view over the normal one and reads the private mActions list of that RemoteViews
     * by reflection. Each action is written into a Parcel and read back, keeping trimmed setText
     * strings and setTime values formatted as h:mm a, in action order. It returns null when
     * neither view exists.
     */
    public static List<String> extractTexts(Notification n) {
        RemoteViews contentView = n.bigContentView;

        if(contentView == null){
            contentView = n.contentView;
        }

        if (contentView == null) {
            return null;
        }

        ArrayList<String> texts = new ArrayList<>();
        try {
            Field actionsField = contentView.getClass().getDeclaredField("mActions");
            actionsField.setAccessible(true);
            // The reads below expect each kept action to hold a leading int, a view id, a method
            // name and a type int before its value. The view id and the type are read only to move
            // past them.
            ArrayList<Parcelable> actions = (ArrayList<Parcelable>) actionsField.get(contentView);
            for (Parcelable p : actions) {
                Parcel parcel = Parcel.obtain();
                // The finally block recycles the parcel on every path, including the continue
                // statements inside the try.
                try {
                p.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                int tag = parcel.readInt();
                if (tag != 2) continue;
                int viewId = parcel.readInt();
                String methodName = parcel.readString();
                if (methodName == null) {
                    continue;
                } else if (methodName.equals("setText")) {
                    int type = parcel.readInt();
                    texts.add(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel).toString().trim());

                } else if (methodName.equals("setTime")) {
                    int type = parcel.readInt();
                    // SimpleDateFormat uses the default locale; in an English locale, for example,
                    // a value of 15:05 gives "3:05 PM".
                    texts.add(new SimpleDateFormat("h:mm a").format(new Date(parcel.readLong())));
                }
                } finally {
                    parcel.recycle();
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing mActions field, stops parsing, and the texts read
            // before it are still returned.
            Log.e("NotificationClassifier", e.toString());
        }
        return texts;

    }

    /**
     * Rebuilds the list, then sets the text the empty view shows when no notifications remain.
     */
    private void showAllReadMessage() {
        refreshList();
        emptyView.setEmptyText("太棒啦,消息已全部阅读完");
    }

    private void refreshList() {
        Collection<StatusBarNotification> notifications = getNotifications();
        // The new list is a copy, so adapter edits never touch the service's map. For example, a
        // map order of A, B, C is shown as C, B, A.
        List<StatusBarNotification> dataSource = new ArrayList<>(notifications);
        Collections.reverse(dataSource);

        // An empty list also cancels the notification with this id through NotificationUtil, hides
        // the clear button and shows the empty view; otherwise the list and the clear button are
        // shown.
        if (dataSource.isEmpty()) {
            TLog.d("NotificationFragment", "cancel notification");
            NotificationUtil.cancelNotification(10002);
            clearButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        adapter.setItems(dataSource);

    }

    @Override
    public void onResume() {
        super.onResume();
        showAllReadMessage();
    }

    /**
     * These fields are set in onCreateView and used by the listeners and by refreshList, so none
     * of those may run before the view is created.
     */
    private NotificationFragmentAdapter adapter;
    private ListView listView;
    private ListEmptyView emptyView;
    private ImageView clearButton;

    /**
     * The public fields are filled in by the generated
     * NotificationFragment$NotiViewHolder_ViewBinding class, not by this constructor.
     */
    static public class NotiViewHolder extends ItemViewHolder {

        @BindView(IdRes.container)
        public ViewGroup container;
        @BindView(IdRes.icon)
        public ImageView icon;
        @BindView(IdRes.title)
        public TextView title;
        @BindView(IdRes.content)
        public TextView content;
        @BindView(IdRes.when)
        public TextView when;

        public NotiViewHolder(ViewGroup parentView) {
            super(parentView);
        }

        @Override
        public int getLayoutId() {
            return LayoutRes.item_notification;
        }
    }

    public class NotificationFragmentAdapter extends BaseListAdapter<NotiViewHolder, StatusBarNotification> {


        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void bindItem(NotiViewHolder holder, StatusBarNotification item, int position) {
            holder.icon.setImageBitmap(NotificationUtil.getNotificationAppIcon(getActivity(), item));
            CharSequence title = NotificationUtil.getCharSequenceExtra(item, android.app.Notification.EXTRA_TITLE);
            CharSequence content = NotificationUtil.getCharSequenceExtra(item, android.app.Notification.EXTRA_TEXT);

            Notification new_notification = item.getNotification();
            // The fallback runs only when both extras are empty: the first string becomes the
            // title and the second, if any, the content. For example, ["Alice", "Hi", "3:05 PM"]
            // gives the title Alice and the content Hi. ["Alice"] alone leaves the content null,
            // and a null or empty result keeps the empty extras.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                List<String> texts = extractTexts(new_notification);
                if (texts != null && texts.size() > 0) {
                    title = texts.get(0);
                    if (texts.size() > 1) {
                        content = texts.get(1);
                    } else {
                        content = null;
                    }
                }
            }

            TLog.d("NotificationFragment", item.getPackageName() + ", title:" + title + ", text:" + content);


            holder.title.setText(title);
            holder.content.setText(content);

            // 今天的通知只显示时间, 否则显示日期
            String time = "";
            if (DateUtils.isToday(item.getPostTime())) {
                time = TimeFormatUtil.formatTodayTime(item.getPostTime());
            } else {
                time = TimeFormatUtil.formatDateTime(item.getPostTime());

            }
            holder.when.setText(time);
        }


        @Override
        protected boolean shouldBindViews() {
            return true;
        }

    }

}
