/*
 * Parameter bundle for moment feed lists and detail screens. It carries game, scene, viewer,
 * contact, circle and topic ids along with the viewer's display profile. init fills the viewer
 * fields from the current account, the matching contact record and the role. setListener and the
 * two-argument constructor link it back to the hosting screen. writeToParcel and the Parcel
 * constructor must read and write fields in the same order. isInCircle, showCircleFriend, clubid
 * and all listener fields are not parceled, so they come back at their defaults.
 */
package com.tencent.gamehelper.ui.moment;

import android.os.Parcel;
import android.os.Parcelable;

import bili.FeedItemListener;
import bili.MiscUtils;
import bili.MmkvPrefs;
import bili.PlatformAccountInfo;
import bili.FeedCommentListener;
import bili.Refreshable;
import bili.NotifiableMomentList;
import bili.UriParamUtil;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 动态列表、详情参数包装
 */
public class ContextWrapper implements Serializable, Parcelable {
    //游戏参数
    public int gameId;
    /**
     * Set by init to the current game id only when scene is 0, and to 0 otherwise.
     */
    public int sceneGameId;
    //动态来源的游戏
    public int feedGameId;
    //用户参数
    public long userId;
    //角色参数
    public long roleId;
    public String avatar;
    public String nickName;
    public String userLevel;
    public String vipTips;
    public String vidUrl;
    public String nickNameColor;
    public boolean isInCircle;
    //标记是否动态个人版块精华
    public int essence;
    //场次
    public int scene;
    //来源
    public int sourceType;
    //动态列表新ui
    public int momentUIType;
    public boolean isSupperAdmin;
    public boolean listScroll = false;
    // 是否显示圈子好友
    public boolean showCircleFriend = false;

    //圈子id
    public long circleId;
    public int labid;
    //话题id
    public long barid;
    public int tagid;
    /**
     * The user whose content is shown. init stores its userId argument here, while the userId
     * field holds the logged-in account.
     */
    public long friendUserId;
    //第一条需要加载的动态
    public long feedId;
    public int clubid;

    /**
     * 添加了用户手势回调
     */
    public NotifiableMomentList listViewListener;
    //注册监听
    public WeakReference<Refreshable> instanceListenerRef;
    /**
     * 是否为圈子管理员
     */
    public boolean isCircleAdmin;
    /**
     * 是否为动态联合动态
     */
    public boolean isJoint;
    public int momentType;
    //标记动态列表跳转原始类型
    public int momentIncomeType;
    //动态Adapter的回调
    public FeedItemListener adapterListener;
    public FeedCommentListener commentListener;

    /**
     * The refresh target is held weakly, so this bundle does not keep the screen reachable. The UI
     * type is read from default preferences.
     */
    public ContextWrapper(Refreshable instanceListener, NotifiableMomentList listViewListener) {
        this.instanceListenerRef = new WeakReference<>(instanceListener);
        this.listViewListener = listViewListener;
        this.momentUIType = MmkvPrefs.getDefault().getInt("MOMENT_UI_TYPE");
    }

    /**
     * Leaves every field at its default; momentUIType stays 0 until init runs.
     */
    public ContextWrapper() {
    }

    /**
     * Returns early and changes nothing when there is no current game or platform account.
     * Otherwise the scene, ids and viewer profile are all overwritten.
     */
    public void init(long userId, int scene, int sourceType) {
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        if(gameInfo == null || account == null){
            return;
        }
        // The account id is parsed with MiscUtils and used both to look up the contact record and
        // as the viewer id.
        long wxUserId = MiscUtils.parseLongOrZero(account.userId);
        AppContact appContact = AppContactManager.getInstance().getAppContact(wxUserId);
        String avatarUrl;
        String vid;
        String nickname;
        String nickNameColor;
        String userLevel;
        String vipTips;
        if (appContact != null) {
            nickname = appContact.f_nickname;
            userLevel = appContact.f_userLevel;
            vipTips = appContact.f_vipTips;
            // The vid comes from the "vid" query parameter of the contact's avatar URL.
            vid = UriParamUtil.getParam(appContact.f_avatar, "vid");
            nickNameColor = appContact.f_nickNameColor;
            avatarUrl = appContact.f_avatar;
        } else {
            // Without a contact record, only the account nickname is known; every other profile
            // string becomes empty.
            nickname = account.nickName;
            vid = "";
            nickNameColor = "";
            userLevel = vipTips = "";
            avatarUrl = "";
        }

        Role role = AccountMgr.getInstance().getCurrentRole();
        // Falls back to the main role for the current game, and roleId becomes 0 when neither role
        // exists.
        if (role == null) {
            role = RoleManager.getInstance().getMainRoleByGameId(gameInfo.f_gameId);
        }
        this.scene = scene;
        this.sourceType = sourceType;
        this.gameId = gameInfo.f_gameId;
        this.userId = wxUserId;
        // For example, with scene 0 and game id 20, sceneGameId is 20; with scene 1 it is 0.
        this.sceneGameId = scene == 0 ? gameInfo.f_gameId : 0;
        this.friendUserId = userId;
        this.feedGameId = 0;
        this.roleId = role == null ? 0 : role.f_roleId;
        this.avatar = avatarUrl;
        this.nickName = nickname;
        this.userLevel = userLevel;
        this.vipTips = vipTips;
        this.vidUrl = vid;
        this.nickNameColor = nickNameColor;
        this.momentUIType = MmkvPrefs.getDefault().getInt("MOMENT_UI_TYPE");
    }

