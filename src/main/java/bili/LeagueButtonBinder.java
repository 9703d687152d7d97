package bili;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.ui.information.schedule.ScheduleCourseAdapter;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.view.TGTToast;

import java.util.Properties;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Binds the action button of a match card to its state: an upcoming match (0) offers "订阅",
 * a subscribed one (3) shows "已订阅" and a tap cancels the calendar reminder, a live match (1)
 * offers "观看" and a finished one (2) "回放" when it has a recording; otherwise the button is
 * hidden. After a subscription changes, onChanged is told so the card is bound again. The tap is
 * reported with the source tag and the position of the card.
 */
public class LeagueButtonBinder {

    public static void bind(final ChartItem item, final TextView button, final String sourceTag, final int position,
                            final Function0<Unit> onChanged) {
        if (item == null || button == null) {
            return;
        }
        button.setVisibility(View.VISIBLE);
        switch (item.leagueStatus) {
            case 0:
                button.setText("订阅");
                button.setSelected(false);
                break;
            case 3:
                button.setText("已订阅");
                button.setSelected(true);
                break;
            case 1:
                button.setText("观看");
                button.setSelected(false);
                break;
            case 2:
                if (item.hastopvideo > 0 || item.hasvideorecord > 0) {
                    button.setText("回放");
                    button.setSelected(false);
                } else {
                    button.setVisibility(View.GONE);
                }
                break;
            default:
                button.setVisibility(View.GONE);
                break;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Properties properties = new Properties();
                properties.put("matchId", item.mId);
                properties.put("status", item.leagueStatus);
                properties.put("source", sourceTag == null ? "" : sourceTag);
                properties.put("position", position);
                StatReporter.report("700", "25031", properties);
                if (item.leagueStatus == 0 || item.leagueStatus == 3) {
                    // Reminders live in the calendar; without its permission nothing changes.
                    if (!PermissionUtil.hasPermissions(context, Manifest.permission.READ_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR)) {
                        TGTToast.showToast(context, "请开启日历权限后再订阅");
                        return;
                    }
                    if (item.leagueStatus == 0) {
                        ScheduleCourseAdapter.subscribe(context, item);
                    } else {
                        ScheduleCourseAdapter.unsubscribe(context, item);
                    }
                    if (onChanged != null) {
                        onChanged.invoke();
                    }
                } else {
                    ChartNavigator.navigate(context, item);
                }
            }
        });
    }
}
