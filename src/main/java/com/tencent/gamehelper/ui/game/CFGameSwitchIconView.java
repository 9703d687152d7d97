/*
 * A horizontal clickable chip that shows the current sub-game's icon, usually followed by an extra
 * icon. Normally a click opens a GameSwitchDialog anchored to this view and passes the chosen game
 * to the listener field. When GameManager.isNZIP() or isNZ() is true, both icons are skipped and a
 * click instead opens a cloud game described by a JSON string stored in MmkvPrefs. The icon is
 * redrawn on the UI thread when ON_SUB_GAME_SELECT_CHANGED or a GameItem event arrives. Both
 * listeners are registered during construction and on attach, and removed on detach.
 */
package com.tencent.gamehelper.ui.game;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentActivity;

import bili.Analytics;
import bili.ButtonRegistry;
import bili.FloatDensityUtil;
import bili.DimenIds;
import bili.EventCenter;
import bili.TypedEventListener;
import bili.GameEventListener;
import bili.GameToolsManager;
import bili.MmkvPrefs;
import bili.StatReporter;
import bili.StringIds;
import bili.SwitchIconDrawables;
import bili.ThemeColorIds;
import bili.ViewUtil;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import java.util.Properties;

import org.json.JSONObject;

public class CFGameSwitchIconView extends LinearLayout implements GameEventListener {

    private ImageView iconView;
    private ImageView extraIconView;
    private GameSwitchDialog.OnGameSwitchListener listener;
    private String source;
    private Properties properties;
    private View anchorView;
    private TypedEventListener<GameItem> gameItemListener;

    public CFGameSwitchIconView(Context context) {
        super(context);
        setup();
    }

