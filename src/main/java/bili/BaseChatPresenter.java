/*
 * Keeps the in-memory message lists behind a chat screen and tells the bound BaseChatFragment
 * which rows to redraw. Each chat kind (user or role pair, group, group sub list, official
 * account) has two methods. A loader takes the newest page from MsgParser and stores it oldest
 * first in a list paired with a map keyed by f_msgId. A load-more method later prepends older
 * pages, using the map's size as the query offset. Arriving or changed messages pass a belongs-to
 * check before the add, update and remove methods edit list and map together and count unread
 * ones. Outgoing messages are built and checked by buildMessage and handed to MsgParser; a
 * single-thread executor picks out group messages that need attention and reports them on the main
 * thread.
 */
package bili;

import com.tencent.bible.utils.NetworkUtil;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.BaseActivity;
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
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.distance.ChatDistanceActivity;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件说明：聊天主逻辑的业务逻辑层实现。负责与业务层交互、与界面交互以及数据管理
 * @see BaseChatFragment
 */
public abstract class BaseChatPresenter {

    /**
     * 绑定的View
     */
    protected BaseChatFragment chatFragment;
    /**
     * 主聊天列表
     */
    protected List<ChatItem> mainMessages;
    /**
     * 子聊天列表
     */
    protected List<ChatItem> subMessages;

    /**
     * Indexes mainMessages by f_msgId so the add, update and remove methods find a row without
     * scanning. Its size doubles as the query offset for older pages; divider rows and local tips
     * never enter it, so they don't shift that offset.
     */
    protected HashMap<Long, ChatItem> mainMessageMap;
    /**
     * Same role for subMessages: keyed by f_msgId, and its size is the offset loadMoreSubMessages
     * passes to the sub-list query.
     */
    protected HashMap<Long, ChatItem> subMessageMap;
    /**
     * 对方的联系人
     */
    protected AppContact mainAppContact;
    /**
     * 自己的联系人
     */
    protected AppContact subAppContact;
    /**
     * 当前聊天对象
     */
    protected Contact currentContact;
    /**
     * 当前角色
     */
    protected Role currentRole;
    /**
     * 官方账号
     */
    protected OfficialAccountsItem officialAccount;
    /**
     * 与朋友聊天所必须的好友关系对象
     */
    protected RoleFriendShip friendShip;


    /**
     * Bound to the main looper. Load-more pages, system tips, unread results and role checks are
     * posted here, so their list edits and fragment refreshes run on the UI thread.
     */
    protected Handler uiHandler;
    /**
     * A single worker, used only by notifyUnreadMessages, so batches are filtered one at a time in
     * submission order. shutdownExecutor sets it to null, after which new batches are dropped.
     */
    protected ExecutorService executor;
    /**
     * Compared with f_createTime, in seconds, by the add methods: only messages created at or
     * after this value raise unreadMainCount. This class only reads it, so it stays 0 unless set
     * elsewhere.
     */
    protected long mainListStartTime;
    /**
     * Counts main-list arrivals from the other side. It is raised by addMessage,
     * addOfficialMessage and addOrUpdateMessage, and reset only through setUnreadMainCount.
     */
    protected int unreadMainCount;
    /**
     * When true, the add methods still insert rows but leave unreadMainCount alone.
     */
    protected boolean suppressMainUnread;
    /**
     * The sub-list counterpart of mainListStartTime, read only by addSubMessage.
     */
    protected long subListStartTime;
    /**
     * Raised only by addSubMessage for other roles' messages; reset through setUnreadSubCount.
     */
    protected int unreadSubCount;
    protected boolean suppressSubUnread;
    /**
     * Forwarded to sendMessageWithRole when sendDiceWithParams sends in the user chat scene.
     */
    private int sceneType;

    /**
     * 构造函数：绑定聊天界面
     *
     * @param chatFragment
     */
    public BaseChatPresenter(BaseChatFragment chatFragment) {
        mainMessages = new ArrayList<>();
        subMessages = new ArrayList<>();
        mainMessageMap = new HashMap<>();
        subMessageMap = new HashMap<>();
        uiHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newFixedThreadPool(1);
        suppressMainUnread = false;
        suppressSubUnread = false;
        this.chatFragment = chatFragment;
        // chatFragment must be non-null here, since it is dereferenced at once; the null checks in
        // later methods only matter if the field is cleared afterwards.
        this.chatFragment.setChatPresenter(this);
    }

    /**
     * 刷新图片列表
     *
     * @param context
     */
    public void refreshImageList(Context context, List<String> imagePaths, PictureSelectAdapter pictureSelectAdapter) {
        // A null list or adapter returns silently. Otherwise the caller's list is cleared and
        // refilled in place from ImageUtils.getRecentImagePaths with a limit argument of 50, so
        // the adapter sharing that list sees the new paths once notified.
        if (imagePaths == null || pictureSelectAdapter == null) {
            return;
        }
        imagePaths.clear();
        imagePaths.addAll(ImageUtils.getRecentImagePaths(context, 50));
        pictureSelectAdapter.notifyDataSetChanged();
    }

    /**
     * 拍照
     *
     * @param activity
     * @param fragment
     * @param isFragment
     * @return
     */
    public String takePhoto(Activity activity, Fragment fragment, boolean isFragment) {
        return ImageUtils.startCamera(activity, fragment, isFragment);
    }

    /**
     * 选择图片
     *
     * @param activity
     * @param fragment
     * @param isFragment
     */
    public void pickImage(Activity activity, Fragment fragment, boolean isFragment) {
        ImageUtils.startPickImage(activity, fragment, isFragment);
    }


    /**
     * 获取定位信息
     *
     * @param activity
     * @param callback
     */
    final void requestLocation(BaseActivity activity, LocationHelper.Callback callback) {
        // A null activity returns without calling the callback at all. The share listeners show a
        // progress dialog before calling and only the callback hides it, so they always pass the
        // activity they hold.
        if (activity == null) {
            return;
        }
        // A new LocationHelper is made per request and nothing is kept, so repeated shares start
        // independent requests.
        LocationHelper locationHelper = new LocationHelper(activity);
        locationHelper.requestLocation(callback);
    }

    public List<ChatItem> getMainMessages() {
        // Returns the live list, so callers edit the presenter's state. The empty fallback for
        // null is new on each call and not stored, so additions to it are lost.
        if (mainMessages == null) {
            return new ArrayList<>();
        }
        return mainMessages;
    }

    public List<ChatItem> getSubMessages() {
        if (subMessages == null) {
            return new ArrayList<>();
        }
        return subMessages;
    }

    public Role getSelfRole() {
        // In new-common mode a missing role becomes a fresh Role with f_roleId and f_vest set to
        // 0, built per call and not stored, so callers never get null there; in the other mode
        // null comes back as is.
        if (GameManager.isNewCommon()) {
            Role role = this.currentRole;
            if (role == null) {
                role = new Role();
                role.f_roleId = 0;
                role.f_vest = 0;
            }
            return role;
        } else {
            return this.currentRole;
        }
    }

    /**
     * The role as set, null when none is; getSelfRole stands in a blank role in the new-common mode.
     */
    public Role getCurrentRole() {
        return this.currentRole;
    }

    public RoleFriendShip getFriendShip() {
        return this.friendShip;
    }

    public Contact getCurrentContact() {
        return this.currentContact;
    }

    public AppContact getMainAppContact() {
        return this.mainAppContact;
    }

    public AppContact getSubAppContact() {
        return subAppContact;
    }

    public boolean isAdmin() {
        // checkSendable uses this to lift the 100-character limit on text messages.
        return currentContact != null && currentContact.f_belongToAdmin > 0;
    }

    public OfficialAccountsItem getOfficialAccount() {
        return officialAccount;
    }

    public int getUnreadMainCount() {
        return unreadMainCount;
    }

    public int getUnreadSubCount() {
        return unreadSubCount;
    }

    public void setUnreadSubCount(int unreadSubCount) {
        this.unreadSubCount = unreadSubCount;
    }

    public void setCurrentRole(Role currentRole) {
        this.currentRole = currentRole;
    }

    public void setCurrentContact(Contact currentContact) {
        this.currentContact = currentContact;
    }


    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public void setMainAppContact(AppContact mainAppContact) {
        this.mainAppContact = mainAppContact;
    }

    public void setSubAppContact(AppContact subAppContact) {
        this.subAppContact = subAppContact;
    }

    public void setFriendShip(RoleFriendShip friendShip) {
        this.friendShip = friendShip;
    }

    public void setOfficialAccount(OfficialAccountsItem officialAccount) {
        this.officialAccount = officialAccount;
    }

    public void setUnreadMainCount(int unreadMainCount) {
        this.unreadMainCount = unreadMainCount;
    }


    /**
     * noMore tells the caller whether older history is exhausted. It is true when a page comes
     * back shorter than requested, or, in the load-more methods, when it is empty or null.
     */
    public interface LoadCallback {
        void onLoaded(boolean noMore);
    }

