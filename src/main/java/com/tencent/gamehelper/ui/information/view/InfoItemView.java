/*
 * An abstract list row that renders one information item and decides what to open when it is
 * tapped. Subclasses supply the layout and title view ids; init inflates the layout and installs
 * the click listener, setParams finds the title view, adds the time/comment view and enables or
 * disables the long press, and bind stores the item and redraws the title, time/comment and author
 * parts. Because bind only redraws views that setParams has created, setParams is expected to run
 * first. A tap reads the bean and position tags written by bindItemTag, passes them to
 * openInformationWithView, marks the item read, redraws the title and sends several click reports.
 */
package com.tencent.gamehelper.ui.information.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.ActivityIntentBuilder;
import bili.Analytics;
import bili.AppContext;
import bili.ButtonRegistry;
import bili.ColorRes2;
import bili.DensityUtil;
import bili.DimenRes;
import bili.DrawableRes2;
import bili.EventCenter;
import bili.EventTracker;
import bili.Router;
import bili.GameIdMapping;
import bili.IdRes;
import bili.ImageLoadOptions;
import bili.InformationItemView;
import bili.InformationItem;
import bili.InformationShareHelper;
import bili.ItemParams;
import bili.LayoutRes;
import bili.LiveVideoChatLauncher;
import bili.PopupHelper;
import bili.InfoEventReporter;
import bili.ResourcesHelper;
import bili.RoleBindingHelper;
import bili.StringIds;
import bili.TopTagSpan;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.ui.information.model.InfoPromotion;

import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement getLayoutId and getTitleId and may override getTimeContainerId and
 * getExtraType to enable the time/comment row and change the click report.
 */
public abstract class InfoItemView extends LinearLayout implements InformationItemView {
    /**
     * Null until setParams finds it by getTitleId; updateTitle and highlightText do nothing while
     * it is null.
     */
    protected TextView titleView;
    /**
     * Created only by addTimeAndCommentView, so it stays null when getTimeContainerId returns 0 or
     * that id is not a ViewGroup.
     */
    protected BaseTimeAndCommentView timeAndCommentView;
    protected Context context;
    /**
     * Set by bind and may be null; the click handler passes it on so video list rows can report
     * its ids.
     */
    protected InformationItem infoData;
    /**
     * Notified last in onItemClick2, after navigation and every report.
     */
    protected InfoActionListener actionListener;
    /**
     * Set by setParams; onItemClick2 and the long-press popup read its fields directly, so
     * setParams is expected before the row can be clicked.
     */
    protected ItemParams itemParams;
    /**
     * Because inflate is called with attachToRoot true, this holds the root passed in, which is
     * this view itself.
     */
    protected View contentView;
    /**
     * Rebuilt on every setParams call from the loading placeholder and the default corner
     * dimension.
     */
    protected ImageLoadOptions imageOptions;
    /**
     * Created lazily the first time a recommended item is bound and then only shown or hidden.
     */
    private AuthorDescView authorDescView;

    /**
     * Callback for the owner of the row, run once per handled click.
     */
    public interface InfoActionListener {
        void onClicked();
    }

    /**
     * init runs from the constructor, before subclass fields are initialised, so getLayoutId must
     * not depend on subclass instance state.
     */
    public InfoItemView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Same setup as the single-argument constructor, used when the row is inflated from XML.
     */
    public InfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void setAdapter(final BaseAdapter adapter) {

    }

    /**
     * Returning 0 skips inflation and leaves contentView null.
     */
    protected abstract int getLayoutId();

    /**
     * Returning 0 means no title view, so titles are never drawn or highlighted.
     */
    protected abstract int getTitleId();

    /**
     * Returning 0, the default, means no time/comment view is added.
     */
    protected int getTimeContainerId() {
        return 0;
    }

    /**
     * Passed to InfoEventReporter as the extra type on every click report.
     */
    protected int getExtraType() {
        return 0;
    }

