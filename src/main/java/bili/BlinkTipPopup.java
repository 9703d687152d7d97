/*
 * Shows a floating tip near the top right of the window with current/total counts, which can flash
 * between a highlighted and a normal look. The constructor inflates the content and builds the
 * popup, show places it, startBlink schedules a tick on the main handler that swaps styles, and
 * dismiss hides the popup and cancels pending ticks. Dragging moves the tip up and down, while a
 * short tap opens the open-black chat for the current state. setCounts should run before show,
 * since every text is formatted from current and total.
 */
package bili;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.ui.chat.OpenBlackChatFragment;

import java.util.Calendar;

public class BlinkTipPopup {
    /**
     * Main-thread handler that runs the blink ticks; dismiss removes them from it.
     */
    private Handler handler = AppContext.getInstance().getMainHandler();
    private BaseActivity activity;
    private PopupWindow popup;
    private View contentView;
    private View anchorView;

    /**
     * Popup position for showAtLocation, kept in step with dragging; offsetY starts at 100 dp.
     */
    private int offsetX;
    private int offsetY;

    /**
     * Counts formatted into both tip strings; set through setCounts.
     */
    private int total;
    private int current;

    /**
     * Style used by the next tick: true draws the highlighted look.
     */
    private boolean blinkOn = false;
    /**
     * Keeps startBlink from scheduling a second tick while one run is active.
     */
    private boolean animating = false;

    /**
     * With an interval of 300 ms, 8 ticks fall between 300 and 2400 ms after startBlink; starting
     * from blinkOn false, they alternate normal, highlight, four of each.
     */
    private int blinkLimit = 8;
    private int blinkCount = 0;
    private int blinkInterval = 300;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        // Press start time and the offset-to-finger distance saved on ACTION_DOWN.
        private long downTime;
        private float downX;
        private float downY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            boolean consumed = false;

            int motion = event.getAction();

            if (motion == MotionEvent.ACTION_DOWN) {
                downTime = Calendar.getInstance().getTimeInMillis();
                // Stores offset minus finger position: with offsetY 300 and the finger at 500,
                // downY is -200, so moving the finger to 560 gives offsetY 360.
                downX = offsetX - event.getRawX();
                downY = offsetY - event.getRawY();
            }
            else if (motion == MotionEvent.ACTION_MOVE) {
                offsetX = (int) (event.getRawX() + downX);
                offsetY = (int) (event.getRawY() + downY);
                // Only offsetY is applied, with x 0 and -1 keeping the current size, so the tip
                // moves vertically.
                popup.update(0, offsetY, -1, -1, true);
            }
            else if (motion == MotionEvent.ACTION_UP) {
                long upTime = Calendar.getInstance().getTimeInMillis();
                long diff = upTime - downTime;
                // 短按不消费事件，交给点击处理
                consumed = diff >= 200;
            }

            return consumed;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OpenBlackManager.OpenBlackState state = OpenBlackManager.getInstance().getState();
            // anchorView is set only by a successful show, and status 3 opens no chat.
            if (anchorView != null && state != null && state.status != 3) {
                OpenBlackChatFragment.startOpenBlackChat(activity, state.roleId, state.groupId, null, null, 0, 0L);
            }
        }
    };
    /**
     * 闪烁效果Runnable
     * 按固定次数和固定时间间隔执行
     */
    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            //闪烁次数未达到闪烁限制
            if (blinkCount < blinkLimit) {
                blinkCount++;

                //闪烁
                updateTipText(blinkOn);

                //文本闪烁状态互转，使得下一次闪烁样式更换
                blinkOn = !blinkOn;
            } else {
                //退出循环
                animating = false;

                //移除计时对象
                handler.removeCallbacks(this);
            }

            //移除旧计时对象
            handler.removeCallbacks(this);

            //循环执行
            if (popup != null && contentView != null) {
                handler.postDelayed(this, blinkInterval);
            }
        }
    };

    private void updateTipText(boolean btn) {
        Context context = AppContext.getInstance().getContext();
        // Returns when there is no app context or the constructor could not build the popup.
        if (context == null || popup == null || contentView == null) {
            return;
        }

        TextView tipView = (TextView) contentView.findViewById(IdRes4.tip_text);

        String text;
        // true uses the highlighted background and string, false the normal ones; both take
        // current and total as format arguments.
        if (btn) {
            contentView.setBackgroundResource(ResIds3.bg_blink_tip_highlight);
            text = context.getResources().getString(ResourceIds2.blink_tip_highlight, current, total);
        }
        else {
            contentView.setBackgroundResource(ResIds3.bg_blink_tip_normal);
            text = context.getResources().getString(ResourceIds2.blink_tip_normal, current, total);
        }

        // The tip strings hold HTML markup, which Html.fromHtml turns into styled text.
        tipView.setText(Html.fromHtml(text));
    }

    public BlinkTipPopup(BaseActivity baseActivity) {
        Context context = AppContext.getInstance().getContext();
        // Without an app context, popup and contentView stay null, and show, startBlink and
        // updateTipText then do nothing.
        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            contentView = inflater.inflate(ResourceIds4.popup_blink_tip, null);
            offsetX = 0;
            offsetY = DensityUtil.dpToPx(context, 100.0F);
            popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            contentView.setOnTouchListener(touchListener);
            contentView.setOnClickListener(clickListener);
        }

        activity = baseActivity;
    }

    public void show(View anchor) {
        //界面活动时才可以显示
        if (popup != null && activity.hasWindowFocus()) {
            anchorView = anchor;

            TextView tipView = (TextView) contentView.findViewById(IdRes4.tip_text);
            String text = AppContext.getInstance().getContext().getResources().getString(ResourceIds2.blink_tip_highlight, current, total);
            tipView.setText(Html.fromHtml(text));

            // Placed offsetX from the right edge and offsetY from the top of the anchor's window.
            popup.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, offsetX, offsetY);
        }
    }

    /**
     * 开启闪烁动画，直到提示框离开
     */
    public void startBlink() {

        if (animating) {
            return;
        }

        // Set before scheduling so a second call made before the first tick returns early.
        animating = true;

        //添加闪烁效果
        blinkOn = false;
        // Each run starts with the normal style and a full count of 8 ticks.
        blinkCount = 0;
        if (popup != null && contentView != null) {
            handler.postDelayed(blinkRunnable, blinkInterval);
        }
    }

    public void dismiss() {
        popup.dismiss();

        //结束闪烁
        animating = false;
        // Removing the pending tick stops further redraws of the hidden popup and lets a later
        // startBlink begin afresh.
        handler.removeCallbacks(blinkRunnable);
    }

    /**
     * Returns this so calls chain, for example setCounts(1, 3) followed by show(anchor).
     */
    public BlinkTipPopup setCounts(int current, int total) {
        this.current = current;
        this.total = total;
        return this;
    }
}