    /**
     * 加载用户之间聊天信息
     *
     * @param callback
     * @param mainAppContact
     * @param selfRole
     * @param subAppContact
     * @param currentContact
     */
    public void loadMessages(final LoadCallback callback, AppContact mainAppContact, Role selfRole,
                             AppContact subAppContact, Contact currentContact) {
        // 自己与对方都至少需要一个身份
        if ((null == mainAppContact && null == selfRole)
                || (null == subAppContact && null == currentContact)) {
            // When either side lacks any identity, this returns before touching the lists and
            // without calling back.
            return;
        }

        int pageSize = 10;
        List<MsgInfo> history = MsgParser.queryChatHistory(mainAppContact, selfRole, subAppContact, currentContact, pageSize, 0);
        // A short page means nothing older is stored: 7 rows of 10 gives noMore true. A full 10
        // gives false even if nothing older exists; the next load-more then returns empty and
        // reports true.
        boolean noMore = history.size() < pageSize;

        // The list and the map are both cleared before reloading, so the load-more offset counts
        // only the messages loaded here.
        mainMessages.clear();
        mainMessageMap.clear();
        // 需要倒序加到数据集合中
        for (int i = ((history.size() - 1)); i >= 0; i--) {
            MsgInfo historyMsg = history.get(i);
            // Rows are built against the own user id when a main app contact exists, otherwise
            // against the own role id. loadMoreMessages, addMessage and updateMessage make the
            // same choice, so all rows of one chat agree.
            ChatItem item = new ChatItem(historyMsg, (null != mainAppContact ? mainAppContact.f_userId : selfRole.f_roleId));
            mainMessages.add(item);
            mainMessageMap.put(historyMsg.f_msgId, item);
        }
        // Dividers are added before the refresh so the refreshed range covers them; they go into
        // the list only, not the map.
        insertTimeDividers();
        BaseChatFragment fragment = this.chatFragment;
        if (fragment != null) {
            // The first refreshList argument picks the list, 0 for main and 1 for sub, as the sub
            // loaders show. An empty list passes -1 as the last index.
            fragment.refreshList(0, mainMessages.size() - 1, 0);
        }

        if (mainMessages.size() == 0) {
            // addSystemTip posts to the main thread, so the tip is appended after this refresh,
            // and, when this runs on the main thread, after the callback too. It is never keyed in
            // the map.
            addSystemTip("现在可以开始聊天了。", 0);
        }

        // 与角色聊天时，根据对方游戏在线状态给出提示
        if(selfRole != null && currentContact!= null) {

            // Only a friendship of type 0 between the own role and the contact's role gets an
            // online-status tip.
            RoleFriendShip roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(selfRole.f_roleId, currentContact.f_roleId);
            if (roleFriendShip != null&& roleFriendShip.f_type == 0)
            {
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                if (gameItem != null) {
                    boolean canChangeRole = false;
                    try {
                        JSONObject jsonObject = new JSONObject(gameItem.f_param);
                        // changeRole must be exactly 1 in the game's f_param JSON. optInt gives 0
                        // for a missing key, and malformed JSON is printed and leaves the flag
                        // false.
                        canChangeRole = jsonObject.optInt("changeRole") == 1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (canChangeRole) {
                        String tip;
                        // Online status 3 or 4 yields the online tip; every other value, 0
                        // included, yields the offline one.
                        if (currentContact.f_onlineStatus != 3 && currentContact.f_onlineStatus != 4) {
                            tip = "对方角色游戏不在线，给Ta留个言吧";
                        } else {
                            tip = "对方角色游戏在线，跟游戏内的Ta对话吧";
                        }
                        addSystemTip(tip, 0);
                    }
                }
            }
        }

        if (callback != null) {
            callback.onLoaded(noMore);
        }
    }

    /**
     * 加载子列表消息
     *
     * @param callback
     * @param role           当前所使用角色
     * @param roleFriendShip 好友关系
     * @param currentContact 聊天对象
     * @param pageSize       加载个数
     */
    public void loadSubMessages(final LoadCallback callback, Role role, RoleFriendShip roleFriendShip,
                                Contact currentContact, int pageSize) {
        // Any missing argument returns without a callback.
        if (role == null || roleFriendShip == null || currentContact == null) {
            return;
        }

        // The page size comes from the caller here. The group's plain messages arrive newest first
        // and, unlike the main list, get no time dividers.
        List<MsgInfo> history = MsgParser.queryGroupPlainMessages(roleFriendShip, pageSize, 0);
        boolean noMore = history.size() < pageSize;

        subMessages.clear();
        // 倒序添加到集合中
        for (int i = history.size() - 1; i >= 0; i--) {
            MsgInfo historyMsg = history.get(i);
            // Every sub-list row uses this constructor with a leading 0, here, in
            // loadMoreSubMessages and in addSubMessage, and is built against the friendship's
            // owning role id.
            ChatItem item = new ChatItem(0, historyMsg, roleFriendShip.f_belongToRoleId);
            subMessages.add(item);
            subMessageMap.put(historyMsg.f_msgId, item);
        }
        BaseChatFragment fragment = this.chatFragment;
        if (fragment != null) {
            // 1 selects the sub list.
            fragment.refreshList(1, subMessages.size() - 1, 0);
        }
        if (callback != null) {
            callback.onLoaded(noMore);
        }
    }

    public void loadRoleMessages(final LoadCallback callback, Role role, RoleFriendShip roleFriendShip,
                                 Contact currentContact, int pageSize) {
        if (role == null || roleFriendShip == null || currentContact == null) {
            return;
        }

        // For this chat the main list holds the group's hosted messages, read with the caller's
        // page size.
        List<MsgInfo> history = MsgParser.queryGroupHostedMessages(roleFriendShip, pageSize, 0);
        boolean noMore = history.size() < pageSize;

        mainMessages.clear();
        mainMessageMap.clear();
        // 倒序添加到集合中
        for (int i = history.size() - 1; i >= 0; i--) {
            MsgInfo historyMsg = history.get(i);
            ChatItem item = new ChatItem(historyMsg, roleFriendShip.f_belongToRoleId);
            mainMessages.add(item);
            mainMessageMap.put(historyMsg.f_msgId, item);
        }
        insertTimeDividers();
        BaseChatFragment fragment = this.chatFragment;
        if (fragment != null) {
            fragment.refreshList(0, mainMessages.size() - 1, 0);
        }
        if (mainMessages.size() == 0) {
            // The welcome tip is added only for an empty list with friendship type 0 or 4, and is
            // built against the owning role id.
            if (roleFriendShip.f_type == 0 || roleFriendShip.f_type == 4) {
                addSystemTip("现在可以开始聊天了。", roleFriendShip.f_belongToRoleId);
            }
        }
        if (callback != null) {
            callback.onLoaded(noMore);
        }
    }

    public void loadFriendMessages(final LoadCallback callback, Role role, RoleFriendShip roleFriendShip,
                                   Contact currentContact, int pageSize) {
        if (role == null || roleFriendShip == null || currentContact == null) {
            return;
        }
        // 不保存消息的会话不加载历史
        if (ContactManager.isMessageNotSave(currentContact)){
            // Also returns without a callback, leaving the main list and map as they were.
            return;
        }

        List<MsgInfo> history = MsgParser.queryGroupHistory(roleFriendShip, pageSize, 0);
        // A null page is treated like an empty one: noMore is true and the loop below starts at
        // -1, so it never runs.
        boolean noMore = history == null || history.size() < pageSize;

        mainMessages.clear();
        mainMessageMap.clear();
        // 倒序添加到集合中
        for (int i = (history == null ? 0 : history.size()) - 1; i >= 0; i--) {
            MsgInfo historyMsg = history.get(i);
            ChatItem item = new ChatItem(historyMsg, roleFriendShip.f_belongToRoleId);
            mainMessages.add(item);
            mainMessageMap.put(historyMsg.f_msgId, item);
        }
        insertTimeDividers();
        BaseChatFragment fragment = this.chatFragment;
        if (fragment != null) {
            fragment.refreshList(0, mainMessages.size() - 1, 0);
        }
        if (mainMessages.size() == 0) {
            if (roleFriendShip.f_type == 0 || roleFriendShip.f_type == 4) {
                addSystemTip("现在可以开始聊天了。", roleFriendShip.f_belongToRoleId);
            }
        }
        // 群类型在 (0, 1000) 之间时给出提示
        int type = this.currentContact.f_groupType;
        // This reads the presenter's currentContact field, not the parameter, so that field must
        // be set before this call. Group types 1 to 999 inclusive get the team-channel tip.
        if (type > 0 && type < 1000) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameItem != null) {
                boolean canChangeRole = false;
                try {
                    JSONObject jsonObject = new JSONObject(gameItem.f_param);
                    // getInt throws JSONException for a missing key, which is caught. So an absent
                    // key and malformed f_param both leave the flag false, the same result optInt
                    // gives in loadMessages.
                    canChangeRole = jsonObject.getInt("changeRole") == 1;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (canChangeRole) {
                    addSystemTip("已支持与游戏内部战队聊天频道对话，快说几句吧", roleFriendShip.f_belongToRoleId);
                }
            }
        }
        if (callback != null) {
            callback.onLoaded(noMore);
        }
    }