    /**
     * Used when a caller passes null params: a text channel with an empty name, the current game
     * and eventId and modId of 0.
     */
    private static ItemParams createDefaultParams() {
        final Channel channel = new Channel();
        channel.type = "text";
        channel.channelName = "";
        final GameItem defaultGame = AccountMgr.getInstance().getCurrentGameInfo();
        final ItemParams itemParams = new ItemParams();
        itemParams.gameItem = defaultGame;
        itemParams.items = new ArrayList<>();
        itemParams.channel = channel;
        itemParams.eventId = 0;
        itemParams.modId = 0;
        return itemParams;
    }

    /**
     * Passes a null click view, so a video page opened from here is anchored to the row itself.
     */
    public static void openInformation(Context context, InformationBean bean, int position, final ItemParams itemParams,
                                       InformationItem infoData, InfoItemView view) {
        openInformationWithView(context, bean, position, itemParams, infoData, view, null);
    }

    /**
     * Reports only when both the module id and the event id are non-empty; otherwise the promotion
     * is ignored.
     */
    private void reportPromotion(final InfoPromotion promotion) {
        if (!TextUtils.isEmpty(promotion.eventid) &&
                !TextUtils.isEmpty(promotion.moduleid)) {
            EventTracker.trackEventWithProps(promotion.moduleid, promotion.eventid, null);
        }
    }

