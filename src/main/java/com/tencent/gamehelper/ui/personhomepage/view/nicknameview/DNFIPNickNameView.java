/*
 * Drives the header of a person's home page. It binds a contact's nickname or remark, sex icon,
 * avatar, visit counts, signature and a blurred copy of the background picture, and it shows at
 * most one of the chat, add-friend or remove-from-blacklist buttons. On the user's own page it
 * lets the user replace the background through a chain of steps: a chooser dialog, then the camera
 * or an image selector, then a crop screen, compression, a signing request, a COS upload, and
 * finally a scene that sends the new URL to the server. Each activity result has to reach
 * onActivityResultHandled, which uses the request code to pick the next step. Contact add, modify
 * and delete events run onToggle again on the UI thread, and onToggle rebinds from the cached
 * contact.
 */
package com.tencent.gamehelper.ui.personhomepage.view.nicknameview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import bili.AppHelper;
import bili.DownloadCallback;
import bili.DimenRes;
import bili.DirManager;
import bili.EventSubscriptions;
import bili.FileUtil;
import bili.GameEventListener;
import bili.GameToolsManager;
import bili.HeaderItemFactory;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.MiscUtils;
import bili.PlatformAccountInfo;
import bili.SceneCenter;
import bili.SetMomentBgPicScene;
import bili.StringRes;
import bili.StyleIds2;
import bili.StyleableAttrs;
import bili.UnreadCountRequest;
import bili.UserBindHelper;
import bili.ViewIds3;
import bili.BitmapBlur;
import bili.DrawableIds3;
import bili.ViewUtil;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.CheckSignManager;
import com.tencent.gamehelper.manager.CompressPicManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.manager.UploadFileManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.CompressImg;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.model.UploadFile;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.clipimage.ClipImageActivity;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.PrivateInfoActivity;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.GroupNickNameGroup;
import com.tencent.skin.SkinThemeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Relies on homePageInfo, fragment, listener, context and the count and subtitle views, none of
 * which are declared here, so they come from BaseNickNameView. Most of the binding code reads
 * homePageInfo without its own null check.
 */
