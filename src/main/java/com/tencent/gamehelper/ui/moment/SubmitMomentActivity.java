/*
 * Runs the moment-publishing screen, which shows either a normal moment fragment or a long-article
 * fragment and lets the user switch between them from a drop-down under the action bar. The static
 * launchers pack their input into a "publishData" JSON string extra plus a PUBLISH_MODE number
 * before starting the screen. onCreate builds the action bar, adds the normal fragment, sets up
 * the publish button, and sends a background personal-data request. That request's callback can
 * show an entrance-choice dialog and then re-runs initPublishMode. A chosen entrance reaches the
 * fragment through a synthetic onActivityResult call and through fragment arguments, and every
 * mode change writes the MOMENT_TYPE preference.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import bili.NetEndListener;
import bili.ActivityUiUtils;
import bili.MmkvPrefs;
import bili.ColorRes;
import bili.DensityUtil;
import bili.DrawableRes3;
import bili.EventTracker;
import bili.IdRes2;
import bili.LayoutRes;
import bili.StringIds;
import bili.NetworkUtil2;
import bili.ThemeColorRes;
import bili.UnreadCountRequest;
import bili.NetSceneQueue;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.role.components.RoleSwitchView;
import com.tencent.gamehelper.storage.MomentPersonalStorage;
import com.tencent.gamehelper.ui.moment.model.CircleLabel;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitMomentActivity extends BaseActivity {

    private static final String TAG = "wonlangwu|" + SubmitMomentActivity.class.getSimpleName();

    /**
     * The fragment now shown in the content container; the back key, activity results, the
     * personal data, the button text and the soft-input mode all follow it.
     */
    private SubmitMomentBaseFragment currentFragment = null;
    /**
     * Set in onCreate, so it is never null when the popup's normal entry is tapped.
     */
    private SubmitMomentFragment normalFragment = null;
    /**
     * Stays null until replaceFragment2 first toggles into long mode and creates it lazily.
     */
    private SubmitLongMomentFragment longFragment = null;

    private String paramType;       // 入口参数 param_type
    private String defaultLabels;   // 入口默认标签

    /**
     * Read from the "show_choose_tag_window" extra, defaulting to true when the extra is absent.
     */
    private boolean showChooseTagWindow;    //是否需要展示动态入口选择弹窗
    /**
     * Set true before the local cache is checked and cleared only after showChooseDialogIfNeeded
     * has shown its dialog. While it is still true, the network callback in loadPersonalData may
     * show the dialog instead.
     */
    private boolean chooseTagPending;       //是否等待用户选择动态入口
    private TextView publishButton;

    private View actionBarView;

    /**
     * 把分享数据拼接到 intent 中
     * @param strSummary 摘要
     * @param strIcon    图标
     * @param bundle     附加数据
     */
    public static void putShareData(Intent intent, String strSummary, String strIcon, Bundle bundle) {
        // Every bundle entry except "momentButton" is copied into the JSON. "topic" is also set as
        // its own intent extra, so it is readable both ways.
        JSONObject jsonObject = new JSONObject();
        try {
            if (bundle != null && bundle.keySet() != null) {
                for (String key : bundle.keySet()) {
                    if (!"momentButton".equals(key)) {
                        jsonObject.put(key, bundle.get(key));
                    }
                    //给动态topic字段传值
                    if ("topic".equals(key)) {
                        intent.putExtra("topic", bundle.getString(key));
                    }
                }
            }
            // A non-null bundle without "momentButton" gives null here, and Android's
            // JSONObject.put with a null value removes the key rather than storing it. A null
            // bundle gives an empty string instead.
            String strButton = bundle != null ? bundle.getString("momentButton") : "";
            jsonObject.put("icon", strIcon);
            jsonObject.put("summary", strSummary);
            jsonObject.put("button", strButton);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("publishData", jsonObject.toString());
        // Mode 1 marks a share publish. Callers start the activity themselves with this intent.
        intent.putExtra("PUBLISH_MODE", 1);
    }

    /**
     * Must run before any setPublishButton call, because it is what assigns publishButton. The
     * listeners are wired even when there is no support action bar, in which case the inflated
     * view is simply never attached.
     */
    private void initActionBar() {


        actionBarView = LayoutInflater.from(this).inflate(LayoutRes.view_moment_actionbar_text, null);

        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER | Gravity.RIGHT);
        //设置自定义视图
        if (actionBar != null) {
            actionBar.setCustomView(actionBarView, layoutParams);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        actionBarView.findViewById(IdRes2.action_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action-bar text acts as a back button and goes through the same
                // fragment-driven back handling as the hardware key.
                onBackPressed();
            }
        });

        publishButton = (TextView) actionBarView.findViewById(IdRes2.action_publish);
    }

    /**
     * 可附图动态
     * @param text      正文
     * @param images    图片资源
     */
    public static void startWithImages(Context context, String text, ArrayList<String> images, int requestCode) {
        // The JSON is built before the phone-bind check, so it is discarded if that check stops
        // the launch.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray imgArray = new JSONArray();
            for (int i = 0; i < images.size(); i++) {
                imgArray.put(images.get(i));
            }
            jsonObject.put("text", text);
            jsonObject.put("images", imgArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A true result from checkPhoneBind aborts the launch, and nothing is started.
        if (NetworkUtil2.checkPhoneBind(context)) {
            return;
        }

        Intent intent = new Intent(context, SubmitMomentActivity.class);
        intent.putExtra("publishData", jsonObject.toString());
        intent.putExtra("PUBLISH_MODE", 0);
        // Only an Activity context can receive a result, so requestCode is used only in that
        // branch.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 转发
     *
     * @param forwardId 转发Id
     */
    public static void startForward(Activity activity, String url, String author, String content, long forwardId, String topic, CircleLabel label, final int requestCode) {
        // Passes an empty fromPage, which startForwardFrom skips, so no "fromPage" extra is
        // written.
        startForwardFrom(activity, url, author, content, forwardId, topic, label, requestCode, "");
    }

    /**
     * 转发，带来源页面参数
     * @param author 原动态作者昵称
     * @param content 原动态内容
     * @param forwardId  转什么文章id
     * @param secondaryTopic 圈子id
     * @param fromPage 来源页面
     */
    public static void startForwardFrom(Activity activity, String url, String author, String content, long forwardId, String secondaryTopic, CircleLabel label, final int requestCode, String fromPage) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("author", author);
            jsonObject.put("content", content);
            jsonObject.put("forwardId", forwardId);
            // The topic argument is stored under the "circleIds" key, not "topic".
            jsonObject.put("circleIds", secondaryTopic);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (NetworkUtil2.checkPhoneBind(activity)) {
            return;
        }

        Intent intent = new Intent(activity, SubmitMomentActivity.class);
        intent.putExtra("publishData", jsonObject.toString());
        intent.putExtra("publishcirclelabel", label);
        if (!TextUtils.isEmpty(fromPage)) {
            intent.putExtra("fromPage", fromPage);
        }
        // Mode 3 marks a forward. getPublishButtonText checks for this value to build the forward
        // label on CF builds.
        intent.putExtra("PUBLISH_MODE", 3);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Needs popupView, so it is only called after initPopup. Both tabs are first reset to the
     * unselected color with hidden underlines, and then only the current fragment's tab is themed
     * and underlined. That keeps exactly one tab marked no matter which one was marked before.
     */
    private void updateTabColors() {
        int colorText = getResources().getColor(ColorRes.tab_text_unselected);
        ((TextView) popupView.findViewById(IdRes2.tv_long_moment)).setTextColor(colorText);
        ((TextView) popupView.findViewById(IdRes2.tv_moment)).setTextColor(colorText);
        popupView.findViewById(IdRes2.view_under_dlong_moment).setVisibility(View.INVISIBLE);
        popupView.findViewById(IdRes2.view_under_moment).setVisibility(View.INVISIBLE);

        if (currentFragment instanceof SubmitLongMomentFragment) {
            TextView tvLong = (TextView) popupView.findViewById(IdRes2.tv_long_moment);
            // The highlight color is applied through the skin manager with the L1 theme color, so
            // it follows the active skin instead of a fixed resource color.
            SkinThemeManager.getInstance().addSkinView(tvLong, new int[]{ThemeColorRes.L1}, SkinSupportType.TextColor);
            popupView.findViewById(IdRes2.view_under_dlong_moment).setVisibility(View.VISIBLE);
        } else {
            TextView tvNormal = (TextView) popupView.findViewById(IdRes2.tv_moment);
            SkinThemeManager.getInstance().addSkinView(tvNormal, new int[]{ThemeColorRes.L1}, SkinSupportType.TextColor);
            popupView.findViewById(IdRes2.view_under_moment).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both branches attach the popup listener, which also makes setPublishButton add the triangle
     * indicator. Long mode uses ADJUST_RESIZE so the window shrinks above the keyboard, while
     * normal mode uses ADJUST_PAN.
     */
    private void applyFragmentMode() {
        if (currentFragment instanceof SubmitLongMomentFragment) {
            MmkvPrefs.getDefault().putStringCommit("MOMENT_TYPE", "longMoment");
            setPublishButton(getPublishButtonText(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu();
                }
            });
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            MmkvPrefs.getDefault().putStringCommit("MOMENT_TYPE", "moment");
            setPublishButton(getPublishButtonText(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu();
                }
            });
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    /**
     * The pending flag is raised before anything else. If the local cache has no record, or no
     * f_publishOption, the method returns with the flag still set, and the network result in
     * loadPersonalData can show the dialog later.
     */
    private void showChooseDialogIfNeeded() {
        chooseTagPending = true;

        long userId = AccountMgr.getInstance().getMyselfUserId();
        List<MomentPersonalData> list = MomentPersonalStorage.getInstance().
                getSelectItemList("f_userId = ?", new String[]{"" + userId});
        if (list == null || list.isEmpty()) {
            return;
        }
        MomentPersonalData data = list.get(0);
        // The flag check repeats the one above on purpose: the dialog is shown only when the
        // intent allows it and the user's record carries a publish option.
        if (!showChooseTagWindow || !chooseTagPending || data == null || TextUtils.isEmpty(data.f_publishOption)) {
            return;
        }
        PublishEntranceChooseDialog mPublishEntranceChooseDialog = new PublishEntranceChooseDialog(
                this, new PublishEntranceChooseDialog.OnEntranceChosenListener() {
            @Override
            public void onEntranceChosen(String paramType, String defaultLabel) {
                SubmitMomentActivity.this.paramType = paramType;
                SubmitMomentActivity.this.defaultLabels = defaultLabel;
                // In this path an empty default label closes the screen. A non-empty label is
                // replayed as a result with request code 10, which onActivityResult hands to the
                // current fragment.
                if (TextUtils.isEmpty(defaultLabel)) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("DEFAULT_LABLES", defaultLabel);
                    intent.putExtra("param_type", paramType);
                    onActivityResult(10, Activity.RESULT_OK, intent);
                }
            }
        });
        mPublishEntranceChooseDialog.show();

        // Cleared only after the dialog is shown, so the network callback will not open a second
        // copy.
        chooseTagPending = false;
    }

    private DropDownPopup dropDownPopup;
    private View popupView;

    /**
     * initPopup is idempotent, so repeated taps reuse one popup. Tab colors are refreshed on every
     * open because the current fragment may have changed since the last one.
     */
    private void showPopupMenu() {
        initPopup();
        if (dropDownPopup != null) {
            updateTabColors();
            if (!dropDownPopup.isShowing()) {
                dropDownPopup.showAsDropDown(actionBarView);
                // The keyboard is hidden only when the popup actually opens, not when it is
                // already showing.
                hideKeyboard(this);
            }
        }
    }

    /**
     * A null argument (longFragment before it exists) never equals currentFragment, so it passes
     * this check and makes replaceFragment2 toggle. Choosing the tab that is already active does
     * nothing.
     */
    private void confirmSwitchFragment(SubmitMomentBaseFragment f) {
        if (f == currentFragment) return;
        // If the current fragment reports unsaved content, the switch is deferred until the user
        // confirms the exit alert. Dismissing the dialog without confirming keeps the current
        // fragment.
        if (currentFragment != null && currentFragment.hasUnsavedContent()) {
            final CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setContent(getString(StringIds.exit_alert_point));
            dialog.setRichContent(getString(StringIds.exit_alert_content));
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    replaceFragment2(f);
                }
            });
            dialog.show(getSupportFragmentManager(), "exit_exit");
        } else {
            replaceFragment2(f);
        }
    }

    private void loadPersonalData() {
        long userId = AccountMgr.getInstance().getMyselfUserId();
        int gameId = AccountMgr.getInstance().getCurrentGameId();
        // The user id is passed for both id parameters, with a trailing 0. The request runs in the
        // background through NetSceneQueue.
        LegacyNetScene netSceneBase = new UnreadCountRequest(userId, userId, gameId, 0);
        netSceneBase.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int resultType, int errCode, String errMsg, JSONObject jsonObject, Object reqContext) {
                // Guards the callback against a finished or destroyed activity before any UI work.
                // Nothing below runs in that case, including initPublishMode.
                if (ActivityUiUtils.isActivityGone(SubmitMomentActivity.this)) {
                    return;
                }

                // The personal data is read back from local storage rather than from jsonObject,
                // and only the first row for the current user is used.
                final List<MomentPersonalData> list = MomentPersonalStorage.getInstance().
                        getSelectItemList("f_userId = ?", new String[]{"" + AccountMgr.getInstance().getMyselfUserId()});
                if (list != null && list.size() > 0) {
                    // UI work is posted with runOnUiThread, which runs at once when already on the
                    // main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final MomentPersonalData data = list.get(0);
                            if (currentFragment != null && !currentFragment.isActivityGone()) {
                                currentFragment.onPersonalDataLoaded(data);
                            }

                            // Same gate as in showChooseDialogIfNeeded. Unlike that path,
                            // chooseTagPending is not cleared here, and an empty default label is
                            // still replayed as result code 10 instead of finishing.
                            if (!showChooseTagWindow || !chooseTagPending || data == null || TextUtils.isEmpty(data.f_publishOption)) {
                                return;
                            }
                            PublishEntranceChooseDialog mPublishEntranceChooseDialog = new PublishEntranceChooseDialog(
                                    SubmitMomentActivity.this, new PublishEntranceChooseDialog.OnEntranceChosenListener() {
                                @Override
                                public void onEntranceChosen(String paramType, String defaultLabel) {
                                    SubmitMomentActivity.this.paramType = paramType;
                                    SubmitMomentActivity.this.defaultLabels = defaultLabel;
                                    Intent intent = new Intent();
                                    intent.putExtra("DEFAULT_LABLES", defaultLabel);
                                    intent.putExtra("param_type", paramType);
                                    onActivityResult(10, Activity.RESULT_OK, intent);
                                }
                            });
                            mPublishEntranceChooseDialog.show();
                        }
                    });
                }
                // Posted whether or not the storage returned a row, so the publish button is set
                // up again after every live response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initPublishMode();
                    }
                });
            }
        });
        NetSceneQueue.getInstance().sendInBackground(netSceneBase);
    }

    /**
     * Example: moment_config_params = {"isRecArt":1} enables the mode switcher. Without it,
     * MOMENT_TYPE is forced to "moment" and the button gets no listener, which also removes its
     * drop-down triangle.
     */
    private void initPublishMode() {
        if (isRecArtConfigured()) {
            applyFragmentMode();
        } else {
            MmkvPrefs.getDefault().putStringCommit("MOMENT_TYPE", "moment");
            setPublishButton(getPublishButtonText(), null);
        }
    }

    /**
     * A non-null f is shown directly. A null f toggles instead: from the normal fragment to the
     * long one (created on first use), and from anything else back to the normal one. For example,
     * when normal is showing and the long tab is tapped for the first time, f is null and the long
     * fragment is created and shown.
     */
    private void replaceFragment2(SubmitMomentBaseFragment f) {
        SubmitMomentBaseFragment oldFragment = currentFragment;
        if (f != null) {
            currentFragment = f;
            if (f instanceof SubmitLongMomentFragment) {
                MmkvPrefs.getDefault().putStringCommit("MOMENT_TYPE", "longMoment");
            } else {
                MmkvPrefs.getDefault().putStringCommit("MOMENT_TYPE", "moment");
            }
        } else {
            if (oldFragment instanceof SubmitMomentFragment) {
                if (longFragment == null) longFragment = new SubmitLongMomentFragment();
                MmkvPrefs.getDefault().putStringCommit("MOMENT_TYPE", "longMoment");
                currentFragment = longFragment;
            } else {
                if (normalFragment == null) normalFragment = new SubmitMomentFragment();
                MmkvPrefs.getDefault().putStringCommit("MOMENT_TYPE", "moment");
                currentFragment = normalFragment;
            }

        }
        // Fresh arguments carrying the entrance choice from the dialog (labels and param_type) are
        // attached on every switch, so the fragment being shown sees the latest choice.
        Bundle bundle = new Bundle();
        bundle.putString("DEFAULT_LABLES", defaultLabels);
        bundle.putString("param_type", paramType);
        currentFragment.setArguments(bundle);
        // replace swaps out the fragment that was added in onCreate or by an earlier switch.
        // commitAllowingStateLoss lets the switch go through even after the state has been saved.
        getSupportFragmentManager().beginTransaction().replace(IdRes2.moment_content, currentFragment)
                .commitAllowingStateLoss();
        // Called after currentFragment is updated so that the button text, listener and soft-input
        // mode match the new fragment.
        applyFragmentMode();
    }

    private boolean isRecArtConfigured() {
        String fromPage = getIntent().getStringExtra("fromPage");
        // On CF builds, a launch from CircleFragment (compared case-insensitively) never gets the
        // switcher, whatever the stored config says.
        if (GameManager.isCFIP() && !TextUtils.isEmpty(fromPage) && "CircleFragment".equalsIgnoreCase(fromPage)) {
            return false;
        }
        String str = MmkvPrefs.getDefault().getString("moment_config_params");
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                // A missing key defaults to 0. A malformed JSON string is swallowed by the empty
                // catch, which also gives false.
                int isRecArt = jsonObject.optInt("isRecArt", 0);
                if (isRecArt == 1) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }


    /**
     * Builds the popup only once and keeps it in dropDownPopup and popupView for later calls. The
     * popup is focusable and outside-touchable, and it has a transparent background.
     */
    private void initPopup() {
        if (dropDownPopup == null) {
            dropDownPopup = new DropDownPopup();
            dropDownPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            dropDownPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupView = LayoutInflater.from(this).inflate(LayoutRes.popup_change_moment_mode, null);
            dropDownPopup.setContentView(popupView);
            dropDownPopup.setFocusable(true);
            dropDownPopup.setTouchable(true);
            dropDownPopup.setOutsideTouchable(true);
            dropDownPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));

            popupView.findViewById(IdRes2.rl_moment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // longFragment stays null until replaceFragment2 has created
                    // it. A null passed here makes replaceFragment2 toggle relative to the
                    // current fragment.
                    confirmSwitchFragment(normalFragment);
                    // The popup is dismissed right away, even when the switch waits behind the
                    // exit alert dialog.
                    dropDownPopup.dismiss();
                }
            });
            popupView.findViewById(IdRes2.rl_long_moment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmSwitchFragment(longFragment);
                    dropDownPopup.dismiss();
                }
            });
            // CF builds prefix both tab labels with a game name, taken from the "topicGameId"
            // extra when it is non-zero and otherwise from the current sub-game. DNF builds use
            // fixed labels, and other builds keep the layout's text.
            if (GameManager.isCFIP()) {
                String moment = "动态";
                String longMoment = "长文";
                int topicGameId = 0;
                if (getIntent() != null) {
                    topicGameId = getIntent().getIntExtra("topicGameId", 0);
                }
                String gameName = RoleSwitchView.getGameName(topicGameId != 0
                        ? GameManager.getInstance().getGameItemById(topicGameId)
                        : AccountMgr.getInstance().getCurrentSubGame());
                moment = gameName + moment;
                longMoment = gameName + longMoment;
                ((TextView) popupView.findViewById(IdRes2.tv_moment)).setText(moment);
                ((TextView) popupView.findViewById(IdRes2.tv_long_moment)).setText(longMoment);
            } else if (GameManager.isDNFIP()) {
                String moment = "发布动态";
                String longMoment = "发布长文";
                ((TextView) popupView.findViewById(IdRes2.tv_moment)).setText(moment);
                ((TextView) popupView.findViewById(IdRes2.tv_long_moment)).setText(longMoment);
            }
            // The content view fills the area below the anchor, so a tap on its empty backdrop
            // closes the popup.
            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dropDownPopup.dismiss();
                }
            });
        }
    }

    /**
     * Example: on a CF build in normal mode with PUBLISH_MODE 3, the label is the forward prefix,
     * then the game name, then the moment word. On other builds only long mode changes the default
     * normal label.
     */
    private String getPublishButtonText() {
        String s = "发布动态";
        if (GameManager.isCFIP()) {
            int topicGameId = 0;
            if (getIntent() != null) {
                topicGameId = getIntent().getIntExtra("topicGameId", 0);
            }

            String gameName = RoleSwitchView.getGameName(topicGameId != 0
                    ? GameManager.getInstance().getGameItemById(topicGameId)
                    : AccountMgr.getInstance().getCurrentSubGame());
            if (currentFragment instanceof SubmitLongMomentFragment) {
                s = gameName + "长文";
            } else {
                // The PUBLISH_MODE extra defaults to 0 here, so only an explicit forward launch
                // (mode 3) gets the forward wording.
                if (getIntent() != null && getIntent().getIntExtra("PUBLISH_MODE", 0) == 3) {
                    s = "转发" + gameName + "动态";
                } else {
                    s = gameName + "动态";
                }
            }
        } else {
            if (currentFragment instanceof SubmitLongMomentFragment) {
                s = "发布长文";
            }
        }
        return s;
    }

    private static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(BaseActivity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The decor view's window token targets whichever field in this window holds input
            // focus. The flags value 0 means no special hide behavior.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public void setPublishButton(String buttonText, View.OnClickListener onClickListener) {
        publishButton.setText(buttonText);
        publishButton.setOnClickListener(onClickListener);
        // A null listener means mode switching is off, so the compound drawables are cleared.
        // Otherwise a triangle is placed at the end, with its intrinsic bounds, as a drop-down
        // hint.
        if (onClickListener == null) {
            publishButton.setCompoundDrawables(null, null, null, null);
        } else {
            publishButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableRes3.triangle_hollow_white_swich2), null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs before super, so the fragment also receives the synthetic request-code-10 results
        // produced by the entrance-choice dialogs.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is never called, so the activity closes on back only if the current fragment
        // finishes it.
        if (currentFragment != null) {
            currentFragment.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any UI is built, because the dialog checks later in onCreate depend on it.
        showChooseTagWindow = getIntent().getBooleanExtra("show_choose_tag_window", true);
        setContentView(LayoutRes.activity_submit_moment);

        // Called before initPublishMode, because setPublishButton writes to publishButton, which
        // is assigned here.
        initActionBar();

        // This first fragment is also stored in normalFragment.
        currentFragment = normalFragment = new SubmitMomentFragment();
        // The fragment is added before initPublishMode because getPublishButtonText and
        // applyFragmentMode branch on currentFragment.
        getSupportFragmentManager().beginTransaction()
                .add(IdRes2.moment_content, currentFragment)
                .commitAllowingStateLoss();

        // First pass, driven by stored config. loadPersonalData's callback runs this again once
        // the network responds.
        initPublishMode();

        // Must come before loadPersonalData so that chooseTagPending is already set when the
        // network callback checks it.
        showChooseDialogIfNeeded();

        // 拉取用户的个人数据
        loadPersonalData();

        //显示长文引导窗口
        if (!MmkvPrefs.getDefault().getBooleanOr("LONG_MOMENT_GUIDE", false)) {
            // Shown once per install state: the LONG_MOMENT_GUIDE flag is committed straight
            // after, so later launches skip it. The offset argument is 42dp converted to pixels
            // for this screen.
            DialogHelper.showTipDialog(this, 0, DensityUtil.dp2px(this, 42.0F));
            MmkvPrefs.getDefault().putBooleanCommit("LONG_MOMENT_GUIDE", true);
        }

        EventTracker.report("600", "23499");
    }


    /**
     * A PopupWindow whose height is recomputed on each show so that it covers only the area below
     * its anchor.
     */
    private static class DropDownPopup extends PopupWindow {

        // 弹窗高度为锚点下方到屏幕底部的距离
        @Override
        public void showAsDropDown(View anchor) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Example: with a 2340 px tall screen and an anchor whose visible bottom is at 210 px,
            // the height becomes 2130 px. This uses the anchor's global visible rect, in screen
            // coordinates.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
            super.showAsDropDown(anchor);
        }
    }
}
