/*
 * Lists the notifications kept in NotificationMonitorService's map and lets the user open, swipe
 * away or clear them. When a row's title and text extras are empty, it falls back to text pulled
 * from the notification's RemoteViews. Every change ends in refreshList, which copies the map's
 * values in reverse order into the adapter and switches between the list with its clear button and
 * the empty view. onResume runs that refresh each time the fragment returns.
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

public class NotificationListFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This uses the same layout resource as NotificationFragment but does no divider styling.
        View rootView = inflater.inflate(LayoutRes.fragment_notification, container, false);
        emptyView = rootView.findViewById(IdRes.empty_view);
        listView = rootView.findViewById(IdRes.list_view);
        clearButton = rootView.findViewById(IdRes.clear_button);

        adapter = new NotificationListAdapter();
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setDivider(null);

        // Removing by index relies on positions arriving highest first. For example, dismissed
        // rows 0 and 2 given as [2, 0] remove index 2 first and leave index 0 in place, whereas
        // removing 0 first would move the old row 2 to index 1.
        SwipeDismissTouchListener swipeDeleteListener = new SwipeDismissTouchListener(listView, new SwipeDismissTouchListener.DismissCallback() {
            @Override
            public void onDismiss(final ListView listView, int[] reverseSortedPositions) {
                TLog.d("NotificationFragment", "reverseSortedPositions:" + reverseSortedPositions);
                for (int pos : reverseSortedPositions) {
                    List<StatusBarNotification> dataSource = adapter.getItems();
                    TLog.d("NotificationFragment", "position:" + pos + ", dataSource.size():" + dataSource.size());
                    // A position beyond the current list is logged and skipped, and the other
                    // positions are still handled.
                    if (pos >= dataSource.size()) {
                        TLog.w("NotificationFragment", "position large than datasource size");
                        continue;
                    }
                    StatusBarNotification sbn = dataSource.get(pos);
                    // A null entry ends the callback immediately, skipping the remaining positions
                    // and the refresh.
                    if (sbn == null) {
                        TLog.e("NotificationFragment", "pos;" + pos + ", sbn:" + sbn);
                        return;
                    }
                    // The copy is edited and the service entry dropped. The refresh below replaces
                    // the adapter's list with a new copy of the service map, so the service's
                    // store decides what stays on screen.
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
                // Positions index the reversed copy held by the adapter.
                StatusBarNotification sbn = (StatusBarNotification) parent.getAdapter().getItem(position);
                if (null == sbn) {
                    return;
                }


                android.app.Notification noti = sbn.getNotification();
                PendingIntent pendingIntent = noti.contentIntent;

                // Only notifications that carry a content intent react to a tap.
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
                // Clearing the values view of the service's map deletes all of the map's entries,
                // not a copy of them.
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
     * Reads displayable strings straight from the RemoteViews of notifications that lack title and
     * text extras. The big content view is preferred over the normal one. Its private mActions
     * list is read by reflection, and each action is written into a Parcel and read back, keeping
     * trimmed setText strings and setTime values formatted as h:mm a, in action order. It returns
     * null when there is no content view.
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
            ArrayList<Parcelable> actions = (ArrayList<Parcelable>) actionsField.get(contentView);
            for (Parcelable p : actions) {
                Parcel parcel = Parcel.obtain();
                // Each kept action is read as a leading int, a view id, a method name, a type int
                // and then the value; the view id and the type are read only to advance past them.
                p.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                int tag = parcel.readInt();
                // Each normal exit from the loop body recycles its own parcel: both continue paths
                // and the end of the body.
                if (tag != 2) {
                    parcel.recycle();
                    continue;
                }
                int viewId = parcel.readInt();
                String methodName = parcel.readString();
                if (methodName == null) {
                    parcel.recycle();
                    continue;
                }else if (methodName.equals("setText")) {
                    int type = parcel.readInt();
                    texts.add(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel).toString().trim());

                } else if (methodName.equals("setTime")) {
                    int type = parcel.readInt();
                    texts.add(new SimpleDateFormat("h:mm a").format(new Date(parcel.readLong())));
                }
                parcel.recycle();
            }
        } catch (Exception e) {
            Log.e("NotificationClassifier", e.toString());
        }
        return texts;

    }

    private void showAllReadMessage() {
        refreshList();
        emptyView.setEmptyText("太棒啦,消息已全部阅读完");
    }

    private void refreshList() {
        Collection<StatusBarNotification> notifications = getNotifications();
        // The list is copied and then reversed: a service order of X, Y, Z is listed as Z, Y, X,
        // and swipe edits to this copy leave the map unchanged.
        List<StatusBarNotification> dataSource = new ArrayList<>(notifications);
        Collections.reverse(dataSource);

        // An empty list also cancels the notification with this id through NotificationUtil, hides
        // the clear button and shows the empty view.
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
     * These fields are assigned in onCreateView; the listeners and refreshList use them, so
     * refreshList must not run before the view exists.
     */
    private NotificationListAdapter adapter;
    private ListView listView;
    private ListEmptyView emptyView;
    private ImageView clearButton;

    /**
     * The public fields are filled in by the generated
     * NotificationListFragment$NotiViewHolder_ViewBinding class.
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

    public class NotificationListAdapter extends BaseListAdapter<NotiViewHolder, StatusBarNotification> {


        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void bindItem(NotiViewHolder holder, StatusBarNotification item, int position) {
            holder.icon.setImageBitmap(NotificationUtil.getNotificationAppIcon(getActivity(), item));
            CharSequence title = NotificationUtil.getCharSequenceExtra(item, android.app.Notification.EXTRA_TITLE);
            CharSequence content = NotificationUtil.getCharSequenceExtra(item, android.app.Notification.EXTRA_TEXT);

            Notification new_notification = item.getNotification();
            // The RemoteViews fallback runs only when both extras are empty. For example, texts
            // ["Bob", "Meet at 5"] give that title and content, and a single string leaves the
            // content null. A null or empty result keeps the empty extras.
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


            // A null title or content is turned into an empty string before it is set.
            holder.title.setText(title == null ? "" : title.toString());
            holder.content.setText(content == null ? "" : content.toString());

            // 今天的通知只显示时间, 否则显示日期
            String time = "";
            // isToday checks the post time against the device's current day in its local time
            // zone.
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
