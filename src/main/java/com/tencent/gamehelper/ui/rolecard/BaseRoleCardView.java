/*
 * Renders a role card from a JSON payload whose "data" object holds the role fields, leaving the
 * layout and per-game views to subclasses through getLayoutId and updateSubViews. The constructor
 * inflates the subclass layout and runs updateCardView once. Data arrives later through
 * setCardData or setCardDataWithItems, or through the two common role card events the view
 * subscribes to while it is attached to a window. updateCardView is the single redraw path: it may
 * fill empty data from the presenter's cached card map, sets roleId and userId, toggles
 * fl_main_role and renzheng_layout, then calls updateSubViews and the onPostUpdate hook. A Bitmap
 * in the root view's tag marks a loaded background.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bili.AppContext;
import bili.BaseRoleCardPresenter;
import bili.ConfigCardInfo;
import bili.DrawableIds3;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.BitmapLoadListener;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ImageOptionsHolder;
import bili.NumberUtil;
import bili.RoleCardBinder;
import bili.RoleCardReporter;
import bili.SplashAdCache;
import bili.StatisticsReporter;
import bili.TaskState;
import bili.ValueListener;
import bili.ViewIds3;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.personhomepage.view.commonview.BaseRoleCardFragment;
import com.tencent.gamehelper.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRoleCardView extends FrameLayout implements GameEventListener {
    protected Context context;
    protected boolean highlighted;

    /**
     * Created on each attach and emptied on detach, so events reach the card only while it is in a
     * window.
     */
    private EventSubscriptions eventRegistry;

    // role card data json
    private String cardJson;

    // content style
    protected int cardStyle = 1;

    protected int gameId;
    protected String roleId;
    private String roleIconUrl;
    protected long userId;
    protected int cardStatus;
    protected int cardType;
    /**
     * The payload's "data" object. It is null until data is set, an empty object after a parse
     * failure, and it can be replaced from the presenter's cache or by events.
     */
    protected JSONObject cardData;
    private RoleModel roleModel;

    // view
    protected View rootView;
    protected int noRoleHeight;
    protected RoleCardBinder cardCallback;
    /**
     * Supplies cached cards, the current role model and role card info. It is null until
     * setCardHost, and the click listener uses it without a null check.
     */
    protected BaseRoleCardPresenter cardHost;
    protected HomePageBaseFragment homePageFragment;

    /**
     * Runs at the end of every updateCardView, including the passes where cardData is null.
     */
    protected void onPostUpdate() {
    }

    public String getCardJson() {
        return cardJson;
    }

    /**
     * Called from the base constructor before subclass fields are initialised, so implementations
     * must not read their own instance fields.
     */
    protected abstract int getLayoutId();
    protected abstract void updateSubViews();

    /**
     * 检测并使用Fragment中缓存的数据
     */
    private void refreshCardFromFragment() {
        // Runs only while the payload lacks a roleId. The card cached by the current fragment
        // under roleId, parsed as a long (empty or non-numeric gives 0), then supplies the data.
        // The local map named cardData shadows the field, which is written through this.cardData.
        if (!TextUtils.isEmpty(cardData.optString("roleId"))) {
            return;
        }
        if (cardHost == null) {
            return;
        }
        BaseRoleCardFragment fragment = cardHost.getCurrentCard();
        if (fragment == null) {
            return;
        }
        Map<Long, ConfigCardInfo> cardData = fragment.getRoleCardMap();
        if (cardData == null) {
            return;
        }
        ConfigCardInfo item = cardData.get(NumberUtil.parseLongOrZero(roleId));
        if (item == null) {
            return;
        }
        if (item.roleCardJson == null) {
            return;
        }
        try {
            JSONObject dataJson = new JSONObject(item.roleCardJson);
            JSONObject tmp = dataJson.optJSONObject("data");
            // Only a present "data" object replaces the field; bad JSON or a missing object leaves
            // the current data unchanged.
            if (tmp != null) {
                this.cardData = tmp;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 工厂方法 创建 CardView
     */
    public static BaseRoleCardView createCardView(final int gameId, final int cardStyle,
                                           final Context context) {
        return createCardViewInGroup(gameId, cardStyle, context, null);
    }

    /**
     * Chooses the subclass by game id: 10012 gives NizhanRoleCardView, 20003 gives
     * CFMRoleCardView, and any other id gives DefaultRoleCardView.
     */
    public static BaseRoleCardView createCardViewInGroup(final int gameId, final int cardStyle,
                                           final Context context, ViewGroup parent) {
        BaseRoleCardView cardView = null;
        switch (gameId) {
            case 10012:
                cardView = new NizhanRoleCardView(context, cardStyle, gameId);
                break;
            case 20003:
                cardView = new CFMRoleCardView(context, cardStyle, gameId);
                break;
            default:
                cardView = new DefaultRoleCardView(context, cardStyle, gameId);
        }
        return cardView;
    }

    public static BaseRoleCardView createCardViewSimple(int gameId, Context context) {
        // Uses card style 1.
        return createCardView(gameId, 1, context);
    }

    protected void onCardDataSet() {
        updateCardView();
    }

    public void loadBackground() {
        // Requires cardData to be set. With no "roleBackground", the failure is reported and the
        // URL stored under "common_role_card_bg_" plus gameId is used instead, for example
        // common_role_card_bg_20003.
        String url = cardData.optString("roleBackground", "");
        if (TextUtils.isEmpty(url)) {
            StatisticsReporter.reportBitmapLoadFailed("cardJson=" + cardData.toString());
            url = SplashAdCache.getInstance().getString("common_role_card_bg_" + gameId);
        }
        final Object oldTag = rootView.getTag();
        // The image is fetched only when the tag is null or holds something other than a Bitmap.
        // The load listener stores the bitmap in the tag, so later calls skip the reload.
        if (rootView.getTag() == null || !(rootView.getTag() instanceof Bitmap)) {
            if (!TextUtils.isEmpty(url)) {
                ImageView roleCardBg = rootView.findViewById(ViewIds3.role_card_bg);
                ImageViewLoader.loadWithOptionsAndListener(url, roleCardBg,
                        ImageOptionsHolder.secondaryOptions, new BitmapLoadListener(roleCardBg) {
                            @Override
                            public void onLoadingComplete(
                                    String imageUri,
                                    View view,
                                    Bitmap mHandler
                            ) {
                                if (mHandler != null) {
                                    rootView.setTag(mHandler);
                                }
                            }
                        }
                );
            }
        }
        // Any earlier tag, including an already loaded Bitmap, is reported together with the URL.
        if (null != oldTag) {
            StatisticsReporter.reportBitmapLoadFailed("tag=" + oldTag.toString() + "; url=" + url);
        }
    }

    public void refreshIfEmpty() {
        // Redraws when there is no data or no roleId, which lets updateCardView try the
        // presenter's cached card.
        if (cardData == null || TextUtils.isEmpty(cardData.optString("roleId"))) {
            updateCardView();
        }
    }

    public void updateRoleIcon(String dataJson) {
        try {
            JSONObject json = new JSONObject(dataJson);
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                String roleIconUrl  = data.optString("roleIcon");
                // Compared against the URL stored by the last updateCardView. This method does not
                // update that field, so the same new URL is loaded again on each call until the
                // next redraw.
                if (!TextUtils.equals(this.roleIconUrl, roleIconUrl)) {
                    ImageView roleIcon = (ImageView) rootView.findViewById(ViewIds3.role_icon);
                    ImageViewLoader.loadInto(roleIconUrl, roleIcon);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_COMMON_ROLE_CARD_DATA_UPDATE:
            case ON_COMMON_ROLE_ICON_UPDATE: {
                // Only String params are handled. A payload without a "data" object throws
                // JSONException and is ignored.
                if (param != null && param instanceof String) {
                    String json = (String) param;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        final JSONObject data = jsonObject.getJSONObject("data");
                        final String targetRoleId = data.optString("roleId");
                        // Events for other roles are ignored, so roleId must already be set for an
                        // update to apply.
                        if (TextUtils.equals(targetRoleId, roleId)) {
                            // Posted to the main handler so the fields and views change on the
                            // main thread.
                            AppContext.getInstance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    cardJson = json;
                                    if (cardHost != null) {
                                        cardHost.onRoleDataChanged(NumberUtil.parseLongOrZero(targetRoleId), cardJson);
                                    }
                                    cardData = data;
                                    Object oldTag = rootView.getTag();
                                    // Icon updates always redraw. Data updates redraw only while
                                    // the root view has no tag; once a background bitmap sits
                                    // there, they just store the new data.
                                    if (id == EventId.ON_COMMON_ROLE_ICON_UPDATE || oldTag == null) {
                                        updateCardView();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    public int getCardStyle() {
        return cardStyle;
    }

    public String getRoleId() {
        return roleId;
    }

    protected int lastIndex = -1;
    protected ValueListener listener = null;
    /**
     * Replaced as a whole by setCardDataWithItems before the redraw.
     */
    protected List<Object> extraItems = new ArrayList<>();
    protected boolean hasExtra = false;
    protected Object extraData;

    public BaseRoleCardView(Context context, int cardStyle, int gameId) {
        this(context, cardStyle, gameId, null);
    }

    public BaseRoleCardView(final Context context, final int cardStyle,
                             final int gameId, ViewGroup parent) {
        super(context);
        this.cardStyle = cardStyle;
        this.gameId = gameId;
        int layoutId = getLayoutId();
        this.context = context;
        // Given a parent, the layout takes that parent's layout params but is not attached to it;
        // either way it is added to this FrameLayout.
        if (parent != null) {
            rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        } else {
            rootView = LayoutInflater.from(context).inflate(layoutId, null);
        }
        addView(rootView);
        // cardData is still null here, so this first pass only runs onPostUpdate.
        updateCardView();
    }

    public void bindClickListener() {
        // Not called by the constructor, so a card stays unclickable until a caller binds it.
        setOnClickListener(clickListener);
    }
    protected OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // v is this card view; a card tagged with the string "no_role" ignores clicks.
            Object oldTag = v.getTag();
            if (oldTag instanceof String && ((String) oldTag).equals("no_role")) {
                return;
            }
            // Both cardHost and homePageFragment must be set before any click, since neither is
            // checked for null.
            RoleModel roleModel = cardHost.getCurrentRoleModel();
            if (roleModel == null) return;
            String roleCardJSon = roleModel.roleCardJSon;
            try {
                JSONObject roleCardDataJSon = new JSONObject(roleCardJSon);
                HomePageInfo homePageInfo = homePageFragment.getHomePageInfo();
                // On the user's own page the card JSON is reported with the keys "roleCardUrl" and
                // "roleUrl". On another user's page, the text of job_label is also passed when
                // that view is a TextView.
                if (homePageInfo.isSelf()) {
                    RoleCardReporter.sendRoleFieldWithFallback(gameId, roleCardDataJSon, "roleCardUrl", "roleUrl");
                } else {
                    View jobView = v.findViewById(ViewIds3.job_label);
                    String jobStr = "";
                    if (jobView != null && jobView instanceof TextView) {
                        jobStr = ((TextView) jobView).getText().toString();
                    }
                    RoleCardReporter.sendRoleFieldWithJobFallback(gameId, roleCardDataJSon, jobStr, "roleCardUrl", "roleUrl");
                }
                // The statistics event needs the roleId inside "data", so a payload without it
                // stops after the field report.
                if (roleCardDataJSon.optJSONObject("data") == null) {
                    return;
                }
                if (homePageInfo.isSelf()) {
                    StatisticsReporter.reportRoleEvent21518(gameId, NumberUtil.getLong(roleCardDataJSon.optJSONObject("data"), "roleId"));
                } else {
                    // On another user's page the event also carries the presenter's start time as
                    // a string.
                    TaskState roleInfo = cardHost.getRoleCardInfo();
                    StatisticsReporter.reportRoleTaEvent21605(gameId, NumberUtil.getLong(roleCardDataJSon.optJSONObject("data"), "roleId"), "" + roleInfo.startTime);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    protected void updateCardView() {
        // Without data only onPostUpdate runs.
        if (cardData != null) {
            refreshCardFromFragment();
            String curRoleId = cardData.optString("roleId");
            View renzhengLayout = findViewById(ViewIds3.renzheng_layout);
            String basicUrl = cardData.optString("roleUrl");
            String roleCardUrl = cardData.optString("roleCardUrl");
            roleIconUrl = cardData.optString("roleIcon");

            // roleId is kept when the payload has none, so an id set through setRoleId survives an
            // empty payload. userId is always overwritten and becomes 0 when missing.
            if (!TextUtils.isEmpty(curRoleId))
                this.roleId = curRoleId;
            Role myRole = RoleManager.getInstance().getRoleByRoleId(NumberUtil.parseLongOrZero(curRoleId));
            userId = NumberUtil.parseLongOrZero(cardData.optString("userId"));

            boolean jsonIsMainRole = cardData.optBoolean("isMainRole");
            try {
                View fl_main_role = findViewById(ViewIds3.fl_main_role);
                // A role known to RoleManager decides through f_isMainRole; the payload's
                // "isMainRole" is used only when no local role matches. Nothing changes if the
                // layout lacks fl_main_role.
                if (myRole != null && fl_main_role != null) {
                    if (myRole.f_isMainRole) {
                        fl_main_role.setVisibility(View.VISIBLE);
                    } else {
                        fl_main_role.setVisibility(View.GONE);
                    }
                } else if (fl_main_role != null) {
                    if (jsonIsMainRole) {
                        fl_main_role.setVisibility(View.VISIBLE);
                    } else {
                        fl_main_role.setVisibility(View.GONE);
                    }
                }

                // && binds tighter than ||, so the layout is hidden when roleId is empty or when
                // both URLs are empty. Example: roleId "5", roleUrl "" and roleCardUrl "x" show
                // renzheng_layout; roleId "5" with both URLs empty hides it.
                if (TextUtils.isEmpty(curRoleId) || TextUtils.isEmpty(basicUrl) && TextUtils.isEmpty(roleCardUrl)) {
                    if (renzhengLayout != null) {
                        renzhengLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (renzhengLayout != null) {
                        renzhengLayout.setVisibility(View.VISIBLE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Subclass views are drawn after the base fields have been refreshed.
            updateSubViews();
        }
        onPostUpdate();
    }

    public void setCardData(String json, int gameId, int cardStatus, int cardType) {
        // cardJson keeps the raw string even when parsing fails. cardData then becomes an empty
        // object, so the redraw finds no roleId and tries the presenter's cache. Example: "{}" has
        // no "data", getJSONObject throws, and cardData is {}.
        cardJson = json;
        try {
            JSONObject dataJson = new JSONObject(json);
            cardData = dataJson.getJSONObject("data");
        } catch (JSONException e) {
            cardData = new JSONObject();
            e.printStackTrace();
        } catch (Exception e) {
            cardData = new JSONObject();
            e.printStackTrace();
        }

        this.gameId = gameId;
        this.cardStatus = cardStatus;
        this.cardType = cardType;
        // Goes through onCardDataSet, so a subclass overriding it changes how every new payload is
        // drawn.
        onCardDataSet();
    }

    public void setCardDataWithItems(String json, int gameId, int cardStatus, int cardType, List<Object> items) {
        cardJson = json;
        try {
            JSONObject dataJson = new JSONObject(json);
            cardData = dataJson.getJSONObject("data");
        } catch (JSONException e) {
            cardData = new JSONObject();
            e.printStackTrace();
        } catch (Exception e) {
            cardData = new JSONObject();
            e.printStackTrace();
        }

        this.gameId = gameId;
        this.cardStatus = cardStatus;
        this.cardType = cardType;
        // items must be non-null. They are copied into extraItems before the redraw so
        // updateSubViews sees them.
        extraItems.clear();
        extraItems.addAll(items);
        onCardDataSet();
    }

    public void setCardHost(BaseRoleCardPresenter host) {
        this.cardHost = host;
    }

    public void setHomePageFragment(HomePageBaseFragment fragment) {
        this.homePageFragment = fragment;
    }

    public void setHighlighted(boolean highlighted){
        this.highlighted = highlighted;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh registry on each attach pairs with unsubscribeAll on detach, so re-attaching
        // does not double-subscribe.
        eventRegistry = new EventSubscriptions();
        eventRegistry.subscribe(EventId.ON_COMMON_ROLE_CARD_DATA_UPDATE, this);
        eventRegistry.subscribe(EventId.ON_COMMON_ROLE_ICON_UPDATE, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (eventRegistry != null) eventRegistry.unsubscribeAll();
    }

    public void setNoRoleHeight(int noRoleHeiht) {
        LogUtil.debug("BaseRoleCardView","noRoleFragmentHeight:" + noRoleHeiht);
        this.noRoleHeight = noRoleHeiht;
    }

    public void setRoleId(String roleID) {
        roleId = roleID;
    }

    public void setRoleModel(RoleModel model) {
        roleModel = model;
    }

    public void setExtraData(Object obj) {
        extraData = obj;
    }

    public void setListener(ValueListener l) {
        listener = l;
    }

    public void setHasExtra(boolean has) {
        hasExtra = has;
    }

    /**
     * Every view found here except nobility_level is used without a null check, so subclass
     * layouts that call this must contain them.
     */
    protected void bindRoleInfo() {
        TextView roleNameTV = (TextView) findViewById(ViewIds3.role_name );
        TextView worldTV = (TextView) findViewById(ViewIds3.area_name
        );
        TextView levelTV = (TextView) findViewById(ViewIds3.role_level
        );
        TextView jobTV = (TextView) findViewById(ViewIds3.job_name
        );
        TextView clubTV = (TextView) findViewById(ViewIds3.club_name
        );
        TextView gameOnlineTV = (TextView) findViewById(ViewIds3.game_online
        );
        ImageView onlineIV = (ImageView) findViewById(ViewIds3.online_icon
        );
        TextView nobilityLevelTV = (TextView) findViewById(ViewIds3.nobility_level
        );
        roleNameTV.setText(cardData.optString("roleName"));
        String worldName = cardData.optString("areaName");
        // Surrounding whitespace is trimmed; a missing "areaName" gives an empty string.
        worldName = worldName.trim();
        worldTV.setText(worldName);
        // A missing level gives -1 and an empty label; 7 gives "LV.7".
        int level = cardData.optInt("level", -1);
        levelTV.setText(level >= 0 ? "LV." + level : "");
        jobTV.setText(cardData.optString("jobName"));
        clubTV.setText(cardData.optString("clubName"));
        // Only 1 counts as online; a missing value is 0 and shows offline.
        int isOnLine = cardData.optInt("gameOnline", 0);
        if (isOnLine == 1) {
            gameOnlineTV.setText("在线");
            onlineIV.setImageResource(DrawableIds3.icon_online);
        } else {
            gameOnlineTV.setText("离线");
            onlineIV.setImageResource(DrawableIds3.icon_offline);
        }

        int nobilityLevel = cardData.optInt("nobilityLevel");
        // The label appears only for a positive level, and a layout without nobility_level is
        // skipped.
        if (nobilityLevel > 0 && nobilityLevelTV != null) {
            nobilityLevelTV.setVisibility(VISIBLE);
            nobilityLevelTV.setText(nobilityLevel + "");
        } else if (nobilityLevelTV != null) {
            nobilityLevelTV.setVisibility(GONE);
        }
    }
}