    /**
     * Replaces both links, for example when a fragment reuses a bundle created elsewhere.
     */
    public void setListener(Refreshable instanceListener, NotifiableMomentList listViewListener) {
        instanceListenerRef = new WeakReference<>(instanceListener);
        this.listViewListener = listViewListener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format; the Parcel constructor reads them back in
        // this exact sequence.
        dest.writeInt(this.sourceType);
        dest.writeInt(this.scene);
        dest.writeInt(this.gameId);
        dest.writeInt(this.sceneGameId);
        dest.writeLong(this.userId);
        dest.writeInt(this.feedGameId);
        dest.writeLong(this.friendUserId);
        dest.writeLong(this.roleId);
        dest.writeLong(this.feedId);
        dest.writeString(this.nickName);
        dest.writeString(this.avatar);
        dest.writeString(this.userLevel);
        dest.writeString(this.vipTips);
        dest.writeString(this.vidUrl);
        dest.writeString(this.nickNameColor);
        dest.writeInt(this.essence);
        dest.writeInt(this.momentUIType);
        // Booleans are written as one byte, 1 or 0, and read back as nonzero means true.
        dest.writeByte((byte) (listScroll ? 1 : 0));
        dest.writeByte((byte) (isCircleAdmin ? 1 : 0));
        dest.writeByte((byte) (isJoint ? 1 : 0));
        dest.writeLong(this.circleId);
        dest.writeLong(this.barid);
        dest.writeByte((byte) (isSupperAdmin ? 1 : 0));
        dest.writeInt(labid);
        dest.writeInt(tagid);
        dest.writeInt(momentIncomeType);
        dest.writeInt(momentType);
    }

    /**
     * Must mirror writeToParcel field for field. Adding a field means adding it at the same
     * position in both methods.
     */
    protected ContextWrapper(Parcel in) {
        this.sourceType = in.readInt();
        this.scene = in.readInt();
        this.gameId = in.readInt();
        this.sceneGameId = in.readInt();
        this.userId = in.readLong();
        this.feedGameId = in.readInt();
        this.friendUserId = in.readLong();
        this.roleId = in.readLong();
        this.feedId = in.readLong();
        this.nickName = in.readString();
        this.avatar = in.readString();
        this.userLevel = in.readString();
        this.vipTips = in.readString();
        this.vidUrl = in.readString();
        this.nickNameColor = in.readString();
        this.essence = in.readInt();
        this.momentUIType = in.readInt();
        this.listScroll = in.readByte() != 0;
        this.isCircleAdmin = in.readByte() != 0;
        this.isJoint = in.readByte() != 0;
        this.circleId = in.readLong();
        this.barid = in.readLong();
        this.isSupperAdmin = in.readByte() != 0;
        this.labid = in.readInt();
        this.tagid = in.readInt();
        this.momentIncomeType = in.readInt();
        this.momentType = in.readInt();
    }

    /**
     * Lets Android rebuild instances and arrays from a Parcel through the protected constructor.
     */
    public static final Creator<ContextWrapper> CREATOR = new Creator<ContextWrapper>() {
        @Override
        public ContextWrapper createFromParcel(Parcel source) {
            return new ContextWrapper(source);
        }

        @Override
        public ContextWrapper[] newArray(int size) {
            return new ContextWrapper[size];
        }
    };
}
