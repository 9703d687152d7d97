/*
 * Shows a sign-in calendar for the selected game role and lets the user make up missed days.
 * onCreate first lays out a grid from the device date, with every day marked not yet arrived.
 * startLoadData then sends a SignInScene, and netEndListener handles the reply: it resets the date
 * from the server's "today", fills currMonthDays and lastMonthDays through fillDays and calls
 * showCalendar, which rebuilds calendarItems through buildCalendarItems. Tapping a cell marked
 * "retroactive" opens a confirm dialog that sends a RetroactiveSignInScene, and signNetEndListener
 * marks that cell signed and lowers the remaining counts. Each network reply touches views only
 * inside runOnUiThread, and a role change from RoleSwitchPopup starts the load again.
 */
package com.tencent.gamehelper.ui.signin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.bible.utils.NetworkUtil;
import bili.ColorRes4;
import bili.SignInAdapter;
import bili.ValueHolder;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.RoleSwitchPopup;
import bili.SignInScene;
import bili.RoleListener2;
import bili.ToastUtil;
import bili.ViewIds3;
import bili.NetSceneQueue;
import bili.DrawableIds3;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.RetroactiveSignInScene;
import bili.StatisticsReporter;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.CustomDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import master.flame.danmaku.danmaku.util.TextParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in onCreate as the selection listener of roleHelper, which reports role changes
 * through onRoleUpdate.
 */
