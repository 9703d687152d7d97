/*
 * Builds and fills the nickname header of a person's home page. A static factory picks a concrete
 * subclass from a numeric type. The constructor then inflates that subclass's layout and lets it
 * bind views, and setHomePageInfo stores the page data and triggers onToggle. onToggle reads the
 * owner's cached contact record, writes nickname, remark, avatar, visit count, counters, gender
 * and level into the bound views, then calls the onDataChanged hook. onClick opens avatar, remark
 * or visit-history screens, depending on whether the viewer owns the page and on the visit-display
 * flags.
 */
package com.tencent.gamehelper.ui.personhomepage.view.nicknameview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bili.ConfigHolder;
import bili.AccountHelper;
import bili.GameToolsManager;
import bili.HomePagePresenter;
import bili.ImageViewLoader;
import bili.DrawableIds3;
import bili.StringRes;
import bili.TipPopup;
import bili.ViewIds3;
import bili.AccountStatisticsReporter;
import bili.DialogHelper;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.PrivateInfoActivity;
import com.tencent.gamehelper.ui.personhomepage.RemarkActivity;
import com.tencent.gamehelper.ui.personhomepage.VisitHistoryActivity;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;

import org.json.JSONArray;

public abstract class BaseNickNameView extends FrameLayout implements View.OnClickListener, HomePageBaseFragment.TitleListener, HomePageBaseFragment.SlideListener {
    protected View extraView;
    protected ImageView avatarView;
    protected TextView nicknameText;
    protected ImageView remarkIcon;
    protected ImageView levelIcon;
    protected TextView subtitleText;
    protected View genderView;
    protected TextView followedCountText;
    protected TextView todayCountText;
    protected TextView totalCountText;
    protected HomePageInfo homePageInfo;
    protected HomePageBaseFragment fragment;
    protected HomePagePresenter listener;
    protected Context context;
    protected ImageView badgeIcon;
    protected View visitHistoryView;
    protected View recentVisitView;
    protected View visitRecordView;
    protected int viewType;
    /**
     * Raw nickname without any remark. onNameChanged rebuilds the displayed text from it, so it
     * must be set before that call.
     */
    protected String nickname;
    /**
     * When true, a viewer who is not the page owner and taps the recent-visit entry gets the
     * access-closed dialog instead of the history screen.
     */
    protected boolean blockVisitHistory = false;
    /**
     * Same gate, but for the visit-history and visit-record entries.
     */
    protected boolean blockVisitRecord = false;
    protected TextView visitCountText;

    /**
     * getLayoutId and initViews run here, inside the superclass constructor, so a subclass's own
     * field initializers have not yet run when they execute. The layout is inflated against parent
     * only for its layout parameters (attachToRoot false), then added as this frame's child before
     * views are bound.
     */
    public BaseNickNameView(Context context, ViewGroup parent, int type) {
        super(context);
        this.context = context;
        viewType = type;
        int id = getLayoutId();
        View view = LayoutInflater.from(context).inflate(id, parent, false);
        addView(view);
        initViews(view);
    }

    /**
     * Maps the type to a subclass: 20003 gives CFMNickNameView, 1001 PhotoNickNameView, 1002
     * CommonPhotoNickNameView and 1006 DNFIPNickNameView. Every other value, listed or not, gives
     * a SmobaNickNameView; for example, type 10034 and type 42 both yield SmobaNickNameView.
     */
    public static BaseNickNameView createView(Context context, ViewGroup parent, int type, boolean fadeOut) {
        if (type == 20003) {
            return new CFMNickNameView(context, parent, type);
        }
        if (type == 20001 || type == 10034 || type == 20004 || type == 10035 || type == 20005 || type == 20006 || type == 10014 ||
                type == 10036 || type == 10013) {
            return new SmobaNickNameView(context, parent, type);
        }
        if (type == 1001) {
            return new PhotoNickNameView(context, parent, type);
        }
        if (type == 1002) {
            return new CommonPhotoNickNameView(context, parent, type);
        }
        if (type == 1006) {
            return new DNFIPNickNameView(context, parent, type);
        }
        return new SmobaNickNameView(context, parent, type);
    }

