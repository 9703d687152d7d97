/*
 * Gates actions behind phone binding and limits where team codes may be posted. checkPhoneBind
 * combines isPhoneBindRequired and hasBoundPhone, then prompts through an event, a dialog or a
 * toast, depending on the context and the login type. The team-code methods share static fields
 * that loadConfig fills lazily from the ALLOW_TEAM_CODE_CIRCLE preference. Each of those methods
 * calls loadConfig before it reads the circle id, name or pattern.
 */
package bili;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 手机号绑定检查与组队码工具类
 */
public class NetworkUtil2 {

    /** 允许组队码的圈子id */
    private static long teamCircleId;
    /** 圈子名字 */
    private static String teamCircleName;

    /** 允许组队码的正则 */
    private static Pattern rulePattern;

    /**
     * 检查是否需要绑定手机号，需要时给出提示
     *
     * @param context
     * @return true 表示需要绑定并已提示，false 表示不需要绑定
     */
    public static boolean checkPhoneBind(Context context) {
        // Only an Activity can host a dialog, so only that path prompts with one. Any other
        // context falls through to the same two checks and then to the toast at the end.
        if (context instanceof Activity) {
            if (!isPhoneBindRequired(AppContext.getInstance().getGameId())) {
                return false;
            }
            if (hasBoundPhone()) {
                return false;
            }
            // 账号类型为2时只发出SHOW_WXACCOUNT_ALERT事件
            int loginType = AccountHelper.getInstance().getLoginAccountType();
            // Login type 2 gets no dialog here. The prompt is left to whatever subscribes to the
            // posted string event, and the method still returns true.
            if (loginType == 2) {
                EventBus.getDefault().post("SHOW_WXACCOUNT_ALERT");
                return true;
            }
            // A FragmentActivity gets the app's CustomDialogFragment. A plain Activity gets a
            // platform AlertDialog with the same text.
            if (context instanceof FragmentActivity) {
                CustomDialogFragment dialog = new CustomDialogFragment();
                dialog.setContent("提示");
                dialog.setRichContent("应国家有关法律要求，需要您绑定手机号码后才能进行下一步操作");
                dialog.setConfirmText("去绑定");
                dialog.setCancelText("取消");
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses the dialog before launching the bind screen, then reports the
                        // click with fixed event ids.
                        dialog.dismiss();
                        BindLauncher.launchForBind(context);
                        EventTracker.report("7300", "72001");
                    }
                });
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "check_phone_bind");
            } else {
                new AlertDialog.Builder(context).setTitle("提示")
                        .setMessage("应国家有关法律要求，需要您绑定手机号码后才能进行下一步操作")
                        .setPositiveButton("去绑定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                BindLauncher.launchForBind(context);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
            }
            // True tells the caller that a prompt was shown, so the caller should stop the action.
            return true;
        }
        if (!isPhoneBindRequired(AppContext.getInstance().getGameId())) {
            return false;
        }
        if (hasBoundPhone()) {
            return false;
        }
        // Without an Activity no dialog can be shown, so a short toast carries the message
        // instead.
        TGTToast.showToast("应国家有关法律要求，需要您绑定手机号码后才能进行下一步操作", Toast.LENGTH_SHORT);
        return true;
    }

    /**
     * 判断手机号是否被绑定了，或用户在白名单中
     */
    public static boolean hasBoundPhone() {
        // A null contact fails both checks below, so it counts as not bound and the prompt
        // appears.
        AppContact contact = AppContactManager.getInstance().getMySelfContact();
        if (contact != null && !TextUtils.isEmpty(contact.f_telNum)) {
            return true;
        }
        // An f_telWhite value of 1 passes even when the number is empty; any other value does not.
        if (contact != null && contact.f_telWhite == 1) {
            return true;
        }
        return false;
    }

    /**
     * 判断游戏是否需要绑定手机号
     */
    public static boolean isPhoneBindRequired(int gameId) {
        // Only these three game ids require binding; every other id, including 0, returns false.
        return gameId == 1006 || gameId == 1001 || gameId == 1008;
    }

    /**
     * 判断是否包含正则文本
     *
     * @return true表示有匹配文本
     */
    public static boolean matchesRule(String text){
        // Null or empty text and a missing pattern both give false. find matches anywhere in the
        // text, so pattern \d{4} on "code 1234" returns true.
        loadConfig();
        if (TextUtils.isEmpty(text) || rulePattern == null) {
            return false;
        }
        Matcher m = rulePattern.matcher(text);
        return m.find();
    }

    /**
     * 抽取全部包含组队码的文本，以换行分隔
     */
    public static String extractMatches(String text) {
        loadConfig();
        // With no pattern loaded, an empty string comes back.
        if (rulePattern == null) {
            return "";
        }
        // Unlike matchesRule, this method has no empty-text check, so text must be non-null once a
        // pattern is loaded.
        Matcher m = rulePattern.matcher(text);
        StringBuilder result = new StringBuilder();
        while (m.find()) {
            // Puts a newline only between matches, never at the start or end. For example, pattern
            // \d+ on "a1b22" gives "1\n22".
            if (result.length() != 0) {
                result.append("\n");
            }
            String subStr = m.group();
            result.append(subStr);
        }
        return result.toString();
    }

    private static void loadConfig() {
        String config = MmkvPrefs.getDefault().getString("ALLOW_TEAM_CODE_CIRCLE");
        // Parsing is skipped once a nonzero id is stored. If the stored id is 0, including when
        // optLong finds no "id", the JSON is parsed again on each call. An empty preference leaves
        // earlier values untouched.
        if (TextUtils.isEmpty(config) || teamCircleId != 0){
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            teamCircleId = json.optLong("id");
            teamCircleName = json.optString("name");
            String rule = json.optString("rule");
            if (!TextUtils.isEmpty(rule)) {
                // An invalid regex throws here and is caught below. That leaves rulePattern null
                // with the id and name already set, so a nonzero id stops any retry.
                rulePattern = Pattern.compile(rule);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹窗提示发送组队码
     * @param teamCode 要发送的组队码内容
     * @param msg 无法弹窗时的提示文本
     */
    public static void showSendTeamCodeTips(Context context, String teamCode, String msg) {
        // A null context is replaced by the one from AppContext before the checks below.
        if (context == null) {
            context = AppContext.getInstance().getContext();
        }
        // An Application context cannot host a dialog, so only a toast is shown, using msg or a
        // default text when msg is empty.
        if (context instanceof Application) {
            TGTToast.showToast(TextUtils.isEmpty(msg) ? "非组队圈子，不允许发组队码" : msg);
            return;
        }
        loadConfig();
        // Names the configured circle, or a default name when none was loaded.
        String content = "组团码现仅允许在【" + (TextUtils.isEmpty(teamCircleName) ? "组队互助活动区" : teamCircleName) + "】发送";
        // A final copy is needed for the click listeners because context is reassigned above.
        final Context dialogContext = context;
        if (context instanceof FragmentActivity) {
            CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setContent("提示");
            dialog.setRichContent(content);
            dialog.setConfirmText("去发送");
            dialog.setCancelText("返回");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Opens the configured circle with the team code passed through. teamCircleId
                    // is read at click time, so it is 0 if no config was ever loaded.
                    CircleRouter.openCircleDetail(dialogContext, teamCircleId, 0L, 0, teamCode, true);
                }
            });
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "team_code_tips");
        } else {
            new AlertDialog.Builder(context).setTitle("提示")
                    .setMessage(content)
                    .setPositiveButton("去发送", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            CircleRouter.openCircleDetail(dialogContext, teamCircleId, 0L, 0, teamCode, true);
                        }
                    })
                    .setNegativeButton("返回", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }
    }

}
