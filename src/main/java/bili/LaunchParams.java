package bili;

import android.app.Activity;
import android.content.Context;

/**
 * What Navigator needs to open a web page: where (url or the button's uri), for which game and
 * role, and how the page looks and behaves. Buttons, role cards and web pages fill the fields they
 * know; the rest keep their defaults.
 */
public class LaunchParams {
    /** Starts the page; used when activity is null. */
    public Context context;
    /** Starts the page when set. */
    public Activity activity;

    public String url;
    /** A button's address, used when url is empty. */
    public String uri;
    public String name;
    public String title;
    /** A local copy of the page, opened directly when isLocalPage. */
    public String localUrl;
    public boolean isLocalPage;
    /** The url is passed on as given, without the game and role added. */
    public boolean rawUrl;
    public String extraParam;
    public String pageOptions;

    public int gameId;
    /** The game a sub-game page belongs to. */
    public int belongGameId;
    public boolean subGame;
    public int subGameId;
    public long userId;
    public String roleId;
    public boolean withRole;
    public boolean fromRoleUrl;
    public boolean needCheckRole;
    public boolean autoTransfer;

    /**
     * Which role switch the page gets: 0 none, 1 the slide role switch, 2 the title role switch,
     * 3 the bottom role switch, 4 the game accounts only.
     */
    public int type;
    public int pageType;
    public boolean hasRoleSwitch;
    public int roleSwitchType;
    public boolean showRoleSwitchBar;

    public int eventId;
    public int modId;
    public int buttonId;
    public int cache;
    public String folder;
    public String start;

    public boolean addParamForNormal = true;
    public boolean isBack = true;
    public boolean showBackButton = true;
    public boolean finishOnBack;
    public boolean isShowTitle = true;
    public boolean noTitleBar;
    public boolean plainStyle;
    public boolean isShowShare;
    public boolean enableShare;
    public boolean isSyncCookie;
    public boolean isInViewPager;
    public boolean encrypted;
    public boolean npFlag;
    public boolean landscape;
    public boolean adaptOrientation;
    public boolean fullScreen;
    public boolean allowAutoPlay;
    public boolean isSpeech;
    public boolean enableJsApi;
    public boolean useWebView;
    public boolean openInApp;
    public boolean enabled;
}
