/*
 * Shows PkgReceiveItem records in a BaseAdapter list, reusing row views through a ViewHolder.
 * getView fills each row from its item and stores the item on the row view. The shared click
 * listener reads that item, opens PkgReceiveDetailActivity with the record's id and the fromRecord
 * flag, and then reports the click for the current role.
 */
package bili;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.chat.pkg.PkgReceiveDetailActivity;

import java.util.List;

public class PkgReceiveAdapter extends BaseAdapter {
    private Context context;
    private List<PkgReceiveItem> items;
    private String gameTag;
    private boolean fromRecord;

    /**
     * One listener serves every row; it relies on getView having tagged the row with its item
     * under pkg_item_data.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PkgReceiveItem target = (PkgReceiveItem)v.getTag(R.id.pkg_item_data);
            Intent intent = new Intent(context, PkgReceiveDetailActivity.class);
            intent.putExtra("FROM_RECORD", fromRecord);
            intent.putExtra("PKG_MONEY_ID", target.pkgMoneyId);
            // Needed because context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // The click is reported only when a current role exists; the detail screen opens
            // either way.
            Role role = AccountMgr.getInstance().getCurrentRole();
            if (role != null) {
                ChatEventReporter.reportPkgRecordClick(role.f_gameId, role.f_roleId);
            }
        }
    };

    public PkgReceiveAdapter(Context context, List<PkgReceiveItem> items) {
        this.context = context;
        this.items = items;
        // The unit label is looked up once, from the game that is current at construction.
        this.gameTag = RedPacketUtil.getPackageMoneyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
    }

    public void setFromRecord(boolean fromRecord) {
        // Read at click time, so a change affects later clicks without rebinding rows.
        this.fromRecord = fromRecord;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id follows the row's place rather than the record
        // when the list changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent the row layout's root layout parameters are ignored; the lint
            // warning for this is suppressed above.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pkg_receive, null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.pkg_icon);
            holder.titleText = convertView.findViewById(R.id.pkg_title);
            holder.timeText = convertView.findViewById(R.id.pkg_time);
            holder.countText = convertView.findViewById(R.id.pkg_count);
            holder.statusText = convertView.findViewById(R.id.pkg_status);
            holder.actionText = convertView.findViewById(R.id.pkg_action);
            // The holder uses the unkeyed view tag and the item a keyed tag, so the two don't
            // overwrite each other.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        PkgReceiveItem item = items.get(position);

        // The title view shows the formatted creation time, and the time view shows the amount
        // followed by the game's unit label.
        holder.titleText.setText(DateUtil.formatTime(item.createTime));
        holder.timeText.setText(item.money + gameTag);
        // Shows taken over total, e.g. totalCount 10 and leftCount 3 give "7/10".
        holder.countText.setText((item.totalCount - item.leftCount) + "/" + item.totalCount);
        // The checks run in order, so a refunded record wins even if refundTime or leftCount would
        // also match. refundTime 0 selects pkg_refund_not_not; otherwise leftCount 0 selects
        // pkg_refund_none with a fixed color, and any other count selects pkg_refund_part.
        if (item.refunded) {
            holder.statusText.setText(context.getString(R.string.pkg_refund_the));
            holder.statusText.setTextColor(context.getResources().getColor(R.color.red_bg2));
        } else if (item.refundTime == 0) {
            holder.statusText.setText(context.getString(R.string.pkg_not_refund_not));
            holder.statusText.setTextColor(context.getResources().getColor(R.color.dark_gray));
        } else if (item.leftCount == 0) {
            holder.statusText.setText(context.getString(R.string.pkg_refund_none));
            holder.statusText.setTextColor(Color.parseColor("#6cd04c"));
        } else {
            holder.statusText.setText(context.getString(R.string.pkg_refund_part));
            holder.statusText.setTextColor(context.getResources().getColor(R.color.dark_gray));
        }

        // Types 1 and 2 hide the icon and use the missed text, and every other type shows it with
        // the catch text; both branches set visibility because rows are reused.
        if (item.type == 2 || item.type == 1) {
            holder.icon.setVisibility(View.GONE);
            holder.actionText.setText(context.getString(R.string.pkg_action_missed));
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.actionText.setText(context.getString(R.string.pkg_action_catch));
        }

        // Set on every bind so that a reused row points to its current item.
        convertView.setTag(R.id.pkg_item_data, item);
        convertView.setOnClickListener(itemClickListener);
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView titleText;
        TextView timeText;
        TextView countText;
        TextView statusText;
        TextView actionText;
    }
}
