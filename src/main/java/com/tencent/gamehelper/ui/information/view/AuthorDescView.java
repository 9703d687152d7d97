/*
 * Renders an author or column header row for an information item from the JSON "recommend" object
 * inside the item's f_param string, and handles follow or subscribe taps and taps on the row.
 * initViews must run first because it resolves the child views that bindData writes to. bindData
 * picks a layout by recommend.type: 1 shows the avatar group and user follow, 2 shows the plain
 * circle avatar and column subscription. Follow state lives only in f_param: a successful column
 * subscribe or an ON_INFO_FOLLOW_USER_CHANGE event rewrites "isF" there, so a later bindData of
 * the same item shows it. The event subscription exists only while the view is attached to a
 * window.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.ColumnSubscribeRequest;
import bili.ConfigHolder;
import bili.ContactRequests;
import bili.ButtonRegistry;
import bili.IdRes;
import bili.InformationItem;
import bili.StringIds;
import bili.EventTracker;
import bili.EventSubscriptions;
import bili.AttrRes;
import bili.GameEventListener;
import bili.ItemParams;
import bili.DensityUtil;
import bili.AppContext;
import bili.NetEndListener;
import bili.NumberUtil;
import bili.ResourceIds5;
import bili.NetSceneQueue;
import bili.ImageLoader;
import bili.ImageViewLoader;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ColumnInfoStorage;
import com.tencent.gamehelper.ui.information.ColumnInfoDetailActivity;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.util.Properties;

import org.json.JSONObject;

public class AuthorDescView extends LinearLayout {

    /**
     * Kept for string lookups and for passing to the navigation, request and loader helpers.
     */
    private Context context;

    //带头像的控件
    private ComAvatarViewGroup avatarGroup;

    //圆头像
    private CircleImageView avatarView;

    private TextView nameView;

    private ImageView badgeIcon;

    private TextView followButton;

    private ItemParams dataInfo;
    /**
     * Item last passed to bindData. Every JSON read in this class goes through its f_param, and
     * async callbacks compare against it to detect that the view was rebound.
     */
    private InformationItem item;

    /**
     * Non-null only between onAttachedToWindow and onDetachedFromWindow.
     */
    private EventSubscriptions eventRegistration;

    /**
     * Only inflates the layout; the child view fields stay null until initViews runs.
     */
    public AuthorDescView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(ResourceIds5.view_author_desc, this);
        this.context = context;
    }

    /**
     * Writes into whatever item is bound at call time, not into the item seen when a request
     * started.
     */
    private void updateFollowState(int isFollow) {
        updateFollowState(this.item, isFollow);
    }

    /**
     * Parses target's f_param, sets recommend.isF to isFollow (1 followed, 0 not) and writes the
     * re-serialized JSON back. Any exception is caught and printed, and f_param then stays as it
     * was.
     */
    private void updateFollowState(InformationItem target, int isFollow) {
        if (target != null && target.information != null && !TextUtils.isEmpty(target.information.f_param)) {
            try {
                JSONObject param = new JSONObject(target.information.f_param);

                JSONObject recommendObject = param.optJSONObject("recommend");
                recommendObject.put("isF", isFollow);
                param.put("recommend", recommendObject);

                target.information.f_param = param.toString();
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-parses f_param on every call rather than caching, so it reflects the latest
     * updateFollowState write. Returns null when there is no item, no f_param, malformed JSON or
     * no "recommend" key.
     */
    private JSONObject getRecommend(){
        if (this.item != null && item.information != null && !TextUtils.isEmpty(item.information.f_param)) {
            try {
                JSONObject root = new JSONObject(item.information.f_param);
                return root.optJSONObject("recommend");
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Passes recommend.button to ButtonRegistry, which gets null when that key is absent;
     * exceptions are printed and swallowed.
     */
    private void openButtonAction(){
        try {
            JSONObject recommendJO = getRecommend();
            if (recommendJO != null) {
                JSONObject buttonJO = recommendJO.optJSONObject("button");
                ButtonRegistry.handle(context, buttonJO);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Inverts the current isF value. Type 1 asks ContactRequests to follow or unfollow the user,
     * with the item's f_infoId (0 if missing). Type 2 sends a column subscribe request and updates
     * the button when it succeeds. Whenever info exists, an analytics event is reported for any
     * type.
     */
    private void onFollowClick(){
        JSONObject recommendJO = getRecommend();
        if (recommendJO != null) {
            // Anything other than 1 counts as not followed, including a missing key that optInt
            // reads as 0, so the tap then asks to follow.
            boolean isFollowed = recommendJO.optInt("isF") == 1;
            JSONObject infoJO = recommendJO.optJSONObject("info");

            if (infoJO != null) {
                int type = recommendJO.optInt("type");

                if (type == 1) {
                    long userId = NumberUtil.getLong(infoJO, "userId");
                    long infoId = 0;
                    if (this.item != null && this.item.information != null) {
                        infoId = this.item.information.f_infoId;
                    }
                    ContactRequests.subscribeFromInformation(context, !isFollowed, userId, infoId);
                } else if (type == 2) {
                    long columnId = NumberUtil.getLong(infoJO, "columnId");
                    // Prefers the locally stored column. Otherwise it builds one from info,
                    // stamped with the current game id, and stores it either way before sending
                    // the request.
                    ColumnInfo columnInfo = ColumnInfoStorage.getInstance().getColumnInfoByColumnId(columnId);
                    if (columnInfo == null) {
                        columnInfo = new ColumnInfo();
                        columnInfo.f_columnId = columnId;
                        columnInfo.f_name = infoJO.optString("nickname");
                        columnInfo.f_icon = infoJO.optString("avatar");
                        columnInfo.f_gameId = AccountMgr.getInstance().getCurrentGameId();
                    }
                    ColumnInfoStorage.getInstance().addOrUpdate(columnInfo);
                    // Captured so the callback can tell whether the view was rebound meanwhile;
                    // the new state is still written into this captured item.
                    final InformationItem subscribedItem = this.item;
                    // The second argument is the target state, the opposite of the current one:
                    // isF 1 sends 0 (unsubscribe), anything else sends 1.
                    LegacyNetScene columnSubscribeRequest = new ColumnSubscribeRequest(columnInfo, isFollowed ? 0 : 1);
                    columnSubscribeRequest.setCallback(new NetEndListener() {
                        @Override
                        public void onNetEnd(int cmdId, int reqId, String errMsg, JSONObject param, Object extra) {
                            // Success requires both codes to be 0; any other result only toasts
                            // errMsg and leaves f_param untouched.
                            if (cmdId == 0 && reqId == 0) {
                                // Posted to the main handler so the view changes run on the UI
                                // thread, whatever thread delivers the callback.
                                AppContext.getInstance().getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Skips the button update when the row now shows another
                                        // item, but the toast is still shown.
                                        if (AuthorDescView.this.item == subscribedItem) {
                                            // isFollowed holds the state before the tap, so the
                                            // labels are inverted: true means the user just
                                            // unsubscribed, so the text reads subscribe and the
                                            // button is unselected.
                                            String txt = context.getString(isFollowed ? StringIds.column_subscribe : StringIds.column_subscribed);
                                            followButton.setText(txt);
                                            followButton.setSelected(!isFollowed);
                                        }

                                        TGTToast.showToast(isFollowed ? StringIds.column_unsubscribe_success : StringIds.column_subscribe_success);
                                    }
                                });
                                // Runs on the callback's thread, outside the posted runnable.
                                updateFollowState(subscribedItem, isFollowed ? 0 : 1);
                            } else {
                                TGTToast.showToast("" + errMsg);
                            }
                        }
                    });
                    NetSceneQueue.getInstance().sendInBackground(columnSubscribeRequest);
                }

                // The id reflects the state before the tap. It is sent right away, before the
                // request's result is known.
                String actionId = isFollowed?"22628":"22627";
                EventTracker.report("540", actionId, new Properties());
            }
        }
    }

    /**
     * Sizes the avatar group to 30dp square and pads the row 16dp on the sides, 12dp on top and 0
     * at the bottom. Only the follow button gets clickListener here.
     */
    public void initViews(ItemParams _dataInfo){
        this.dataInfo = _dataInfo;
        avatarView = (CircleImageView) findViewById(IdRes.author_avatar);
        avatarGroup = (ComAvatarViewGroup) findViewById(IdRes.author_avatar_group);
        int avatarSize = DensityUtil.dp2px(context, 30.0F);
        avatarGroup.setAvatarSize(avatarSize, avatarSize);
        nameView = (TextView) findViewById(IdRes.author_name);
        followButton = (TextView) findViewById(IdRes.author_follow);
        // When isCFIP() is true, the follow button background is registered with the skin manager,
        // so theme changes restyle it.
        if(GameManager.isCFIP()) {
            SkinThemeManager.getInstance().addSkinView(followButton, new int[]{AttrRes.follow_button_bg}, SkinSupportType.Background);
        }
        badgeIcon = (ImageView) findViewById(IdRes.author_vip_icon);
        int pX12 = DensityUtil.dp2px(context, 12.0F);
        int pX16 = DensityUtil.dp2px(context, 16.0F);
        setPadding(pX16,pX12,pX16, 0);

        followButton.setOnClickListener(clickListener);
    }

    /**
     * Dispatches by view id; a view with any other id is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id== IdRes.author_follow){
                onFollowClick();
            } else if (id == IdRes.author_avatar) {
                openButtonAction();
            }
        }
    };

    /**
     * Stores the item before the checks, even when it is null, so getRecommend and pending
     * callbacks see the latest binding. An early return or a caught exception leaves the views
     * showing the previous binding.
     */
    public void bindData(InformationItem item){
        this.item = item;
        if (item == null || item.information == null) return;
        if (TextUtils.isEmpty(item.information.f_param)) return;
        try {
            JSONObject recommendJO = getRecommend();
            if (recommendJO == null) return;

            JSONObject infoJO = recommendJO.optJSONObject("info");

            if (infoJO != null) {
                String avatar = infoJO.optString("avatar");
                ImageViewLoader.loadWithOptions(avatar, avatarView, ConfigHolder.primaryConfig);
            }

            int type = recommendJO.optInt("type");
            boolean isFollowed = recommendJO.optInt("isF") == 1;
            //是否展示 关注按钮
            boolean isShowFollowBtn = recommendJO.optInt("isShowF") == 1;
            // The button is shown only when isShowF is exactly 1. Its text is set only for types 1
            // and 2.
            if (isShowFollowBtn){
                followButton.setVisibility(View.VISIBLE);
                followButton.setOnClickListener(clickListener);

                if (type == 1){
                    String txt = context.getString(isFollowed ? StringIds.info_followed : StringIds.info_follow);
                    followButton.setText(txt);
                } else if (type == 2){
                    String txt = context.getString(isFollowed ? StringIds.column_subscribed : StringIds.column_subscribe);
                    followButton.setText(txt);
                }

                // The selected state mirrors isF.
                followButton.setSelected(isFollowed);
            }else {
                followButton.setVisibility(View.GONE);
            }

            String name = "";

            // The avatar group replaces the plain circle avatar, and the avatar's own click
            // listener is cleared.
            if (type == 1){
                avatarGroup.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.GONE);

                avatarView.setOnClickListener(null);

                final CommonHeaderItem headerItem = CommonHeaderItem.createItem(infoJO);

                avatarGroup.bind(context,headerItem);

                // With a button config, the avatar and the whole row both open the button action.
                // Otherwise the row calls ComAvatarViewGroup.jumpToItem with headerItem.
                if(recommendJO.has("button")){
                    final View.OnClickListener openButtonListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openButtonAction();
                        }
                    };
                    avatarGroup.setAvatarClickListener(openButtonListener);
                    setOnClickListener(openButtonListener);
                }else {
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ComAvatarViewGroup.jumpToItem(context,headerItem);
                        }
                    });
                }
                // Empty strings stand in for the tip and avatar when createItem returned null.
                ComNickNameGroup.bindVipTip(context, badgeIcon, headerItem != null ? headerItem.vipTip : "", headerItem != null ? headerItem.avatar : "", false);
            }else if (type == 2){//专栏
                // INVISIBLE hides the badge but keeps its space; the circle avatar shows the image
                // loaded above.
                badgeIcon.setVisibility(View.INVISIBLE);

                avatarGroup.setVisibility(View.GONE);
                avatarView.setVisibility(View.VISIBLE);
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // recommendJO and infoJO are the objects captured at bind time.
                        // openButtonAction, though, re-reads the button from whatever item is
                        // bound when the tap happens.
                        if(recommendJO.has("button")){
                            openButtonAction();
                        }else if (infoJO != null) {
                            long columnId = NumberUtil.getLong(infoJO, "columnId");
                            ColumnInfo columnInfo = ColumnInfoStorage.getInstance().getColumnInfoByColumnId(columnId);
                            // A column missing locally is built from info with an empty
                            // description and a subscriber total of "0". shouldUpdate is true only
                            // for such a built column and is false for a stored one.
                            boolean isInsertToDB = columnInfo == null;
                            if (columnInfo == null) {
                                columnInfo = new ColumnInfo();
                                columnInfo.f_columnId = columnId;
                                columnInfo.f_name = infoJO.optString("nickname");
                                columnInfo.f_desc = "";
                                columnInfo.f_subTotal = "0";
                            }
                            columnInfo.shouldUpdate = isInsertToDB;

                            ColumnInfoDetailActivity.start(context, columnInfo);
                        }
                    }
                });
            }

            // Falls back to an empty name when info is absent, which clears the previous binding's
            // name.
            if (infoJO != null) name = infoJO.optString("nickname");

            nameView.setText(name);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Creates a fresh registration on each attach, so repeated attach and detach cycles do not
     * stack subscriptions.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        eventRegistration = new EventSubscriptions();
        eventRegistration.subscribe(EventId.ON_INFO_FOLLOW_USER_CHANGE, followEventListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(eventRegistration!=null) {
            eventRegistration.unsubscribeAll();
            eventRegistration = null;
        }
    }

    /**
     * Handles follow changes made elsewhere. It acts only when the bound item is type 1 and the
     * event's userId equals info.userId, then updates the button and writes the value into
     * f_param.
     */
    private GameEventListener followEventListener = new GameEventListener() {
        @Override
        public void eventProc(EventId id, Object param) {
            switch (id){
                case ON_INFO_FOLLOW_USER_CHANGE: {
                    if (param instanceof JSONObject) {
                        JSONObject json = (JSONObject) param;
                        JSONObject recommendJO = getRecommend();
                        if (recommendJO != null) {
                            JSONObject infoJO = recommendJO.optJSONObject("info");
                            int type = recommendJO.optInt("type");
                            if (infoJO != null && type == 1) {
                                long userId = NumberUtil.getLong(infoJO, "userId");
                                long _userId = NumberUtil.getLong(json, "userId");
                                // A missing "follow" key reads as 0, which shows the follow text
                                // and an unselected button.
                                final int follow = json.optInt("follow");
                                if (userId == _userId) {
                                    AppContext.getInstance().getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            followButton.setText(context.getString(follow == 0 ? StringIds.info_follow : StringIds.info_followed));
                                            followButton.setSelected(follow == 1);
                                        }
                                    });

                                    // Writes into the currently bound item from the event's
                                    // thread, outside the posted runnable.
                                    updateFollowState(follow);
                                }
                            }
                        }
                    }
                }
            }
        }
    };
}
