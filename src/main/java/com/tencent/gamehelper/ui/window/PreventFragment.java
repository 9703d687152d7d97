/*
 * Shows two switches, one to shield notifications and one to shield calls, plus a button that
 * launches a game. onViewCreated sets up the views and fills userId, gameId and gamePackageName;
 * onResume and onClick then rely on these fields. onResume matches the notification switch to
 * whether the system has granted this app notification-listener access. Whenever either shield
 * changes, the combined flag (1 if either is on, else 0) is sent in the background through
 * NetScenePreventSetting. The start button starts HelperService with the package name and then
 * launches that game.
 */
package com.tencent.gamehelper.ui.window;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.UserConfigManager;
import bili.NetSceneQueue;
import com.tencent.gamehelper.netscene.NetScenePreventSetting;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.service.HelperService;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.HomepageFunctionManager;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.webview.WebViewActivity;

import org.json.JSONObject;

public class PreventFragment extends BaseContentFragment implements View.OnClickListener {

    private String gamePackageName = null;

    private CheckBox notificationBox = null;
    private CheckBox callBox = null;
    private Button startGameButton = null;

    private String userId = null;
    private int gameId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so any layout_ attributes on its root element
        // are not applied.
        View v = inflater.inflate(R.layout.activity_start_game, null);
        return v;
    }

    @Override
    public void loadContent() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BaseActivity)getActivity()).getSupportActionBar().hide();
        ((TextView) view.findViewById(R.id.title)).setText(R.string.assist_function);

        // Inside MainActivity the avatar takes the place of the back button; in any other host the
        // back button is shown and the avatar is hidden.
        if (getActivity() instanceof MainActivity) {
            view.findViewById(R.id.back).setVisibility(View.GONE);
            view.findViewById(R.id.tgt_id_main_small_avatar).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tgt_id_main_small_avatar).setOnClickListener(new MainAvatarClickListener(this));
        } else {
            view.findViewById(R.id.back).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tgt_id_main_small_avatar).setVisibility(View.GONE);
            view.findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
        }

        notificationBox = (CheckBox)view.findViewById(R.id.prevent_notification);
        callBox = (CheckBox)view.findViewById(R.id.prevent_call);
        startGameButton = (Button) view.findViewById(R.id.bt_start_game);
        notificationBox.setOnClickListener(this);
        callBox.setOnClickListener(this);
        startGameButton.setOnClickListener(this);
        TextView feedback = (TextView)view.findViewById(R.id.tv_function_feedback);
        SpannableString spanString = new SpannableString(feedback.getText());
        FeedbackLinkSpan link = new FeedbackLinkSpan(this);
        // The span covers the whole feedback text. The LinkMovementMethod set below is what routes
        // taps on the span to it.
        spanString.setSpan(link, 0, feedback.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        feedback.setText(spanString);
        feedback.setMovementMethod(LinkMovementMethod.getInstance());
        userId = AccountMgr.getInstance().getPlatformAccountInfo().userId;
        gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
        // When the intent has no button id the default is -1. The package info then comes from the
        // function's param if one is found, and from the KEY_HOMEPAGEFUNCTION_PARAM extra
        // otherwise.
        int functionId = getActivity().getIntent().getIntExtra("KEY_INFORMATION_BUTTON_ID", -1);
        HomePageFunction functionInto = HomepageFunctionManager.getInstance().getFunctionInfo(gameId, functionId);
        String url = null;
        if (functionInto != null && functionInto.param != null) {
            url = functionInto.param.toString();
        } else {
            url = getActivity().getIntent().getStringExtra("KEY_HOMEPAGEFUNCTION_PARAM");
        }
        // The param is expected to be JSON with a packageName key. Any exception while parsing is
        // only logged and leaves gamePackageName null.
        try {
            JSONObject obj = new JSONObject(url);
            gamePackageName = obj.getString("packageName");
        } catch (Exception e) {
            Log.w("PreventFragment", "Get gamePackageName has err: " + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean has = isNotificationListenerEnabled(getContext());
        // A mismatch means the user changed listener access outside the app, for example on the
        // settings screen opened from onClick. The new flag is then sent to the server. Example:
        // access missing and call switch on gives 1; access missing and call switch off gives 0;
        // access granted always gives 1.
        if (has != notificationBox.isChecked()) {
            int val = 1;
            if (!has && !callBox.isChecked()) {
                val = 0;
            }
            NetScenePreventSetting o = new NetScenePreventSetting(userId, gameId, val);
            NetSceneQueue.getInstance().sendInBackground(o);
        }
        notificationBox.setChecked(has);
        // The 通知 switch is the notification shield's setting (NotificationMonitorService reads it).
        getContext().getSharedPreferences("gametools", Context.MODE_PRIVATE).edit().putBoolean("shield_notification", has).commit();
        // The call switch is not tied to a system permission. It is restored from the locally
        // stored preventCall value.
        callBox.setChecked(UserConfigManager.getInstance().getBoolean("preventCall", false));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.prevent_notification:
                // A CheckBox has already flipped its own state by the time onClick runs. Negating
                // it puts the box back to its old value, so it changes only when onResume reads
                // the real access state.
                boolean enabled = !notificationBox.isChecked();
                notificationBox.setChecked(enabled);
                try {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    if (!isNotificationListenerEnabled(getContext())) {
                        // The delayed check runs only if access is still missing right after the
                        // settings screen is opened.
                        startGameButton.postDelayed(new DelayedNotificationCheck(this), 500);
                    }
                } catch (Exception e) {
                    // This is reached when the notification-listener settings screen cannot be
                    // started on this device.
                    Toast.makeText(getContext(), R.string.no_support_function, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.prevent_call:
                // Here the click has already flipped the box, so isChecked is the new value. It is
                // saved locally and combined with the notification switch for the server flag.
                boolean callEnabled = callBox.isChecked();
                UserConfigManager.getInstance().putBoolean("preventCall", callEnabled);
                int val = notificationBox.isChecked() || callEnabled ? 1 : 0;
                NetScenePreventSetting o = new NetScenePreventSetting(userId, gameId, val);
                NetSceneQueue.getInstance().sendInBackground(o);
                break;
            case R.id.bt_start_game:
                Intent intent = new Intent(getContext(), HelperService.class);
                intent.putExtra("gamePackageName", gamePackageName);
                // The service is started with the package name before the game is launched.
                getContext().startService(intent);
                try {
                    // getLaunchIntentForPackage returns null when the package is not installed.
                    // The putExtra call then throws, and the catch shows the need-install toast.
                    Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(gamePackageName);
                    launchIntent.putExtra("startFrom", getContext().getPackageName());
                    getContext().startActivity(launchIntent);
                    Log.i("PreventFragment", "Launch game: " + gamePackageName);
                } catch (Exception e) {
                    Toast.makeText(getContext(), R.string.need_install_game, Toast.LENGTH_LONG).show();
                    Log.w("PreventFragment", "Launch game has exception: " + e.getMessage());
                }
                break;
        }
    }

    /**
     * Opens the feedback topic in WebViewActivity with a localized title. Any failure to start it
     * is ignored.
     */
    final void openFeedbackPage() {
        try {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("open_url", "http://forum.example/app/community/topicdetail/yxzj?tid=2435035");
            intent.putExtra("game_ID", gameId);
            intent.putExtra("key_webview_title", getString(R.string.prevent_feedback_posts));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        String pkgName = context.getPackageName();
        // The secure setting is a colon-separated list of flattened component names, one for each
        // enabled listener.
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that cannot be parsed give null and are skipped. The first component
                // whose package is this app's returns true; an empty or absent setting gives
                // false.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
