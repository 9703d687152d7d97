/*
 * Decides whether to ask the user to turn on app notifications and, if so, shows a two-button
 * dialog whose confirm button opens this app's notification settings. showNotifyTips applies its
 * gates in order: a live activity, notifications currently off, fewer than three earlier prompts,
 * and at least seven days since the last prompt. The prompt count and the last prompt time are
 * kept in the default MmkvPrefs store and are updated only after the dialog has been shown without
 * throwing.
 */
package bili;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;

import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

public class ActivityTrack {
  /**
   * 开启通知提示
   *
   * @param fromTips 来源
   */
  public static boolean showNotifyTips(final String fromTips, final FragmentActivity activity) {
    Log.d("Notify_TIPS","from tips" + fromTips);
    // A finishing or destroyed activity cannot host the dialog fragment, so the call returns false
    // and no prompt is counted.
    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
      return false;
    }

    // 如果开启了 直接返回
    NotificationManagerCompat manager = NotificationManagerCompat.from(activity);
    if (manager.areNotificationsEnabled()) {
      Log.d("Notify_TIPS","notification is enable return");
      return false;
    }

    // 如果弹窗数量已经最多了 直接返回
    int showTimes = MmkvPrefs.getDefault().getIntOr("OPEN_NOTIFY_TIPS_SHOW_TIME", 0);
    // The count defaults to 0, so a fresh install allows prompts at counts 0, 1 and 2, which is
    // three in total.
    if (showTimes >= 3) {
      Log.d("Notify_TIPS","over max show num：" + showTimes);
      return false;
    }

    // 如果离上次弹窗时间不够7天 直接返回
    long lastShowTime = MmkvPrefs.getDefault().getLongOr("OPEN_NOTIFY_TIPS_LAST_SHOW_TIME",
        0);
    final long interval = System.currentTimeMillis() - lastShowTime;
    // A stored time of 0 means there has been no prompt yet, so the wait is skipped. The window is
    // 604,800,000 ms; a prompt six days ago gives an interval of 518,400,000, which is smaller, so
    // the call returns false.
    if (lastShowTime != 0 && interval < 1000 * 60 * 60 * 24 * 7) {
      Log.d("Notify_TIPS","interval is short return ");
      return false;
    }
    try {
      Log.d("Notify_TIPS","lastShowTime:" + lastShowTime + " showTimes: " + showTimes + " interval:" + interval);
      showEnableDialog(activity);
      // Both keys are written only after show returns, so an exception leaves the count and the
      // time unchanged and a later call can try again.
      MmkvPrefs.getDefault().putInt("OPEN_NOTIFY_TIPS_SHOW_TIME", showTimes + 1);
      MmkvPrefs.getDefault().putLong("OPEN_NOTIFY_TIPS_LAST_SHOW_TIME", System.currentTimeMillis());
      return true;
    } catch (Exception e) {
      Log.e("Notify_TIPS","error " + e.getMessage());
      return false;
    }
  }

  public static void openNotificationSettings(Context context){
    if (context == null) return ;
    try{
      Intent intent = new Intent();
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE,context.getPackageName());
      }else{
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra("app_package",context.getPackageName());
        intent.putExtra("app_uid",context.getApplicationInfo().uid);
      }
      // NEW_TASK lets the settings screen start from a context that is not an activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }catch (Exception e){
      // If the settings screen cannot be started, the user is told to open the system notification
      // page by hand.
      TGTToast.showToast("跳转失败，请到系统设置的通知管理页面进行设置");
    }
  }

  private static void showEnableDialog(FragmentActivity activity) {
    StatReporter.reportAction(7200, 71004);
    final CustomDialogFragment dialog = new CustomDialogFragment();
    dialog.setContent("开启消息通知");
    dialog.setRichContent("可以及时查收互动消息");
    dialog.setCancelText("不需要");
    dialog.setConfirmText("开启通知");
    dialog.setCancelListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        StatReporter.reportEvent("7200","71003");
      }
    });

    dialog.setConfirmListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        // The activity that hosts the dialog is also the context used to start the settings
        // screen.
        openNotificationSettings(activity);
        StatReporter.reportEvent("7200","71002");
      }
    });
    dialog.show(activity.getSupportFragmentManager(), "open_notify_tips_dialog");
  }
}