    public CFGameSwitchIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public CFGameSwitchIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    /**
     * All three constructors call this. Under isDNFIP the background is a theme color with no
     * padding; otherwise it is a drawable with equal horizontal padding. iconView must exist
     * before bindClick, whose refreshIcon sets its image.
     */
    private void setup() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (GameManager.isDNFIP()) {
            setBackgroundColor(getResources().getColor(ThemeColorIds.textColorId));
        } else {
            setBackgroundResource(SwitchIconDrawables.background);
            int paddingHorizontal = getResources().getDimensionPixelSize(DimenIds.dimenSmall);
            setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        }
        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(iconView, new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addExtraIcon();
        bindClick();

        // These registrations happen at construction and again in onAttachedToWindow, while
        // onDetachedFromWindow removes them.
        EventCenter.registerListener(EventId.ON_SUB_GAME_SELECT_CHANGED, this);
        // Kept in a field so the same instance can be removed on detach and added again on attach.
        // It ignores the event's GameItem and rereads the current sub game through refreshIcon.
        // The refresh is posted to the UI thread because Android views must be changed there.
        gameItemListener = new TypedEventListener<GameItem>() {
            @Override
            public void onEvent(GameItem gameItem) {
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshIcon();
                    }
                });
            }
        };
        EventCenter.getInstance().registerForClass(GameItem.class, gameItemListener);
    }

    /**
     * In NZ mode extraIconView stays null. Otherwise the extra icon sits to the right of iconView,
     * with a 4 dp left margin converted to pixels.
     */
    private void addExtraIcon() {
        //NZ时不显示该图标
        if(GameManager.isNZIP() || GameManager.isNZ()){
            return;
        }
        extraIconView = new ImageView(getContext());
        extraIconView.setImageResource(SwitchIconDrawables.extraIcon);
        extraIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconLp.setMargins(FloatDensityUtil.dipToPx(getContext(), 4.0F), 0, 0, 0);
        addView(extraIconView, iconLp);
    }

    /**
     * Maps the current sub game's id to one of four drawables. No current sub game, or any other
     * id, gives the default icon. Example: a sub game with f_gameId 20003 yields icon20003.
     */
    public static int getIconResId() {
        int iconRes = SwitchIconDrawables.defaultIcon;
        GameItem game = AccountMgr.getInstance().getCurrentSubGame();
        if (game != null) {
            switch (game.f_gameId) {
                case 10014:
                    iconRes = SwitchIconDrawables.icon10014;
                    break;
                case 10038:
                    iconRes = SwitchIconDrawables.icon10038;
                    break;
                case 20003:
                    iconRes = SwitchIconDrawables.icon20003;
                    break;
                case 20014:
                    iconRes = SwitchIconDrawables.icon20014;
                    break;
                default:
                    break;
            }
        }
        return iconRes;
    }

    /**
     * Draws the first icon, then makes the whole chip clickable. Each click also logs an analytics
     * "click" event after handling it.
     */
    private void bindClick() {
        refreshIcon();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onIconClick();
                Analytics.logEvent("click", "nz.homepage.info.qdyyx", "0", null);
            }
        });
    }

    private void onIconClick() {
        //NZ时打开云游戏
        if (GameManager.isNZIP() || GameManager.isNZ()) {
            // The stored value is a JSON object, and an empty value means a click does nothing. If
            // package_name and launch_schema are both set, the app is installed and the context is
            // a FragmentActivity, a confirmation dialog is shown. Otherwise type, uri and param
            // (defaulting to 0, "" and "") build a HomePageFunction that is opened in the app.
            // Malformed JSON is caught and only printed.
            String launchCloudGameInfo = MmkvPrefs.getDefault().getString("LAUNCH_CLOUD_GAME_INFO");
            if (TextUtils.isEmpty(launchCloudGameInfo)) { return; }
            try {
                JSONObject jsonObject = new JSONObject(launchCloudGameInfo);
                String package_name = jsonObject.optString("package_name", "");
                String launch_schema = jsonObject.optString("launch_schema", "");
                if (!TextUtils.isEmpty(package_name) && !TextUtils.isEmpty(launch_schema) && ViewUtil.isAppInstalled(package_name)
                        && getContext() instanceof FragmentActivity) {
                    showOpenSchemeDialog((FragmentActivity) getContext() , launch_schema, "");
                } else {
                    String uri = jsonObject.optString("uri", "");
                    int type = jsonObject.optInt("type", 0);
                    String proValue = jsonObject.optString("param", "");
                    HomePageFunction homePageFunction = new HomePageFunction(type, uri, proValue);
                    ButtonRegistry.openFunction(getContext(), homePageFunction.getJson());
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // The popup's choice is forwarded only if a listener is set. The stat report then
            // sends the source given to setSource. Properties extends Hashtable, which rejects
            // null values, so setSource must have been called with a non-null source before a
            // click reaches this branch.
            GameSwitchDialog popup = new GameSwitchDialog(getContext(), new GameSwitchDialog.OnGameSwitchListener() {
                @Override
                public void onGameSelected(GameItem game) {
                    if (listener != null) {
                        listener.onGameSelected(game);
                    }
                }
            });
            popup.setCurrentGame(AccountMgr.getInstance().getCurrentSubGame());
            popup.refresh();
            popup.showAtAnchor(this);
            Properties properties = new Properties();
            properties.put("source", source);
            StatReporter.reportEvent("540", "22625", properties);
        }
    }

    /**
     * In NZ mode this returns before touching iconView, so the view keeps whatever image it had,
     * none by default.
     */
    public void refreshIcon() {
        //NZ时不显示游戏icon
        if(GameManager.isNZIP() || GameManager.isNZ()){
            return;
        }
        iconView.setImageResource(getIconResId());
    }

    @Override
    public void eventProc(EventId id, Object extra) {
        // Only ON_SUB_GAME_SELECT_CHANGED is handled. The refresh is posted to the UI thread, as
        // view changes must be made there.
        if (id == EventId.ON_SUB_GAME_SELECT_CHANGED) {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshIcon();
                }
            });
        }
    }

    /**
     * Does nothing for a null activity or an empty schema. The message inserts the app name from
     * resources, and confirming calls openScheme with the same schema and failToast.
     */
    public void showOpenSchemeDialog(FragmentActivity activity, String schema, String failToast) {
        if (activity == null || TextUtils.isEmpty(schema)) { return; }
        CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.setContent("提示");
        dialogFragment.setRichContent(String.format("即将离开%1s，打开其它应用", activity.getResources().getString(StringIds.appName)));
        dialogFragment.setCancelText("取消");
        dialogFragment.setConfirmText("确定");
        dialogFragment.setConfirmListener(v -> {
            openScheme(dialogFragment, schema, activity, failToast, v);
        });
        dialogFragment.show(activity.getSupportFragmentManager(), "open_outer_scheme");
    }

    /**
     * Dismisses the dialog first, so it closes whether or not the launch works. Any exception
     * while parsing or starting the ACTION_VIEW intent, such as no app handling the scheme, shows
     * failToast. When failToast is empty, as it is from onIconClick, "跳转失败" is shown instead. The
     * toast uses the context held by GameToolsManager rather than the activity.
     */
    private static void openScheme(CustomDialogFragment dialogFragment, String schema, FragmentActivity activity, String failToast, View view) {
        dialogFragment.dismiss();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schema));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            String failMsg = "跳转失败";
            if (!TextUtils.isEmpty(failToast)) {
                failMsg = failToast;
            }
            TGTToast.showToast(GameToolsManager.getInstance().getContext(), failMsg);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The remove-then-add pair restores the registration that onDetachedFromWindow dropped
        // when the view is attached again.
        EventCenter.unregisterListener(EventId.ON_SUB_GAME_SELECT_CHANGED, this);
        EventCenter.registerListener(EventId.ON_SUB_GAME_SELECT_CHANGED, this);
        EventCenter.getInstance().registerForClass(GameItem.class, gameItemListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching removes both listeners, so a view that is off screen stops refreshing until it
        // is attached again.
        EventCenter.unregisterListener(EventId.ON_SUB_GAME_SELECT_CHANGED, this);
        EventCenter.getInstance().unregisterForClass(GameItem.class, gameItemListener);
        TLog.d("CFGameSwitchIconView", "CFGameSwitchIconView.onDetachedFromWindow: ");
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setSource(String source, Properties properties) {
        // source is the value the next game-switch click reports.
        this.source = source;
        this.properties = properties;
    }
}
