/*
 * Shows a list of rejected calls or messages; a RejectType in the fragment arguments picks which.
 * On resume it reads records and counts from RejectedRecordManager in a ThreadPool task and maps
 * each record to a RejectItem. On the UI thread it then writes a today/total summary, hands the
 * rows to RejectAdapter and shows or hides the empty view. Tapping any row opens the system call
 * log for the phone type and a messaging screen otherwise. setRejectType must run before the view
 * is created, because onCreateView reads the type from the arguments.
 */
package com.tencent.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.BaseListAdapter;
import bili.ItemViewHolder;
import bili.LayoutIds;
import bili.RejectedRecordManager;
import bili.ViewIds3;

import butterknife.BindView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.ui.ListEmptyView;
import com.tencent.gamehelper.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class RejectRecordFragment extends BaseFragment {

  /**
   * notify has no data branch in loadRecords, so it renders an empty list with zero counts.
   */
  public enum RejectType{
    phone,
    message,
    notify,
  }

  private ListView listView;

  private TextView summaryView;

  private RejectType rejectType;

  private RejectAdapter adapter;

  private ListEmptyView emptyView;

  /**
   * getArguments() is null when no arguments were set, so without an earlier setRejectType this
   * throws NullPointerException.
   */
  private void loadArguments() {
    rejectType = (RejectType) getArguments().getSerializable("rejectType");
  }

  /**
   * Replaces the fragment's whole argument bundle; a null type falls back to phone.
   */
  public static void setRejectType(RejectRecordFragment fragment, RejectType rejectType) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("rejectType", rejectType == null ? RejectType.phone : rejectType);
    fragment.setArguments(bundle);
  }
   /**
    * Builds rows and counts in a task queued on ThreadPool with zero delay, then posts the view
    * updates back through runOnUiThread, since Android views may only be changed on the UI thread.
    */
   protected void loadRecords() {
      ThreadPool.executeDelayed(new Runnable() {
        @Override
        public void run() {
          // Both counts are final and assigned once in every switch branch, so the UI-thread
          // Runnable below can capture them.
          final int todayCount;
          final int totalCount;
          final List<RejectItem> items = new ArrayList<RejectItem>();
          switch (rejectType) {
            case phone:
              List<RejectedPhone> phones = RejectedRecordManager.getInstance(getContext()).getRejectPhones();
              if (phones != null) {
                for (RejectedPhone phone : phones) {
                  RejectItem item = new RejectItem();
                  // Phone rows use the contact name as the title when there is one, else the
                  // number; the content is always the number.
                  item.title = TextUtils.isEmpty(phone.f_username) ? phone.f_phone_number : phone.f_username;
                  item.time = RejectedRecordManager.formatTime(phone.f_phone_time);
                  item.content = phone.f_phone_number;
                  items.add(item);
                }
              }

              todayCount = RejectedRecordManager.getInstance(getContext()).getTodayRejectPhoneCount2();
              totalCount = RejectedRecordManager.getInstance(getContext()).getRejectPhoneCount();

              break;

            case message:
              List<RejectedMessage> messages = RejectedRecordManager.getInstance(getContext()).getRejectMessages();
              if (messages != null) {
                for (RejectedMessage msg : messages) {
                  RejectItem item = new RejectItem();
                  // Message titles are the number alone, or the name with the number in
                  // parentheses: name A and number 100 give A(100). The content is the message
                  // text.
                  if (TextUtils.isEmpty(msg.f_username)) {
                    item.title = msg.f_phone_number;
                  } else {
                    item.title = msg.f_username + "(" + msg.f_phone_number + ")";
                  }
                  item.time = RejectedRecordManager.formatTime(msg.f_msg_time);
                  item.content = msg.f_msg_str;
                  items.add(item);
                }
              }

              todayCount = RejectedRecordManager.getInstance(getContext()).getTodayRejectMessageCount2();
              totalCount = RejectedRecordManager.getInstance(getContext()).getRejectMessageCount();

              break;

            // notify lands here, with no rows and zero counts.
            default:
              todayCount = 0;
              totalCount = 0;
              break;
          }

          ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // The summary is HTML so that the two counts can be coloured; Html.fromHtml turns
              // the font tags into styled spans.
              summaryView.setText(Html.fromHtml("今日为您拦截" + "" + "<font color='#fbbf43'>" + todayCount + "</font>" + "" + "，共累计<font color='#fbbf43'>"+totalCount+"</font>" + ""));
              adapter.setData(items);
              if (items.size()>0) {
                emptyView.setVisibility(View.GONE);

              } else {
                emptyView.setVisibility(View.VISIBLE);

              }
              emptyView.updateState(1);
            }
          });
        }
      }, 0l);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View contentView = inflater.inflate(LayoutIds.fragment_reject_record, container, false);
    // Must run before anything reads rejectType, including the click listener and the adapter's
    // binding.
    loadArguments();

    listView = (ListView) contentView.findViewById(ViewIds3.reject_list);
    emptyView = (ListEmptyView) contentView.findViewById(ViewIds3.empty_view);
    summaryView = (TextView)contentView.findViewById(ViewIds3.reject_summary);

    listView.setDividerHeight(0);
    listView.setCacheColorHint(0);
    emptyView.setEmptyText("当前没有拦截内容");
    adapter = new RejectAdapter(getActivity());
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Starting an outside activity can fail, for example with ActivityNotFoundException when
        // nothing handles the intent. The throwable is logged and the tap has no other effect.
        try {
          if (rejectType == RejectType.phone) {
            Intent listIntent = new Intent();
            listIntent.setAction(Intent.ACTION_VIEW);
            // ACTION_VIEW with the calls-directory MIME type opens the system call log; only this
            // intent adds NEW_TASK.
            listIntent.setType("vnd.android.cursor.dir/calls");
            listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(listIntent);
          } else {
            Intent smsIntent = new Intent();
            // Targets one messaging activity by explicit package and class name instead of by
            // action.
            smsIntent.setClassName("com.android.mms", "com.android.mms.ui.ConversationList");
            getActivity().startActivity(smsIntent);
          }
        } catch (Throwable e) {
          TLog.e("RejectRecordFragment","",e);
        }
      }
    });

    return contentView;
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads on every resume for the message and notify types; the phone type is not loaded here.
    if (rejectType != RejectType.phone) {
      loadRecords();
    }
  }

  /**
   * Display strings for one row, filled by loadRecords and shown by RejectAdapter.bindItem.
   */
  public static class RejectItem {
    public String title;
    public String time;
    public String content;
  }

  /**
   * The fields are package-private so that RejectRecordFragment$InfoHolder_ViewBinding can assign
   * them, using the same ids as the annotations.
   */
  public static class InfoHolder extends ItemViewHolder {
    @BindView(ViewIds3.app_icon)
    ImageView appIcon;

    @BindView(ViewIds3.name)
    TextView name;

    @BindView(ViewIds3.time)
    TextView time;

    @BindView(ViewIds3.memo)
    TextView memo;

    public InfoHolder(ViewGroup parent) {
      super(parent);
    }

    @Override
    public int getLayoutId() {
      return LayoutIds.item_reject_record;
    }
  }

  /**
   * The class is not static, so it can read the enclosing fragment's rejectType when it binds a
   * row.
   */
  public class RejectAdapter extends BaseListAdapter<InfoHolder,RejectItem> {

    public RejectAdapter(Activity activity) {
      super(activity);
    }

    private void setIconVisibility(RejectItem item, ImageView view) {
      // The app icon shows only for the notify type; calls and messages hide it.
      if (rejectType == RejectType.notify) {
        view.setVisibility(View.VISIBLE);
      } else {
        view.setVisibility(View.GONE);
      }
    }

    @Override
    public void bindItem(InfoHolder holder, RejectItem item, int position) {
      // Binding is skipped only when position exceeds getCount().
      if (getCount() < position) {
        return;
      }

      setIconVisibility(item,holder.appIcon);
      holder.name.setText(item.title);
      holder.time.setText(item.time);
      holder.memo.setText(item.content);
    }

    @Override
    protected boolean useHolderCache() {
      return true;
    }
  }


}
