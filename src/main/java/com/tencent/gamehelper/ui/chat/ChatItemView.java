/*
 * Base view for one row of a chat list. The static create method picks a concrete subclass from
 * the item's type code, the constructor inflates that subclass's layout into this frame and lets
 * it look up its child views, and one of three bind methods stores the item plus a friendship or
 * account record before asking the subclass to fill the views. Subclasses call shared helpers to
 * fill the sender header, either in a special red-name style or in a normal style with job, level,
 * avatar frame and device or gender icon. Both header paths also look up the sender's relation to
 * the owning role and load a relation badge. The static frame helpers work on plain views and need
 * no instance.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.util.AvatarDisplayOptions;
import com.tencent.gamehelper.util.NotificationFilter;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.view.BannedChatItemView;

import java.util.List;

/**
 * Subclasses must assign the protected view fields in bindViews before the shared helpers run,
 * because resetItemLayout, bindSpecialMessage, bindNormalMessage and setSexIcon dereference them
 * directly.
 */
public abstract class ChatItemView extends FrameLayout {

    /**
     * Replaced by every bind method; the distance and game report rows return early from bindData
     * when it or its msgInfo is null.
     */
    protected ChatItemData itemData;
    /**
     * Assigned only by bindRoleFriendShip, and the other bind methods leave it as it was, so a
     * reused view keeps the last one. The header helpers read its f_type to choose between a
     * gender icon and an online icon, and its f_belongToRoleId to look up relation badges.
     */
    protected RoleFriendShip roleFriendShip;
    protected AppFriendShip appFriendShip;
    protected OfficialAccountsItem officialAccountsItem;
    protected LinearLayout infoFrame;
    protected ImageView onlineDeviceIcon;
    protected TextView nicknameText;
    protected TextView jobText;
    protected TextView levelText;
    protected ImageView avatarDecorateIcon;
    protected ImageView officialTagIcon;

    /**
     * Shared by all subclasses and attached to their content views in bindData. This field
     * initializer runs after the FrameLayout constructor but before the rest of this constructor
     * body.
     */
    protected OnLongClickListener longClickListener = new ChatItemLongClickListener(this);

    public ChatItemView(Context context) {
        super(context);

        // getLayoutId and bindViews run from this constructor, before any subclass field
        // initializers, so overrides must not depend on subclass fields; for example,
        // DistanceLeftChatItemView.clickListener is still null at this point.
        int layoutId = getLayoutId();
        // Inflating with a null parent means the root's layout_ attributes are not applied, and
        // addView gives the root default layout parameters instead.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        addView(view);

        bindViews();
    }

    /**
     * 布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 绑定View
     */
    protected abstract void bindViews();

    /**
     * 绑定数据
     */
    protected abstract void bindData();

    /**
     * 角色好友数据
     */
    public void bindRoleFriendShip(ChatItemData data, RoleFriendShip friendShip) {
        this.itemData = data;
        this.roleFriendShip = friendShip;
        // bindData runs only after both fields are assigned, because it reads them to redraw every
        // view.
        bindData();
    }

    /**
     * 应用好友数据
     */
    public void bindAppFriendShip(ChatItemData data, AppFriendShip friendShip) {
        this.itemData = data;
        this.appFriendShip = friendShip;
        bindData();
    }

    /**
     * 官方账号数据
     */
    public void bindOfficialAccountsItem(ChatItemData data, OfficialAccountsItem accountsItem) {
        this.itemData = data;
        this.officialAccountsItem = accountsItem;
        bindData();
    }

