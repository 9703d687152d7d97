/*
 * Renders the photo-style home page header. The header holds a nickname group, follow and visit
 * counters, a signature or placeholder, an IP location line, a large avatar image and a horizontal
 * strip of avatar thumbnails. initViews finds the views and posts setup of the strip and the edit
 * icon. onToggle reads the page owner's AppContact and pushes it through bindContact, and contact
 * add, modify and delete events run onToggle again on the UI thread. On the owner's own page,
 * tapping a thumbnail previews it and the add item opens a photo pick dialog whose cropped result
 * is uploaded and then refreshes the account. onSlide fades and lifts the header by a scroll range
 * measured after binding.
 */
package com.tencent.gamehelper.ui.personhomepage.view.nicknameview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bili.UserBindHelper;
import bili.PlatformAccountInfo;
import bili.DialogLauncher;
import bili.StyleableAttrs;
import bili.DialogActionListener;
import bili.HeaderItemFactory;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.GameToolsManager;
import bili.LayoutIds;
import bili.ImagePickHelper;
import bili.DimenRes;
import bili.AvatarImageUploader;
import bili.ViewIds3;
import bili.ImageUploader;
import bili.DrawableIds3;
import bili.ImageViewLoader;
import bili.AccountStatisticsReporter;

import com.tencent.base.dialog.PhotoPickDialog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.HomePageFragmentV2;
import com.tencent.gamehelper.ui.personhomepage.PrivateInfoActivity;
import com.tencent.gamehelper.ui.personhomepage.view.HeadIconHorizontalScrollView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.GroupNickNameGroup;
import com.tencent.skin.SkinThemeManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonPhotoNickNameView extends BaseNickNameView implements GameEventListener {
    /**
     * Gives the thumbnail strip its owner id when homePageInfo is still null at setup.
     */
    private PlatformAccountInfo platformAccount;

    private HeadIconHorizontalScrollView avatarScrollView;
    /**
     * Created only when the page is the viewer's own. It stays null otherwise, so the upload
     * success path then skips the account refresh.
     */
    private UserBindHelper avatarTask;

    private TextView idText;

    private ImageView editIcon;

    private TextView signatureText;

    private GroupNickNameGroup nickNameGroup;
    /**
     * Built in initViews with the upload listener as its result callback, and handed to the pick
     * dialog when the add item is tapped.
     */
    private ImagePickHelper photoPicker;

    private ImageView avatarImage;

    private View headerContent;
    private EventSubscriptions eventRegistry = new EventSubscriptions();

    /**
     * Midpoints written only by updateCenterPositions, which runs 50 ms after each onToggle.
     */
    private float fragmentCenterX;
    private float fragmentCenterY;
    private float nickNameCenterX;
    private float nickNameCenterY;
    /**
     * Stays 0 until updateCenterPositions has run, so onSlide only fades the header before that.
     */
    private int scrollRange;

    /**
     * Both listeners are built lazily on first use and then reused.
     */
    private DialogLauncher avatarUploadListener;
    private View.OnClickListener avatarClickListener;

    /**
     * Subscribes to the three contact storage events at construction; onDetachedFromWindow drops
     * them and onAttachedToWindow adds them back.
     */
    public CommonPhotoNickNameView(Context context, ViewGroup parent, int viewType) {
        super(context, parent, viewType);
        eventRegistry.subscribe(EventId.ON_STG_APPCONTACT_ADD, this);
        eventRegistry.subscribe(EventId.ON_STG_APPCONTACT_MOD, this);
        eventRegistry.subscribe(EventId.ON_STG_APPCONTACT_DEL, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes again after a detach; the event center skips a listener it already has.
        eventRegistry.subscribe(EventId.ON_STG_APPCONTACT_ADD, this);
        eventRegistry.subscribe(EventId.ON_STG_APPCONTACT_MOD, this);
        eventRegistry.subscribe(EventId.ON_STG_APPCONTACT_DEL, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every subscription so a detached view no longer reacts to contact changes.
        eventRegistry.unsubscribeAll();
    }

    /**
     * Each crop result starts a new AvatarImageUploader with the data it returns.
     */
    private DialogLauncher getAvatarUploadListener() {
        if (avatarUploadListener == null) {
            avatarUploadListener = new DialogLauncher() {
                @Override
                public void onImageCropped(final int actionType, String data) {
                    ImageUploader uploader = new AvatarImageUploader(context, data);
                    uploader.setListener(new DialogActionListener() {
                        @Override
                        public void onResponse(JSONObject json) {
                        }

                        @Override
                        public void onSuccess() {
                            // Only action types 10001 and 10002 are reported; any other type
                            // uploads with no statistic.
                            if (actionType == 10001) {
                                AccountStatisticsReporter.reportFirstSourceUploadSuccess();
                            } else if (actionType == 10002) {
                                AccountStatisticsReporter.reportSecondSourceUploadSuccess();
                            }
                            // A successful upload refreshes the account only on the owner's own
                            // page, the only case where avatarTask exists.
                            if (avatarTask != null) {
                                avatarTask.refreshAccount();
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (actionType == 10001) {
                                AccountStatisticsReporter.reportFirstSourceUploadFailure();
                            } else if (actionType == 10002) {
                                AccountStatisticsReporter.reportSecondSourceUploadFailure();
                            }
                        }
                    });
                    uploader.upload();
                }
            };
        }
        return avatarUploadListener;
    }

    private View.OnClickListener getAvatarClickListener() {
        if (avatarClickListener == null) {
            avatarClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == null) {
                        return;
                    }
                    // The add item is checked first; every other tapped view is treated as an
                    // existing avatar.
                    if (avatarScrollView.isAddItem(v)) {
                        // With 10 items the picker may open; with 11 or more a limit toast shows
                        // instead.
                        if (avatarScrollView.getItemCount() <= 10) {
                            // The dialog opens only when the context is a BaseActivity and the
                            // listener's fragment is a HomePageFragmentV2; otherwise the tap does
                            // nothing.
                            if (context != null && context instanceof BaseActivity && listener != null) {
                                HomePageBaseFragment fragment = listener.getFragment();
                                if (fragment != null && fragment instanceof HomePageFragmentV2) {
                                    PhotoPickDialog.show(context, photoPicker);
                                }
                            }
                        } else {
                            TGTToast.showToast(GameToolsManager.getInstance().getContext(),
                                    "头像数量已达上限！",
                                    0);
                        }
                    } else {
                        // Visitors, or a view without page info, open the head page at the tapped
                        // item's index.
                        if (homePageInfo == null || !homePageInfo.isSelf()) {
                            int index = avatarScrollView.indexOf(v);
                            openHeadPage(index);
                        } else {
                            // Clears the selection before marking the tapped icon, so only one
                            // icon stays selected. The large image then shows the item's origin
                            // URL, or its avatar URL when the origin URL is empty.
                            avatarScrollView.clearSelection();
                            if (v instanceof HeadIconHorizontalScrollView.IconView) {
                                ((HeadIconHorizontalScrollView.IconView) v).setIconSelected(true);
                            }

                            Object item = v.getTag();
                            if (item != null && item instanceof HeadIconHorizontalScrollView.ScrollAvatarItem) {
                                HeadIconHorizontalScrollView.ScrollAvatarItem avatar = (HeadIconHorizontalScrollView.ScrollAvatarItem) item;
                                if (!TextUtils.isEmpty(avatar.originUrl)) {
                                    ImageViewLoader.loadInto(avatar.originUrl, avatarImage);
                                } else if (!TextUtils.isEmpty(avatar.avatarUrl)) {
                                    ImageViewLoader.loadInto(avatar.avatarUrl, avatarImage);
                                }
                            }
                        }
                    }
                }
            };
        }

        return avatarClickListener;
    }

    /**
     * Returns an empty string for a null contact or an empty location, so the caller can set the
     * text directly.
     */
    private String getIpLocation(AppContact contact) {
        String ipLocation = "";
        if (contact != null) {
            if (!TextUtils.isEmpty(contact.f_ipLocation)) {
                ipLocation = contact.f_ipLocation;
            }
        }
        return ipLocation;
    }

    /**
     * Shows the first entry of the owner's avatar array, preferring originUrl over smallUrl. An
     * empty array leaves the image unchanged, and a JSON error is only printed. It runs 100 ms
     * after initViews.
     */
    private void loadFirstAvatar() {
        JSONArray array = AppContactManager.getInstance().getAppContactAvatars(homePageInfo.ownerId);
        if (array.length() > 0) {
            try {
                JSONObject json = array.getJSONObject(0);
                String smallUrl = json.optString("smallUrl", "");
                String originUrl = json.optString("originUrl", "");
                if (!TextUtils.isEmpty(originUrl)) {
                    ImageViewLoader.loadInto(originUrl, avatarImage);
                } else if (!TextUtils.isEmpty(smallUrl)) {
                    ImageViewLoader.loadInto(smallUrl, avatarImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forces remark and nickname display on the model before binding; setIconState gets the
     * model's sex and 0.
     */
    private void applyHeaderItem(CommonHeaderItem model) {
        model.isDisplayRemarkAndNickName = true;
        nickNameGroup.bindItem(getContext(), model);
        nickNameGroup.setIconState(model.sex, 0);
    }

    /**
     * Uses the same URL preference as a thumbnail tap; a null item or two empty URLs leave the
     * current image.
     */
    private void loadAvatarImage(HeadIconHorizontalScrollView.ScrollAvatarItem avatar) {
        if (avatar != null) {
            if (!TextUtils.isEmpty(avatar.originUrl)) {
                ImageViewLoader.loadInto(avatar.originUrl, avatarImage);
            } else if (!TextUtils.isEmpty(avatar.avatarUrl)) {
                ImageViewLoader.loadInto(avatar.avatarUrl, avatarImage);
            }
        }
    }

    /**
     * The fragment center keeps its last value when the scene or its content view is null. The
     * sums are halved in int arithmetic before being stored as floats, so left 0 and right 1081
     * give 540.
     */
    private void updateCenterPositions() {
        HomePageBaseFragment.ContentViewProvider scene = listener.getSceneListener();
        if (scene != null && scene.getContentView() != null) {
            fragmentCenterX = (scene.getContentView().getRight() + scene.getContentView().getLeft()) / 2;
            fragmentCenterY = (scene.getContentView().getTop() + scene.getContentView().getBottom()) / 2;
        }
        nickNameCenterX = (nickNameGroup.getLeft() + nickNameGroup.getRight()) / 2;
        nickNameCenterY = (nickNameGroup.getTop() + nickNameGroup.getBottom()) / 2;

        // Example: a 600 px header and a 150 px dimension give a range of 450.
        scrollRange = headerContent.getHeight() - getResources().getDimensionPixelSize(DimenRes.Q);
    }

    /**
     * Binds one contact to the whole header; a null contact leaves every view unchanged.
     */
    private void bindContact(AppContact contact) {
        if (contact == null) {
            return;
        }

        CommonHeaderItem model = HeaderItemFactory.fromAppContact(contact);
        applyHeaderItem(model);

        // A non-empty remark is shown first, with the nickname in parentheses: remark A and
        // nickname N give A(N).
        String remark = RemarkManager.getInstance().getRemarkByUserId(contact.f_userId);
        String nickname = contact.f_nickname;
        if (!TextUtils.isEmpty(remark)) {
            nickname = remark + "(" + nickname + ")";
        }
        nickNameGroup.setNickNameText(nickname);

        followedCountText.setText(String.valueOf(contact.f_followed));
        todayCountText.setText(String.valueOf(contact.f_todayNum));
        totalCountText.setText(String.valueOf(contact.f_totalNum));

        // Without a model colour, the nickname takes the resource the skin manager maps to
        // attribute I3.
        if (TextUtils.isEmpty(model.color)) {
            TextView nickName = nickNameGroup.findViewById(ViewIds3.Ce);
            if (nickName != null) {
                int colorId = SkinThemeManager.getInstance().getResourceId(StyleableAttrs.I3);
                nickName.setTextColor(context.getResources().getColor(colorId));
            }
        }

        // The literal string null counts as no signature. The placeholder for the owner, or when
        // page info is missing, differs from the one for a visitor. Only the branch with a real
        // signature sets the view visible.
        if (TextUtils.isEmpty(contact.f_signature) || "null".equals(contact.f_signature)) {
            if (homePageInfo == null || homePageInfo.isSelf()) {
                subtitleText.setText("我还没有写签名的习惯哟");
            } else {
                subtitleText.setText("TA未写签名");
            }
        } else {
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(contact.f_signature);
        }

        // Reloads the strip and keeps the current selection, then shows the strip's preselected
        // item in the large image.
        HeadIconHorizontalScrollView.ScrollAvatarItem avatar = avatarScrollView.getSelectedItem();
        avatarScrollView.loadAvatars(avatar);

        HeadIconHorizontalScrollView.ScrollAvatarItem preselected = avatarScrollView.getPreselectedItem();
        loadAvatarImage(preselected);

        String ipLocation = getIpLocation(contact);
        signatureText.setText(ipLocation);
    }

    /**
     * Below 0.98 the header fades to 1 minus the fraction and moves up by fraction times
     * scrollRange. For example, 0.5 with a range of 450 gives alpha 0.5 and translation -225. From
     * 0.98 up it is fully transparent and keeps its last translation.
     */
    @Override
    public void onSlide(View v, float fraction) {
        super.onSlide(v, fraction);

        if (fraction < 0.98f) {
            headerContent.setAlpha(1.0f - fraction);

            headerContent.setTranslationY(-fraction * scrollRange);
        } else {
            headerContent.setAlpha(0);
        }
    }

    /**
     * Rebinds the header from the current page info; eventProc also calls it for contact changes.
     */
    @Override
    public void onToggle(boolean animate) {
        if (homePageInfo == null) {
            return;
        }

        // A VESTROLE page first shows a guest name and dash counters. A contact read through
        // readByRoleId with createTime is then bound only when createTime is positive and ownerId
        // is 0.
        if (homePageInfo.pageType == HomePageBaseFragment.HomePageType.VESTROLE) {
            CommonHeaderItem model = new CommonHeaderItem();
            model.nickName = "游客";
            nickNameGroup.bindItem(getContext(), model);
            followedCountText.setText("-");
            todayCountText.setText("-");
            totalCountText.setText("-");

            if (homePageInfo.createTime <= 0 || homePageInfo.ownerId != 0) {
                return;
            }

            AppContact by = AppContact.readByRoleId(homePageInfo.createTime);
            if (by != null) {
                bindContact(by);
            }
            return;
        }

        // A negative owner or current user id stops all binding, including the ID text.
        if (homePageInfo.ownerId < 0 || homePageInfo.getCurrentUserId() < 0) {
            return;
        }

        if (idText != null) {
            idText.setText(String.format("ID:%d", homePageInfo.areaId));
        }

        AppContact contact = AppContactManager.getInstance().getAppContact(homePageInfo.ownerId);
        bindContact(contact);

        // Positions and scroll range are measured 50 ms after binding; onSlide depends on the
        // range this produces.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCenterPositions();
            }
        }, 50);
    }

    /**
     * Rebinds the name and colour using the remark passed in rather than the stored one. Counters,
     * signature and avatars stay as they are.
     */
    @Override
    public void onNameChanged(String remark) {
        if (homePageInfo == null || homePageInfo.ownerId < 0 ||
                homePageInfo.getCurrentUserId() < 0) {
            return;
        }

        AppContact contact = AppContactManager.getInstance().getAppContact(homePageInfo.ownerId);
        if (contact == null) {
            return;
        }

        CommonHeaderItem model = HeaderItemFactory.fromAppContact(contact);
        applyHeaderItem(model);

        String nickname = contact.f_nickname;
        if (!TextUtils.isEmpty(remark)) {
            nickname = remark + "(" + nickname + ")";
        }
        nickNameGroup.setNickNameText(nickname);
        if (TextUtils.isEmpty(model.color)) {
            TextView tv = nickNameGroup.findViewById(ViewIds3.Ce);
            if (tv != null) {
                int colorId = SkinThemeManager.getInstance().getResourceId(StyleableAttrs.I3);
                tv.setTextColor(context.getResources().getColor(colorId));
            }
        }
    }

    /**
     * All three contact events post onToggle to this view's queue, so rebinding runs on the UI
     * thread whichever thread raised the event; param is ignored.
     */
    @Override
    public void eventProc(EventId eventId, Object param) {
        switch (eventId) {
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL:
                post(new Runnable() {
                    @Override
                    public void run() {
                        onToggle(false);
                 }
            });
            break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.z1;
    }

    @Override
    protected void initViews(View v) {
        nickNameGroup = (GroupNickNameGroup) findViewById(ViewIds3.Z4);
        idText = (TextView) findViewById(ViewIds3.Po);
        headerContent = findViewById(ViewIds3.zf);
        editIcon = (ImageView) findViewById(ViewIds3.M7);
        recentVisitView = findViewById(ViewIds3.h7);
        // The three visit views send their taps to this class's click handling.
        recentVisitView.setOnClickListener(this);
        followedCountText = (TextView) findViewById(ViewIds3.i7);
        visitHistoryView = findViewById(ViewIds3.zm);
        visitHistoryView.setOnClickListener(this);
        todayCountText = (TextView) findViewById(ViewIds3.ym);
        visitRecordView = findViewById(ViewIds3.Sm);
        visitRecordView.setOnClickListener(this);
        totalCountText = (TextView) findViewById(ViewIds3.Rm);

        platformAccount = AccountMgr.getInstance().getPlatformAccountInfo();

        avatarScrollView = (HeadIconHorizontalScrollView) findViewById(ViewIds3.ye);

        // viewType 1002 switches the strip to circular, selectable avatars with a large first item
        // and its own add button drawable.
        if (viewType == 1002) {
            avatarScrollView.setCircleAvatar(true);
            avatarScrollView.setFirstItemLarge(true);
            avatarScrollView.setSelectable(true);
            avatarScrollView.setAddButtonResource(DrawableIds3.G);
        }

        // Posted so that page info can be set before it runs. Without page info the strip uses the
        // platform account's userId; otherwise it uses ownerId.
        post(new Runnable() {
            @Override
            public void run() {
                avatarScrollView.setup(homePageInfo == null? platformAccount.userId : ("" + homePageInfo.ownerId), getContext(), getAvatarClickListener());

                if (homePageInfo == null || !homePageInfo.isSelf()) {
                    editIcon.setVisibility(View.GONE);
                } else {
                    avatarTask = new UserBindHelper(String.valueOf(homePageInfo.ownerId));
                    editIcon.setVisibility(View.VISIBLE);
                }

                TextView nickNameText = nickNameGroup.getNickNameView();
                if (nickNameText != null) {
                    nickNameText.getPaint().setFakeBoldText(true);
                }
                if (homePageInfo != null) {
                    idText.setText(String.format("ID:%d", homePageInfo.areaId));
                }
            }
        });

        // Casts the context to Activity; the cropped result goes to the lazily built upload
        // listener.
        photoPicker = new ImagePickHelper((Activity) context);
        photoPicker.setResultCallback(getAvatarUploadListener());
        photoPicker.setAspectMode(2);

        avatarImage = (ImageView) findViewById(ViewIds3.Q0);
        // Opens private info on the owner's page and the head page at index 0 for a visitor; does
        // nothing before page info is set.
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homePageInfo == null) {
                    return;
                }
                if (homePageInfo.isSelf()) {
                    openPrivateInfo();
                } else {
                    openHeadPage(0);
                }
            }
        });

        // Runs after the zero-delay post above, so the strip is already set up when the first
        // avatar loads.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFirstAvatar();
            }
        }, 100);

        subtitleText = (TextView) findViewById(ViewIds3.Y4);
        signatureText = (TextView) findViewById(ViewIds3.ip_location);
    }

    @Override
    protected void openPrivateInfo() {
        PrivateInfoActivity.start(context);
    }
}
