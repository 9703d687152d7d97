/*
 * Renders a user's nickname row in a common header: level badge, nickname (optionally replaced by
 * a remark name), VIP badge, online status dot and label, offline time, tag and a supported-team
 * chip. Subclasses supply the layout through getLayoutResId, which the constructor inflates before
 * bindViews looks up each child. Any child may be missing, so most setters return early when their
 * view is null. bindData is the main entry point: it stores the context and applies each field of
 * a CommonHeaderItem in turn. Static helpers build image urls from query parameters of the avatar
 * url. Two static caches, the format string and the status colour map, are filled on first use and
 * shared by all instances.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.Analytics;
import bili.ConfigConstants;
import bili.ColorRes5;
import bili.DensityUtil;
import bili.DeviceInfoHelper;
import bili.GameToolsManager;
import bili.HeaderItemBinder;
import bili.IdRes3;
import bili.ImageLoadOptions;
import bili.MiscUtils;
import bili.PlatformAccountInfo;
import bili.RnLauncher;
import bili.StatReporter;
import bili.StringRes;
import bili.TipPopup;
import bili.WebViewLauncher;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.base.ui.UiCallbackRegistry;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.mars.xlog.Log;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ComNickNameGroup extends RelativeLayout implements HeaderItemBinder {


    protected ImageView      levelIcon;
    protected TextView       nickNameView;
    protected ImageView      vipIcon;
    protected TextView       offlineTimeView;
    /** 状态容器 */
    protected View           onlineStatusContainer;
    /** 状态图标 */
    protected ImageView      onlineDot;
    /** 状态文字 */
    protected TextView       onlineText;
    protected Context        context;
    protected TextView       tagView;
    protected TextView       supportTeamView;
    /**
     * When true, bindData skips bindVipTip, so the VIP icon keeps whatever visibility the layout
     * or an earlier call gave it.
     */
    public    boolean        hideVip;

    /**
     * Built once from the title provider's JSON and kept for the life of the process. Keys are
     * status numbers as strings and values are parsed colours. A config that fails to parse leaves
     * the map empty but non-null, so the load is not retried.
     */
    private static Map<String, Integer> levelColorMap; // 状态颜色配置
    /**
     * Pixel size of the team-name span. Zero means not yet computed; the first bindSupportTeam
     * that finds a supportTeamInfo object fills it from 11dp.
     */
    private        int                  supportTeamTextSize = 0;

    /**
     * Called from the constructor during inflation, before any subclass constructor body runs, so
     * implementations must not rely on subclass instance fields.
     */
    public abstract int getLayoutResId();

    public ComNickNameGroup(Context context) {
        this(context, null);
    }

    public ComNickNameGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComNickNameGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view with attachToRoot true, then bindViews resolves the children;
        // views absent from the layout stay null.
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
        bindViews();
    }

    /**
     * Read from a string resource on the first call that finds a non-empty parameter, then reused
     * for all later calls, whatever context they pass.
     */
    private static String nickNameFormat;

    /**
     * Returns the query parameter named key from url, formatted into the query_param_image_url
     * string. It returns null when url is empty, the parameter is absent or empty, or parsing
     * throws; a thrown exception is logged. Example: key "level" with a url ending in "?level=5"
     * applies the format string to "5".
     */
    public static String extractQueryParam(Context context, String key, String url){
        String param = null;
        try {
            if(TextUtils.isEmpty(url)){
                return param;
            }
            Uri uri = Uri.parse(url);
            String value = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                if(nickNameFormat == null){
                    nickNameFormat = context.getString(StringRes.query_param_image_url);
                }
                param = String.format(nickNameFormat, value);
            }
        }catch (Exception e){
            TLog.e("ComNickNameGroup", e);
        }
        return param;
    }
    /**
     * Only clicks with a non-empty levelClickUrl do anything. The enable_level_rn switch for the
     * current game id then chooses between launching the RN level page and opening the url through
     * the proxy web view. A stat event is reported in either case.
     */
    public static void bindLevelClick(final Context context,View targetView, final String levelClickUrl){
        targetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(levelClickUrl)) {
                    if(Analytics.isEnabled("enable_level_rn", GameToolsManager.getInstance().getGameId())){
                        RnLauncher.launch(context, "PUBGUserLevelApp", "assets://PUBGUserLevelApp.jsbundle", null);
                    }else{
                        WebViewLauncher.openUrlWithProxy(context, levelClickUrl, false);
                    }
                    StatReporter.report(10, 10442);
                }
            }
        });
    }

    /**
     * Loads imgUrl as given; an empty url hides the target instead. The context argument is not
     * used.
     */
    private static void loadImage(Context context,final ImageView target, String imgUrl){
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoadOptions options = new ImageLoadOptions();
            options.applyDefaults();
            WGImageLoader.displayUrlWithCallback(imgUrl, target, options, null);
        } else {
            if (target != null) {
                target.setVisibility(GONE);
            }
        }
    }

    /**
     * Works like loadImage, but first turns the key parameter of url into an image url through
     * extractQueryParam; a missing parameter hides the target.
     */
    private static void loadImageByParam(Context context,final ImageView target, String key, String url){
        String param = extractQueryParam(context, key, url);
        if (!TextUtils.isEmpty(param)) {
            ImageLoadOptions options = new ImageLoadOptions();
            options.applyDefaults();
            WGImageLoader.displayUrlWithCallback(param, target, options, null);
        } else {
            if (target != null) {
                target.setVisibility(GONE);
            }
        }
    }

    /**
     * Hides the icon first, so an item without a level parameter leaves no stale badge. When the
     * avatar carries a level parameter, the formatted url is loaded and the click handler is
     * attached. item must be non-null, since item.avatar is read directly.
     */
    public static void bindLevelIcon(Context context, final ImageView levelImg, CommonHeaderItem item, String levelClickUrl){
        if(levelImg ==null){
            return;
        }
        levelImg.setVisibility(View.GONE);
        String levelAvatar = extractQueryParam(context, "level", item.avatar);
        if (TextUtils.isEmpty(levelAvatar)) {
            levelImg.setVisibility(GONE);
        } else {
            levelImg.setVisibility(VISIBLE);

            // Passes the already formatted url to loadImage, whereas bindLevelIconForNzip
            // re-extracts it from the avatar through loadImageByParam.
            loadImage(context, levelImg, levelAvatar);
            bindLevelClick(context, levelImg, levelClickUrl);
        }
    }
    /**
     * Does nothing when GameManager.isNZIP() is true, leaving the icon's visibility untouched.
     * Otherwise it behaves like bindLevelIcon but takes the avatar string directly.
     */
    public static void bindLevelIconForNzip(Context context, final ImageView levelImg, String categoryKey, String avatar, String levelClickUrl){
        if(levelImg ==null){
            return;
        }
        if(GameManager.isNZIP()){
            return;
        }
        levelImg.setVisibility(View.GONE);
        String levelAvatar = extractQueryParam(context, "level", avatar);
        if (TextUtils.isEmpty(levelAvatar)) {
            levelImg.setVisibility(GONE);
        } else {
            levelImg.setVisibility(VISIBLE);

            loadImageByParam(context, levelImg, "level", avatar);
            bindLevelClick(context, levelImg, levelClickUrl);
        }
    }

    /**
     * With no tip, visibility comes from defaultVisible and no listener or image is set. With a
     * tip, the icon is shown and tapping it opens a TipPopup anchored to the icon. The vid
     * parameter of avatar supplies the image only when avatar is non-empty.
     */
    public static void bindVipTip(final Context context, final ImageView vipIcon, final String vipTip, String avatar, boolean defaultVisible){
        if (vipIcon == null||context == null) {
            return;
        }
        if (TextUtils.isEmpty(vipTip)) {
            vipIcon.setVisibility(defaultVisible?VISIBLE:GONE);
        } else {
            vipIcon.setVisibility(VISIBLE);
            vipIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(vipTip)) {
                        TipPopup popup = new TipPopup(context, vipTip);
                        popup.show(v);
                    }
                }
            });
            if (!TextUtils.isEmpty(avatar)) {
                loadImageByParam(context, vipIcon, "vid", avatar);
            }
        }
    }

    /**
     * Parses the userExtInfo JSON for a supportTeamInfo object and shows "name.text" in
     * supportTeamView, with the name part sized at 11dp. Example: name "A" and text "B" give
     * "A.B", with the size span on index 0 to 1. Empty input returns before the view is hidden, so
     * the view keeps its previous state. A missing object or an empty name leaves the view hidden.
     */
    public void bindSupportTeam(String userExtInfoStr) {
        if (TextUtils.isEmpty(userExtInfoStr)) return;
        if (supportTeamView == null) return;
        supportTeamView.setVisibility(View.GONE);
        try {
            JSONObject userExtInfo = new JSONObject(userExtInfoStr);
            JSONObject supportTeamInfo = userExtInfo.optJSONObject("supportTeamInfo");
            if (supportTeamInfo == null) return;
            if (supportTeamTextSize == 0) supportTeamTextSize = DeviceInfoHelper.dpToPx(getContext(), 11.0F);
            String teamName = supportTeamInfo.optString("name");
            String teamDesc = supportTeamInfo.optString("text");
            String bgUrl = supportTeamInfo.optString("backUrl");
            if (TextUtils.isEmpty(teamName)) return;
            supportTeamView.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder(teamName + "." + teamDesc);
            builder.setSpan(new AbsoluteSizeSpan(supportTeamTextSize), 0, teamName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            supportTeamView.setText(builder);
            // The background arrives asynchronously, after the text is already set: the fetched
            // bitmap on success, or a default drawable on error.
            WGImageLoader.fetchBitmap(supportTeamView.getContext(), bgUrl, new WGImageLoader.LoadListener() {
                @Override
                public void onError(int error, String errorMsg) {
                    supportTeamView.setBackgroundResource(ConfigConstants.bg_support_team_default);
                }

                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    supportTeamView.setBackground(new BitmapDrawable(supportTeamView.getContext().getResources(), bitmap));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The header's callers name the binding bindItem. */
    public void bindItem(Context context, CommonHeaderItem item) {
        bindData(context, item);
    }

    @Override
    public void bindData(Context context, CommonHeaderItem info) {
        Log.d("ComNickNameGroup", "activityComNickNameGroup, ActivityManager nickname testtiem = update start");
        this.context = context;

        bindLevelIcon(context, levelIcon, info, null);
        setNickName(info.userId, info.roleId, info.nickName, info.useRemark);
        setNickNameColor(info.color);
        if(!hideVip) {
            bindVipTip(context, vipIcon, info.vipTip, info.avatar, false);
        }
        // noitfyOnline is passed as the icon flag: 1 selects a status icon resource, and any other
        // value draws a coloured dot.
        setOnlineStatus(info.online, info.noitfyOnline, info.onlineColor, info.offlineDesc);
        setOfflineTime(info.offlineTime);
        bindSupportTeam(info.userExtInfo);
        Log.d("ComNickNameGroup", "activityComNickNameGroup, ActivityManager nickname testtiem = update end");
    }

    /**
     * An empty colour falls back to the nickname_default resource; any other string goes through
     * MiscUtils.parseColorOrDefault.
     */
    public void setNickNameColor(String nickNameColor){
        if (nickNameView == null) {
            return;
        }

        if(TextUtils.isEmpty(nickNameColor)){
            nickNameView.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes5.nickname_default));
        }else {
            int color = MiscUtils.parseColorOrDefault(nickNameColor);
            nickNameView.setTextColor(color);
        }
    }

    public TextView getNickNameView() {
        return nickNameView;
    }

    /**
     * Each lookup yields null when the subclass layout lacks that id, which is why the setters
     * guard against null.
     */
    public void bindViews() {
        levelIcon = (ImageView) findViewById(IdRes3.iv_level);

        nickNameView = (TextView) findViewById(IdRes3.tv_nickname);

        vipIcon = (ImageView) findViewById(IdRes3.iv_vip);

        onlineStatusContainer = findViewById(IdRes3.layout_online_status);
        onlineDot = (ImageView) findViewById(IdRes3.iv_online_dot);
        onlineText = (TextView) findViewById(IdRes3.tv_online_status);
        offlineTimeView = (TextView) findViewById(IdRes3.tv_offline_time);
        tagView = (TextView) findViewById(IdRes3.tv_tag);
        supportTeamView = (TextView) findViewById(IdRes3.tv_support_team);
    }


    /**
     * Colours only the first occurrence of keyword in the current nickname text. An empty keyword,
     * empty text or no match leaves the text untouched. nickNameView is read without a null check,
     * so the layout must contain tv_nickname.
     */
    public void highlightNickName(int highlightColor, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        String text = nickNameView.getText().toString();

        if (TextUtils.isEmpty(text)) {
            return;
        }

        SpannableStringBuilder spb = new SpannableStringBuilder(text);
        int index = text.indexOf(keyword);
        if (index == -1) {
            return;
        }
        spb.setSpan(new ForegroundColorSpan(highlightColor), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nickNameView.setText(spb);
    }

    public void setNickNameMaxWidth(int maxWidth) {
        if (nickNameView == null) {
            return;
        }
        nickNameView.setMaxWidth(maxWidth);
    }

    public void setNickNameTextSize(int unit, float size) {
        if (nickNameView == null) {
            return;
        }
        nickNameView.setTextSize(unit, size);
    }

    public void setNickNameTextColor(int color) {
        if (nickNameView == null) {
            return;
        }
        nickNameView.setTextColor(color);
    }

    public void setOnlineStatusVisibility(int visible) {
        if (onlineStatusContainer != null) {
            onlineStatusContainer.setVisibility(visible);
        }
    }

    public void setLevelIconVisibility(int visible) {
        if (levelIcon != null) {
            levelIcon.setVisibility(visible);
        }
    }

    /** The first tag is the tag label, the second the supported team. */
    public void setFirstTagVisibility(int visibility) {
        if (tagView != null) {
            tagView.setVisibility(visibility);
        }
    }

    /**
     * Controls supportTeamView, which bindSupportTeam also shows or hides on each bind, so a later
     * bind can undo this setting.
     */
    public void setSecondTagVisibility(int visibility) {
        if (supportTeamView != null) {
            supportTeamView.setVisibility(visibility);
        }
    }

    public void setTagVisibility(boolean visible){
        if (tagView == null) {
            return;
        }
        tagView.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public void setNickName(long userId, long roleId, String nickName, boolean useRemark) {
        setNickNameWithRemark(userId, roleId, nickName, useRemark, false);
    }

    /**
     * An empty nickname shows "-" rather than hiding the view. Otherwise the nickname is shown,
     * possibly replaced by a remark name as described below.
     */
    public void setNickNameWithRemark(long userId, long roleId, String nickName, boolean useRemark, boolean addOriginalName) {
        if (nickNameView == null) {
            return;
        }

        if (TextUtils.isEmpty(nickName)) {
            nickNameView.setVisibility(VISIBLE);
            nickNameView.setText("-");
        } else {
            nickNameView.setVisibility(VISIBLE);
            PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
            long myUserId = 0;
            if (account != null) {
                myUserId = MiscUtils.parseLongOrZero(account.userId);
            }
            // A remark is looked up only for another user. myUserId stays 0 when there is no
            // platform account. The lookup uses userId when it is positive, otherwise roleId when
            // positive. A non-empty remark replaces the nickname, or with addOriginalName becomes
            // "remark(nickname)", e.g. "Bob(xx)".
            if (useRemark && userId != myUserId) {
                UiCallbackRegistry.TextFormatter formatter = UiCallbackRegistry.getInstance().getFormatter();
                String remarkName = "";
                if (formatter != null) {
                    if (userId > 0) {
                        remarkName = formatter.formatLong(userId);
                    } else if(TextUtils.isEmpty(remarkName) && roleId > 0){
                        remarkName = formatter.formatWithSuffix(roleId, null);
                    }
                }
                if (!TextUtils.isEmpty(remarkName)) {
                    if (addOriginalName) {
                        nickName = String.format(Locale.getDefault(), "%s(%s)", remarkName, nickName);
                    } else {
                        nickName = remarkName;
                    }
                }
            }
            nickNameView.setText(nickName);
        }
    }

    /**
     * Unlike setNickNameWithRemark, empty text hides the view, and no remark lookup happens.
     */
    public void setNickNameText(String text) {
        if (nickNameView == null) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            nickNameView.setVisibility(GONE);
        } else {
            nickNameView.setVisibility(VISIBLE);
            nickNameView.setText(text);
        }
    }

    /**
     * Empty text hides the offline time view; any other text shows it.
     */
    public void setOfflineTime(String text) {
        if (offlineTimeView == null) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            offlineTimeView.setVisibility(GONE);
        } else {
            offlineTimeView.setVisibility(VISIBLE);
            offlineTimeView.setText(text);
        }
    }

    public void setOfflineTimeVisibility(int visibility) {
        if (offlineTimeView == null) {
            return;
        }

        offlineTimeView.setVisibility(visibility);
    }

    public void setNickNameSize(float size) {
        if (nickNameView == null) {
            return;
        }

        nickNameView.setTextSize(size);
    }

    public void setStatusContainerVisibility(int visibility) {
        if (onlineStatusContainer == null) {
            return;
        }

        onlineStatusContainer.setVisibility(visibility);
    }

    /**
     * Any negative status hides the whole row. Statuses 0, 1, 3 and 4 get a built-in label,
     * background and colour. Other non-negative values keep the row visible with an empty default
     * label. The caller's text and color take precedence; only when text is empty are both
     * replaced by the status label and its colour.
     */
    public void setOnlineStatus(int status, int icon, int color, String text) {
        if (onlineStatusContainer == null || onlineDot == null || onlineText == null) {
            return;
        }
        if (status <= -1) {
            onlineStatusContainer.setVisibility(GONE);
            return;
        } else {
            onlineStatusContainer.setVisibility(VISIBLE);
            onlineDot.setVisibility(VISIBLE);
            onlineText.setVisibility(VISIBLE);
        }
        // One-time lazy load of per-status colour overrides from the title provider's JSON string.
        // Each key maps to MiscUtils.parseColorOrDefault of its value.
        if(levelColorMap== null){
            levelColorMap = new HashMap<>();
            String levelColorConfig = null;
            UiCallbackRegistry.TitleProvider titleProvider = UiCallbackRegistry.getInstance().getTitleProvider();
            if(titleProvider!=null){
                levelColorConfig = titleProvider.provideTitle();
            }
            if(!TextUtils.isEmpty(levelColorConfig)){
                try {
                    JSONObject object = new JSONObject(levelColorConfig);
                    Iterator<String> it = object.keys();
                    while (it.hasNext()){
                        String key = it.next();
                        String colorCode = object.optString(key);

                        levelColorMap.put(key, MiscUtils.parseColorOrDefault(colorCode));
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        String lableStr = "";
        int labelRes = 0;
        int iconRes = 0;
        int defaultLabelColor = 0;
        boolean useDefaultLable = false;
        // A configured colour for this status replaces the built-in resource colour. The
        // useDefaultLable flag only suppresses the resource lookup in the switch.
        Integer customLabelColor = levelColorMap.get(String.valueOf(status));
        if(customLabelColor!= null){
            useDefaultLable = true;
            defaultLabelColor = customLabelColor.intValue();
        }
        // Colours are read through the GameToolsManager context, not this view's context.
        Resources resources = GameToolsManager.getInstance().getContext().getResources();
        switch (status) {
            case 4:// 游戏中
                labelRes = ConfigConstants.bg_status_online;
                lableStr = "游戏中";
                if(icon==1) {
                    iconRes = ConfigConstants.icon_status_game;
                }
                if(!useDefaultLable){
                    defaultLabelColor = resources.getColor(ColorRes5.status_game);
                }
                break;
            case 3:// 游戏在线
                labelRes = ConfigConstants.bg_status_online;
                lableStr = "游戏在线";
                if(icon==1) {
                    iconRes = ConfigConstants.icon_status_game;
                }
                if(!useDefaultLable){
                    defaultLabelColor = resources.getColor(ColorRes5.status_game);
                }
                break;
            case 1://社区在线
                labelRes = ConfigConstants.bg_status_online;
                lableStr = "社区在线";
                if(icon==1) {
                    iconRes = ConfigConstants.icon_status_community;
                }
                if(!useDefaultLable){
                    defaultLabelColor = resources.getColor(ColorRes5.status_community);
                }
                break;
            case 0://离线
                labelRes = ConfigConstants.bg_status_offline;
                lableStr = "离线";
                if(icon==1) {
                    iconRes = ConfigConstants.icon_status_offline;
                }
                if(!useDefaultLable){
                    defaultLabelColor = resources.getColor(ColorRes5.status_offline);
                }
                break;
            default:
                lableStr = "";
                break;
        }
        // Example: status 0 with empty text and no override sets the label to the offline string
        // and color to the status_offline resource colour, which then also fills the dot.
        if (TextUtils.isEmpty(text)) {
            text = lableStr;
            color = defaultLabelColor;
        }
        // With icon 1, the dot uses the status icon resource, which stays 0 for unknown statuses.
        // Otherwise DNF builds use the label background when one was chosen, and every other case
        // draws a 5dp rounded square, round at that radius, filled with color.
        if (icon != 1) {
            if((GameManager.isDNFIP()) && labelRes>0){
                onlineDot.setBackgroundResource(labelRes);
            }else {
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(color);
                int size = DensityUtil.dp2px(getContext(), 5.0F);
                gd.setCornerRadius(size);
                gd.setSize(size, size);
                onlineDot.setBackground(gd);
            }
        } else {
            onlineDot.setBackgroundResource(iconRes);
        }
        onlineText.setTextColor(color);
        onlineText.setText(text);
    }

}