    /**
     * Hides the sender header and the online icon and zeroes the given view's margins. The view's
     * parent must be a LinearLayout, or the cast throws ClassCastException.
     */
    protected void resetItemLayout(View view) {
        infoFrame.setVisibility(GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        view.setLayoutParams(params);
        onlineDeviceIcon.setVisibility(GONE);
    }

    /**
     * Header used by the subclasses for rank 5 senders: the name in red, blank job and level, a
     * gold frame, the official tag, and no device image.
     */
    protected void bindSpecialMessage(MsgInfo msgInfo) {
        infoFrame.setVisibility(VISIBLE);
        nicknameText.setText("" + msgInfo.f_fromRoleName);
        nicknameText.setTextColor(0xFFFF3D4A);
        jobText.setText("");
        levelText.setText("");
        avatarDecorateIcon.setVisibility(VISIBLE);
        avatarDecorateIcon.setBackgroundResource(R.drawable.gold_frame);
        officialTagIcon.setVisibility(VISIBLE);
        officialTagIcon.setBackgroundResource(R.drawable.contact_offical);
        onlineDeviceIcon.setImageResource(0);

        // The relation badge is hidden by default. It is shown only when the sender is not the
        // owning role and the owner's game friend list holds an entry for the sender with a
        // positive relation type.
        ImageView relationTypeImage = (ImageView)findViewById(R.id.avatar_relationType);
        if(relationTypeImage != null)
        {
            relationTypeImage.setVisibility(GONE);
            if(roleFriendShip != null && roleFriendShip.f_belongToRoleId != msgInfo.f_fromRoleId)
            {
                int relationType = 0;
                RoleFriendShipManager manager = RoleFriendShipManager.getInstance();
                List<RoleFriendShip> friendShipList = manager.getGameFriendShipList(roleFriendShip.f_belongToRoleId);
                // The whole list is scanned, so if the sender has several entries the last one
                // wins; for example, relation types 3 then 0 give 0, and the badge stays hidden.
                for(RoleFriendShip friendShip : friendShipList)
                {
                    if(friendShip.f_roleId == msgInfo.f_fromRoleId)
                        relationType = friendShip.f_relationType;
                }
                if(relationType > 0)
                {
                    relationTypeImage.setVisibility(VISIBLE);
                    // The image address ends with the relation type; for example, type 2 gives a
                    // file name ending in _2.png.
                    String url = "http://assets.example/images/snsrelation/20001_" + relationType + ".png";
                    ImageLoader.getInstance().displayImage(url, relationTypeImage, AvatarDisplayOptions.AVATAR_OPTIONS);
                }

            }
        }
    }

    /**
     * frameType is passed straight to setFrameStyle; the subclasses pass the sender's rank here.
     */
    protected void bindNormalMessage(MsgInfo msgInfo,int frameType) {
        infoFrame.setVisibility(VISIBLE);
        nicknameText.setText("" + msgInfo.f_fromRoleName);
        jobText.setText("" + msgInfo.f_fromRoleJob);
        // Numeric levels get an Lv prefix, so 30 becomes Lv30. Other text is shown unchanged, and
        // null becomes empty.
        if (NotificationFilter.isNumeric(msgInfo.f_stringFromRoleLevel)) {
            levelText.setText("Lv" + msgInfo.f_stringFromRoleLevel);
        } else {
            levelText.setText(msgInfo.f_stringFromRoleLevel == null ? "" : msgInfo.f_stringFromRoleLevel);
        }
        // This may hide onlineDeviceIcon (frame types 2, 4 and 5); setting the icon image below
        // does not make it visible again.
        setFrameStyle(avatarDecorateIcon, officialTagIcon, onlineDeviceIcon, frameType, msgInfo.f_sex);

        // For roles with these friendship types, onlineDeviceIcon shows the sender's gender.
        // Otherwise it shows the game image when f_from is 1 and the mobile image for any other
        // value.
        if (roleFriendShip != null && (roleFriendShip.f_type == 2 || roleFriendShip.f_type == 3 || roleFriendShip.f_type == 6 || roleFriendShip.f_type == 7 || roleFriendShip.f_type == 8 || roleFriendShip.f_type == 9 || roleFriendShip.f_type == 10 || roleFriendShip.f_type == 12 || roleFriendShip.f_type == 13)) {
            setSexIcon(msgInfo.f_sex);
        } else {
            if (msgInfo.f_from == 1) {
                onlineDeviceIcon.setImageResource(R.drawable.contact_game_online);
            } else {
                onlineDeviceIcon.setImageResource(R.drawable.contact_moblie_online);
            }
        }

        ImageView relationTypeImage = (ImageView)findViewById(R.id.avatar_relationType);
        if(relationTypeImage != null)
        {
            relationTypeImage.setVisibility(GONE);
            if(roleFriendShip != null && roleFriendShip.f_belongToRoleId != msgInfo.f_fromRoleId)
            {
                int relationType = 0;
                RoleFriendShipManager manager = RoleFriendShipManager.getInstance();
                // The returned list is iterated directly, so getGameFriendShipList must not return
                // null.
                List<RoleFriendShip> friendShipList = manager.getGameFriendShipList(roleFriendShip.f_belongToRoleId);
                for(RoleFriendShip friendShip : friendShipList)
                {
                    if(friendShip.f_roleId == msgInfo.f_fromRoleId)
                        relationType = friendShip.f_relationType;
                }
                if(relationType > 0)
                {
                    relationTypeImage.setVisibility(VISIBLE);
                    String url = "http://assets.example/images/snsrelation/20001_" + relationType + ".png";
                    ImageLoader.getInstance().displayImage(url, relationTypeImage, AvatarDisplayOptions.AVATAR_OPTIONS);
                }
            }
        }
    }

    /**
     * Sets only the image and leaves visibility to the caller, which is why bindData makes the
     * icon visible before calling this. Any sex other than 1 or 2 clears the image.
     */
    protected void setSexIcon(int sex) {
        if (sex == 1) {
            onlineDeviceIcon.setImageResource(R.drawable.contact_male);
        } else if (sex == 2) {
            onlineDeviceIcon.setImageResource(R.drawable.contact_female);
        } else {
            onlineDeviceIcon.setImageResource(0);
        }
    }

    /**
     * Maps frameType to an avatar frame and a tag: 1 is a silver frame with no tag, 2 silver with
     * a gender tag, 3 gold with no tag, 4 gold with a gender tag, 5 gold with the official tag,
     * and 6 blue with no tag. Zero or a negative value hides both. Types 2, 4 and 5 hide
     * onlineDeviceIcon, and no type makes it visible.
     */
    public static void setFrameStyle(View avatarDecorateIcon, View officialTagIcon, View onlineDeviceIcon, int frameType, int sex) {
        if (frameType > 0) {
            // Any other positive type, such as 7, shows the frame but keeps whatever
            // background it already had.
            avatarDecorateIcon.setVisibility(View.VISIBLE);
            switch (frameType) {
                case 1://银色
                case 2:
                    avatarDecorateIcon.setBackgroundResource(R.drawable.silvery_frame);
                    if (frameType == 1) {
                        officialTagIcon.setVisibility(View.GONE);
                    } else {
                        onlineDeviceIcon.setVisibility(View.GONE);
                        officialTagIcon.setVisibility(View.VISIBLE);
                        setGenderBackground(officialTagIcon, sex, R.drawable.silvery_male, R.drawable.silvery_female, R.drawable.silvery_no_sex);
                    }
                    break;
                case 3://金色
                case 4:
                case 5:
                    avatarDecorateIcon.setBackgroundResource(R.drawable.gold_frame);
                    if (frameType == 3) {
                        officialTagIcon.setVisibility(View.GONE);
                    } else if(frameType == 5) {
                        onlineDeviceIcon.setVisibility(View.GONE);
                        officialTagIcon.setVisibility(View.VISIBLE);
                        officialTagIcon.setBackgroundResource(R.drawable.contact_offical);
                    }else {
                        onlineDeviceIcon.setVisibility(View.GONE);
                        officialTagIcon.setVisibility(View.VISIBLE);
                        setGenderBackground(officialTagIcon, sex, R.drawable.gold_male, R.drawable.gold_female, R.drawable.gold_no_sex);
                    }
                    break;
                case 6:
                    avatarDecorateIcon.setBackgroundResource(R.drawable.blue_frame);
                    officialTagIcon.setVisibility(View.GONE);
                    break;
            }
        } else {
            avatarDecorateIcon.setVisibility(View.GONE);
            officialTagIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses by the second argument: 1 applies the third argument as background, 2 applies the
     * fourth, and any other value applies the fifth. setFrameStyle passes the sex followed by the
     * male, female and no-sex drawables in that order.
     */
    public static void setGenderBackground(View rediusImageView, int rediusWidth, int rediusHeigh, int maxPadding, int defaultPadding) {
        if (rediusWidth == 1) {
            rediusImageView.setBackgroundResource(rediusHeigh);
        } else if (rediusWidth == 2) {
            rediusImageView.setBackgroundResource(maxPadding);
        } else {
            rediusImageView.setBackgroundResource(defaultPadding);
        }
    }

    /**
     * Only constructs the row, so the caller must still call a bind method. Types 0 and 27 and any
     * unlisted value give an EmptyChatItemView, so an unknown type shows a blank row instead of
     * failing. data.type is read directly, so data must not be null.
     */
    public static ChatItemView create(ChatItemData data, Context context) {
        ChatItemView itemView;
        switch (data.type) {
            /**
             *  系统
             */
            case 2:
                itemView = new SystemChatItemView(context);
                break;
            /**
             * 时间
             */
            case 1:
                itemView = new TimeChatItemView(context);
                break;
            /**
             * 左文本
             */
            case 3:
                itemView = new TextLeftChatItemView(context);
                break;
            /**
             * 右文本
             */
            case 4:
                itemView = new TextRightChatItemView(context);
                break;
            /**
             * 左上传图片
             */
            case 5:
                itemView = new LocalImgLeftItemView(context);
                break;
            /**
             * 右上传图片
             */
            case 6:
                itemView = new LocalImgRightItemView(context);
                break;
            /**
             * 左链接
             */
            case 7:
                itemView = new LinkLeftChatItemView(context);
                break;
            /**
             * 右链接
             */
            case 8:
                itemView = new LinkRightChatItemView(context);
                break;
            /**
             * 禁言
             */
            case 9:
                itemView = new BannedChatItemView(context);
                break;
            /**
             * 左交易
             */
            case 10:
                itemView = new PkgLeftItemView(context);
                break;
            /**
             * 游戏战报
             */
            case 28:
                itemView = new BattleReportItemView(context);
                break;
            /**
             * 左游戏战报
             */
            case 29:
                itemView = new BattleLeftItemView(context);
                break;
            /**
             * 右游戏战报
             */
            case 30:
                itemView = new BattleRightItemView(context);
                break;
            /**
             * 右交易
             */
            case 11:
                itemView = new PkgRightItemView(context);
                break;
            /**
             * 交易TIPS
             */
            case 12:
                itemView = new PkgTipsItemView(context);
                break;
            /**
             * tips
             */
            case 13:
                itemView = new TipChatItemView(context);
                break;
            /**
             * 我的 tips
             */
            case 14:
                itemView = new SelfGroupTipChatItemView(context);
                break;
            /**
             * 左位置
             */
            case 15:
                itemView = new DistanceLeftChatItemView(context);
                break;
            /**
             * 右位置
             */
            case 16:
                itemView = new DistanceRightChatItemView(context);
                break;
            /**
             * 左网络图片
             */
            case 17:
                itemView = new NetImgLeftItemView(context);
                break;
            /**
             * 右网络图片聊天
             */
            case 18:
                itemView = new NetImgRightItemView(context);
                break;

            /**
             * 大字体文本聊天
             */
            case 19:
                itemView = new TextStyleTextChatItemView(context);
                break;

            /**
             * 大字体图片聊天
             */
            case 20:
                itemView = new TextStyleLocalImgItemView(context);
                break;

            /**
             * 大字体链接聊天
             */
            case 21:
                itemView = new TextStyleLinkChatItemView(context);
                break;

            /**
             * 大字体交易图聊天
             */
            case 22:
                itemView = new TextStylePkgChatItemView(context);
                break;

            /**
             * 大字体位置聊天
             */
            case 23:
                itemView = new TextStyleDistanceChatItemView(context);
                break;

            /**
             * 大字体网络图片聊天
             */
            case 24:
                itemView = new TextStyleNetImgChatItemView(context);
                break;
            case 27:
                itemView = new EmptyChatItemView(context);
                break;
            /**
             * 官方账号消息
             */
            case 31:
                itemView = new OfficialChatItemView(context);
                break;
            case 32:
                itemView = new RoleTipItemView(context);
                break;
            case 0:
                itemView = new EmptyChatItemView(context);
                break;
            default:
                itemView = new EmptyChatItemView(context);
                break;
        }
        return itemView;
    }
}
