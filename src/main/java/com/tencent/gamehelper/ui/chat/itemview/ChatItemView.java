/*
 * Abstract base for one row of the chat list. The constructor inflates the layout a subclass names
 * and then runs the subclass's initViews. The static factory picks a subclass from the item's type
 * code. One of the three bind methods stores the message, contacts and presenter in the protected
 * fields, and the header binders, listeners and getContextJson read those fields later, so a bind
 * must run before any of them. getContextJson gathers the text of nearby messages from the
 * presenter's list into JSON, and several helpers choose which header data and which badges to
 * show.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bili.AppIdProvider;
import bili.ChatItem;
import bili.ChatMessagePopup;
import bili.BaseChatPresenter;
import bili.CommonHeaderFactory;
import bili.ConfigHolder;
import bili.EventCenter;
import bili.IdRes4;
import bili.ImageViewLoader;
import bili.MiscUtils;
import bili.MultiClickHelper;
import bili.MsgFilter;
import bili.ResIds3;
import bili.ViewUtil;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.ui.chat.OpenBlackChatFragment;
import com.tencent.gamehelper.view.BannedChatItemView;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComRoleDescGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天条目视图基类
 * 定义聊天消息条目的通用接口和基础功能，由子类实现具体UI渲染
 */
public abstract class ChatItemView extends FrameLayout {

    /**
     * Kept from the constructor and passed to the header groups when they bind an item.
     */
    protected Context context;
    /**
     * Replaced by each bind method; the listeners and getContextJson read it when they run, so
     * they see whichever item was bound last.
     */
    protected ChatItem chatItem;
    /**
     * Set only by bindFriendShip. When it is null, the header binders skip the relation icon and
     * the copy-info gate checks the user's own admin flag instead.
     */
    protected RoleFriendShip friendShip;
    /**
     * Set only by bindOfficial; the long-press popup uses it for message type 3.
     */
    protected OfficialAccountsItem officialItem;
    /**
     * Set by bind, but fillExtInfo may overwrite it afterwards with the looked-up self contact,
     * even when that lookup returns null.
     */
    protected AppContact selfContact;
    /**
     * role, appContact and contact are set only by bind and are handed to the popup for non-group
     * messages of types 0, 1, 4 and 5.
     */
    protected Role role;
    protected AppContact appContact;
    protected Contact contact;

    /** 顶部 Header 区域的容器视图 */
    protected View headerLayout;
    /** 通用头像 / 昵称 / 角色描述等 Header 组件 */
    protected ComAvatarViewGroup avatarGroup;
    protected ComNickNameGroup nickNameGroup;
    protected ComRoleDescGroup roleDescGroup;
    /**
     * Supplies the message list for getContextJson; while it is null that method returns null.
     */
    protected BaseChatPresenter presenter;

    /**
     * getLayoutId and initViews are called from this constructor, so they run before the
     * subclass's own field initializers; an initViews override must not depend on fields the
     * subclass initializes itself.
     */
    public ChatItemView(Context context) {
        super(context);
        this.context = context;
        // Inflating with no parent drops the layout attributes of the inflated root, and
        // FrameLayout then gives the child its default layout params.
        addView(LayoutInflater.from(context).inflate(getLayoutId(), null));
        initViews();
    }

    /**
     * 获取布局 resId
     */
    protected abstract int getLayoutId();

    /**
     * 初始化视图引用等操作
     */
    protected abstract void initViews();

    /**
     * 查找各个 Header 组件的实例
     */
    protected void findHeaderViews() {
        // Each lookup yields null when the layout lacks that id. setAvatar tolerates a null group,
        // but bindHeader, bindGroupHeader and bindSystemHeader dereference the groups, so a
        // subclass using those binders must have all three ids and must call this method, and also
        // assign headerLayout, inside initViews.
        avatarGroup = findViewById(IdRes4.avatarGroupId);
        nickNameGroup = findViewById(IdRes4.nickNameGroupId);
        roleDescGroup = findViewById(IdRes4.roleDescGroupId);
    }