    /**
     * Chooses one destination in order: live channels first, then a configured button, then the
     * detail page or video page for non-redirect items, and a web view for redirect items. Only
     * the last three can mark the item read.
     */
    public static void openInformationWithView(Context context, InformationBean bean, int position, final ItemParams itemParams,
                                               InformationItem infoData, InfoItemView view, View clickView) {
        if (null == bean) {
            return;
        }

        final ItemParams params;

        // Substituting default params lets the branches below read params.channel and
        // params.gameItem without null checks.
        if (null == itemParams) {
            params = createDefaultParams();
        } else {
            params = itemParams;
        }

        // The live branch always returns here, so postInfoRead is never called for live items, and
        // nothing happens unless the context is an Activity and the role binding check passes.
        if (Channel.isLive(params.channel.type)
                || Channel.isLive2(params.channel.type)) {// 直播
            if (context instanceof Activity) {
                if (!RoleBindingHelper.isBindRole(params.gameItem.f_gameId, context)) {
                    return;
                }

                Role role = AccountMgr.getInstance().getCurrentRole();
                // With no button configured the live chat starts from the group id; a missing
                // current role sends role id 0.
                if (TextUtils.isEmpty(bean.f_buttonInfo)) {
                    // 跳转到直播
                    Intent intent = new Intent();
                    LiveVideoChatLauncher.startLiveVideoChat(context, intent, bean.f_groupId, 0L,
                            role != null ? role.f_roleId : 0L, bean.f_playTimes);
                } else {
                    // 将 liveLinkPlat 写入按钮参数
                    if (!TextUtils.isEmpty(bean.liveLinkPlat) && bean.f_buttonInfo != null) {
                        // Rewrites f_buttonInfo in place so the button sees the platform: with
                        // liveLinkPlat "x", {"param":"{\"a\":1}"} becomes
                        // {"param":{"a":1,"liveLinkPlat":"x"}}, a nested object rather than a
                        // string. On a JSON error the original text is kept and still handled.
                        try {
                            JSONObject f_buttonInfo2JSONObject = new JSONObject(bean.f_buttonInfo);
                            String param = f_buttonInfo2JSONObject.optString("param");
                            if (!TextUtils.isEmpty(param)) {
                                JSONObject paramJSONObject = new JSONObject(param);
                                paramJSONObject.put("liveLinkPlat", bean.liveLinkPlat);
                                f_buttonInfo2JSONObject.put("param", paramJSONObject);
                                bean.f_buttonInfo = f_buttonInfo2JSONObject.toString();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    HomePageFunction function = new HomePageFunction(bean.f_buttonInfo);
                    // A belongGameId of -1 means the button names no game, so the bean's own game
                    // id is used.
                    if (function.belongGameId == -1) {
                        function.belongGameId = bean.f_gameId;
                    }
                    ButtonRegistry.handleFunction(context, function.createJson(), params.gameItem);
                }
            }
            return;
        }

        // Set only when something was launched; it gates the read report at the end.
        boolean canOpen = false;

        // A configured button takes priority over both the detail page and the redirect address.
        if (!TextUtils.isEmpty(bean.f_buttonInfo)) {
            HomePageFunction function = new HomePageFunction(bean.f_buttonInfo);
            if (function.belongGameId == -1) {
                function.belongGameId = bean.f_gameId;
            }
            // 处理按钮配置的跳转
            ButtonRegistry.handleFunction(context, function.createJson(), params.gameItem);
            canOpen = true;

            // Extra tracking chosen by the button type and, for type 10005, by the target
            // activity; other types send nothing more.
            if (function.type == 10015) {
                EventTracker.trackEvent("650", "23903");
            } else if (function.type == 10026) {
                EventTracker.trackEvent("650", "23904");
            } else if (function.type == 10003) {
                EventTracker.trackEvent("650", "23900");
            } else if (function.type == 10005) {
                if ("com.tencent.gamehelper.ui.moment.TopicMomentActivity".equals(function.uri)) {
                    EventTracker.trackEvent("650", "23906");
                } else if ("com.tencent.gamehelper.ui.moment.SingleMomentActivity2".equals(function.uri)) {
                    EventTracker.trackEvent("650", "23905");
                }
            }
        } else if (!bean.f_isRedirect) {
            // For these platform ids or the NZ IP, a video item may open the video page instead;
            // when openVideoPage returns true the method returns at once, skipping the detail page
            // and postInfoRead.
            final int platformId = GameIdMapping.platformId;
            if ((platformId == 1006
                    || platformId == 1001 || GameManager.isNZIP())
                    && null != view) {
                if (view.openVideoPage(bean, clickView == null ? view : clickView, position)) {
                    return;
                }
            }
            // Video list rows send an extra report with the item's ids, using empty strings for a
            // null doc id or title.
            if (view instanceof InfoVideoListItemView) {
                if (infoData != null && infoData.information != null) {
                    Properties properties = new Properties();
                    properties.put("infoId", infoData.information.f_infoId);
                    properties.put("docId", infoData.information.f_docid == null ? "" : infoData.information.f_docid);
                    properties.put("title", infoData.information.f_title == null ? "" : infoData.information.f_title);
                    EventTracker.trackEventWithProps("540", "70215", properties);

                    Log.d("VIDEO_TEST"," iInfoId:" + infoData.information.f_infoId + " title" + infoData.information.f_title);
                }
            }
            // Tab type 0 opens the detail page on its default tab.
            startDetailActivity(context, bean, position, 0, params);
            canOpen = true;
        } else {
            // Redirect items open the page registered for the webview route; if the router finds
            // no class, nothing opens and canOpen stays false.
            final Uri webViewIntent = new ActivityIntentBuilder(context)
                    .route("webview")
                    .build();
            final Class<?> targetClz = Router.getTargetClass(webViewIntent);
            if (null != targetClz) {
                Intent intent = new Intent(context, targetClz);
                intent.putExtra("key_webview_title", context.getString(StringIds.information));
                intent.putExtra("KEY_WEBVIEW_FROM_INFORMATION", true);
                intent.putExtra("icon", bean.f_icon);
                intent.putExtra("summary", bean.f_subTitle);
                intent.putExtra("infoId", bean.f_infoId);
                intent.putExtra("title", bean.f_title);
                intent.putExtra("url", bean.f_redirectAddr);
                intent.putExtra("isBack", true);
                intent.putExtra("infoType", bean.getType());
                // Falls back to game id 0 when the params carry no game, which is also what the
                // role checks below receive.
                int gameId = 0;
                if (null != params.gameItem) {
                    gameId = params.gameItem.f_gameId;
                }
                int f_urlType = bean.f_urlType;
                String redirectAddr = bean.f_redirectAddr;
                intent.putExtra("game_ID", gameId);
                // The URL type picks the extra that carries the address: types 2, 3 and 5 need a
                // bound role and return without opening when it is missing, while type 1 and any
                // unknown type use open_url.
                if (f_urlType == 1) {
                    //普通网页
                    intent.putExtra("open_url", redirectAddr);
                } else if (f_urlType == 2 || f_urlType == 3) {
                    // 需要绑定角色，网页携带角色信息
                    if (!RoleBindingHelper.isBindRole(gameId, context)) {
                        return;
                    }
                    intent.putExtra("key_open_url_with_role", redirectAddr);
                    intent.putExtra("needToAddParamForNormal", true);
                } else if (f_urlType == 5) {
                    if (!RoleBindingHelper.isBindRole(gameId, context)) {
                        return;
                    }
                    intent.putExtra("KEY_OPEN_URL_WITH_TITLE_ROLE", redirectAddr);
                    intent.putExtra("needToAddParamForNormal", true);
                } else {
                    intent.putExtra("open_url", redirectAddr);
                }
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
                // that is not an Activity.
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                canOpen = true;
            }

        }

        // Reports the read only after a successful launch, so failed role checks and missing
        // routes leave the item unread on the server side.
        if (canOpen) {
            InformationShareHelper.postInfoRead(bean.f_infoId);
        }
    }

    /**
     * Opens InformationDetailActivity for the bean after posting an event that closes any detail
     * page already open; a null bean does nothing.
     */
    protected static void startDetailActivity(Context context, InformationBean bean, int position, int type, ItemParams params) {
        if (null == bean) {
            return;
        }

        //如果详情页正在打开，关闭详情页
        EventCenter.getInstance().postEventWithData(EventId.ON_CLOSE_INFORMATION_DETAIL, null);

        // The type argument becomes the detail tab type; the channel id, channel type, sub channel
        // and position come from params and the caller.
        Intent intent = new Intent(context, InformationDetailActivity.class);
        intent.putExtra("eventId", params.eventId);
        intent.putExtra("modId", params.modId);
        intent.putExtra("information_detail_bean", bean);
        intent.putExtra("information_detail_type", params.channel.channelId);
        intent.putExtra("information_comment_target_id", bean.f_targetId);
        intent.putExtra("information_comment_amount", bean.f_commentNum);
        intent.putExtra("information_detail_tab_type", type);
        intent.putExtra("KEY_INFORMATION_CLICK_POSITION", position);
        intent.putExtra("KEY_INFORMATION_CHANNEL", params.channelType);
        intent.putExtra("KEY_INFORMATION_SUB_CHANNEL", params.subChannel);
        intent.putExtra("KEY_INFORMATION_OPEN_SOURCE ", 1);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Builds the detail title: channel "News" and title "Patch" give "[News]Patch", while a
        // hidden or empty channel name gives just "Patch".
        String title = "";
        if (params.hideChannelName) {
            title = "";
        } else {
            title = params.channel.channelName;
        }

        if (!TextUtils.isEmpty(title)) {
            title = "[" + title + "]";
        }

        title += bean.f_title;
        intent.putExtra("information_detail_title", title);
        // Launch failures are logged and swallowed, so the caller continues with its reports even
        // if the page did not open.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w("InfoItemView", "startActivity Error", e);
        }
    }

    /**
     * Stores the bean and position that onItemClick2 and the long press read back; nothing is
     * stored if either the view or the bean is null.
     */
    public static void bindItemTag(View v, InformationBean bean, int position) {
        if (v != null && bean != null) {
            v.setTag(IdRes.key_information_bean, bean);
            v.setTag(IdRes.key_information_position, position);
        }
    }

    /**
     * 标题中第一次出现的关键字用指定颜色高亮
     */
    public void highlightText(int color, String keyword) {
        if (TextUtils.isEmpty(keyword) || titleView == null) {
            return;
        }
        // The match is made on the plain string, but the builder wraps the original text so spans
        // such as the top tag survive. Title "置顶Patch" with keyword "Patch" gives start 2 and a
        // span over 2 to 7, because the tag text counts in the indices.
        String title = titleView.getText().toString();
        if (TextUtils.isEmpty(title)) {
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(titleView.getText());
        int start = title.indexOf(keyword);
        if (start == -1) {
            return;
        }
        ssb.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(ssb);
    }

    /**
     * Sets vertical orientation before inflating so the author description added later at index 0
     * stacks above the content.
     */
    protected void init(Context context) {
        setOrientation(VERTICAL);
        this.context = context;
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            contentView = LayoutInflater.from(this.context).inflate(layoutId, this, true);
        }
        setOnClickListener(clickListener);
    }

    @Override
    public void bind(InformationItem infoData) {
        // Marks the bean as shown on the shared bean object, before any redraw.
        this.infoData = infoData;
        if (infoData != null && infoData.information != null) {
            infoData.information.f_showed = 1;
        }
        updateTitle();
        if (timeAndCommentView != null) {
            timeAndCommentView.updateInfo(infoData);
            // Recommended items hide the author here because updateAuthorDesc shows it in its own
            // view above the row.
            timeAndCommentView.setShowAuthor(!isRcmd());
        }
        updateAuthorDesc();
    }

    @Override
    public void setParams(ItemParams itemParams) {
        // The title view is only looked up here, so bind called before setParams cannot draw the
        // title.
        this.itemParams = itemParams;
        int titleId = getTitleId();
        if (titleId != 0) {
            titleView = findViewById(titleId);
        }
        addTimeAndCommentView();
        initImageOptions();

        // 长按弹出取消收藏按钮
        if (this.itemParams.channel.buttonType == 1) {
            // Channels with button type 1 get the cancel-collect popup on long press; every other
            // type clears any listener left from an earlier binding.
            setOnLongClickListener(longClickListener);
        } else {
            setOnLongClickListener(null);
        }
    }

    /**
     * The corner radius is set only for a positive dimension, leaving square images when it is 0.
     */
    private void initImageOptions() {
        Drawable defaultDrawable = ResourcesHelper.getDrawable4(getContext(), DrawableRes2.cf_loading_default);
        float corner = AppContext.getInstance().getContext().getResources().getDimension(DimenRes.corner_image_default);
        imageOptions = new ImageLoadOptions()
                .setPlaceholder(defaultDrawable);

        if (corner > 0) {
            imageOptions.setCornerRadius(corner);
        }
    }

    /**
     * The concrete view depends on the current IP, checked in the order CF, DNF, NZ, then the
     * default, and receives the params before it is added to the container.
     */
    protected void addTimeAndCommentView() {
        int containerId = getTimeContainerId();
        if (containerId == 0) {
            return;
        }
        View container = findViewById(containerId);
        if (container instanceof ViewGroup) {
            if (GameManager.isCFIP()) {
                timeAndCommentView = new CFTimeAndCommentView(context);
            } else if (GameManager.isDNFIP()) {
                timeAndCommentView = new DNFIpTimeAndCommentView(context);
            } else if (GameManager.isNZIP()) {
                timeAndCommentView = new NZIPTimeAndCommentView(context);
            } else {
                timeAndCommentView = new TimeAndCommentView(context);
            }
            timeAndCommentView.bindData(itemParams);
            ((ViewGroup) container).addView(timeAndCommentView);
        }
    }

    @Override
    public void setActionListener(InfoActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public InformationItem getInfoData() {
        return infoData;
    }

    /**
     * For subclasses: reports the bound item's promotion, doing nothing when the item, its bean or
     * its promotion is missing.
     */
    protected void reportPromotionFromInfo() {
        if (null != infoData
                && null != infoData.information
                && null != infoData.information.infoPromotion) {
            reportPromotion(infoData.information.infoPromotion);
        }
    }

    /**
     * Inserts at index 0, so it works on a builder that already holds text, but updateTitle calls
     * it while the builder is still empty.
     */
    protected void addTopTag(SpannableStringBuilder ssb) {
        if (null == ssb) {
            return;
        }

        // Older styles draw the text tag with a filled span coloured from CT5, with no vertical
        // offset for CF and 2 dp for the others.
        if (!GameManager.isNewCommon()) {
            String topTag = "置顶";
            ssb.insert(0, topTag);
            final int backgroundTagColor = ResourcesHelper.getColor3(context, ColorRes2.CT5);
            final TopTagSpan topTagSpan = new TopTagSpan(context, backgroundTagColor, backgroundTagColor);
            topTagSpan.setPaddingPx(getResources().getDimensionPixelSize(DimenRes.top_tag_padding));
            if (GameManager.isCFIP()) {
                topTagSpan.setOffsetPx(0);
            } else {
                topTagSpan.setOffsetPx(DensityUtil.dipToPx(context, 2.0F));
            }
            ssb.setSpan(topTagSpan, 0, topTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // The new style inserts one space and puts the icon span over the whole builder; on
            // the empty builder from updateTitle that is just the one character.
            ssb.insert(0, " ");
            Drawable drawable = this.getResources().getDrawable(DrawableRes2.icon_top);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            VerticalCenterImageSpan img = new VerticalCenterImageSpan(drawable);
            ssb.setSpan(img, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * An f_isRcmd value of 1 marks a recommended item; a null item or bean counts as not
     * recommended.
     */
    private boolean isRcmd() {
        return infoData != null && infoData.information != null && infoData.information.f_isRcmd == 1;
    }

    /**
     * Adds the author view once at index 0 for recommended items and only hides it otherwise, so
     * rows reused for other items keep a single instance.
     */
    protected void updateAuthorDesc() {
        if (isRcmd()) {
            if (authorDescView == null) {
                authorDescView = new AuthorDescView(context);
                authorDescView.initViews(itemParams);
                this.addView(authorDescView, 0);
            }
            authorDescView.setVisibility(VISIBLE);
            authorDescView.bindData(infoData);
        } else if (authorDescView != null) {
            authorDescView.setVisibility(GONE);
        }
    }

    /**
     * 更新标题
     */
    protected void updateTitle() {
        // Without an item, a bean or a title view the previous title stays on screen unchanged.
        if (null == infoData
                || null == infoData.information
                || null == titleView) {
            return;
        }

        final InformationBean bean = infoData.information;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The top tag goes in before the title text so it appears first.
        if (infoData.information.f_isTop == 1) {
            addTopTag(ssb);
        }

        final String title = bean.f_title != null ? bean.f_title : "";
        ssb.append(title);
        titleView.setText(ssb);

        // The view is hidden when the bean's title is null or empty, even if a top tag was added.
        if (TextUtils.isEmpty(bean.f_title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }

        // Read items get a muted colour, a fixed hex for the new common style and a color resource
        // otherwise; unread items use CT.
        if (bean.f_hasReaded == 1) {
            int color;
            if (GameManager.isNewCommon()) {
                color = Color.parseColor("#8790a6");
            } else {
                color = getResources().getColor(ColorRes2.CC_A);
            }
            titleView.setTextColor(color);
        } else {
            titleView.setTextColor(getResources().getColor(ColorRes2.CT));
        }
    }

    /**
     * Builds a route query from the channel, the bean and the game, with sIsVideo fixed at 1 and
     * apiVersion at 3, encodes it whole into the route parameter of the flutter host URI and opens
     * it. Returns true once opened, and false when the bean is not a video or the params lack a
     * channel or game, letting the caller fall back to the detail page.
     */
    protected boolean openVideoPage(InformationBean bean, View v, int position) {
        if (null != bean
                && bean.f_isVideo == 1
                && null != itemParams
                && null != itemParams.channel
                && null != itemParams.gameItem) {
            String uri = String.format("pageInfoVideoList?parentType=%s&type=%s&iInfoId=%s&iDocId=%s&sIsVideo=%s&gameId=%s&apiVersion=%s&sVid=%s&isFromBiliBili=%s&source=%s&videoPage=%s",
                    itemParams.channel.getParenChannelid(), itemParams.channel.getChannelId(),
                    bean.f_infoId, bean.f_docid, 1, itemParams.gameItem.f_gameId, 3, bean.f_sVid,
                    bean.f_isBilibliVideo, itemParams.source, bean.posPage);
            Router.open(context, "cfpage://flutter_host?hasPlatformView=true&route=" +
                    Uri.encode(uri));
            return true;
        }
        return false;
    }

    /**
     * Installed by init, so every row routes taps through onItemClick2 with the row as the view.
     */
    protected OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onItemClick2(v);
        }
    };

    /**
     * The stored position is zero-based and is reported one-based: tag 0 gives 1, and a missing or
     * non-Integer tag gives 0.
     */
    protected void onItemClick2(View v) {
        int position = 0;
        Object positionValue = v.getTag(IdRes.key_information_position);
        if (positionValue != null && positionValue instanceof Integer) {
            position = (Integer) positionValue + 1;
        }
        InformationBean bean = (InformationBean) v.getTag(IdRes.key_information_bean);
        InfoItemView.openInformationWithView(context, bean, position, itemParams, infoData, InfoItemView.this, v);
        // The read flag is cached before the title is redrawn, so the read colour can appear right
        // away.
        InfoCacheStorage.getInstance().setHasReaded(bean, true);
        updateTitle();

        EventCenter.getInstance().postEventWithData(EventId.ON_STG_INFO_CLICKED, bean != null ? bean.f_title : "");
        // Reports with the params event id offset by 27 and the subclass extra type, along with
        // the bean's ids and recommendation fields.
        InfoEventReporter.reportInfoEvent(bean.f_title, bean.f_redirectAddr, bean.f_infoId,
                itemParams.eventId + 27, itemParams.modId, bean.f_isVideo, getExtraType(), 0,
                itemParams.channelType, itemParams.subChannel, position
                , bean.f_recommendedId, bean.f_recommendedAlgId, itemParams.channel.channelId, bean.f_docid, bean.f_taskId, bean.f_pageType
                , bean.f_gicpChannel, bean.f_gicpAlgoType, bean.f_gicpType, bean.f_gicpRecall);

        Properties properties = new Properties();
        properties.put("tabGameId", bean.f_gameId);
        properties.put("infoId", bean.f_infoId);
        properties.put("docId", bean.f_docid == null ? "" : bean.f_docid);
        properties.put("channelId", bean.f_channelId);
        properties.put("sInfoType", bean.f_infoType == null ? "" : bean.f_infoType);
        properties.put("sAuthorId", bean.mAuthorId);
        properties.put("sIsVideo", bean.f_isVideo);

        EventTracker.trackEventWithProps("540", "22695", properties);

        // Builds the click payload by text concatenation, giving {"ext1":"<infoId>"}; a parse
        // error is only logged.
        String data = "{\"ext1\":\"" + bean.f_infoId + "\"}";
        try {
            JSONObject clickData = new JSONObject(data);
            Analytics.report("click", "nz.homepage.info.jingxuan.news", "0", clickData);
        } catch (JSONException e) {
            Log.d("InfoItemView", "JSONException for reportWebEvent: " + e.getMessage());
        }


        // Video items also send the channel name and id of the category they were clicked in.
        if (bean.f_isVideo == 1) {
            //视频分类点击埋点
            Properties p = new Properties();
            p.put("channelName", itemParams.channel.channelName);
            p.put("channelId", bean.f_channelId);
            EventTracker.trackEventWithProps("540", "70224", p);
        }

        // Promotion reports follow the same rule as reportPromotion: both ids must be present.
        if (null != bean.infoPromotion) {
            reportPromotion(bean.infoPromotion);
        }

        if (null != actionListener) {
            actionListener.onClicked();
        }
    }

    /**
     * Returning true consumes the long press, so releasing the finger does not also run the click
     * listener while the popup is open.
     */
    protected OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Reads the bean from the clicked view's tag; the popup's one button asks the collect
            // manager from itemParams to cancel the collection, then closes itself.
            final InformationBean informationBean = (InformationBean) v.getTag(IdRes.key_information_bean);
            final PopupHelper popupHelper = new PopupHelper(context, LayoutRes.information_detail_delete_popup);
            popupHelper.setText2(IdRes.detail_delete, "取消收藏");
            popupHelper.setClickListener(IdRes.detail_delete, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemParams.collectManager.cancelCollect(informationBean);
                    popupHelper.dismiss();
                }
            });
            popupHelper.showAsDropDown(v);
            return true;
        }
    };
}