    /**
     * 加载官方账号消息
     *
     * @param callback
     * @param mainAppContact   当前所使用角色对应AppContact
     * @param officialAccount  官方账户
     */
    public void loadOfficialMessages(final LoadCallback callback, AppContact mainAppContact, OfficialAccountsItem officialAccount) {

        if (mainAppContact == null || officialAccount == null) {
            return;
        }

        int pageSize = 10;
        List<MsgInfo> history = MsgParser.queryOfficialAccountMessages(officialAccount, pageSize, 0);
        // Only an empty, non-null page gets the synthetic welcome row, so a new official chat
        // never opens blank. Its text is f_welcome, or, when that is empty, a greeting joined with
        // the account's name. It is not saved and lives only in the list and map.
        if (history != null && history.size() <= 0) {
            MsgInfo preInfo = new MsgInfo();
            preInfo.f_type = 0;
            preInfo.f_status = 0;
            // long_time_stamp is an offset added to the device's millisecond clock. Dividing by
            // 1000 gives f_createTime in seconds, the unit the divider logic compares, and the
            // local tip methods below use the same formula.
            long time = MmkvPrefs.getDefault().getLong("long_time_stamp");
            preInfo.f_createTime = (System.currentTimeMillis() + time) / 1000L;
            preInfo.f_from = 2;
            preInfo.f_content = TextUtils.isEmpty(officialAccount.f_welcome) ? "欢迎进入" + officialAccount.f_name : officialAccount.f_welcome;
            // The sender is the account id and the receiver the own user id, both held in role-id
            // fields, which matches how isOfficialMessage tests direction; f_msgType 3 is the type
            // it accepts.
            preInfo.f_fromRoleId = officialAccount.f_accountId;
            preInfo.f_toRoleId = mainAppContact.f_userId;
            preInfo.f_fromUserIcon = officialAccount.f_icon;
            preInfo.f_fromRoleName = officialAccount.f_name;
            preInfo.f_msgType = 3;

            history.add(preInfo);
        }
        // With the welcome row the page holds 1 of 10, so noMore is true; a null page also gives
        // true.
        boolean noMore = history == null || history.size() < pageSize;

        mainMessages.clear();
        mainMessageMap.clear();
        // 倒序添加到集合中
        for (int i = (history == null ? 0 : history.size()) - 1; i >= 0; i--) {
            MsgInfo historyMsg = history.get(i);
            ChatItem item = new ChatItem(historyMsg, mainAppContact.f_userId);
            mainMessages.add(item);
            mainMessageMap.put(historyMsg.f_msgId, item);
        }
        insertTimeDividers();
        BaseChatFragment fragment = this.chatFragment;
        if (fragment != null) {
            fragment.refreshList(0, mainMessages.size() - 1, 0);
        }
        if (callback != null) {
            callback.onLoaded(noMore);
        }
    }