    /**
     * 复制聊天消息详细信息到剪贴板的多击开关逻辑
     *
     * @param headerTextView 要添加多击检测的目标视图
     */
    protected void setupCopyInfoClick(View headerTextView) {
        // The callback fires on the multi-click pattern set by the arguments 5 and 2000L, and it
        // copies sender details only after a permission gate.
        MultiClickHelper helper = new MultiClickHelper();
        helper.setMultiClickListener(headerTextView, 5, 2000L, new Callback() {
            @Override
            public void callback(Object... arg0) {
                // With a bound friendship, the copy goes ahead only if the friend's contact is
                // missing or its f_belongToAdmin is nonzero. Without one, it stops only when the
                // self contact exists and f_isAdmin is not 1, so a missing self contact lets it go
                // ahead.
                if (friendShip != null) {
                    Contact friendContact = ContactManager.getInstance().getContact(friendShip.f_roleId);
                    if (friendContact != null && friendContact.f_belongToAdmin == 0) {
                        return;
                    }
                } else {
                    AppContact myContact = AppContactManager.getInstance().getMySelfContact();
                    if (myContact != null && myContact.f_isAdmin != 1) {
                        return;
                    }
                }

                // Reading the field once means the null check and the later reads use the same
                // item, even if a rebind happens in between.
                ChatItem localChatItem = chatItem;
                if (localChatItem == null) return;

                MsgInfo localMsg = localChatItem.msgInfo;
                if (localMsg == null) return;

                // Only message type 0 is copied; any other type does nothing.
                if (localMsg.f_msgType == 0) {
                    long friendUserId = localMsg.f_fromUserId;
                    long friendRoleId = localMsg.f_fromRoleId;
                    String friendRoleName = localMsg.f_fromRoleName;
                    String friendUserLevel = localMsg.f_userLevel;
                    String friendRoleDesc = localMsg.f_fromRoleDesc;

                    StringBuilder infoSb = new StringBuilder();
                    // The labels are joined with no separator before "RoleID：". For example, user
                    // 7 and role 9 give a first line of "UserId：7RoleID：9", followed by the name,
                    // level and description on separate lines.
                    infoSb.append("UserId：").append(friendUserId).append("RoleID：").append(friendRoleId)
                          .append("\nName：").append(friendRoleName)
                          .append("\nUserLevel：").append(friendUserLevel)
                          .append("\nDesc：").append(friendRoleDesc);

                    // getBytes uses the platform default charset, and Base64.DEFAULT breaks long
                    // output into lines and ends it with a newline, so the clipboard text holds
                    // those line breaks.
                    byte[] infoBuf = infoSb.toString().getBytes();
                    String info = Base64.encodeToString(infoBuf, Base64.DEFAULT);

                    ViewUtil.copyToClipboard(info);
                }
            }
        });
    }

    /** 发送上墙点击事件 */
    protected void onUpToWallClick() {
        // Only posts the event id; whatever reacts to it subscribes elsewhere.
        EventCenter.getInstance().postEventId(EventId.ON_UP_TO_WALL_CLICK);
    }

    /** 长按监听器 */
    protected OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            MsgInfo msgInfo = null;
            if (v != null && v.getTag() != null && v.getTag() instanceof MsgInfo) {
                msgInfo = (MsgInfo) v.getTag();
            } else if (v != null && v.getTag(IdRes4.msgTagKey) != null && v.getTag(IdRes4.msgTagKey) instanceof MsgInfo) {
                msgInfo = (MsgInfo) v.getTag(IdRes4.msgTagKey);
            }

            if (msgInfo == null) return true;