    /**
     * Tells whether an existing view can be reused for a type. It is false for null. 20003 needs
     * CFMNickNameView, 20001 needs SmobaNickNameView, and every other type needs the class that
     * createView builds for it.
     */
    public static boolean matchesType(BaseNickNameView view, int type) {
        if (view == null) {
            return false;
        }
        if (type == 20003) {
            if (!(view instanceof CFMNickNameView)) {
                return false;
            }
        } else if (type == 20001) {
            if (!(view instanceof SmobaNickNameView)) {
                return false;
            }
        } else {
            // For other types the class must match exactly, so a subclass of the expected class is
            // rejected. For example, type 1001 requires exactly PhotoNickNameView.
            if (view.getClass() != classForType(type)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keep this mapping in step with createView so that matchesType agrees with what the factory
     * builds. Any unlisted type falls back to SmobaNickNameView.
     */
    private static Class<? extends BaseNickNameView> classForType(int type) {
        if (type == 20003) {
            return CFMNickNameView.class;
        }
        if (type == 1001) {
            return PhotoNickNameView.class;
        }
        if (type == 1002) {
            return CommonPhotoNickNameView.class;
        }
        if (type == 1006) {
            return DNFIPNickNameView.class;
        }
        return SmobaNickNameView.class;
    }

    /**
     * 初始化视图，继承类必须实现该方法做初始化工作
     */
    protected abstract void initViews(View view);

    /**
     * 获取视图布局
     */
    public abstract int getLayoutId();

    public void onInit(Context context, int viewType) {

    }

    @Override
    public void onToggle(boolean hide) {
        // Negative owner or viewer ids stop the update, and onDataChanged is not called.
        // homePageInfo must be non-null here; setHomePageInfo only calls refresh after storing a
        // non-null value.
        if (homePageInfo.ownerId < 0 || homePageInfo.getCurrentUserId() < 0) {
            return;
        }
        AppContact appContact = AppContactManager.getInstance().getAppContact(homePageInfo.ownerId);
        if (appContact != null) {
            // The owner sees the contact nickname, falling back to the account's own nickname when
            // it is empty. No remark is applied.
            if (homePageInfo.isSelf()) {
                String nickName = appContact.f_nickname;
                if (TextUtils.isEmpty(nickName)) {
                    nickName = AccountHelper.getMyNickname();
                }
                nicknameText.setText(nickName);
                nickname = nickName;
            } else {
                // For another user the raw nickname is stored first, because onNameChanged formats
                // the display from this field and the remark.
                nickname = appContact.f_nickname;
                String remark = RemarkManager.getInstance().getRemarkByUserId(appContact.f_userId);
                onNameChanged(remark);
            }

            // With no contact avatar, only the owner's own page falls back to the account avatar.
            // Other users' pages keep whatever image the view already shows.
            if (!TextUtils.isEmpty(appContact.f_avatar)) {
                ImageViewLoader.loadWithOptions(appContact.f_avatar, avatarView, ConfigHolder.primaryConfig);
            } else {
                if (homePageInfo.isSelf())
                    ImageViewLoader.loadWithOptions(AccountHelper.getMyAvatar(), avatarView, ConfigHolder.primaryConfig);
            }
            JSONArray avatarArray = AppContactManager.getInstance().getAppContactAvatars(homePageInfo.ownerId);
            // The count is the number of cached avatars but never below 1: an empty array shows 1
            // and three entries show 3. A null array leaves the text unchanged.
            if (avatarArray != null) {
                setVisitCount(avatarArray.length() > 0 ? avatarArray.length() : 1);
            }
            followedCountText.setText(appContact.f_followed + "");
            todayCountText.setText(appContact.f_todayNum + "");
            totalCountText.setText(appContact.f_totalNum + "");
            updateGender(appContact.f_sex);
            updateUserLevel(appContact);
        } else {
            // With no cached contact, only the visit count is set, to 1. The other texts keep
            // their previous values.
            setVisitCount(1);
        }
        onDataChanged();
    }

    /**
     * Shows the remark followed by the nickname in parentheses: remark "Bob" with nickname "Alice"
     * gives "Bob(Alice)". An empty or null remark shows the nickname alone.
     */
    @Override
    public void onNameChanged(String name) {
        if (nicknameText == null) {
            return;
        }
        String nicknameStr = this.nickname;
        if (!TextUtils.isEmpty(name)) {
            nicknameStr = name + "(" + this.nickname + ")";
        }
        nicknameText.setText(nicknameStr);
    }

    @Override
    public void onSlide(View view, float slideOffset) {

    }

    @Override
    public void onReset() {

    }

    public int getType() {
        return viewType;
    }

    /**
     * 更新性别
     */
    private void updateGender(int sex) {
        // Only codes 1 and 2 show the gender view, with the male or female drawable. Any other
        // value hides it.
        switch (sex) {
            case 1:
                genderView.setVisibility(View.VISIBLE);
                genderView.setBackgroundResource(DrawableIds3.genderMale);
                break;
            case 2:
                genderView.setVisibility(View.VISIBLE);
                genderView.setBackgroundResource(DrawableIds3.genderFemale);
                break;
            default:
                genderView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 更新用户等级
     */
    private void updateUserLevel(AppContact info) {
        // An absent level hides the icon. Otherwise the icon is shown and drawn from the level
        // string together with the contact's avatar.
        if (info == null || TextUtils.isEmpty(info.f_userLevel)) {
            levelIcon.setVisibility(View.GONE);
            return;
        }
        levelIcon.setVisibility(View.VISIBLE);
        ComNickNameGroup.bindLevelIconForNzip(context, levelIcon, info.f_userLevel, info.f_avatar, null);
    }

    protected void openHeadPage(int type) {
        if (homePageInfo != null) {
            // Passes the owner id as a string, and does nothing until page info has been set.
            HeadPagerActivity.startHeadPreview(context, "" + homePageInfo.ownerId, type);
        }
    }

    /**
     * Empty hook. onToggle calls it last whenever it does not return early, after all shared views
     * have been filled.
     */
    public void onDataChanged() {

    }

    /**
     * A null argument is ignored and keeps the previous info and display. A non-null one replaces
     * it and redraws at once through refresh.
     */
    public void setHomePageInfo(HomePageInfo info) {
        if (info == null) {
            return;
        }
        homePageInfo = info;
        refresh();
    }

    public void setFragment(HomePageBaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setListener(HomePagePresenter listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing on a VESTROLE page, before info is set, or when the owner's contact
        // has f_isBlack equal to 1.
        if (homePageInfo != null && homePageInfo.pageType == HomePageBaseFragment.HomePageType.VESTROLE) {
            return;
        }
        if (homePageInfo == null) {
            return;
        }
        AppContact appContact = AppContactManager.getInstance().getAppContact(homePageInfo.ownerId);
        if (appContact != null && appContact.f_isBlack == 1) {
            return;
        }
        long myselfId = AccountMgr.getInstance().getMyselfUserId();
        // Ownership here compares the owner id with the logged-in user id from AccountMgr, while
        // the avatar branch uses homePageInfo.isSelf instead.
        boolean isSelf = (homePageInfo.ownerId == myselfId) ? true : false;
        int viewId = view.getId();
        if (viewId == ViewIds3.avatar) {
            if (homePageInfo.isSelf()) {
                openPrivateInfo();
            } else {
                openHeadPage(0);
            }
        } else if (viewId == ViewIds3.remark) {
            RemarkActivity.startForUser(context, homePageInfo.ownerId);
        } else if (viewId == ViewIds3.recentVisit) {
            // A non-owner is stopped by blockVisitHistory; the owner is never stopped. The screen
            // opens with argument 1, and a statistics event is reported only for non-owners.
            if (!isSelf && blockVisitHistory) {
                showVisitClosedDialog();
                return;
            }
            VisitHistoryActivity.startWithoutCle(context, homePageInfo.ownerId, 1);
            if (!isSelf) {
                AccountStatisticsReporter.report(560, 22804);
            }
        } else if (viewId == ViewIds3.visitHistory) {
            // The visit-history entry is gated by blockVisitRecord, like visitRecord, and opens
            // the same screen with argument 0, but it reports nothing.
            if (!isSelf && blockVisitRecord) {
                showVisitClosedDialog();
                return;
            }
            VisitHistoryActivity.startWithoutCle(context, homePageInfo.ownerId, 0);
        } else if (viewId == ViewIds3.visitRecord) {
            if (!isSelf && blockVisitRecord) {
                showVisitClosedDialog();
                return;
            }
            VisitHistoryActivity.startWithoutCle(context, homePageInfo.ownerId, 0);
            // Owner and non-owner report different statistics events.
            if (isSelf) {
                AccountStatisticsReporter.report(550, 22702);
            } else {
                AccountStatisticsReporter.report(560, 22805);
            }
        } else if (viewId == ViewIds3.vipTips) {
            // The tip popup appears only when the contact has non-empty VIP tip text, and it is
            // anchored to the tapped view.
            if (appContact != null && !TextUtils.isEmpty(appContact.f_vipTips)) {
                TipPopup popup = new TipPopup(context, appContact.f_vipTips);
                popup.show(view);
            }
        }
    }

    public void setVisitCount(int count) {
        // Does nothing when the subclass layout has no visit-count view bound. The count is
        // formatted through an app string resource fetched from GameToolsManager's context.
        if (visitCountText != null) {
            visitCountText.setText(GameToolsManager.getInstance().getContext().getString(StringRes.visitCountFormat, count));
        }
    }

    protected void showVisitClosedDialog() {
        DialogHelper.showAlert(context, "用户已关闭访问展示", "可在系统设置-个人信息管理-主页互动管理设置首页互动展示", "知道了", null);
    }

    protected void openPrivateInfo() {
        PrivateInfoActivity.start(context);
    }

    public void refresh() {
        // Redraws by rerunning onToggle with false; what onToggle does does not depend on that
        // argument.
        onToggle(false);
    }
}