public class DNFIPNickNameView extends BaseNickNameView implements GameEventListener,
        HomePageBaseFragment.HomePageInfoListener {
    /**
     * initViews sets this to the app's private files directory, and compressPhoto writes its
     * output there. Because the field is static, every instance shares it, and the last view to
     * initialize sets the value.
     */
    public static String cacheDir;
    private ImageView avatarImage;

    /**
     * Created on the first showPhotoChooser call and reused after that, so the dialog's views and
     * listeners are built only once.
     */
    private Dialog photoDialog = null;
    /**
     * Points to the file the camera app writes to. The 10011 result branch crops this file and
     * never reads the result Intent, so the field must still hold the file when the camera
     * returns.
     */
    private File cameraImageFile = null;
    /**
     * Set only by updateCenterPoints, from the midpoint of the scene listener's content view.
     */
    private float anchorCenterX;
    private float anchorCenterY;
    /**
     * The nickname group's midpoint, worked out in updateCenterPoints after layout.
     */
    private float nameCenterX;
    private float nameCenterY;
    private View avatarContainer;

    private PlatformAccountInfo platformAccountInfo;

    /**
     * 顶部昵称
     */
    private GroupNickNameGroup nickNameGroup;
    private RelativeLayout titleLayout;
    private View headerContainer;
    private ImageView sexIcon;
    /**
     * Stays zero until updateCenterPoints runs, so a slide before then does not move the title.
     * Example: header 600 px and title bar 150 px give 450.
     */
    private int headerOffset;
    private Button addFriendButton;
    private Button chatButton;
    private Button removeBlacklistButton;
    private ImageView blurredBackground;
    private View placeholderView;
    /**
     * Both sides of a downloaded bitmap are divided by this before blurring. For example, 1080x720
     * becomes 27x18, and Math.max keeps at least 1 px for images narrower than 40 px.
     */
    private final int thumbDivisor = 40;
    /**
     * Applied to the reduced thumbnail, so the blur is measured in thumbnail pixels and not in
     * source pixels.
     */
    private final int blurRadius = 8;


    /**
     * Replaced in onToggle only when the shown owner changes.
     */
    private UserBindHelper fetchTask;
    private ComAvatarViewGroup avatarGroup;

    /**
     * Serves the dialog's two buttons. Each branch asks for a permission, and only onGranted does
     * the work. The dialog is dismissed right after the request call, before any permission answer
     * arrives. A host fragment that is not a BaseFragment throws instead.
     */
    private View.OnClickListener dialogClickListener =  new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case ViewIds3.takePhoto:
                    if (fragment instanceof BaseFragment) {

                        GameHelperPermissionHelper.requestCameraPermission(((BaseFragment) fragment).getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                            @Override
                            public void onResult(boolean granted) {

                            }

                            @Override
                            public void onGranted() {
                                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                // resolveActivity returns null when no app can take the capture
                                // intent, and in that case the user gets a toast and nothing is
                                // launched.
                                if (i.resolveActivity(getContext().getPackageManager()) != null) {
                                    cameraImageFile = DirManager.newImageFile();

                                    // The camera app receives a FileProvider content URI for this
                                    // file, so the file has to exist first. If it does not, a
                                    // toast is shown and the launch is skipped.
                                    if ( cameraImageFile.exists()) {
                                        i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(),
                                                FileUtil.getFileProviderAuthority(getContext()), cameraImageFile));
                                        // Uses the same request code that onActivityResultHandled
                                        // checks for. The fragment's activity starts the camera,
                                        // so that activity must pass the result on.
                                        fragment.getActivity().startActivityForResult(i, 10011);
                                    } else {
                                        TGTToast.showToast(getContext().getResources().getString(StringRes.createImageFileFailed));
                                    }
                                } else {
                                    TGTToast.showToast(getContext().getResources().getString(StringRes.noCameraApp));
                                }
                            }
                        });

                        photoDialog.dismiss();
                    } else {
                        throw new RuntimeException("not subclass of baseFramgent");
                    }
                    break;
                case ViewIds3.chooseFromAlbum:

                    if (fragment instanceof BaseFragment) {

                        GameHelperPermissionHelper.requestStoragePermission(((BaseFragment) fragment).getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                            @Override
                            public void onResult(boolean granted) {

                            }

                            @Override
                            public void onGranted() {
                                // Opens the selector only after storage access is granted. The
                                // selector's result returns with request code 10086.
                                openImageSelector();
                            }
                        });
                        photoDialog.dismiss();
                    } else {
                        throw new RuntimeException("not subclass of baseFramgent");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The result name is the text after the last slash, so "/sdcard/DCIM/a.jpg" gives "a.jpg". A
     * path with no slash gives lastIndexOf -1 and index 0, so the whole string is kept. The crop
     * result comes back with request code 10000.
     */
    private void startImageCrop(String filePath) {
        String imgName = filePath.substring(filePath.lastIndexOf("/") + 1);
        Intent intent = new Intent(getContext(), ClipImageActivity.class);
        intent.putExtra("KEY_CROP_IMAGE_ORIGIN_PATH", filePath);
        intent.putExtra("KEY_CROP_IMAGE_RESULT_NAME", imgName);
        intent.putExtra("shapeType", 1);
        fragment.getActivity().startActivityForResult(intent, 10000);
    }

    /**
     * Puts one image at position 0 into a list and compresses it into cacheDir. On success the
     * first output is renamed to momentBg.jpg in the same folder and uploaded with the compressed
     * width and height. An empty or null success list does nothing, and a failure only logs and
     * shows a toast.
     */
    private void compressPhoto(String path) {
        List<CompressImg> compressImgList = new ArrayList<>();
        CompressImg src = new CompressImg();
        src.position = 0;
        src.srcPath = path;
        compressImgList.add(src);
        CompressPicManager.getInstance().compressFromTim(compressImgList, cacheDir, new CompressPicManager.OnCompressListener() {
            @Override
            public void onFailed(List<CompressImg> fails, int error, String errorMsg) {
                Log.w("DNFIPNickNameView", "compress photo failed. errorMsg：" + errorMsg);
                TGTToast.showToast("图片压缩失败", 0);
            }

            @Override
            public void onSuccess(List<CompressImg> success) {
                if (success != null && success.size() > 0) {
                    Log.i("DNFIPNickNameView", "compress photo success.");
                    CompressImg compressImg = success.get(0);
                    File file = new File(compressImg.outPath);
                    File destFile = new File(file.getParent() + "/momentBg.jpg");
                    // File.renameTo does not promise to replace a file that already exists, so any
                    // earlier momentBg.jpg is deleted first.
                    if (destFile.exists()) {
                        destFile.delete();
                    }
                    file.renameTo(destFile);
                    uploadPhoto(destFile.getAbsolutePath(), compressImg.width, compressImg.height);
                }
            }
        });
    }

    /**
     * A non-empty location "X" returns "X · ", which goes in front of the signature. A null
     * contact or an empty location returns "", so the signature shows alone.
     */
    private String  getIpLocationPrefix(AppContact contact) {
        if (contact != null && !TextUtils.isEmpty(contact.f_ipLocation)) {
            return contact.f_ipLocation + " · ";
        }
        return "";
    }
    /**
     * Builds one UploadFile, with the key pattern described below, and asks CheckSignManager to
     * sign it for the owner and level. On success it creates a COS client with the returned token
     * and the COS_SH endpoint, and uploads only the first signed item. Sign failures and empty
     * lists are logged and go no further.
     */
    private void uploadPhoto(String path, int w, int h) {
        List<UploadFile> uploadFiles = new ArrayList<>();
        UploadFile uploadFile = new UploadFile();
        uploadFile.index = 0;
        uploadFile.filePath = path;
        uploadFile.width = w;
        uploadFile.height = h;
        // The remote key is "/<ownerId>/<level>/<hash>.jpg". For example, owner 123 at level 7
        // gives "/123/7/" followed by the MD5 of the local path and ".jpg".
        uploadFile.destPath = "/" + homePageInfo.ownerId + "/" + homePageInfo.level + "/" + MiscUtils.md5(path) + ".jpg";
        uploadFiles.add(uploadFile);
        CheckSignManager.getInstance().updateListSign(uploadFiles, String.valueOf(homePageInfo.ownerId), homePageInfo.level, 1, new CheckSignManager.UpdateSignListener() {
            @Override
            public void Success(List<UploadFile> list, String token) {
                if (list.size() > 0) {
                    Log.i("DNFIPNickNameView", "Check sign success");
                    COSClientConfig config = new COSClientConfig();
                    config.setEndPoint(COSEndPoint.COS_SH);
                    // The client id adds the current time in milliseconds to the class name, so
                    // each upload gets its own id.
                    COSClient cosClient = new COSClient(getContext().getApplicationContext(), token, config, DNFIPNickNameView.class.getName() + System
                            .currentTimeMillis());
                    uploadToCos(cosClient, list.get(0));
                } else {
                    Log.w("DNFIPNickNameView", "Check sign failed, uploadFiles empty!");
                }

            }

            @Override
            public void onFailed(String msg) {
                Log.w("DNFIPNickNameView", "Check sign failed, returnMsg:" + msg);
            }
        });
    }

    /**
     * Uses homePageInfo.roleName as the image URL. The image is loaded once directly into the
     * header view and fetched a second time as a Bitmap to make the blurred copy. An empty value
     * leaves both views as they are.
     */
    private void loadHeaderImage() {
        if (!TextUtils.isEmpty(homePageInfo.roleName)) {
            ImageViewLoader.loadInto(homePageInfo.roleName, avatarImage);
            ImageViewLoader.loadBitmapWithCallback(homePageInfo.roleName, new DownloadCallback<Bitmap>() {

                @Override
                public void onFailure(String url, Exception e) {
                    DownloadCallback.super.onFailure(url, e);
                }

                @Override
                public void onSuccess(String url,  Bitmap bitmap) {
                    // The bitmap callback can arrive after a reset, so a null result or a missing
                    // view is skipped.
                    if (bitmap != null && blurredBackground != null) {
                        Bitmap tBitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth()/thumbDivisor),
                                Math.max(1, bitmap.getHeight()/thumbDivisor), false);
                        tBitmap = BitmapBlur.stackBlur(tBitmap,blurRadius, true);
                        blurredBackground.setImageBitmap(tBitmap);
                    }
                }
            });
        }
    }

    private void onAddFriendClick(View view) {
        addFriend();
    }

    private void onRemoveBlacklistClick(View view) {
        removeFromBlacklist();
    }

    private void onChatClick(View view) {
        openChat();
    }

    /**
     * Marks the item so that the remark and nickname are both shown, then binds it. The group's
     * own sex icon gets 0, and this view's separate sexIcon shows the sex instead: 1 is male, 2 is
     * female, and any other value hides the icon.
     */
    private void bindHeaderItem(CommonHeaderItem item) {
        item.isDisplayRemarkAndNickName = true;
        nickNameGroup.bindItem(getContext(), item);
        nickNameGroup.updateSexIcon(0);
        if (item.sex == 1) {
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setBackgroundResource(DrawableIds3.sexMale);
        } else if (item.sex == 2) {
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setBackgroundResource(DrawableIds3.sexFemale);
        } else {
            sexIcon.setVisibility(View.GONE);
        }
    }
    /**
     * Only the own-page click on avatarContainer calls this method.
     */
    private void showPhotoChooser() {
        if (photoDialog == null) {
            photoDialog = new Dialog(getContext(), StyleIds2.photoChooserDialog);
            View contentView = LayoutInflater.from(getContext()).inflate(LayoutIds.photoChooserDialog, null);
            contentView.findViewById(ViewIds3.takePhoto).setOnClickListener(dialogClickListener);
            contentView.findViewById(ViewIds3.chooseFromAlbum).setOnClickListener(dialogClickListener);
            photoDialog.setContentView(contentView);
            photoDialog.setCancelable(true);
        }
        photoDialog.show();
    }

    /**
     * Returns early when the view no longer has a context. On success it sends a
     * SetMomentBgPicScene with the uploaded resource URL. When that scene ends it sends an
     * UnreadCountRequest. Out-of-date signatures and upload failures are only logged.
     */
    private void uploadToCos(COSClient cosClient, UploadFile uploadFile) {
        if (getContext() == null) {
            return;
        }
        UploadFileManager.getInstance().upLoadFile(getContext(), cosClient, uploadFile, 3, new UploadFileManager.OnUploadListener() {
            @Override
            public void signOutOfDate(List<UploadFile> list, List<UploadFile> list1) {
                Log.w("DNFIPNickNameView", "signOutOfDate!");
            }

            @Override
            public void uploadFailed(List<UploadFile> list, int ret, String msg) {
                Log.w("DNFIPNickNameView", "uploadFailed, errorCode:" + ret + ", errorMsg:" + msg);
            }

            @Override
            public void uploadSuccess(List<UploadFile> list) {
                if (list != null && list.size() > 0) {
                    UploadFile file = list.get(0);
                    Log.i("DNFIPNickNameView", "Upload Success, url:" + file.resourceUrl);

                    LegacyNetScene legacyNetScene = new SetMomentBgPicScene(String.valueOf(homePageInfo.ownerId), homePageInfo.level, file.resourceUrl);
                    legacyNetScene.setCallback(new NetEndListener() {
                        @Override
                        public void onNetEnd(int errorCode, int errorType, String errMsg, JSONObject responseData, Object extra) {
                            // Runs for every errorCode, because the callback does not check
                            // whether setting the background succeeded.
                            UnreadCountRequest request = new UnreadCountRequest(homePageInfo.getCurrentUserId(), homePageInfo.ownerId, homePageInfo.level, 0);
                            SceneCenter.getInstance().sendInBackground(request);
                        }
                    });
                    SceneCenter.getInstance().sendInBackground(legacyNetScene);
                }
            }
        });
    }


    /**
     * Called by bindContact with the contact's background URL. The contact's picture therefore
     * replaces whatever loadHeaderImage put into the same ImageView. An empty URL keeps the
     * current picture.
     */
    private void loadBackgroundImage(String bgUrl) {
        if (!TextUtils.isEmpty(bgUrl)) {
            ImageViewLoader.loadInto(bgUrl, avatarImage);
            ImageViewLoader.loadBitmapWithCallback(bgUrl, new DownloadCallback<Bitmap>() {

                @Override
                public void onFailure(String url, Exception e) {
                    DownloadCallback.super.onFailure(url, e);
                }

                @Override
                public void onSuccess(String url,  Bitmap bitmap) {
                    if (bitmap != null && blurredBackground != null) {
                        Bitmap tBitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth()/thumbDivisor),
                                Math.max(1, bitmap.getHeight()/thumbDivisor), false);
                        tBitmap = BitmapBlur.stackBlur(tBitmap,blurRadius, true);
                        blurredBackground.setImageBitmap(tBitmap);
                    }
                }
            });
        }
    }

    /**
     * The integer sums are divided before the result is stored as a float, so the halves are cut
     * off: left 10 and right 15 store 12 and not 12.5. The content view's center is updated only
     * when the scene listener gives a view. onToggle calls this 50 ms after binding.
     */
    private void updateCenterPoints() {
        HomePageBaseFragment.ContentViewProvider viewProvider = listener.getSceneListener();
        if (viewProvider != null && viewProvider.getContentView() != null) {
            anchorCenterX = (viewProvider.getContentView().getRight() + viewProvider.getContentView().getLeft()) / 2;
            anchorCenterY = (viewProvider.getContentView().getTop() + viewProvider.getContentView().getBottom()) / 2;
        }
        nameCenterX = (nickNameGroup.getLeft() + nickNameGroup.getRight()) / 2;
        nameCenterY = (nickNameGroup.getTop() + nickNameGroup.getBottom()) / 2;
        // 头部向上布局的偏移量
        headerOffset = headerContainer.getHeight() - getResources().getDimensionPixelSize(DimenRes.titleBarHeight);
    }

    /**
     * Hides all three buttons, then shows at most one. Nothing is shown for your own page or a
     * blacklisted contact. In the VESTROLE case the blacklist button wins, then chat. Otherwise
     * the order is blacklist, then add-friend, then chat. For example, with showRecord and
     * showGames both true, only add-friend appears. A null homePageInfo leaves the buttons
     * unchanged.
     */
    private void refreshButtons() {
        if (homePageInfo != null) {
            if (chatButton == null || addFriendButton == null) {
                return;
            }
            chatButton.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.GONE);
            removeBlacklistButton.setVisibility(View.GONE);

            if (homePageInfo.isSelf()) {
                return;
            }
            if (AppContactManager.getInstance().isBlack(homePageInfo.ownerId)) {
                return;
            }
            if (homePageInfo.pageType == HomePageBaseFragment.HomePageType.VESTROLE) {
                if (AppFriendShipManager.getInstance().isAppBlacklist(homePageInfo.ownerId, homePageInfo.getCurrentUserId())) {
                    removeBlacklistButton.setVisibility(View.VISIBLE);
                } else {
                    if (homePageInfo.showGames) {
                        chatButton.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (AppFriendShipManager.getInstance().isAppBlacklist(homePageInfo.ownerId, homePageInfo.getCurrentUserId())) {
                    removeBlacklistButton.setVisibility(View.VISIBLE);
                } else if (homePageInfo.showRecord){
                    addFriendButton.setVisibility(View.VISIBLE);
                } else if (homePageInfo.showGames) {
                    chatButton.setVisibility(View.VISIBLE);
                    addFriendButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Does nothing for a null contact. It builds the header item, the name, counts, signature,
     * avatar and background from the contact. The remark comes from RemarkManager, so remark "Bob"
     * with nickname "b123" shows "Bob(b123)". When the item has no color, the nickname uses the
     * skin theme's nickname color.
     */
    private void bindContact(AppContact appContact) {
        if (appContact == null) {
            return;
        }
        final CommonHeaderItem item = HeaderItemFactory.fromAppContact(appContact);
        bindHeaderItem(item);
        String remark = RemarkManager.getInstance().getRemarkByUserId(appContact.f_userId);

        String nickNameText = appContact.f_nickname;
        if (!TextUtils.isEmpty(remark)) {
            nickNameText = remark + "(" + appContact.f_nickname + ")";
        }
        nickNameGroup.setNickNameText(nickNameText);
        followedCountText.setText(ViewUtil.formatNumber(appContact.f_followed));
        todayCountText.setText(ViewUtil.formatNumber(appContact.f_todayNum));
        totalCountText.setText(ViewUtil.formatNumber(appContact.f_totalNum));

        if (TextUtils.isEmpty(item.color)) {
            TextView textView = (TextView) nickNameGroup.findViewById(ViewIds3.nickName);
            if (textView != null) {
                int colorId = SkinThemeManager.getInstance().getResourceId(StyleableAttrs.nickNameColor);
                textView.setTextColor(context.getResources().getColor(colorId));
            }
        }

        // The literal text "null" counts as no signature. In that case a placeholder follows the
        // location prefix, for example "X · " plus the placeholder text.
        if (TextUtils.isEmpty(appContact.f_signature) || "null".equals(appContact.f_signature)) {
            subtitleText.setText(getIpLocationPrefix(appContact) + "我还没写签名的习惯哟");
        } else {
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(getIpLocationPrefix(appContact) + appContact.f_signature);
        }

        avatarGroup.bindData(getContext(), item);
        loadBackgroundImage(appContact.f_bgPicUrl);
    }

    /**
     * Role ids are filled in only when the fragment's role model allows adding game friends.
     * Otherwise both stay 0, and followUser is still called. The owner id comes from the
     * fragment's HomePageInfo and not from this view's field.
     */
    protected void addFriend() {
        Role role = AccountMgr.getInstance().getCurrentRole();
        long roleId = 0, friendRoleId = 0;
        RoleModel roleModel = fragment.getRoleModel();
        boolean ok = roleModel != null && roleModel.mCanAddGameFriend;
        if (ok) {
            friendRoleId = roleModel.f_roleId;
            roleId = role != null ? role.f_roleId : 0;
        }
        HomePageInfo homePageInfo = fragment.getHomePageInfo();
        listener.followUser(homePageInfo.ownerId, friendRoleId, roleId, "正在添加好友");
    }


    protected void removeFromBlacklist() {
        if(homePageInfo != null && listener != null) {
            listener.removeFromBlacklist(homePageInfo.ownerId, "取消黑名单");
        }
    }

    @Override
    protected void openPrivateInfo() {
        PrivateInfoActivity.start(context);
    }

    /**
     * Subscribes to the three contact storage events, so eventProc can rebind when the cached
     * contact changes.
     */
    public DNFIPNickNameView(Context context, ViewGroup parent, int viewType) {
        super(context, parent, viewType);
        subscriptions = new EventSubscriptions();
        subscriptions.subscribe(EventId.ON_STG_APPCONTACT_ADD, this);
        subscriptions.subscribe(EventId.ON_STG_APPCONTACT_MOD, this);
        subscriptions.subscribe(EventId.ON_STG_APPCONTACT_DEL, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes again after a detach; the event center skips a listener it already has.
        subscriptions.subscribe(EventId.ON_STG_APPCONTACT_ADD, this);
        subscriptions.subscribe(EventId.ON_STG_APPCONTACT_MOD, this);
        subscriptions.subscribe(EventId.ON_STG_APPCONTACT_DEL, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every subscription so a detached view stops reacting to contact events.
        // onAttachedToWindow adds them back.
        subscriptions.unsubscribeAll();
    }

    /**
     * Continues the background picture chain according to the request code. For 10086 the
     * selector's "imgUri" path goes to crop. For 10011 the stored camera file goes to crop. For
     * 10000 the cropped "KEY_CROP_IMAGE_RESULT_PATH" goes to compression. A missing Intent or path
     * ends the chain without any message.
     */
    public void onActivityResultHandled(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10086) {
            if (data != null) {
                String filePath = data.getStringExtra("imgUri");
                if (null != filePath) {
                    startImageCrop(filePath);
                }
            }
        } else if (requestCode == 10011) {
            if (cameraImageFile != null) {
                startImageCrop(cameraImageFile.getAbsolutePath());
            }
        } else if (requestCode == 10000) {
            if (data != null) {
                String resultPath = data.getStringExtra("KEY_CROP_IMAGE_RESULT_PATH");
                if (null != resultPath) {
                    compressPhoto(resultPath);
                }
            }
        }
    }

    /**
     * Opens the selector in direct single-pick mode, with no camera tile and no preview. The
     * result comes back through onActivityResultHandled with request code 10086.
     */
    public void openImageSelector() {
        if (getContext() == null || fragment == null) {
            return;
        }
        Intent intent = new Intent(getContext(), MultiImageSelectorActivity.class);
        intent.putExtra("EXTRA_SELECT_MODE", 0);
        intent.putExtra("EXTRA_SHOW_CAMERA", false);
        intent.putExtra("EXTRA_SHOW_PREVIEW", false);
        intent.putExtra("EXTRA_IS_DIRECT_SELECT_MODE", true);
        fragment.getActivity().startActivityForResult(intent, 10086);
    }


    /**
     * Uses the fragment's role model for the target role id and falls back to
     * homePageInfo.updateTime. At level 10014 the chat opens only if RoleBindAlertActivity reports
     * a bound role. The level passed on for the current user is the device id parsed as a long,
     * and text that is not a number gives 0.
     */
    protected void openChat() {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        Role role = fragment.getRoleModel();
        HomePageInfo homePageInfo = fragment.getHomePageInfo();
        long targetId = homePageInfo.ownerId;
        long targetRoleId = role != null ? role.f_roleId : homePageInfo.updateTime;
        int targetLevel = homePageInfo.level;

        if (targetLevel == 10014 && !RoleBindAlertActivity.isBindRole(targetLevel, getContext())) {
            return;
        }

        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        long currentRoleId = currentRole != null ? currentRole.f_roleId : 0;
        long currentLevel = MiscUtils.parseLongOrZero(AppHelper.getDeviceId());
        // In a gather game, when the current user has no role but both ids are positive, the
        // target role is cleared to 0, so the chat is opened by user id alone.
        if (GameManager.getInstance().isGatherGame() && currentLevel > 0 &&  targetId > 0 && currentRoleId == 0) {
            if (targetRoleId > 0) {
                targetRoleId = 0;
            }
        }

        ChatActivity.openSessionChat(fragment.getActivity(), targetId, targetRoleId, currentLevel, currentRoleId, true, null);
        // Finishes the host activity 500 ms after the chat is launched, through the main handler.
        GameToolsManager.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.finishActivity();
            }
        }, 500);
    }

    /**
     * Below 0.98 the title fades and moves up while the blurred copy fades in. For example, offset
     * 0.5 with headerOffset 450 gives title alpha 0.5, translation -225 and blur alpha 0.5. From
     * 0.98 up both alphas snap to their end values, and the translation stays at its last value.
     */
    @Override
    public void onSlide(View slide, float slideOffset) {
        super.onSlide(slide, slideOffset);

        if (slideOffset < 0.98F) {
            titleLayout.setAlpha(1 - slideOffset);
            titleLayout.setTranslationY(-(slideOffset * headerOffset));
            blurredBackground.setAlpha(slideOffset);
        } else {
            titleLayout.setAlpha(0);
            blurredBackground.setAlpha(1);
        }
    }

    private EventSubscriptions subscriptions;
    /**
     * Holds the owner id from the previous onToggle. An account refresh is started only when the
     * owner changes, or when this field is not positive.
     */
    private long lastContactId;

    /**
     * Binds the header for the current owner. VESTROLE pages show the guest name "游客" and dashes.
     * They bind a contact found by createTime only when createTime is positive and the owner id is
     * 0, and they return before the buttons are set. Other pages stop on negative ids. Otherwise
     * they set the buttons, bind the cached contact, and measure the header 50 ms later.
     */
    @Override
    public void onToggle(final boolean opened) {
        if (homePageInfo == null) {
            return;
        }
        if (lastContactId > 0 && lastContactId == homePageInfo.ownerId) {
            // 不用处理
        } else {
            fetchTask = new UserBindHelper(String.valueOf(homePageInfo.ownerId));
            fetchTask.refreshAccount();
        }
        // Recorded after the check, so the next call with the same owner skips the account
        // refresh.
        lastContactId = homePageInfo.ownerId;
        if (homePageInfo.pageType == HomePageBaseFragment.HomePageType.VESTROLE) {
            CommonHeaderItem headerItem = new CommonHeaderItem();
            headerItem.nickName = "游客";
            nickNameGroup.bindItem(getContext(), headerItem);
            followedCountText.setText("-");
            todayCountText.setText("-");
            totalCountText.setText("-");
            if (homePageInfo.createTime > 0 && homePageInfo.ownerId == 0) {
                AppContact contactTemp = AppContact.readByRoleId(homePageInfo.createTime);
                if (contactTemp != null) {
                    bindContact(contactTemp);
                }
            }
            return;
        }

        if (homePageInfo.ownerId < 0 || homePageInfo.getCurrentUserId() < 0) {
            return;
        }
        refreshButtons();
        bindContact(AppContactManager.getInstance().getAppContact(homePageInfo.ownerId));
        ThreadPool.runOnUiThreadDelayed(new Runnable() {

            @Override
            public void run() {
                updateCenterPoints();
            }
        }, 50);

    }


    /**
     * Button visibility depends on HomePageInfo flags, so it is recalculated whenever the info
     * changes.
     */
    @Override
    public void onInfoChanged(HomePageInfo info, boolean moreInfo) {
        refreshButtons();
    }

    /**
     * Puts the header back to blank placeholders. Loading an empty URL with a placeholder option
     * shows the default header background, and clearing the blurred view stops an old picture from
     * showing through during a slide.
     */
    @Override
    public void onReset() {
        CommonHeaderItem item = new CommonHeaderItem();
        item.nickName = "";
        item.avatar = "";
        item.sex = 0;
        nickNameGroup.bindItem(getContext(), item);
        avatarGroup.bindData(getContext(), item);
        followedCountText.setText("-");
        todayCountText.setText("-");
        totalCountText.setText("-");
        subtitleText.setText("TA未写签名");
        ImageViewLoader.loadWithOptions("", avatarImage, new ImageLoadOptions().placeholder(DrawableIds3.defaultHeaderBackground));
        blurredBackground.setImageDrawable(null);
    }


    /**
     * Rebinds only the name, color and avatar, using the remark given here instead of
     * RemarkManager's. Counts, signature and background are left as they are. A missing page info,
     * negative ids or a missing cached contact make it return without changes.
     */
    @Override
    public void onNameChanged( String remark) {
        if (homePageInfo == null || homePageInfo.ownerId < 0 || homePageInfo.getCurrentUserId() < 0) {
            return;
        }
        final AppContact appContact = AppContactManager.getInstance().getAppContact(homePageInfo.ownerId);
        if (appContact == null) {
            return;
        }

        final CommonHeaderItem item = HeaderItemFactory.fromAppContact(appContact);
        bindHeaderItem(item);

        String nickNameText = appContact.f_nickname;
        if (!TextUtils.isEmpty(remark)) {
            nickNameText = remark + "(" + appContact.f_nickname + ")";
        }
        nickNameGroup.setNickNameText(nickNameText);
        if (TextUtils.isEmpty(item.color)) {
            TextView textView = (TextView) nickNameGroup.findViewById(ViewIds3.nickName);
            if (textView != null) {
                int colorId = SkinThemeManager.getInstance().getResourceId(StyleableAttrs.nickNameColor);
                textView.setTextColor(context.getResources().getColor(colorId));
            }
        }
        avatarGroup.bindData(getContext(), item);
    }

    /**
     * Android views may only be changed on the main thread, so the rebind is posted there. Because
     * the owner matches lastContactId, the rebind reads the cache again without starting a new
     * account refresh.
     */
    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL: {
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onToggle(false);
                    }
                });
                break;
            }
        }
    }

    /**
     * Runs when the page info finishes loading, because the button choice depends on flags that
     * arrive with that info.
     */
    @Override
    public void onInfoLoaded(HomePageInfo info) {
        refreshButtons();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dnfIpNickNameView;
    }

    /**
     * Looks up the views and wires the click handlers. The three visit layouts use this view as
     * their click listener. An avatar tap opens the head preview for the owner at index 0. A tap
     * on the background container opens the photo chooser only on your own page.
     */
    @Override
    protected void initViews(View contentView) {
        nickNameGroup = findViewById(ViewIds3.nickNameGroup);
        headerContainer = findViewById(ViewIds3.headerContainer);
        sexIcon = findViewById(ViewIds3.sexIcon);
        recentVisitView = findViewById(ViewIds3.followedLayout);
        recentVisitView.setOnClickListener(this);
        followedCountText = findViewById(ViewIds3.followedCount);
        visitHistoryView = findViewById(ViewIds3.todayVisitLayout);
        visitHistoryView.setOnClickListener(this);
        todayCountText = findViewById(ViewIds3.todayVisitCount);
        titleLayout = findViewById(ViewIds3.titleLayout);
        visitRecordView = findViewById(ViewIds3.totalVisitLayout);
        visitRecordView.setOnClickListener(this);
        totalCountText = findViewById(ViewIds3.totalVisitCount);
        addFriendButton = findViewById(ViewIds3.addFriend);
        addFriendButton.setOnClickListener(v -> onAddFriendClick(v));
        removeBlacklistButton = findViewById(ViewIds3.removeBlacklist);
        removeBlacklistButton.setOnClickListener(v -> onRemoveBlacklistClick(v));
        chatButton = findViewById(ViewIds3.chat);
        chatButton.setOnClickListener(v -> onChatClick(v));
        platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        avatarGroup = findViewById(ViewIds3.avatarGroup);
        avatarGroup.setAvatarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context == null || homePageInfo == null) {
                    return;
                }
                HeadPagerActivity.startHeadPreview(context, homePageInfo.ownerId + "", 0);
            }
        });
        getContext().getAssets();
        avatarImage = findViewById(ViewIds3.headerBackground);
        avatarContainer = findViewById(ViewIds3.headerBackgroundContainer);
        blurredBackground = findViewById(ViewIds3.blurredBackground);
        // Starts hidden, which matches slide offset 0 in onSlide.
        blurredBackground.setAlpha(0);
        placeholderView = findViewById(ViewIds3.placeholder);

        avatarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homePageInfo == null) {
                    return;
                }
                if (homePageInfo.isSelf()) {
                    showPhotoChooser();
                }
            }
        });
        // The header image is loaded 100 ms later on the UI thread, not during initViews itself.
        ThreadPool.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                loadHeaderImage();
            }
        }, 100);

        // Overwrites the shared static value each time an instance initializes.
        cacheDir = getContext().getFilesDir().getAbsolutePath();
        subtitleText = findViewById(ViewIds3.signature);
    }

}