            int msgType = msgInfo.f_msgType;
            // A type 0 message with a positive group id is a group message; its popup gets the
            // group contact, the current role and the bound friendship instead of the private-chat
            // fields.
            if (msgType == 0 && msgInfo.f_groupId > 0) {
                // 群聊消息
                Contact groupContact = ContactManager.getInstance().getContact(msgInfo.f_groupId);
                Role currentRole = AccountMgr.getInstance().getCurrentRole();
                ChatMessagePopup chatMessagePopup = new ChatMessagePopup(getContext(), msgInfo, groupContact, currentRole, friendShip);
                chatMessagePopup.setChatItemView(ChatItemView.this);
                chatMessagePopup.showAt(v);
            } else if (msgType == 0 || msgType == 1 || msgType == 4 || msgType == 5) {
                ChatMessagePopup chatMessagePopup = new ChatMessagePopup(getContext(), msgInfo, selfContact, role, appContact, contact);
                chatMessagePopup.setChatItemView(ChatItemView.this);
                chatMessagePopup.showAt(v);
            } else if (msgType == 3) {
                AppContact officialContact = AppContactManager.getInstance().getMySelfContact();
                ChatMessagePopup chatMessagePopup = new ChatMessagePopup(getContext(), msgInfo, officialContact, officialItem);
                chatMessagePopup.showAt(v);
            }
            return true;
        }
    };

    /** 点击监听器，黑群聊的聊天消息跳转 */
    protected OnClickListener clickListener = new OnClickListener() {
        // The tag must be a boxed Long holding the friend's role id, so a tag of any other type,
        // an Integer included, is ignored. The jump also needs a hosting Activity and a bound
        // friendship, whose f_belongToRoleId is passed as the user's own role id.
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag == null || !(tag instanceof Long)) {
                return;
            }
            long friendRoleId = (Long) tag;
            Activity activity = ViewUtil.findActivity(v);
            if (activity == null) {
                return;
            }
            RoleFriendShip roleFriendShip = friendShip;
            if (roleFriendShip == null) {
                return;
            }
            OpenBlackChatFragment.startOpenBlackChat(activity, roleFriendShip.f_belongToRoleId, friendRoleId, null, null, 0, 0L);
        }
    };

    /**
     * Maps the item type code to a new view. Codes 3/48 and 4/49 share the left and right text
     * views, and codes 25, 26, 34 and any unknown code get EmptyChatItemView. item must not be
     * null.
     */
    public static ChatItemView createItemView(ChatItem item, Context context) {
        switch (item.itemType) {
            case 1:
                return new TimeChatItemView(context);
            case 2:
                return new SystemChatItemView(context);
            case 3:
            case 48:
                return new TextLeftChatItemView(context);
            case 4:
            case 49:
                return new TextRightChatItemView(context);
            case 5:
                return new LocalImgLeftItemView(context);
            case 6:
                return new LocalImgRightItemView(context);
            case 7:
                return new LinkLeftChatItemView(context);
            case 8:
                return new LinkRightChatItemView(context);
            case 9:
                return new BannedChatItemView(context);
            case 10:
                return new PkgLeftItemView(context);
            case 11:
                return new PkgRightItemView(context);
            case 12:
                return new PkgTipsItemView(context);
            case 13:
                return new TipChatItemView(context);
            case 14:
                return new SelfGroupTipChatItemView(context);
            case 15:
                return new DistanceLeftChatItemView(context);
            case 16:
                return new DistanceRightChatItemView(context);
            case 17:
                return new NetImgLeftItemView(context);
            case 18:
                return new NetImgRightItemView(context);
            case 19:
                return new TextStyleTextChatItemView(context);
            case 20:
                return new TextStyleLocalImgItemView(context);
            case 21:
                return new TextStyleLinkChatItemView(context);
            case 22:
                return new TextStylePkgChatItemView(context);
            case 23:
                return new TextStyleDistanceChatItemView(context);
            case 24:
                return new TextStyleNetImgChatItemView(context);
            case 27:
                return new BattleReportItemView(context);
            case 28:
                return new BattleLeftItemView(context);
            case 29:
                return new BattleRightItemView(context);
            case 30:
                return new OfficialChatItemView(context);
            case 31:
                return new RoleTipItemView(context);
            case 32:
                return new DiceLeftItemView(context);
            case 33:
                return new DiceRightItemView(context);
            case 35:
                return new LiveRoomGiftChatItemView(context);
            case 36:
                return new LiveRoomTextChatItemView(context);
            case 37:
                return new LiveRoomNetImgChatItemView(context);
            case 38:
                return new LiveRoomDistanceChatItemView(context);
            case 39:
                return new LiveRoomMyNetImgChatItemView(context);
            case 40:
                return new OfficialRemindMsgChatItemView(context);
            case 41:
                return new LiveRoomDiceChatItemView(context);
            case 42:
                return new RemoteLeftChatItemView(context);
            case 43:
                return new RemoteRightChatItemView(context);
            case 44:
                return new NearInviteBattleChatItemView(context);
            case 45:
                return new NearbyBattleReportChatItemView(context);
            case 46:
                return new CircleCheckChatItemView(context);
            case 47:
                return new TipsChatHtmlItemView(context);
            default:
                return new EmptyChatItemView(context);
        }
    }

    /**
     * Checks f_type, not f_msgType. Only types 0, 1, 2, 11 and 55 take part in the context text,
     * and a null message counts as skippable.
     */
    private boolean isSkippableMsg(MsgInfo msgInfo) {
        if (msgInfo == null) {
            return true;
        }
        switch (msgInfo.f_type) {
            case 0:
            case 1:
            case 2:
            case 11:
            case 55:
                return false;
            default:
                return true;
        }
    }

    /**
     * Returns true when the item at index counts toward the caller's limit. A counted non-image
     * message whose content is null adds no text but still returns true. When positiveInsert is
     * true the text goes to the front of the list, which keeps chronological order while the
     * caller walks backwards. index must be within itemsList.
     */
    private boolean appendMsgText(List<ChatItem> itemsList, List<String> textList, int index, boolean positiveInsert) {
        if (itemsList == null || textList == null) {
            return false;
        }
        ChatItem tmpItem = itemsList.get(index);
        MsgInfo tmpMsg = tmpItem.msgInfo;
        if (isSkippableMsg(tmpMsg)) {
            return false;
        }
        int tmpType = tmpItem.itemType;
        // Types 17 and 18 are the network-image rows in createItemView. Their "origin" value is
        // wrapped in an img tag, so "a.png" becomes "<img src='a.png' />".
        if (tmpType == 17 ||
                tmpType == 18) {
            String link = "";
            JSONObject jo = MsgFilter.getLinkJson(tmpMsg);
            link = jo.optString("origin");
            link = "<img src='" + link + "' />";
            if (positiveInsert) {
                textList.add(0, link);
            } else {
                textList.add(link);
            }
        } else {
            String textToAdd = "";
            if (tmpMsg != null && tmpMsg.f_content != null) {
                textToAdd = tmpMsg.f_content;
                // Emoji links follow the content after one space unless they are empty or exactly
                // "[]"; for example, content "hi" with links "[x]" gives "hi [x]".
                if (!TextUtils.isEmpty(tmpMsg.f_emojiLinks) && !"[]".equals(tmpMsg.f_emojiLinks)) {
                    textToAdd = textToAdd + " " + tmpMsg.f_emojiLinks;
                }
                if (positiveInsert) {
                    textList.add(0, textToAdd);
                } else {
                    textList.add(textToAdd);
                }
            }
        }
        return true;
    }

    /**
     * Only rank 5 qualifies; a null message gives false.
     */
    public static boolean isSpecialRank(MsgInfo msgInfo) {
        if (msgInfo != null && msgInfo.f_fromRoleRank == 5) {
            return true;
        }
        return false;
    }

    /**
     * The icon is hidden first, so an icon from an earlier bind does not remain when the data is
     * empty, has no entry for the group or is malformed JSON. posData is a JSON object keyed by
     * group id as a string; for example, group 12 is looked up under "12", and the value found
     * there is combined with gameId to form the image path.
     */
    public static void showGroupPosIcon(ImageView iv, long groupId, int gameId, String posData) {
        if (iv == null) {
            return;
        }
        iv.setVisibility(View.GONE);
        if (TextUtils.isEmpty(posData)) {
            return;
        }
        try {
            JSONObject posJo = new JSONObject(posData);
            String groupPosId = posJo.optString(groupId + "");
            if (TextUtils.isEmpty(groupPosId)) {
                return;
            }
            String url = "https://cdn.example/images/grouppos/" + gameId + "_" + groupPosId + ".png";
            ImageViewLoader.loadInto(url, iv);
            iv.setVisibility(View.VISIBLE);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only in the gather-game mode and only when the sender's extension info is empty. It
     * then copies the self contact's extension info into the message, and as a side effect it
     * replaces the selfContact field with that lookup's result.
     */
    public void fillExtInfo(MsgInfo msgInfo) {
        if (msgInfo == null) {
            return;
        }
        if (GameManager.isGatherGame()) {
            if (TextUtils.isEmpty(msgInfo.f_fromUserExtInfo)) {
                AppContact contact = AppContactManager.getInstance().getMySelfContact();
                selfContact = contact;
                if (contact != null) {
                    msgInfo.f_fromUserExtInfo = contact.f_userExtInfo;
                }
            }
        }
    }

    /**
     * The parameter shadows the field of the same name, so the group passed in is the one bound.
     */
    protected void setAvatar(CommonHeaderItem item, ComAvatarViewGroup avatarGroup) {
        if (avatarGroup == null) {
            return;
        }
        avatarGroup.bind(context, item);
    }

    /**
     * 获取当前聊天上下文
     */
    public JSONObject getContextJson() {
        // Returns null if there is no presenter or no list; otherwise it returns {"textArr":
        // [...]}. For a network-image item, the array holds just that image tag. Otherwise it
        // holds up to ten counted messages before the item, then up to ten after it, and finally
        // the item itself inserted at the front. For example, with list A, B, C, D where C is
        // bound, the backward pass gives A, B, the forward pass adds D, and the last step yields
        // C, A, B, D.
        if (presenter == null) {
            return null;
        }
        JSONObject ro = null;
        List<ChatItem> msgList = presenter.getMainMessages();
        if (msgList == null) {
            return ro;
        }

        List<String> msgTextList = new ArrayList<>();
        int tmpType = chatItem.itemType;
        if (tmpType == 17 ||
                tmpType == 18) {
            String link = "";
            JSONObject jo = MsgFilter.getLinkJson(chatItem.msgInfo);
            link = jo.optString("origin");
            link = "<img src='" + link + "' />";
            msgTextList.add(link);
        } else {
            int tipsAddCount = 0;
            // chatItem must be non-null and present in msgList; the result of indexOf is unboxed
            // and used directly as a position.
            Integer index = msgList.indexOf(chatItem);
            //往前取
            for (int i = index - 1; i >= 0; i--) {
                if (appendMsgText(msgList, msgTextList, i, true)) {
                    tipsAddCount++;
                }
                // Only messages that appendMsgText counts advance this counter, so skipped types
                // do not use up the limit and the scan may pass over more than ten items.
                if (tipsAddCount >= 10) {
                    break;
                }
            }
            //往后取
            tipsAddCount = 0;
            for (int i = index + 1; i < msgList.size(); i++) {
                if (appendMsgText(msgList, msgTextList, i, false)) {
                    tipsAddCount++;
                }
                if (tipsAddCount >= 10) {
                    break;
                }
            }
            appendMsgText(msgList, msgTextList, index, true);
        }
        ro = new JSONObject();
        try {
            // JSONArray copies the strings in list order.
            ro.put("textArr", new JSONArray(msgTextList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ro;
    }

    /**
     * 填充 Header 的昵称和描述信息
     */
    protected void bindHeader(MsgInfo msgInfo) {
        // A message with no role id uses the sender data carried in the message only when its user
        // id is positive and belongs to someone else; for example, role 0 with user 0, or with the
        // user's own id, falls back to selfContact. A message with a role id always uses its own
        // data.
        headerLayout.setVisibility(View.VISIBLE);
        CommonHeaderItem commonHeaderItem;
        if (msgInfo.f_fromRoleId == 0) {
            if (msgInfo.f_fromUserId > 0 && msgInfo.f_fromUserId != AccountMgr.getInstance().getMyselfUserId()) {
                commonHeaderItem = CommonHeaderFactory.fromMsgInfo(msgInfo);
            } else {
                commonHeaderItem = CommonHeaderFactory.fromAppContact(selfContact);
            }
        } else {
            commonHeaderItem = CommonHeaderFactory.fromMsgInfo(msgInfo);
        }

        nickNameGroup.bindItem(context, commonHeaderItem);
        roleDescGroup.bindItem(context, commonHeaderItem);

        // In that game mode, messages with no role id, including a role id of 0, hide the role
        // description.
        if (GameManager.isDNFIP() && msgInfo.f_fromRoleId <=0) {
            //dnf下无角色的消息去除描述
            roleDescGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 群聊中的Header信息绑定，此时的UI组件的布局与单聊/私聊Header不同
     */
    protected void bindGroupHeader(MsgInfo msgInfo) {
        headerLayout.setVisibility(View.VISIBLE);
        // The open-black flag holds only when the friendship is an open-black group and the item
        // itself is marked as such.
        boolean isOpenBlackMsg =  RoleFriendShip.isOpenBlackGroup(friendShip) && chatItem.isOpenBlackMsg;
        CommonHeaderItem commonHeaderItem;

        // The app id is parsed to a long, with 0 when it cannot be parsed. A role-less message
        // whose user id equals that value is shown with selfContact's details.
        if (msgInfo.f_fromRoleId == 0 && msgInfo.f_fromUserId == MiscUtils.parseLongOrZero(AppIdProvider.getAppId())) {
            commonHeaderItem = CommonHeaderFactory.fromAppContact(selfContact);
        } else {
            commonHeaderItem = CommonHeaderFactory.fromMsgInfoWithFlag(msgInfo, isOpenBlackMsg);
        }
        nickNameGroup.bindItem(context, commonHeaderItem);
        roleDescGroup.bindItem(context, commonHeaderItem);
        // In self-built and small groups, the sex icon slot shows a group icon instead: the source
        // icon when f_from is 1, otherwise the default one.
        if (friendShip != null && (RoleFriendShip.isSelfGroup(friendShip.f_type) || RoleFriendShip.isSmallGroup(friendShip.f_type))) {
            if (msgInfo.f_from == 1) {
                avatarGroup.setSexIconResource(ResIds3.groupSourceIcon);
            }
            else {
                avatarGroup.setSexIconResource(ResIds3.groupDefaultIcon);
            }
        }
        else {
            avatarGroup.updateSexIcon(msgInfo.f_sex);
        }
        // -1 means the relation view is absent, there is no friendship, or the sender is the
        // user's own role; 0 means the lookup ran and found nothing. The loop keeps the last
        // matching entry, and only a positive value shows the relation image.
        int relationType = -1;
        ImageView iv = findViewById(IdRes4.relationIconId);
        if (iv != null) {
            iv.setVisibility(View.GONE);
            if (friendShip != null && friendShip.f_belongToRoleId != msgInfo.f_fromRoleId) {
                relationType = 0;
                List<RoleFriendShip> friendshipList = RoleFriendShipManager.getInstance().getGameFriendShipList(friendShip.f_belongToRoleId);
                for(RoleFriendShip relationship : friendshipList){
                    if (relationship.f_roleId == msgInfo.f_fromRoleId) {
                        relationType = relationship.f_relationType;
                    }
                }
                if (relationType > 0) {
                    iv.setVisibility(View.VISIBLE);
                    ImageViewLoader.loadWithOptions("https://cdn.example/images/snsrelation/" + 20001 + "_" + relationType + ".png", iv, ConfigHolder.primaryConfig);
                }
            }
        }

        // The team position icon is tried only when no positive relation was shown. It needs both
        // the current game and the sender's contact, and showGroupPosIcon itself returns if the
        // icon view is null.
        if (relationType <= 0) {
            iv = findViewById(IdRes4.teamPosIconId);
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            Contact contact = ContactManager.getInstance().getContact(msgInfo.f_fromRoleId);
            if (gameItem != null && contact != null) {
                showGroupPosIcon(iv, msgInfo.f_groupId, gameItem.f_gameId, contact.f_teamPosData);
            }
        }
    }

    /**
     * Rebuilds header data from the bound message; an empty color string leaves the current
     * nickname color as it is. chatItem and nickNameGroup must already be set.
     */
    public void applyNickColor() {
        CommonHeaderItem commonHeaderItem = CommonHeaderFactory.fromMsgInfo(chatItem.msgInfo);
        if (!TextUtils.isEmpty(commonHeaderItem.color)) {
            int corlor = MiscUtils.parseColorOrDefault(commonHeaderItem.color);
            nickNameGroup.setNickNameTextColor(corlor);

        }
    }

    /**
     * 填充 Header 信息，昵称使用固定颜色并隐藏性别图标
     */
    protected void bindSystemHeader(MsgInfo msgInfo){
        // Unlike bindHeader, every message with no role id uses selfContact, whatever its user id.
        // The nickname then gets a fixed opaque ARGB color and the sex icon is hidden, while the
        // relation and team-position badges follow the same rules as in bindGroupHeader.
        headerLayout.setVisibility(View.VISIBLE);
        CommonHeaderItem commonHeaderItem;
        if (msgInfo.f_fromRoleId == 0) {
            commonHeaderItem = CommonHeaderFactory.fromAppContact(selfContact);
        } else {
            commonHeaderItem = CommonHeaderFactory.fromMsgInfo(msgInfo);
        }

        nickNameGroup.bindItem(context, commonHeaderItem);
        roleDescGroup.bindItem(context, commonHeaderItem);
        nickNameGroup.setNickNameTextColor(0xFFFF3D4A);
        avatarGroup.setSexIconVisibility(View.GONE);
        int relationType = -1;
        ImageView iv = findViewById(IdRes4.relationIconId);
        if (iv != null) {
            iv.setVisibility(View.GONE);
            if (friendShip != null && friendShip.f_belongToRoleId != msgInfo.f_fromRoleId) {
                relationType = 0;
                List<RoleFriendShip> friendshipList = RoleFriendShipManager.getInstance().
                        getGameFriendShipList(friendShip.f_belongToRoleId);
                for(RoleFriendShip relationship : friendshipList){
                    if (relationship.f_roleId == msgInfo.f_fromRoleId) {
                        relationType = relationship.f_relationType;
                    }
                }
                if (relationType > 0) {
                    iv.setVisibility(View.VISIBLE);
                    ImageViewLoader.loadWithOptions("https://cdn.example/images/snsrelation/" + 20001 + "_" + relationType + ".png", iv, ConfigHolder.primaryConfig);
                }
            }
        }

        if (relationType <= 0) {
            iv = findViewById(IdRes4.teamPosIconId);
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            Contact contact = ContactManager.getInstance().getContact(msgInfo.f_fromRoleId);
            if (gameItem != null && contact != null) {
                showGroupPosIcon(iv, msgInfo.f_groupId, gameItem.f_gameId, contact.f_teamPosData);
            }
        }
    }

    /**
     * 为当前消息补充扩展信息
     */
    protected void refreshExtInfo() {
        // Nothing happens before an item is bound; fillExtInfo itself ignores a null message.
        if (chatItem != null) {
            fillExtInfo(chatItem.msgInfo);
        }
    }

    /**
     * 绑定单个聊天信息及联系人信息
     */
    public void bind(ChatItem chatItem,
                     AppContact selfContact,
                     Role role,
                     AppContact appContact,
                     Contact contact,
                     BaseChatPresenter presenter) {
        // All fields are assigned before refreshExtInfo, so its possible overwrite of selfContact
        // takes effect. friendShip and officialItem are not reset here and keep any values from
        // earlier binds.
        this.chatItem = chatItem;
        this.selfContact = selfContact;
        this.role = role;
        this.appContact = appContact;
        this.contact = contact;
        this.presenter = presenter;
        refreshExtInfo();
    }

    /**
     * 绑定单个聊天信息及官方账号
     */
    public void bindOfficial(ChatItem chatItem,
                             OfficialAccountsItem officialItem,
                             BaseChatPresenter presenter) {
        // Only chatItem, officialItem and presenter are replaced; the contact fields and
        // friendShip keep their earlier values.
        this.chatItem = chatItem;
        this.officialItem = officialItem;
        this.presenter = presenter;
        refreshExtInfo();
    }

    /**
     * 绑定单个聊天信息及角色关系
     */
    public void bindFriendShip(ChatItem chatItem,
                               RoleFriendShip friendShip,
                               BaseChatPresenter presenter) {
        // Only chatItem, friendShip and presenter are replaced. A non-null friendship switches the
        // copy-info gate and the header badges to the friendship-based paths.
        this.chatItem = chatItem;
        this.friendShip = friendShip;
        this.presenter = presenter;
        refreshExtInfo();
    }

}