    /**
     * 加载更多群信息
     *
     * @param callback
     * @param level
     * @param role
     * @param roleFriendShip
     * @param currentContact
     */
    public void loadMoreFriendMessages(final LoadCallback callback, final int level, Role role,
                                       final RoleFriendShip roleFriendShip, final Contact currentContact) {
        if (role == null || roleFriendShip == null || currentContact == null) {
            return;
        }
        // The page is queried inside a 500 ms delayed post on the main thread. The offset is read
        // when the post runs, so messages keyed in the meantime shift it.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int pageSize = 10;
                // The offset is the number of keyed main messages: after a first page of 10 it is
                // 10, so the query skips the 10 newest.
                List<MsgInfo> history = MsgParser.queryGroupHistory(roleFriendShip, pageSize, mainMessageMap.size());
                if (history != null && history.size() > 0) {
                    int historySize = history.size();
                    boolean noMore = historySize < pageSize;
                    int dividerIndex = 0;
                    // The leading time divider is removed because the page goes in above it.
                    // insertTimeDividers then puts a fresh one at the new head and between any
                    // rows more than five minutes apart.
                    if (mainMessages.size() > 0 && mainMessages.get(dividerIndex).isDivider()) {
                        mainMessages.remove(dividerIndex);
                    }
                    // 保持比较早的信息在上面
                    for (int i = 0; i < history.size(); i++) {
                        MsgInfo historyMsg = history.get(i);
                        ChatItem item = new ChatItem(historyMsg, roleFriendShip.f_belongToRoleId);
                        // history is newest first, so inserting each row at index 0 leaves the
                        // oldest on top: a page [m9, m8, m7] ends as m7, m8, m9 above the earlier
                        // rows.
                        mainMessages.add(0, item);
                        mainMessageMap.put(historyMsg.f_msgId, item);
                    }
                    // position counts the prepended rows plus every divider the rebuild added. At
                    // 500 rows or more the rebuild returns 0, so only the page size counts.
                    int position = historySize + insertTimeDividers();
                    BaseChatFragment fragment = chatFragment;
                    if (fragment != null) {
                        fragment.refreshList(0, position, level);
                    }

                    if (callback != null) {
                        callback.onLoaded(noMore);
                    }
                } else {
                    // The toast appears only when some rows are already shown; the callback
                    // reports true either way.
                    if (mainMessages != null && mainMessages.size() > 0) {
                        TGTToast.showToast(AppContext.getInstance().getContext(), "没有更多的消息", Toast.LENGTH_SHORT);
                    }

                    if (callback != null) {
                        callback.onLoaded(true);
                    }
                }
            }
        }, 500);
    }

    /**
     * 加载更多角色消息
     *
     * @param callback
     * @param level
     * @param role
     * @param roleFriendShip
     * @param currentContact
     */
    public void loadMoreRoleMessages(final LoadCallback callback, final int level, Role role,
                                     final RoleFriendShip roleFriendShip, final Contact currentContact) {
        // Works like loadMoreFriendMessages but reads hosted messages, the same query
        // loadRoleMessages uses, so the first page and later pages come from one sequence.
        if (role == null || roleFriendShip == null || currentContact == null) {
            return;
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int pageSize = 10;
                List<MsgInfo> history = MsgParser.queryGroupHostedMessages(roleFriendShip, pageSize, mainMessageMap.size());
                if (history != null && history.size() > 0) {
                    int historySize = history.size();
                    boolean noMore = historySize < pageSize;
                    int dividerIndex = 0;
                    if (mainMessages.size() > 0 && mainMessages.get(dividerIndex).isDivider()) {
                        mainMessages.remove(dividerIndex);
                    }
                    // 保持比较早的信息在上面
                    for (int i = 0; i < history.size(); i++) {
                        MsgInfo historyMsg = history.get(i);
                        ChatItem item = new ChatItem(historyMsg, roleFriendShip.f_belongToRoleId);
                        mainMessages.add(0, item);
                        mainMessageMap.put(historyMsg.f_msgId, item);
                    }
                    int position = historySize + insertTimeDividers();
                    BaseChatFragment fragment = chatFragment;
                    if (fragment != null) {
                        fragment.refreshList(0, position, level);
                    }
                    if (callback != null) {
                        callback.onLoaded(noMore);
                    }
                } else {
                    if (mainMessages != null && mainMessages.size() > 0) {
                        TGTToast.showToast(AppContext.getInstance().getContext(), "没有更多的消息", Toast.LENGTH_SHORT);
                    }
                    if (callback != null) {
                        callback.onLoaded(true);
                    }
                }
            }
        }, 500);
    }

    /**
     * 加载更多子列表消息
     *
     * @param callback
     * @param level
     * @param role
     * @param roleFriendShip
     * @param currentContact
     */
    public void loadMoreSubMessages(final LoadCallback callback, final int level, Role role,
                                    final RoleFriendShip roleFriendShip, final Contact currentContact) {
        if (role == null || roleFriendShip == null || currentContact == null) {
            return;
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int pageSize = 10;
                // The offset comes from subMessageMap's size. Unlike the main list, no divider is
                // removed or rebuilt, so the refresh position is just the page size.
                List<MsgInfo> history = MsgParser.queryGroupPlainMessages(roleFriendShip, pageSize, subMessageMap.size());
                if (history != null && history.size() > 0) {
                    int historySize = history.size();
                    boolean noMore = historySize < pageSize;
                    // 保持比较早的信息在上面
                    for (int i = 0; i < history.size(); i++) {
                        MsgInfo historyMsg = history.get(i);
                        ChatItem item = new ChatItem(0, historyMsg, roleFriendShip.f_belongToRoleId);
                        subMessages.add(0, item);
                        subMessageMap.put(historyMsg.f_msgId, item);
                    }
                    BaseChatFragment fragment = chatFragment;
                    if (fragment != null) {
                        fragment.refreshList(1, historySize, level);
                    }
                    if (callback != null) {
                        callback.onLoaded(noMore);
                    }
                } else {
                    if (subMessages != null && subMessages.size() > 0) {
                        TGTToast.showToast(AppContext.getInstance().getContext(), "没有更多的消息", Toast.LENGTH_SHORT);
                    }
                    if (callback != null) {
                        callback.onLoaded(true);
                    }
                }
            }
        }, 500);
    }

    /**
     * 加载更多官方号信息
     *
     * @param callback
     * @param level
     * @param mainAppContact
     * @param officialAccount
     */
    public void loadMoreOfficialMessages(final LoadCallback callback, final int level, final AppContact mainAppContact, final OfficialAccountsItem officialAccount) {
        // Works like loadMoreFriendMessages for the official account; the offset also counts the
        // welcome row if loadOfficialMessages added one.
        if (mainAppContact == null || officialAccount == null) {
            return;
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int pageSize = 10;
                List<MsgInfo> history = MsgParser.queryOfficialAccountMessages(officialAccount, pageSize, mainMessageMap.size());
                if (history != null && history.size() > 0) {
                    int historySize = history.size();
                    boolean noMore = historySize < pageSize;
                    int dividerIndex = 0;
                    if (mainMessages.size() > 0 && mainMessages.get(dividerIndex).isDivider()) {
                        mainMessages.remove(dividerIndex);
                    }
                    // 保持比较早的信息在上面
                    for (int i = 0; i < history.size(); i++) {
                        MsgInfo historyMsg = history.get(i);
                        ChatItem item = new ChatItem(historyMsg, mainAppContact.f_userId);
                        mainMessages.add(0, item);
                        mainMessageMap.put(historyMsg.f_msgId, item);
                    }
                    int position = historySize + insertTimeDividers();
                    BaseChatFragment fragment = chatFragment;
                    if (fragment != null) {
                        fragment.refreshList(0, position, level);
                    }
                    if (callback != null) {
                        callback.onLoaded(noMore);
                    }
                } else {
                    if (mainMessages != null && mainMessages.size() > 0) {
                        TGTToast.showToast(AppContext.getInstance().getContext(), "没有更多的消息", Toast.LENGTH_SHORT);
                    }
                    if (callback != null) {
                        callback.onLoaded(true);
                    }
                }
            }
        }, 500);
    }

    /**
     * 加载更多玩家消息
     *
     * @param callback
     * @param level
     * @param mainAppContact
     * @param mySelfRole
     * @param currentAppContact
     * @param currentContact
     */
    public void loadMoreMessages(final LoadCallback callback, final int level, final AppContact mainAppContact,
                                 final Role mySelfRole, final AppContact currentAppContact, final Contact currentContact) {
        // Same identity rule as loadMessages: at least one own identity and one of the other
        // side's.
        if ((null == mainAppContact && null == mySelfRole)
                || (null == currentAppContact && null == currentContact)) {
            return;
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int pageSize = 10;
                List<MsgInfo> history = MsgParser.queryChatHistory(mainAppContact, mySelfRole, currentAppContact, currentContact, pageSize, mainMessageMap.size());
                if (history != null && history.size() > 0) {
                    int historySize = history.size();
                    boolean noMore = historySize < pageSize;
                    int dividerIndex = 0;
                    if (mainMessages.size() > 0 && mainMessages.get(dividerIndex).isDivider()) {
                        mainMessages.remove(dividerIndex);
                    }
                    // 保持比较早的信息在上面
                    for (int i = 0; i < history.size(); i++) {
                        MsgInfo historyMsg = history.get(i);
                        // The same id is chosen for every row of the page, matching loadMessages.
                        long fromId = null != mainAppContact ? mainAppContact.f_userId : mySelfRole.f_roleId;
                        ChatItem item = new ChatItem(historyMsg, fromId);
                        mainMessages.add(0, item);
                        mainMessageMap.put(historyMsg.f_msgId, item);
                    }
                    int position = historySize + insertTimeDividers();
                    BaseChatFragment fragment = chatFragment;
                    if (fragment != null) {
                        fragment.refreshList(0, position, level);
                    }
                    if (callback != null) {
                        callback.onLoaded(noMore);
                    }
                } else {
                    if (mainMessages != null && mainMessages.size() > 0) {
                        TGTToast.showToast(AppContext.getInstance().getContext(), "没有更多的消息", Toast.LENGTH_SHORT);
                    }
                    if (callback != null) {
                        callback.onLoaded(true);
                    }
                }
            }
        }, 500);
    }

    /**
     * 发送骰子
     */
    public void sendDice() {
        sendDiceWithParams(null);
    }

    protected void shutdownExecutor() {
        // Once shut down and nulled, notifyUnreadMessages drops later batches; tasks already
        // queued still run.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * 发送骰子
     */
    public void sendDiceWithParams(Map<String, Object> paramsMap) {
        // Network availability is checked first; with no network only a toast shows, and nothing
        // is built, sent or reported.
        if (!NetworkUtil.isNetworkAvailable(AppContext.getInstance().getContext())) {
            TGTToast.showToast("网络不可用，请检查网络");
            return;
        }

        if (this.chatFragment == null) return;
        PendingMessage msg = null;

        List<EmojiLink> emojiLinkList = new ArrayList<EmojiLink>();
        Map<String, Object> map1 = new HashMap<>();
        // The rolled value goes only into the link's map under diceValue; the message carries no
        // text of its own.
        map1.put("diceValue", NumberUtil.rollDice());
        EmojiLink emojiLink = MsgFilter.buildEmojiLink(13, 0, 2, map1);
        emojiLinkList.add(emojiLink);
        String json = "";
        // Type 13 makes buildMessage set msgType 36 and ignore the empty content. checkSendable
        // only tests text messages, so a dice message is never refused.
        msg = buildMessage(json, emojiLinkList, 13, null, paramsMap);
        if (msg == null) return;
        // Routing is by the fragment's scene name. The user scene sends through this presenter's
        // app contacts and role; the official scene casts this presenter to OfficialChatPresenter,
        // so only that subclass may run there; every other scene sends through the role
        // friendship.
        if ("UU_CHAT_SCENES".equals(this.chatFragment.getChatSceneName())) {
            sendMessageWithRole(msg, getSubAppContact(), getSelfRole(), getMainAppContact(), getCurrentContact(), getSceneType());
        } else if ("OFFICAL_CHAT_SCENES".equals(this.chatFragment.getChatSceneName())) {
            ((OfficialChatPresenter) this).sendCard(msg);
        } else {
            sendRoleMessage(msg, getSelfRole(), getFriendShip(), getCurrentContact());
        }
        // The report is sent after routing, even when the chosen send method dropped the message
        // for a missing identity.
        ChatEventReporter.reportDiceSent();
    }

    /**
     * 发送消息
     *
     * @param pendingMessage
     * @param selfRole
     * @param friendShip
     * @param currentContact
     */
    public void sendRoleMessage(PendingMessage pendingMessage, Role selfRole,
                                RoleFriendShip friendShip, Contact currentContact) {
        // A missing role, friendship or contact drops the message silently.
        if (selfRole != null && friendShip != null && currentContact != null) {
            MsgParser.saveAndPostRoleMessage(pendingMessage, currentContact, friendShip, selfRole);
        }
    }

    /**
     * 保存消息
     *
     * @param pendingMessage
     * @param selfRole
     * @param friendShip
     * @param currentContact
     */
    public void sendWithFriendShip(PendingMessage pendingMessage, Role selfRole,
                                   RoleFriendShip friendShip, Contact currentContact) {
        if (selfRole != null && friendShip != null && currentContact != null) {
            // Calls MsgParser.saveRoleMessage, not the saveAndPostRoleMessage that sendRoleMessage
            // uses.
            MsgParser.saveRoleMessage(pendingMessage, currentContact, friendShip, selfRole);
        }
    }

    /**
     * 仅发送用户消息
     * @param pendingMessage
     * @param selfAppContact
     * @param selfRole
     * @param currentAppContact
     * @param currentContact
     */
    public void sendMessageWithRole(PendingMessage pendingMessage,
                                    AppContact selfAppContact, Role selfRole,
                                    AppContact currentAppContact, Contact currentContact, int sceneType) {
        // A null message, or a missing identity on either side, drops it silently.
        if (pendingMessage == null) {
            return;
        }
        if ((null == selfAppContact && null == selfRole)
                || (null == currentAppContact && null == currentContact)) {
            return;
        }
        MsgParser.saveAndPostMessage(pendingMessage, selfAppContact, selfRole, currentAppContact, currentContact, sceneType);
    }

    /**
     * 根据消息实体创建待发送消息
     *
     * @param content            用户输入
     * @param textEmojiLinkList  富文本表情
     * @param type               消息类型
     * @param local              本地地址
     * @param paramsMap          附件信息
     */
    public PendingMessage buildMessage(String content, List<EmojiLink> textEmojiLinkList, int type, String local, Map<String, Object> paramsMap) {
        PendingMessage msg = new PendingMessage();
        if (paramsMap != null) {
            // params are copied in first so that checkSendable can read tagContent from them.
            msg.params.putAll(paramsMap);
        }

        // Caller type to msgType: 1 gives 0 (text, with content), 2 gives 2, 3 gives 4, 8 gives 8
        // (location), 13 gives 36 (dice), 22 gives 55, and 7 gives 11 (image, with content). Any
        // other type leaves text, links and msgType at PendingMessage's defaults.
        switch (type) {
            case 1: {
                // 文本
                msg.text = content;
                msg.links = textEmojiLinkList;
                msg.msgType = 0;
                break;
            }
            case 2: {
                msg.links = textEmojiLinkList;
                msg.msgType = 2;
                break;
            }
            case 3: {
                msg.links = textEmojiLinkList;
                msg.msgType = 4;
                break;
            }
            case 8: {
                // 位置
                msg.links = textEmojiLinkList;
                msg.msgType = 8;
                break;
            }
            case 13: {
                // 骰子
                msg.links = textEmojiLinkList;
                msg.msgType = 36;
                break;
            }
            case 22: {
                msg.links = textEmojiLinkList;
                msg.msgType = 55;
                break;
            }
            case 7: {
                msg.text = content;
                // local is the image's local path, wrapped into a link by
                // MsgFilter.buildImageEmojiLink.
                EmojiLink emojiLink = MsgFilter.buildImageEmojiLink(local);
                if (textEmojiLinkList == null) {
                    textEmojiLinkList = new ArrayList<>();
                }
                // The image link goes first; a list passed in by the caller is edited in place.
                textEmojiLinkList.add(0, emojiLink);
                msg.links = textEmojiLinkList;
                msg.msgType = 11;
                break;
            }
        }
        // Only text messages, msgType 0, can be refused, so every other type comes back built.
        if (!checkSendable(msg)) {
            return null;
        }
        return msg;
    }

    /**
     * 发送带本地内容的消息
     *
     * @param scriptContent
     * @param selfAppContact
     * @param selfRole
     * @param currentAppContact
     * @param currentContact
     */
    public void sendScriptMessage(String scriptContent, AppContact selfAppContact, Role selfRole,
                                  AppContact currentAppContact, Contact currentContact, int sceneType, Map<String, Object> paramsMap) {
        // Empty scriptContent, or a missing identity on either side, drops the message silently.
        if (TextUtils.isEmpty(scriptContent)
                || (null == selfAppContact && null == selfRole)
                || (null == currentAppContact && null == currentContact)) {
            return;
        }
        // 创建一条消息
        PendingMessage msg = buildMessage(null, null, 7, scriptContent, paramsMap);
        if (msg == null) return;

        // Only stored: the picture's upload posts it once it has its address.
        MsgParser.saveMessage(msg, selfAppContact, selfRole, currentAppContact, currentContact, sceneType);
    }

    /**
     * 通过好友关系发送带本地内容的消息
     *
     * @param content
     * @param selfRole
     * @param friendShip
     * @param currentContact
     */
    public void sendGameMessage(String content, Map<String, Object> paramsMap, Role selfRole, RoleFriendShip friendShip, Contact currentContact) {
        if (selfRole == null || friendShip == null || currentContact == null) {
            return;
        }
        PendingMessage msg = null;
        // Built the same way as in sendScriptMessage, as type 7 with the content as local path,
        // then only saved through the friendship.
        msg = buildMessage(null, null, 7, content, paramsMap);

        if (msg == null) return;
        MsgParser.saveRoleMessage(msg, currentContact, friendShip, selfRole);
    }

    /**
     * 发送文字消息
     *
     * @param content        文字内容
     * @param showName       显示名称
     * @param selfRole       自己的角色
     * @param friendShip     好友关系
     * @param currentContact 聊天对象
     */
    public void sendTextMessage(String content, String showName, Role selfRole, RoleFriendShip friendShip, Contact currentContact) {
        if (selfRole == null || friendShip == null || currentContact == null) {
            return;
        }

        // Skips buildMessage and checkSendable, so neither the empty check nor the 100-character
        // limit applies. content and showName go straight to MsgParser.createMoneyOrderMessage,
        // with false, an empty string and null for its last three arguments.
        MsgParser.createMoneyOrderMessage(currentContact, selfRole, friendShip, content, showName, false, "", null);
    }

    public void addSystemTip(final String content, final long roleId) {
        addSystemTipWithLinks(content, null, roleId);
    }

    public void addSystemTipWithLinks(final String content, final String links, final long roleId) {
        // Posted rather than run inline, so the list edit and the refresh happen on the main
        // thread; when called from that thread, the tip lands after the current task finishes.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                MsgInfo tip = new MsgInfo();
                tip.f_content = content;
                tip.f_emojiLinks = links;
                // Type 6 marks the tip row. It is appended at the end without a time-ordered
                // insert and never keyed in the map, so update and remove calls can't reach it and
                // it doesn't move the load-more offset.
                tip.f_type = 6;
                final long time = MmkvPrefs.getDefault().getLong("long_time_stamp");
                tip.f_createTime = (System.currentTimeMillis() + time) / 1000L;
                ChatItem item = new ChatItem(tip, roleId);
                mainMessages.add(item);
                BaseChatFragment fragment = chatFragment;
                if (fragment != null) {
                    // -1 is the position here, as in the other single-row appends.
                    fragment.refreshList(0, -1, 0);
                }
            }
        });
    }

    /**
     * Unlike addSystemTip, this edits the list and refreshes on the caller's thread with no post;
     * f_type 55 marks the row, which is also left out of the map.
     */
    public void addLocalTextMessage(String content, long roleId) {
        MsgInfo tip = new MsgInfo();
        tip.f_content = content;
        tip.f_type = 55;
        final long time = MmkvPrefs.getDefault().getLong("long_time_stamp");
        tip.f_createTime = (System.currentTimeMillis() + time) / 1000L;
        ChatItem item = new ChatItem(tip, roleId);
        mainMessages.add(item);
        BaseChatFragment fragment = chatFragment;
        if (fragment != null) {
            fragment.refreshList(0, -1, 0);
        }
    }

    /**
     * Same as addLocalTextMessage, but with type 15 and the given name in f_fromRoleName.
     */
    public void addLocalNamedMessage(String name, String content, long roleId) {
        MsgInfo tip = new MsgInfo();
        tip.f_content = content;
        tip.f_type = 15;
        tip.f_fromRoleName = name;
        final long time = MmkvPrefs.getDefault().getLong("long_time_stamp");
        tip.f_createTime = (System.currentTimeMillis() + time) / 1000L;
        ChatItem item = new ChatItem(tip, roleId);
        mainMessages.add(item);
        BaseChatFragment fragment = chatFragment;
        if (fragment != null) {
            fragment.refreshList(0, -1, 0);
        }
    }

    public void shareDistanceLocation(BaseActivity activity, Role currentRole, RoleFriendShip friendShip, Contact currentContact, boolean forceRefresh){
        // Any missing argument returns before the report and the dialog.
        if(activity == null || currentRole == null || friendShip == null ||currentContact == null){
            return;
        }
        // Reported before the consent dialog, so it counts requests, not confirmed shares.
        ChatEventReporter.reportLocationShare(currentContact.f_roleId);
        ChatDistanceActivity.showLocationConsent(activity,
                new DistanceShareListener(this, forceRefresh, friendShip, activity, currentRole, currentContact));
    }

    public void shareDistance(BaseActivity activity, AppContact selfAppContact, Role selfRole, AppContact currentAppContact, Contact currentContact, int sceneType, boolean forceRefresh) {
        if (null == activity || (null == selfAppContact && null == selfRole)
                || (null == currentAppContact && null == currentContact)) {
            return;
        }
        // Unlike shareDistanceLocation, nothing is reported here; the listener carries every
        // identity and the scene type through to the send.
        ChatDistanceActivity.showLocationConsent(activity,
                new NearbyShareListener(this, forceRefresh, selfAppContact, selfRole, currentAppContact, currentContact, activity, sceneType));
    }

    /**
     * 是否是当前聊天
     *
     * @param msgInfo
     * @param selfAppContact
     * @param selfRole
     * @param currentAppContact
     * @param currentContact
     * @return
     */
    public boolean isMessageBelongs(MsgInfo msgInfo, AppContact selfAppContact, Role selfRole, AppContact currentAppContact, Contact currentContact) {
        if (msgInfo == null) {
            return false;
        }
        // Only the first identity pair whose two ends are both non-null is tested, in this order:
        // own user and other user, own user and other role, own role and other user, own role and
        // other role. Type 1 links two users in either direction, type 4 goes from a user to a
        // role, and type 5 from a role to a user.
        if (null != selfAppContact && null != currentAppContact) {
            if (msgInfo.f_msgType == 1 && msgInfo.f_fromUserId == selfAppContact.f_userId
                    && msgInfo.f_toUserId == currentAppContact.f_userId) {
                return true;
            } else if (msgInfo.f_msgType == 1 && msgInfo.f_fromUserId == currentAppContact.f_userId
                    && msgInfo.f_toUserId == selfAppContact.f_userId) {
                return true;
            }
        } else if (null != selfAppContact && null != currentContact) {
            if (msgInfo.f_msgType == 4 && msgInfo.f_fromUserId == selfAppContact.f_userId
                    && msgInfo.f_toRoleId == currentContact.f_roleId) {
                return true;
            } else if (msgInfo.f_msgType == 5 && msgInfo.f_fromRoleId == currentContact.f_roleId
                    && msgInfo.f_toUserId == selfAppContact.f_userId) {
                return true;
            }
        } else if (null != selfRole && null != currentAppContact) {
            if (msgInfo.f_msgType == 4 && msgInfo.f_fromUserId == currentAppContact.f_userId
                    && msgInfo.f_toRoleId == selfRole.f_roleId) {
                return true;
            } else if (msgInfo.f_msgType == 5 && msgInfo.f_fromRoleId == selfRole.f_roleId
                    && msgInfo.f_toUserId == currentAppContact.f_userId) {
                return true;
            }
        } else if (null != selfRole && null != currentContact) {
            if (msgInfo.f_msgType == 0 && msgInfo.f_fromRoleId == selfRole.f_roleId
                    && msgInfo.f_toRoleId == currentContact.f_roleId) {
                return true;
            } else if (msgInfo.f_msgType == 0 && msgInfo.f_fromRoleId == currentContact.f_roleId
                    && msgInfo.f_toRoleId == selfRole.f_roleId) {
                return true;
            }
        }
        // As in MsgParser.queryChatHistory: a chat with the other's user also takes the two roles'
        // messages.
        if (null != currentAppContact && null != selfRole && null != currentContact && msgInfo.f_msgType == 0 && msgInfo.f_groupId == 0
                && (msgInfo.f_fromRoleId == selfRole.f_roleId && msgInfo.f_toRoleId == currentContact.f_roleId
                || msgInfo.f_fromRoleId == currentContact.f_roleId && msgInfo.f_toRoleId == selfRole.f_roleId)) {
            return true;
        }
        return false;
    }

    public boolean isGroupMessage(MsgInfo msgInfo, Contact currentContact) {
        // A group's Contact holds the group id in f_roleId; only type-0 messages with a positive
        // f_groupId equal to it count. msgInfo must be non-null, since it is dereferenced after
        // the contact check.
        if (null == currentContact) {
            return false;
        }

        if (msgInfo.f_msgType != 0)
            return false;
        if (msgInfo.f_groupId > 0 && msgInfo.f_groupId == currentContact.f_roleId) {
            return true;
        }
        return false;
    }

    public boolean isOfficialMessage(MsgInfo msgInfo, OfficialAccountsItem officialAccount) {
        if (officialAccount == null) {
            return false;
        }

        // Type 3 only. The own side is the self app contact's user id, compared with the role-id
        // fields in both directions, the same way the welcome row in loadOfficialMessages sets
        // them.
        if (msgInfo.f_msgType != 3)
            return false;

        AppContact mySelfAppContact = AppContactManager.getInstance().getMySelfContact();
        if (mySelfAppContact == null) {
            return false;
        }
        if (msgInfo.f_fromRoleId == mySelfAppContact.f_userId && msgInfo.f_toRoleId == officialAccount.f_accountId) {
            return true;
        }
        if (msgInfo.f_toRoleId == mySelfAppContact.f_userId && msgInfo.f_fromRoleId == officialAccount.f_accountId) {
            return true;
        }
        return false;
    }

    protected void notifyUnreadMessages(final List<MsgInfo> datas) {
        if (datas == null) return;
        // Does nothing once the executor is null or shut down.
        if (executor != null && !executor.isShutdown()) {
            // datas is read on the worker, so the caller must not change that list afterwards.
            // currentContact and currentRole are read when the task runs, so a role switch in
            // between changes the filter.
            executor.submit(
                    new Runnable() {
                        @Override
                        public void run() {

                            final List<MsgInfo> unreadMsgs = new ArrayList<>();
                            for (MsgInfo data : datas) {
                                // Only this chat's group messages sent by another role are
                                // considered.
                                if (isGroupMessage(data, currentContact)
                                        && currentRole != null
                                        && currentRole.f_roleId != data.f_fromRoleId
                                ) {
                                    // A message that passes both checks is listed only once.
                                    if (data.f_officially && !data.f_officiallyRead) {
                                        unreadMsgs.add(data);
                                    } else if (TextFormatter.hasEmojiLinkForRole(currentRole.f_roleId, data.f_emojiLinks)) {
                                        unreadMsgs.add(data);
                                    }

                                }

                            }
                            // The fragment is told only when at least one message matched, and
                            // only on the main thread.
                            if (unreadMsgs.size() > 0) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (chatFragment != null) {
                                            chatFragment.onOfficialMessages(unreadMsgs);
                                        }
                                    }
                                });
                            }

                        }
                    }
            );
        }
    }

    /**
     * 检查发送信息是否合法
     *
     * @param pendingMessage
     * @return true 可用，false 不可用
     */
    private boolean checkSendable(PendingMessage pendingMessage) {
        if (pendingMessage == null) {
            return false;
        }
        // tagContent lets a text message with empty text pass; it comes back null when absent.
        String tagContent = MapUtil.getStringOr(pendingMessage.params, "tagContent", null);

        if (pendingMessage.msgType == 0) {
            String content = pendingMessage.text;
            // A text message passes if either the text or tagContent is non-empty.
            if (TextUtils.isEmpty(content) && TextUtils.isEmpty(tagContent)) {
                // 不能发送空白消息
                TGTToast.showToast(AppContext.getInstance().getContext(), "不能发送空白消息", Toast.LENGTH_SHORT);
                return false;
            }

            // Non-admins get at most 100 characters: 100 passes, while 101 shows a toast and is
            // refused.
            if (!isAdmin() && content.length() > 100) {
                TGTToast.showToast(AppContext.getInstance().getContext(), "发送内容超过100个字符", Toast.LENGTH_SHORT);
                return false;
            }
        }
        return true;
    }

    /**
     * 对角色进行切换
     */
    protected void switchRole(Role targetRole) {
        if (targetRole == null) {
            return;
        }
        // The new role is stored first. The friendship object is then changed in place to name it
        // as owner, so loaders and sends that read that friendship afterwards use the new role.
        currentRole = targetRole;
        if (null != friendShip) {
            friendShip.f_belongToRoleId = currentRole.f_roleId;
        }
        BaseChatFragment fragment = chatFragment;
        if (fragment != null) {
            // The fragment gets the new role id as its chat contact id.
            fragment.setChatContactId(currentRole.f_roleId);
        }
        // 设置群在线
        if (currentContact != null) {
            // Tells the server the new role is online in this group, queued in the background with
            // no callback. getCurrentGameInfo must return non-null here.
            SetGroupOnlineScene scene = new SetGroupOnlineScene(""+currentRole.f_roleId, currentContact.f_roleId, 1, -1,
                    AccountMgr.getInstance().getCurrentGameInfo().f_gameId, -1L, -1);
            NetSceneQueue.getInstance().sendInBackground(scene);
        }
        if (chatFragment != null) {
            if (getMainMessages() != null) {
                Iterator<ChatItem> iterator = getMainMessages().iterator();
                while (iterator.hasNext()) {
                    ChatItem chatItem = iterator.next();
                    if (chatItem.msgInfo != null) {
                        // Each row holding a message is recomputed against the new role id and
                        // rows without one are skipped; each list is then refreshed with -1 for
                        // position and level.
                        chatItem.updateFields(chatItem.getMsgInfo(), targetRole.f_roleId);
                    }
                }
                chatFragment.refreshList(0, -1, -1);
            }

            if (getSubMessages() != null) {
                Iterator<ChatItem> iterator = getSubMessages().iterator();
                while (iterator.hasNext()) {
                    ChatItem chatItem = iterator.next();
                    if (chatItem.msgInfo != null) {
                        chatItem.updateFields(chatItem.getMsgInfo(), targetRole.f_roleId);
                    }
                }
                chatFragment.refreshList(1, -1, -1);
            }
        }
    }

    public boolean addMessage(MsgInfo msgInfo, AppContact mainAppContact, Role selfRole, AppContact subAppContact, Contact currentContact) {
        if (msgInfo == null) {
            return false;
        }
        if ((null == mainAppContact && null == selfRole)
                || (null == subAppContact && null == currentContact)) {
            return false;
        }

        if (!this.isMessageBelongs(msgInfo, mainAppContact, selfRole, subAppContact, currentContact)) {
            return false;
        }

        // 消息已存在
        if (mainMessageMap.containsKey(msgInfo.f_msgId)) {
            // An id already present updates that row in place and returns true, without moving it
            // or counting it as unread.
            long roleId = mainAppContact != null ? mainAppContact.f_userId : selfRole.f_roleId;
            ChatItem item = mainMessageMap.get(msgInfo.f_msgId);
            item.updateFields(msgInfo, roleId);
            return true;
        }

        // Scans from the end for the last row not later than the new message and inserts after it,
        // skipping rows without msgInfo. With times 100, 200, 300 and a new one at 250, index is 1
        // and the row goes in at 2. At 50 nothing matches, index stays -1 and it goes in at 0.
        // Equal times go after the existing row.
        int index = -1;
        for (int i = mainMessages.size() - 1; i >= 0; i--) {
            ChatItem mi = mainMessages.get(i);
            MsgInfo mmsg = mi.msgInfo;
            if (mmsg != null && mmsg.f_createTime <= msgInfo.f_createTime) {
                index = i;
                break;
            }
        }

        ChatItem item = new ChatItem(msgInfo, mainAppContact != null ? mainAppContact.f_userId : selfRole.f_roleId);
        // Counted only at or after mainListStartTime and when not suppressed. Types 1 and 4 count
        // when the sender user differs from the own app contact; types 5 and 0 count when the
        // sender role differs from the own role. A missing identity or any other type never
        // counts.
        if (msgInfo.f_createTime >= mainListStartTime && !suppressMainUnread) {
            if (msgInfo.f_msgType == 1
                    || msgInfo.f_msgType == 4) {
                if (mainAppContact != null && msgInfo.f_fromUserId != mainAppContact.f_userId) {
                    unreadMainCount++;
                }
            } else if (msgInfo.f_msgType == 5
                    || msgInfo.f_msgType == 0) {
                if (selfRole != null && msgInfo.f_fromRoleId != selfRole.f_roleId) {
                    unreadMainCount++;
                }
            }
        }
        // No time divider is added for a single arrival.
        mainMessages.add(index + 1, item);
        mainMessageMap.put(msgInfo.f_msgId, item);
        return true;
    }

    public boolean addOfficialMessage(MsgInfo msgInfo, AppContact mainAppContact, OfficialAccountsItem officialAccount) {
        if (mainAppContact == null || officialAccount == null) {
            return false;
        }

        if (!this.isOfficialMessage(msgInfo, officialAccount)) {
            return false;
        }

        // 消息已存在
        if (mainMessageMap.containsKey(msgInfo.f_msgId)) {
            long roleId = mainAppContact.f_userId;
            ChatItem item = mainMessageMap.get(msgInfo.f_msgId);
            item.updateFields(msgInfo, roleId);
            return true;
        }

        int insertIndex = -1;
        for (int i = mainMessages.size() - 1; i >= 0; i--) {
            ChatItem chatItem = mainMessages.get(i);
            MsgInfo mmsg = chatItem.msgInfo;
            if (mmsg != null && mmsg.f_createTime <= msgInfo.f_createTime) {
                insertIndex = i;
                break;
            }
        }
        ChatItem item = new ChatItem(msgInfo, mainAppContact.f_userId);
        // Messages sent from the own user id are not counted.
        if (msgInfo.f_createTime >= mainListStartTime && msgInfo.f_fromRoleId != mainAppContact.f_userId) {
            if (!suppressMainUnread) {
                unreadMainCount++;
            }
        }
        mainMessages.add(insertIndex + 1, item);
        mainMessageMap.put(msgInfo.f_msgId, item);
        return true;
    }

    public boolean addOrUpdateMessage(MsgInfo msgInfo, Role selfRole, RoleFriendShip friendShip, Contact currentContact) {
        if (selfRole == null || friendShip == null || currentContact == null) {
            return false;
        }

        if (!this.isGroupMessage(msgInfo, currentContact)) {
            return false;
        }

        // An existing id is updated only when the message has no server id or the room keeps
        // messages. In a room that keeps nothing, a message with a server id always becomes a new
        // row, since such rows share one f_msgId, as addSubMessage notes.
        if ((msgInfo.f_svrId == 0 || !ContactManager.isMessageNotSave(currentContact)) && mainMessageMap.containsKey(msgInfo.f_msgId)) {
            ChatItem item = mainMessageMap.get(msgInfo.f_msgId);
            item.updateFields(msgInfo, friendShip.f_belongToRoleId);
            return true;
        } else {
            int insertIndex = -1;
            for (int i = mainMessages.size() - 1; i >= 0; i--) {
                ChatItem item = mainMessages.get(i);
                MsgInfo mmsg = item.msgInfo;
                if (mmsg != null && mmsg.f_createTime <= msgInfo.f_createTime) {
                    insertIndex = i;
                    break;
                }
            }
            ChatItem item = new ChatItem(msgInfo, friendShip.f_belongToRoleId);
            // Counted like in addMessage: at or after the start time, from another role, and not
            // suppressed.
            if (msgInfo.f_createTime >= mainListStartTime && msgInfo.f_fromRoleId != selfRole.f_roleId) {
                if (!suppressMainUnread) {
                    unreadMainCount++;
                }
            }
            mainMessages.add(insertIndex + 1, item);
            if (msgInfo.f_svrId != 0 && ContactManager.isMessageNotSave(currentContact)){
                // The map keeps only the newest row for each shared id.
                mainMessageMap.put(msgInfo.f_msgId, item);
                // 不保存消息的会话最多保留500条，超出部分从最早的开始删除
                if (mainMessages.size() > 500) {
                    int deleteCount = mainMessages.size()-500;
                    Iterator<ChatItem> iterator = mainMessages.listIterator();
                    // Drops size minus 500 rows from the front, where the oldest sit: 503 rows
                    // means 3 are removed. Divider rows at the front count and go too.
                    for(int i=0;iterator.hasNext() && i<deleteCount;i++){
                        ChatItem chatItem = iterator.next();
                        if (chatItem != null && chatItem.msgInfo != null) {
                            mainMessageMap.remove(chatItem.msgInfo.f_msgId);
                        }
                        iterator.remove();
                    }
                }
            }else {
                mainMessageMap.put(msgInfo.f_msgId, item);
            }
            return true;
        }
    }

    public boolean addSubMessage(MsgInfo msgInfo, Role selfRole, RoleFriendShip friendShip, Contact currentContact) {
        if (selfRole == null || friendShip == null || currentContact == null) {
            return false;
        }

        if (!this.isGroupMessage(msgInfo, currentContact)) {
            return false;
        }

        // 消息已存在: as in the main list, a room that keeps no messages gives its incoming ones no
        // row id of their own (all -1), so only the server's id tells them apart.
        if ((msgInfo.f_svrId == 0 || !ContactManager.isMessageNotSave(currentContact)) && subMessageMap.containsKey(msgInfo.f_msgId)) {
            ChatItem item = subMessageMap.get(msgInfo.f_msgId);
            item.updateFields(msgInfo, friendShip.f_belongToRoleId);
            return true;
        }

        // Insertion point found the same way as in addMessage: after the last row not later than
        // the new message, or at 0.
        int index = -1;
        for (int i = subMessages.size() - 1; i >= 0; i--) {
            ChatItem chatItem = subMessages.get(i);
            MsgInfo mmsg = chatItem.msgInfo;
            if (mmsg != null && mmsg.f_createTime <= msgInfo.f_createTime) {
                index = i;
                break;
            }
        }
        ChatItem chatItem = new ChatItem(0, msgInfo, friendShip.f_belongToRoleId);
        // Counted against subListStartTime and suppressSubUnread, for messages from other roles
        // only.
        if (msgInfo.f_createTime >= subListStartTime && msgInfo.f_fromRoleId != selfRole.f_roleId) {
            if (!suppressSubUnread) {
                unreadSubCount++;
            }
        }
        subMessages.add(index + 1, chatItem);
        subMessageMap.put(msgInfo.f_msgId, chatItem);
        return true;
    }

    public boolean updateMessage(MsgInfo msgInfo, AppContact mainAppContact, Role selfRole, AppContact subAppContact, Contact currentContact) {
        // Returns true whenever the message belongs to this chat, even if no row has its id; false
        // means it belongs elsewhere or identities are missing.
        if (msgInfo == null) {
            return false;
        }

        if ((null == mainAppContact && null == selfRole)
                || (null == subAppContact && null == currentContact)) {
            return false;
        }

        if (!this.isMessageBelongs(msgInfo, mainAppContact, selfRole, subAppContact, currentContact)) {
            return false;
        }

        if (mainMessageMap.containsKey(msgInfo.f_msgId)) {
            ChatItem item = mainMessageMap.get(msgInfo.f_msgId);
            long roleId = mainAppContact != null ? mainAppContact.f_userId : selfRole.f_roleId;
            item.updateFields(msgInfo, roleId);
        }

        return true;
    }

    public boolean updateOfficialMessage(MsgInfo msgInfo, OfficialAccountsItem officialAccount) {
        // 没有官方信息实体
        if (officialAccount == null) {
            return false;
        }

        if (!isOfficialMessage(msgInfo, officialAccount)) {
            return false;
        }
        // The self contact supplies the owner id the updated row is recomputed against.
        AppContact mySelfAppContact = AppContactManager.getInstance().getMySelfContact();
        if (mySelfAppContact == null) {
            return false;
        }

        if (mainMessageMap.containsKey(msgInfo.f_msgId)) {
            ChatItem item = mainMessageMap.get(msgInfo.f_msgId);
            item.updateFields(msgInfo, mySelfAppContact.f_userId);
        }

        return true;
    }


    public boolean updateGroupMessage(MsgInfo msgInfo, RoleFriendShip friendShip, Contact currentContact) {
        if (friendShip == null || currentContact == null) {
            return false;
        }

        if (!isGroupMessage(msgInfo, currentContact)) {
            return false;
        }

        // Only a keyed row is updated, recomputed against the friendship's owning role id; true
        // still comes back when none matched.
        if (mainMessageMap.containsKey(msgInfo.f_msgId)) {
            ChatItem item = mainMessageMap.get(msgInfo.f_msgId);
            item.updateFields(msgInfo, friendShip.f_belongToRoleId);
        }

        return true;
    }

    public boolean updateSubMessage(MsgInfo msgInfo, RoleFriendShip friendShip, Contact currentContact) {
        if (friendShip == null || currentContact == null) {
            return false;
        }

        if (!isGroupMessage(msgInfo, currentContact)) {
            return false;
        }

        if (subMessageMap.containsKey(msgInfo.f_msgId)) {
            ChatItem item = subMessageMap.get(msgInfo.f_msgId);
            item.updateFields(msgInfo, friendShip.f_belongToRoleId);
        }

        return true;
    }

    public boolean removeMainMessage(MsgInfo msgInfo) {
        if (msgInfo == null) {
            return false;
        }
        // An unknown id returns false. Otherwise the last row with that id is removed and dividers
        // are tidied; type 1 marks the divider rows tidied here.
        if (!mainMessageMap.containsKey(msgInfo.f_msgId)) {
            return false;
        }
        int index = -1;
        for (int i = mainMessages.size() - 1; i >= 0; i--) {
            ChatItem item = mainMessages.get(i);
            MsgInfo mmsg = item.msgInfo;
            if (mmsg != null && mmsg.f_msgId == msgInfo.f_msgId) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            mainMessages.remove(index);
            mainMessageMap.remove(msgInfo.f_msgId);
        }

        // 还有可能要处理时间条

        int timeIndex = -1;
        // Finds the last pair of adjacent type-1 rows and removes the earlier one, at most one
        // pair per call: in [A, T1, B, T2], removing B leaves T1 next to T2, and T1 goes.
        for (int i = mainMessages.size() - 1; i >= 1; i--) {
            ChatItem item1 = mainMessages.get(i);
            ChatItem item2 = mainMessages.get(i - 1);

            if (item1.type == 1 && item2.type == 1) {
                timeIndex = i - 1;
                break;
            }
        }
        if (timeIndex >= 0) {
            mainMessages.remove(timeIndex);
        }

        // 已经是最后一条就把时间条删除
        if (mainMessages.size() > 0) {
            // A type-1 row left at the bottom has no message below it and is removed. true is
            // returned even when only the map held the id.
            ChatItem item = mainMessages.get(mainMessages.size()-1);
            if (item.type == 1) {
                mainMessages.remove(mainMessages.size()-1);
            }
        }

        return true;
    }

    /**
     * Same steps as removeMainMessage, on the sub list and its map.
     */
    public boolean removeSubMessage(MsgInfo msgInfo) {
        if (msgInfo == null) {
            return false;
        }
        if (!subMessageMap.containsKey(msgInfo.f_msgId)) {
            return false;
        }
        int index = -1;
        for (int i = subMessages.size() - 1; i >= 0; i--) {
            ChatItem item = subMessages.get(i);
            MsgInfo mmsg = item.msgInfo;
            if (mmsg != null && mmsg.f_msgId == msgInfo.f_msgId) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            subMessages.remove(index);
            subMessageMap.remove(msgInfo.f_msgId);
        }

        // 还有可能要处理时间条
        int timeIndex = -1;
        for (int i = subMessages.size() - 1; i >= 1; i--) {
            ChatItem item1 = subMessages.get(i);
            ChatItem item2 = subMessages.get(i - 1);
            if (item1.type == 1 && item2.type == 1) {
                timeIndex = i - 1;
                break;
            }
        }
        if (timeIndex >= 0) {
            subMessages.remove(timeIndex);
        }

        // 已经是最后一条就把时间条删除
        if (subMessages.size() > 0) {
            ChatItem item = subMessages.get(subMessages.size()-1);
            if (item.type == 1) {
                subMessages.remove(subMessages.size()-1);
            }
        }

        return true;
    }

    protected void checkCurrentRoleChange() {
        // Acts only when the account's current role differs from this chat's role and both the
        // chat contact and the role are set.
        Role targetRole = AccountMgr.getInstance().getCurrentRole();
        if (currentContact != null && currentRole != null && targetRole != null
                && currentRole.f_roleId != targetRole.f_roleId) {
            // 判断原角色是否在该群中
            boolean canChat = false;
            try {
                // f_chatGroupList is a JSON array of objects, and an entry whose groupId equals
                // this group's id marks membership. A parse error is swallowed and leaves canChat
                // false.
                JSONArray array = new JSONArray(currentRole.f_chatGroupList);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject groupObject = array.optJSONObject(i);
                    if (groupObject != null) {
                        long groupId = NumberUtil.getLong(groupObject, "groupId");
                        if (groupId == currentContact.f_roleId) {
                            canChat = true;
                        }
                    }
                }
            } catch (Exception e) {
            }

            // In the group: the new role's info is fetched first and RoleSwitchCallback decides on
            // the main thread. Otherwise the switch happens at once.
            if (canChat) {
                // 获取角色信息，然后切换用
                RoleInfoScene scene = new RoleInfoScene(targetRole.f_roleId, AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
                scene.setCallback(new RoleSwitchCallback(this, targetRole));
                NetSceneQueue.getInstance().sendInBackground(scene);
            } else {
                switchRole(targetRole);
            }
        }
    }

    protected int insertTimeDividers() {
        // Below MAX_MESSAGE_NUMBER the whole list is rebuilt; at or above it only the tail is
        // checked.
        if (mainMessages.size() < MAX_MESSAGE_NUMBER) {
            List<ChatItem> items = new ArrayList<>();
            int insertCount = 0;
            int itemCount = mainMessages.size();
            // An empty list adds nothing and returns 0.
            if (itemCount <= 0) {
                return insertCount;
            }
            ChatItem first = mainMessages.get(0);
            // A head divider taking the first message's time is added unless the first row is
            // already a divider.
            if (!first.isDivider() && first.getMsgInfo() != null) {
                items.add(new ChatItem(first.getMsgInfo().f_createTime));
                insertCount++;
            }
            items.add(first);

            // 逐一存入
            for (int i = 0; i < itemCount - 1; i++) {
                ChatItem previous = mainMessages.get(i);
                ChatItem next = mainMessages.get(i + 1);

                // Existing dividers are kept, and a gap is checked only between two adjacent
                // messages, so rerunning adds nothing. With times 100, 350, 700: the 250-second
                // gap adds nothing, and the 350-second gap adds a divider with time 700 before the
                // third row. A gap of exactly 300 adds none.
                if (!previous.isDivider() && !next.isDivider() && previous.getMsgInfo() != null && next.getMsgInfo() != null) {
                    long prevTime = previous.getMsgInfo().f_createTime;
                    long nextTime = next.getMsgInfo().f_createTime;
                    // 间隔超过五分钟，插入时间条
                    if (nextTime - prevTime > 5 * 60) {
                        items.add(new ChatItem(nextTime));
                        insertCount++;
                    }
                }
                items.add(next);
            }
            // Replaces the contents of the same list object, so callers holding it from
            // getMainMessages see the rebuild.
            mainMessages.clear();
            mainMessages.addAll(items);
            // The count covers only newly added dividers, which the load-more methods add to the
            // page size for the refresh position.
            return insertCount;
        } else {
            int count = 10;
            // Walks back over the last 10 positions and inserts at most one divider, before the
            // first later row found more than 300 seconds after its neighbour.
            for (int i = mainMessages.size() - 1; i > mainMessages.size() - 1 - count; i--) {
                ChatItem next = mainMessages.get(i);
                ChatItem previous = mainMessages.get(i - 1);
                if (previous.isDivider() || next.isDivider() || previous.getMsgInfo() == null || next.getMsgInfo() == null) {
                    continue;
                }
                long prevTime = previous.getMsgInfo().f_createTime;
                long nextTime = next.getMsgInfo().f_createTime;
                // 间隔超过五分钟，插入时间条
                if (nextTime - prevTime > 5 * 60) {
                    // Returns 0 even after inserting, so the load-more refresh positions leave
                    // this divider out.
                    mainMessages.add(i, new ChatItem(nextTime));
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * The threshold between a full rebuild and a tail-only check in insertTimeDividers; the
     * 500-row cap in addOrUpdateMessage is a separate literal.
     */
    private static final int MAX_MESSAGE_NUMBER = 500;
}