public class SignInActivity extends BaseActivity implements RoleListener2 {
    /**
     * Gets calendarItems again through setItems after every full rebuild and after every single
     * cell changes.
     */
    private SignInAdapter calendarAdapter;
    private GridView calendarGrid;
    /**
     * Grid cells in display order, from a Sunday to a Saturday, as built by buildCalendarItems. A
     * grid position equals the list index, and itemClickListener and signNetEndListener rely on
     * that. Cells for days with a status are the same ValueHolder objects held in lastMonthDays
     * and currMonthDays, so changing one changes both.
     */
    private List<ValueHolder> calendarItems = new ArrayList<>();
    /**
     * Shared by the reward button and the bind-role button, and told apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ViewIds3.rewardButton) {
                SignInActivity.this.showRewardDialog();
            } else if (id == ViewIds3.bindRoleButton) {
                // Runs the load again with whatever role roleHelper has selected now; with no
                // role, startLoadData only shows a toast.
                SignInActivity.this.onRoleUpdate(SignInActivity.this.roleHelper.getSelectedRole());
            }
        }
    };
    private TextView bindRoleButton;
    private RelativeLayout contentLayout;
    /**
     * Today's date, first taken from the device clock in onCreate and then replaced by the
     * server's "today" on each successful load; currMonth is 1-based (1 to 12), unlike
     * Calendar.MONTH.
     */
    private int currYear;
    private int currMonth;
    private int currDay;
    /**
     * One holder per day of the current month at index day - 1, with status text
     * "have_not_arrive", "have_sign_in" or "retroactive" as set by fillDays.
     */
    private List<ValueHolder> currMonthDays = new ArrayList<>();
    /**
     * Length of the current month; bounds the trailing cells in buildCalendarItems.
     */
    private int daysCount;
    /**
     * Read from the launching intent; a value of 0 makes onDestroy skip ending the timed
     * statistics event.
     */
    private int eventId;
    private int modId;
    /**
     * Replaced on each showFailDialog call; itemClickListener needs it non-null, which is why
     * onCreate builds it hidden.
     */
    private CustomDialogFragment failDialog;
    private View headerView;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Recorded before any check, so every tap overwrites it, including taps on cells that
            // do nothing; signNetEndListener reads it later to find the cell to update.
            SignInActivity.this.selectedPosition = position;
            ValueHolder valueHolder = SignInActivity.this.calendarItems.get(position);
            // Only a cell marked retroactive acts, and only while neither dialog is visible, so a
            // second tap cannot open a dialog on top of an open one.
            if (valueHolder.getText().equals("retroactive") && SignInActivity.this.retroactiveDialog != null && SignInActivity.this.failDialog != null && !SignInActivity.this.retroactiveDialog.isVisible() && !SignInActivity.this.failDialog.isVisible()) {
                if (NetworkUtil.isNetworkAvailable(SignInActivity.this)) {
                    // Only the monthly allowance is tested here; todayRemainCount is displayed but
                    // not checked before the request is sent.
                    if (SignInActivity.this.monthRemainCount > 0) {
                        // first holds the day of month and second holds the 1-based month that
                        // buildCalendarItems stamped on the cell.
                        int day = valueHolder.getFirst();
                        int month = valueHolder.getSecond();
                        // a month after the current one belongs to the previous year
                        int year = month > SignInActivity.this.currMonth ? SignInActivity.this.currYear - 1 : SignInActivity.this.currYear;
                        // Example: with currMonth 1, a December cell has month 12 > 1, so the
                        // request goes out for currYear - 1.
                        SignInActivity.this.showRetroactiveDialog(year, month, day, true);
                    } else {
                        SignInActivity.this.showFailDialog("本月补签次数已用完。", true);
                    }
                } else {
                    SignInActivity.this.showFailDialog("请您检查网络后重新补签。", true);
                }
            }
            // Only today's cell can carry "have_not_sign_in", and only while todaySigned is false.
            if (valueHolder.getText().equals("have_not_sign_in")) {
                SignInActivity.this.showTodaySignedDialog();
            }
        }
    };
    private boolean isHaveSignIn = false;
    private List<ValueHolder> lastMonthDays = new ArrayList<>();
    private TextParser mTextParser;
    private TextView messageView;
    /**
     * Loaded from "monthRemain" and lowered by one locally after each successful retroactive
     * sign-in.
     */
    private int monthRemainCount;
    private TextView monthText;
    /**
     * Handles the SignInScene reply; the list filling below runs before any UI work, which is
     * posted with runOnUiThread.
     */
    private NetEndListener netEndListener = new NetEndListener() {
        @Override
        public void onNetEnd(int result, int returnCode, String msg, JSONObject json, Object userData) {
            // A transport failure, a nonzero server code or a missing body shows msg and the
            // bind-role button in place of the calendar; contentLayout stays hidden because
            // startLoadData hid it.
            if (result != 0 || returnCode != 0 || json == null) {
                SignInActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SignInActivity.this.progressBar.setVisibility(View.GONE);
                        SignInActivity.this.messageView.setVisibility(View.VISIBLE);
                        SignInActivity.this.bindRoleButton.setVisibility(View.VISIBLE);
                        SignInActivity.this.messageView.setText(msg);
                        SignInActivity.this.refreshRoleHeader();
                    }
                });
                return;
            }
            // fillDays appends, so without clearing, the old entries would stay at the front and
            // the day - 1 indices would point at them.
            SignInActivity.this.currMonthDays.clear();
            SignInActivity.this.lastMonthDays.clear();
            // Reset here because only fillDays sets it to true, when today's day appears among the
            // current month's signed days.
            SignInActivity.this.todaySigned = false;
            JSONArray lastMonthSignIn = null;
            JSONArray currMonthSignIn = null;
            JSONArray currMonthCanSignIn = null;
            JSONArray lastMonthCanSignIn = null;
            try {
                JSONObject data = json.getJSONObject("data");
                String today = data.getString("today");
                Calendar calendar = Calendar.getInstance();
                // clear() removes the current time fields so the parsed date alone decides the
                // result. If the parse fails, the year, month, day and daysCount keep their
                // earlier values from onCreate or the last load.
                calendar.clear();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    calendar.setTime(simpleDateFormat.parse(today));
                    SignInActivity.this.currYear = calendar.get(Calendar.YEAR);
                    SignInActivity.this.currMonth = calendar.get(Calendar.MONTH);
                    SignInActivity.this.currMonth++;
                    SignInActivity.this.currDay = calendar.get(Calendar.DAY_OF_MONTH);
                    // Length of the server's month, for example 30 when today falls in a 30-day
                    // month.
                    SignInActivity.this.daysCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A JSONException from any getter skips the rest: arrays read before it stay set,
                // later ones stay null, and the two counts keep their previous values. fillDays
                // treats a null array as empty.
                currMonthSignIn = data.getJSONArray("currMonthSignin");
                currMonthCanSignIn = data.getJSONArray("currMonthCanSignin");
                lastMonthSignIn = data.getJSONArray("lastMonthSignin");
                lastMonthCanSignIn = data.getJSONArray("lastMonthCanSignin");
                SignInActivity.this.monthRemainCount = data.getInt("monthRemain");
                SignInActivity.this.todayRemainCount = data.getInt("todayRemain");
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            SignInActivity signInActivity = SignInActivity.this;
            // The current month is filled first so that todaySigned is settled before showCalendar
            // reads it.
            signInActivity.fillDays(signInActivity.daysCount, currMonthSignIn, currMonthCanSignIn, "curMonth");
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            int lastMonthDaysCount;
            // Calendar.MONTH is 0-based, so currMonth - 2 selects the previous month; for example,
            // currMonth 3 gives MONTH 1, which is February. January instead uses December of the
            // year before.
            if (SignInActivity.this.currMonth == 1) {
                calendar.set(Calendar.YEAR, SignInActivity.this.currYear - 1);
                calendar.set(Calendar.MONTH, Calendar.DECEMBER);
                lastMonthDaysCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            } else {
                calendar.set(Calendar.YEAR, SignInActivity.this.currYear);
                calendar.set(Calendar.MONTH, SignInActivity.this.currMonth - 2);
                lastMonthDaysCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            // Any monTag other than "curMonth" makes fillDays write into lastMonthDays.
            SignInActivity.this.fillDays(lastMonthDaysCount, lastMonthSignIn, lastMonthCanSignIn, "");
            // If either list ended up empty, the message view is shown instead of the grid.
            if (SignInActivity.this.currMonthDays.size() == 0 || SignInActivity.this.lastMonthDays.size() == 0) {
                SignInActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SignInActivity.this.progressBar.setVisibility(View.GONE);
                        SignInActivity.this.messageView.setVisibility(View.VISIBLE);
                        SignInActivity.this.bindRoleButton.setVisibility(View.VISIBLE);
                        SignInActivity.this.messageView.setText(msg);
                        SignInActivity.this.refreshRoleHeader();
                    }
                });
            } else {
                SignInActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SignInActivity.this.progressBar.setVisibility(View.GONE);
                        // showCalendar touches views and rebuilds calendarItems, so it must run on
                        // the UI thread.
                        SignInActivity.this.showCalendar();
                    }
                });
            }
        }
    };
    private int prevMonth;
    private ProgressBar progressBar;
    private Role role;
    private RoleSwitchPopup roleHelper;
    private ImageView rewardButton;
    private CustomDialogFragment retroactiveDialog;
    private int retroactiveNum;
    private int selectedPosition;
    /**
     * Handles the RetroactiveSignInScene reply. It updates local state instead of loading the
     * whole calendar again.
     */
    private NetEndListener signNetEndListener = new NetEndListener() {
        @Override
        public void onNetEnd(int result, int returnCode, String msg, JSONObject json, Object userData) {
            if (result == 0 && returnCode == 0) {
                // All three counters drop by one, so, for example, a monthRemain of 3 shows as 2
                // without a new request.
                SignInActivity.this.retroactiveNum--;
                SignInActivity.this.todayRemainCount--;
                SignInActivity.this.monthRemainCount--;
                // Relies on selectedPosition still holding the confirmed cell. The holder is
                // shared with currMonthDays or lastMonthDays, so setText also updates that list,
                // and a later showCalendar count stays in step.
                ValueHolder valueHolder = SignInActivity.this.calendarItems.get(SignInActivity.this.selectedPosition);
                valueHolder.setText("have_sign_in");
                SignInActivity.this.calendarItems.set(SignInActivity.this.selectedPosition, valueHolder);
                SignInActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SignInActivity.this.progressBar.setVisibility(View.GONE);
                        SignInActivity.this.calendarAdapter.setItems(SignInActivity.this.calendarItems);
                        SignInActivity.this.updateRemainText();
                    }
                });
                return;
            }
            SignInActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SignInActivity.this.progressBar.setVisibility(View.GONE);
                    // On failure, the server's msg is shown in a fresh fail dialog.
                    SignInActivity.this.showFailDialog(msg, true);
                }
            });
        }
    };
    /**
     * Loaded from "todayRemain" and shown in the remain text.
     */
    private int todayRemainCount;
    private boolean todaySigned = false;
    private TextView todayText;
    // first day of the previous month shown in the calendar
    private int totalTime;

    /**
     * Takes a 1-based month and returns its length; a leap-year February gives 29. clear() removes
     * today's day-of-month so that, for example, setting February on the 31st cannot roll into
     * March before the maximum is taken.
     */
    private int getDaysCount(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 14dp at density
     * 2.75 gives 38.5 + 0.5 = 39.
     */
    public static int dp2px(Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Shows the progress bar until signNetEndListener answers. It reads role.f_roleId, so role
     * must be set, as it is after a successful load. month is 1-based.
     */
    private void startRetroactiveSignIn(int year, int month, int day) {
        this.progressBar.setVisibility(View.VISIBLE);
        LegacyNetScene scene = new RetroactiveSignInScene(this.role.f_roleId, year, month, day);
        scene.setCallback(this.signNetEndListener);
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * Builds num default entries for the current month (monTag "curMonth") or the previous month
     * (any other tag). It then overlays the signed days and then the retroactive days, so a day in
     * both arrays ends up "retroactive". Days are 1-based. A day outside 1 to num throws
     * IndexOutOfBoundsException, which is not caught here, since only JSONException is. The method
     * appends, so the caller clears the list first.
     */
    private void fillDays(int num, JSONArray signedDays, JSONArray retroactiveDays, String monTag) {
        int index = 0;
        for (int i = 1; i <= num; i++) {
            ValueHolder holder = new ValueHolder();
            holder.setFirst(i);
            holder.setText("have_not_arrive");
            if (monTag.equals("curMonth")) {
                this.currMonthDays.add(holder);
            } else {
                this.lastMonthDays.add(holder);
            }
        }
        if (signedDays != null) {
            for (int i = 0; i < signedDays.length(); i++) {
                ValueHolder holder = new ValueHolder();
                try {
                    int day = signedDays.getInt(i);
                    // Only the current month's signed list can set todaySigned.
                    if (monTag.equals("curMonth") && day == this.currDay) {
                        this.todaySigned = true;
                    }
                    holder.setFirst(day);
                    holder.setText("have_sign_in");
                    if (monTag.equals("curMonth")) {
                        this.currMonthDays.set(day - 1, holder);
                    } else {
                        this.lastMonthDays.set(day - 1, holder);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (retroactiveDays != null) {
            while (index < retroactiveDays.length()) {
                ValueHolder holder = new ValueHolder();
                try {
                    int day = retroactiveDays.getInt(index);
                    holder.setFirst(day);
                    holder.setText("retroactive");
                    if (monTag.equals("curMonth")) {
                        this.currMonthDays.set(day - 1, holder);
                    } else {
                        this.lastMonthDays.set(day - 1, holder);
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                index++;
            }
        }
    }

    /**
     * Must run on the UI thread. It rebuilds the grid and the header, then counts "retroactive"
     * over both whole lists. That count includes previous-month days before totalTime, which have
     * no grid cell of their own.
     */
    private void showCalendar() {
        this.contentLayout.setVisibility(View.VISIBLE);
        buildCalendarItems();
        refreshRoleHeader();
        this.retroactiveNum = 0;
        for (int i = 0; i < this.currMonthDays.size(); i++) {
            if ("retroactive".equals(this.currMonthDays.get(i).getText())) {
                this.retroactiveNum++;
            }
        }
        if (this.lastMonthDays.size() != 0) {
            int lastCount = 0;
            for (int i = 0; i < this.lastMonthDays.size(); i++) {
                if ("retroactive".equals(this.lastMonthDays.get(i).getText())) {
                    lastCount++;
                }
            }
            this.retroactiveNum += lastCount;
        }
        // Must come after retroactiveNum is counted, because updateRemainText reads it.
        updateRemainText();
        this.monthText.setText(this.prevMonth + "月-" + this.currMonth + "月");
        this.calendarAdapter.setItems(this.calendarItems);
    }

    /**
     * Takes a 1-based month and returns Calendar.DAY_OF_WEEK, from 1 (Sunday) to 7 (Saturday),
     * which buildCalendarItems uses as the column. The time of day is left as is and does not
     * affect the weekday.
     */
    private int getWeek(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Builds a new fragment on every call and replaces the field. The confirm listener captures
     * year, month and day for the request. With isShowSelf false, the dialog is only built and not
     * shown.
     */
    private void showRetroactiveDialog(int year, int month, int day, boolean isShowSelf) {
        View extraView = LayoutInflater.from(this).inflate(LayoutIds.dialogRetroactive, null);
        ((TextView) extraView.findViewById(ViewIds3.dialogMessage)).setText("您将对" + month + "月" + day + "日进行补签，每天可补签一次。");
        this.retroactiveDialog = new CustomDialogFragment();
        this.retroactiveDialog.setExtraView(extraView);
        this.retroactiveDialog.setContent("确认补签");
        this.retroactiveDialog.setConfirmText("确认补签");
        this.retroactiveDialog.setConfirmTextColor(ColorRes4.dialogConfirm);
        this.retroactiveDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignInActivity.this.retroactiveDialog.dismiss();
                SignInActivity.this.startRetroactiveSignIn(year, month, day);
            }
        });
        if (isShowSelf) {
            this.retroactiveDialog.show(getSupportFragmentManager(), "retroactive_dialog");
        }
    }

    /**
     * Stores newRole even when it is null. A null role only shows a toast and leaves the views as
     * they were. Otherwise the method hides the content and the message, shows progress, and sends
     * the request whose reply reaches netEndListener.
     */
    private void startLoadData(Role newRole) {
        this.role = newRole;
        if (newRole != null) {
            this.contentLayout.setVisibility(View.GONE);
            this.messageView.setVisibility(View.GONE);
            this.bindRoleButton.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            LegacyNetScene signInScene = new SignInScene(this.role.f_roleId);
            signInScene.setCallback(this.netEndListener);
            NetSceneQueue.getInstance().sendInBackground(signInScene);
            return;
        }
        ToastUtil.makeText(this, "请先绑定角色", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new fragment on every call and replaces the field; message fills the dialog body,
     * and with isShowSelf false nothing is shown.
     */
    private void showFailDialog(String message, boolean isShowSelf) {
        View extraView = LayoutInflater.from(this).inflate(LayoutIds.dialogRetroactiveFailed, null);
        ((TextView) extraView.findViewById(ViewIds3.dialogMessage)).setText(message);
        this.failDialog = new CustomDialogFragment();
        this.failDialog.setContent("补签失败");
        this.failDialog.setExtraView(extraView);
        this.failDialog.setConfirmTextColor(ColorRes4.dialogConfirm);
        this.failDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignInActivity.this.failDialog.dismiss();
            }
        });
        if (isShowSelf) {
            this.failDialog.show(getSupportFragmentManager(), "retroactive_failed");
        }
    }

    @Override
    public void showProgress(String message) {
        super.showProgress(message);
    }

    /**
     * Called after each load outcome, whether success or error, so the header matches the role
     * that was used for the request.
     */
    private void refreshRoleHeader() {
        TextView textView = (TextView) this.headerView.findViewById(ViewIds3.roleName);
        CircleImageView circleImageView = (CircleImageView) this.headerView.findViewById(ViewIds3.roleIcon);
        if (this.role != null) {
            textView.setText(this.role.f_roleName);
            ImageViewLoader.loadImage(this.role.f_roleIcon, circleImageView);
            return;
        }
        textView.setText("未绑定角色");
        circleImageView.setImageResource(DrawableIds3.defaultRoleIcon);
    }

    /**
     * Kept local and final so that its own confirm listener can dismiss it.
     */
    private void showRewardDialog() {
        View extraView = LayoutInflater.from(this).inflate(LayoutIds.dialogSignInReward, null);
        final CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.setContent("签到领奖");
        customDialogFragment.setExtraView(extraView);
        customDialogFragment.setConfirmTextColor(ColorRes4.dialogConfirm);
        customDialogFragment.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogFragment.dismiss();
            }
        });
        customDialogFragment.show(getSupportFragmentManager(), "sign_in");
    }

    /**
     * Shown when today's unsigned cell is tapped; kept local and final so that its own confirm
     * listener can dismiss it.
     */
    private void showTodaySignedDialog() {
        View extraView = LayoutInflater.from(this).inflate(LayoutIds.dialogTodaySignIn, null);
        final CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.setExtraView(extraView);
        customDialogFragment.setConfirmTextColor(ColorRes4.dialogConfirm);
        customDialogFragment.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogFragment.dismiss();
            }
        });
        customDialogFragment.show(getSupportFragmentManager(), "today_sign_in");
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    /**
     * Builds a new TextParser on each call so segments do not pile up. It reads retroactiveNum,
     * todayRemainCount and monthRemainCount, so it is called again after any of them changes. The
     * wording uses 14dp text, while the numbers use 18dp text in accent colours.
     */
    private void updateRemainText() {
        this.mTextParser = new TextParser();
        int dp2px = dp2px(this, 14.0f);
        Resources resources = getResources();
        int normalColor = ColorRes4.textNormal;
        this.mTextParser.append("还有", dp2px, resources.getColor(normalColor), 0);
        this.mTextParser.append(" ", dp2px(this, 18.0f), getResources().getColor(ColorRes4.textOnAccent), getResources().getColor(ColorRes4.accent));
        TextParser textParser = this.mTextParser;
        textParser.append(this.retroactiveNum + "", dp2px(this, 18.0f), getResources().getColor(ColorRes4.textOnAccent), getResources().getColor(ColorRes4.accent));
        this.mTextParser.append(" ", dp2px(this, 18.0f), getResources().getColor(ColorRes4.textOnAccent), getResources().getColor(ColorRes4.accent));
        this.mTextParser.append("天需要补签，今天有 ", dp2px(this, 14.0f), getResources().getColor(normalColor), 0);
        this.mTextParser.append(this.todayRemainCount + "", dp2px(this, 18.0f), getResources().getColor(ColorRes4.accent), 0);
        this.mTextParser.append(" 次补签机会，当月剩余补签 ", dp2px(this, 14.0f), getResources().getColor(normalColor), 0);
        this.mTextParser.append(this.monthRemainCount + "", dp2px(this, 18.0f), getResources().getColor(ColorRes4.accent), 0);
        this.mTextParser.append(" 次。", dp2px(this, 18.0f), getResources().getColor(normalColor), 0);
        this.mTextParser.parse(this.todayText);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activitySignIn);
        // Builds both dialogs without showing them so that the itemClickListener check, which
        // needs both fields non-null, passes on the first tap. These arguments never appear,
        // because each later show builds a new fragment.
        showRetroactiveDialog(1000, 1000, 1000, false);
        showFailDialog("1000", false);
        setTitle("签到补签");
        this.contentLayout = (RelativeLayout) findViewById(ViewIds3.contentLayout);
        this.progressBar = (ProgressBar) findViewById(ViewIds3.progressBar);
        this.messageView = (TextView) findViewById(ViewIds3.messageText);
        this.bindRoleButton = (TextView) findViewById(ViewIds3.bindRoleButton);
        this.bindRoleButton.setOnClickListener(this.clickListener);
        this.headerView = findViewById(ViewIds3.roleHeader);
        this.headerView.setVisibility(View.VISIBLE);
        this.headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignInActivity.this.roleHelper.showPopup(view);
            }
        });
        // Created and registered before getSelectedRole is read below.
        this.roleHelper = new RoleSwitchPopup(this, this);
        this.roleHelper.setSelectionListener(this);
        this.roleHelper.register();
        this.todayText = (TextView) findViewById(ViewIds3.remainText);
        this.rewardButton = (ImageView) findViewById(ViewIds3.rewardButton);
        this.rewardButton.setOnClickListener(this.clickListener);
        this.monthText = (TextView) findViewById(ViewIds3.monthText);
        // The device date is used until the server's "today" replaces it.
        Calendar calendar = Calendar.getInstance();
        this.currYear = calendar.get(Calendar.YEAR);
        this.currMonth = calendar.get(Calendar.MONTH) + 1;
        this.currDay = calendar.get(Calendar.DAY_OF_MONTH);
        this.daysCount = getDaysCount(this.currYear, this.currMonth);
        for (int i = 1; i <= this.daysCount; i++) {
            ValueHolder holder = new ValueHolder();
            holder.setFirst(i);
            holder.setText("have_not_arrive");
            this.currMonthDays.add(holder);
        }
        int month = this.currMonth;
        int prevDays;
        // In January, the previous month is December of the year before, measured with that year.
        if (month == 1) {
            this.prevMonth = 12;
            prevDays = getDaysCount(this.currYear - 1, 12);
        } else {
            this.prevMonth = month - 1;
            prevDays = getDaysCount(this.currYear, month - 1);
        }
        for (int i = 1; i <= prevDays; i++) {
            ValueHolder holder = new ValueHolder();
            holder.setFirst(i);
            holder.setText("have_not_arrive");
            this.lastMonthDays.add(holder);
        }
        this.monthText.setText(this.prevMonth + "月-" + this.currMonth + "月");
        // This first grid has every day not yet arrived, except today, which shows as unsigned
        // because todaySigned is still false.
        buildCalendarItems();
        this.calendarGrid = (GridView) findViewById(ViewIds3.calendarGrid);
        this.calendarAdapter = new SignInAdapter(this, this.calendarItems);
        this.calendarGrid.setAdapter(this.calendarAdapter);
        this.calendarGrid.setOnItemClickListener(this.itemClickListener);
        // With no selected role, startLoadData only shows a toast, and the timed event starts with
        // game id 0.
        this.role = this.roleHelper.getSelectedRole();
        startLoadData(this.role);
        Intent intent = getIntent();
        if (intent != null) {
            this.eventId = intent.getIntExtra("eventId", 0);
            this.modId = intent.getIntExtra("modId", 0);
            // Started even when eventId is 0, while onDestroy ends it only for a nonzero id.
            StatisticsReporter.startTimedEvent(this.eventId, this.modId, this.role == null ? 0 : this.role.f_gameId);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with register in onCreate.
        this.roleHelper.unregister();
        int id = this.eventId;
        if (id != 0) {
            StatisticsReporter.endTimedEvent(id);
        }
        super.onDestroy();
    }

    @Override
    public void onRoleUpdate(Role role) {
        // Loads the calendar again for the newly selected role, or shows the toast when role is
        // null.
        startLoadData(role);
    }

    /**
     * Fills calendarItems from the Sunday of the week that holds the same day-of-month in the
     * previous month, up to the Saturday of today's week. It reads the current date, daysCount,
     * both day lists and todaySigned, and it sets prevMonth and totalTime.
     */
    private void buildCalendarItems() {
        this.calendarItems.clear();
        int prevYear = this.currYear;
        int month = this.currMonth;
        int earlierMonth = 12;
        int prevDays;
        if (month == 1) {
            prevYear--;
            this.prevMonth = 12;
            prevDays = getDaysCount(prevYear, 12);
        } else {
            this.prevMonth = month - 1;
            prevDays = getDaysCount(prevYear, month - 1);
        }
        // totalTime is the smaller of currDay and prevDays; for example, currDay 31 with a 30-day
        // previous month gives 30.
        int day = this.currDay;
        if (day > prevDays) {
            this.totalTime = prevDays;
        } else {
            this.totalTime = day;
        }
        // week - 1 leading cells are needed before the anchor day so that the anchor lands in its
        // weekday column.
        int week = getWeek(prevYear, this.prevMonth, this.totalTime);
        // When the anchor day number is below week, the previous month has too few earlier days.
        // In that case, week - totalTime cells come from the month before and totalTime - 1 from
        // the previous month. For example, totalTime 2 on a Thursday (5) gives 3 + 1 = 4 leading
        // cells.
        if (this.totalTime < week) {
            // leading cells reach back into the month before the previous one
            int earlierDays;
            // If the current month is February, the earlier month is December of last year, and
            // earlierMonth keeps 12. If it is January, the earlier month is November of last year.
            // Otherwise it is month - 2 of the same year.
            if (month == 2) {
                earlierDays = getDaysCount(this.currYear - 1, 12);
            } else if (month == 1) {
                earlierDays = getDaysCount(this.currYear - 1, 11);
                earlierMonth = 11;
            } else {
                earlierMonth = month - 2;
                earlierDays = getDaysCount(this.currYear, earlierMonth);
            }
            // For example, earlierDays 31 with week - totalTime 3 adds days 29, 30 and 31.
            for (int i = (earlierDays - (week - this.totalTime)) + 1; i <= earlierDays; i++) {
                ValueHolder holder = new ValueHolder();
                holder.setFirst(i);
                holder.setSecond(earlierMonth);
                holder.setText("have_not_arrive");
                this.calendarItems.add(holder);
            }
            for (int i = 1; i < this.totalTime; i++) {
                ValueHolder holder = new ValueHolder();
                holder.setFirst(i);
                holder.setSecond(this.prevMonth);
                holder.setText("have_not_arrive");
                this.calendarItems.add(holder);
            }
        } else {
            // For example, totalTime 15 on a Wednesday (4) adds days 12, 13 and 14, which is week
            // - 1 cells.
            for (int i = (this.totalTime - week) + 1; i < this.totalTime; i++) {
                ValueHolder holder = new ValueHolder();
                holder.setFirst(i);
                holder.setSecond(this.prevMonth);
                holder.setText("have_not_arrive");
                this.calendarItems.add(holder);
            }
        }
        // From the anchor to the month's end, the cells are the stored holders, so their statuses
        // show. setSecond stamps the month that itemClickListener turns into a year.
        for (int i = this.totalTime; i <= prevDays; i++) {
            ValueHolder valueHolder = this.lastMonthDays.get(i - 1);
            valueHolder.setSecond(this.prevMonth);
            this.calendarItems.add(valueHolder);
        }
        // Days before today come from currMonthDays by index; today's own entry there is not used.
        for (int i = 1; i < this.currDay; i++) {
            ValueHolder valueHolder = this.currMonthDays.get(i - 1);
            valueHolder.setSecond(this.currMonth);
            this.calendarItems.add(valueHolder);
        }
        // Today is always a new holder whose status comes only from todaySigned.
        ValueHolder todayHolder = new ValueHolder();
        todayHolder.setFirst(this.currDay);
        todayHolder.setSecond(this.currMonth);
        if (this.todaySigned) {
            todayHolder.setText("have_sign_in");
        } else {
            todayHolder.setText("have_not_sign_in");
        }
        this.calendarItems.add(todayHolder);
        // fill the rest of today's week
        int restDays = 7 - getWeek(this.currYear, this.currMonth, this.currDay);
        int today = this.currDay;
        // For example, currDay 30 in a 31-day month on a Thursday (5) gives restDays 2. The loop
        // adds day 31, then nextMonthDays = 2 - (31 - 30) = 1 adds day 1 of the next month.
        if (today + restDays > this.daysCount) {
            int i = today + 1;
            int lastDay;
            while (true) {
                lastDay = this.daysCount;
                if (i > lastDay) {
                    break;
                }
                ValueHolder holder = new ValueHolder();
                holder.setFirst(i);
                holder.setSecond(this.currMonth);
                holder.setText("have_not_arrive");
                this.calendarItems.add(holder);
                i++;
            }
            int nextMonthDays = restDays - (lastDay - this.currDay);
            for (int j = 1; j <= nextMonthDays; j++) {
                ValueHolder holder = new ValueHolder();
                holder.setFirst(j);
                // Next-month cells are stamped currMonth + 1.
                holder.setSecond(this.currMonth + 1);
                holder.setText("have_not_arrive");
                this.calendarItems.add(holder);
            }
            return;
        }
        // For example, currDay 10 on a Tuesday (3) gives restDays 4, which adds days 11 to 14.
        for (int i = today + 1; i <= this.currDay + restDays; i++) {
            ValueHolder holder = new ValueHolder();
            holder.setFirst(i);
            holder.setSecond(this.currMonth);
            holder.setText("have_not_arrive");
            this.calendarItems.add(holder);
        }
    }
}
