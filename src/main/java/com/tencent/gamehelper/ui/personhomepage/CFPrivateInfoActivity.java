/*
 * Shows the current platform account's profile (nickname, sex, signature and user id) with a grid
 * of avatar images, and lets the user pick and crop an image to upload either as an account avatar
 * or as a role's avatar. onCreate subscribes to contact and role storage events, reads the account
 * info, sets up the avatar grid and image picker, fills the views and sends a user-info request in
 * the background; each of those storage events runs refreshData again on the UI thread. A
 * head-grid add click or selectRole installs a DialogLauncher on the picker and shows the photo
 * dialog; the crop result returns through onActivityResult and handleCropResult to the picker,
 * which calls the launcher's onImageCropped, and that starts the upload. The savedState bundle
 * carries the crop file path, the head-or-role flag and the role id across recreation, so
 * onRestoreInstanceState can rebuild the right launcher.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import bili.AccountHelper;
import bili.DialogActionListener;
import bili.DialogLauncher;
import bili.AccountStatisticsReporter;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.AddRoleAvatarRequest;
import bili.AvatarImageUploader;
import bili.ImagePickHelper;
import bili.ImageUploader;
import bili.LayoutIds;
import bili.NumberUtils;
import bili.PlatformAccountInfo;
import bili.RoleCardRequest;
import bili.SceneCenter;
import bili.StringRes;
import bili.UserInfoScene;
import bili.ViewIds3;

import com.tencent.base.dialog.PhotoPickDialog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.personhomepage.editor.EditActivity;
import com.tencent.gamehelper.ui.personhomepage.view.HeadIconGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class CFPrivateInfoActivity extends BaseActivity implements View.OnClickListener, GameEventListener {

    /**
     * Holds the six subscriptions made in onCreate; onDestroy releases them all with
     * unsubscribeAll.
     */
    private EventSubscriptions eventRegistry;
    /**
     * nickname, sex and signature are cached by fillProfileViews and sent unchanged to
     * EditActivity by all three editor methods, so an editor always receives the other two fields
     * as well.
     */
    private String nickname;
    private int sex;
    private String signature;
    /**
     * Set in onCreate from AccountMgr. fillProfileViews, openHeadPager, the editors and
     * headIconGrid.init read its userId directly, so it must be set before they run; only
     * requestAccountInfo checks it for null.
     */
    private PlatformAccountInfo accountInfo;
    /**
     * Starts empty and is written in onSaveInstanceState, then replaced by the nested bundle in
     * onRestoreInstanceState. Before any save, handleCropResult reads a null crop path from it.
     */
    private Bundle savedState = new Bundle();
    //图片选择Helper
    private ImagePickHelper imagePicker;
    //角色列表
    private List<Role> roles = new ArrayList<>();

    //头像选择后的上传回调函数
    private DialogLauncher headPickCallback;
    /**
     * Initialised in onCreate with the account's user id and headClickListener; refreshData and
     * the avatar upload callback reload it.
     */
    private HeadIconGridView headIconGrid;

    //角色头像上传回调函数
    private DialogLauncher roleClickCallback;

    /**
     * True when the last pick came from the avatar grid and false when it came from selectRole.
     * After recreation it decides which launcher onRestoreInstanceState rebuilds; it defaults to
     * false.
     */
    private boolean clickHeadOrRole;
    /**
     * Id of the role whose avatar is being replaced, kept as a String so it can go into the saved
     * bundle and into AddRoleAvatarRequest.
     */
    private String clickRoleId;

    /**
     * Called from onCreate and from eventProc. It refills the profile text, reloads the avatar
     * grid and replaces roles with a new list for the current game id rather than updating the old
     * one.
     */
    private void refreshData() {
    	fillProfileViews();
        headIconGrid.loadAvatars();

        int gameId = GameManager.getCurrentGameId();
        roles = RoleManager.getInstance().getRolesByGameId(gameId);
    }

    /**
     * Built lazily once and then reused, so the head-grid click and onRestoreInstanceState install
     * the same instance. The request code passed to onImageCropped is the one the picker got in
     * onActivityResult.
     */
    private DialogLauncher createHeadPickCallback() {
        if(headPickCallback == null) {
            headPickCallback = new DialogLauncher() {
                @Override
                public void onImageCropped(final int requestCode, String picturePath) {
                    final ImageUploader uploader = new AvatarImageUploader(CFPrivateInfoActivity.this, picturePath);
                    DialogActionListener listener = new DialogActionListener() {
                        @Override
                        public void onSuccess() {
                            //刷新头像列表图
                            headIconGrid.refreshData();
                            // Success and failure are reported for request codes 10001 and 10002
                            // only; with any other code the upload still runs but no statistic is
                            // sent.
                            if(requestCode == 10001) {
                                AccountStatisticsReporter.reportTokenEvent21511();
                            }
                            else if(requestCode == 10002) {
                                AccountStatisticsReporter.reportTokenEvent21508();
                            }
                        }
                        
                        @Override
                        public void onResponse(JSONObject data) {}

                        @Override
                        public void onFailure() {
                            if(requestCode == 10001) {
                                AccountStatisticsReporter.reportTokenEvent21512();
                            }
                            else if(requestCode == 10002) {
                                AccountStatisticsReporter.reportTokenEvent21509();
                            }
                        }
                    };
                    uploader.setListener(listener);
                    uploader.upload();
                }
            };
        }
        return headPickCallback;
    }

    /**
     * Unlike the head callback, it builds a new launcher on every call because it captures roleId,
     * and it overwrites the previous roleClickCallback.
     */
    private DialogLauncher createRoleClickCallback(final String roleId) {
        roleClickCallback = new DialogLauncher() {
            @Override
            public void onImageCropped(final int requestCode, String picturePath) {
                DialogActionListener listener = new DialogActionListener() {
                    @Override
                    public void onSuccess() {
                        // After the role avatar upload succeeds, it sends a role-card request for
                        // the current game and the parsed role id, with 3 as the third argument,
                        // in the background.
                        int gameId = GameManager.getCurrentGameId();
                        long ssoRoleId = NumberUtils.parseLongSafe(roleId);
                        RoleCardRequest request = new RoleCardRequest(gameId, ssoRoleId, 3);
                        SceneCenter.getInstance().sendInBackground(request);
                    }

                    @Override
                    public void onResponse(JSONObject data) { }

                    @Override
                    public void onFailure() { }
                };
                ImageUploader uploader = new AddRoleAvatarRequest(CFPrivateInfoActivity.this, picturePath, roleId);
                uploader.setListener(listener);
                uploader.upload();
            }
        };
        return roleClickCallback;
    }

    private void requestAccountInfo() {
        // Does nothing when onCreate found no account info; otherwise it sends a UserInfoScene for
        // the numeric user id with 0 as the second argument.
        if(accountInfo == null) return;
        long uid = NumberUtils.parseLongSafe(accountInfo.userId);
        UserInfoScene scene = new UserInfoScene(uid, 0);
        SceneCenter.getInstance().sendInBackground(scene);
    }

    // 获取裁剪结果
    private void handleCropResult(ImagePickHelper picker, Bundle savedInstanceState, int requestCode, int resultCode, Intent data) {
        // A null picker leaves the result unhandled. The crop file name is set from savedState
        // before forwarding, so a picker rebuilt in onCreate after recreation can still find the
        // file written by the crop step.
        if(picker == null) return;

        String filePickerPath = savedInstanceState.getString("KEY_CROP_IMAGE_RESULT_PATH");
        picker.setCropFileName(filePickerPath);
        picker.onActivityResult(requestCode, resultCode, data);
    }

    //打开完整头像列表
    private void openHeadPager(int position) {
        // The user id is turned into a String by concatenating it with "", and the tapped grid
        // position picks the starting image.
        HeadPagerActivity.startHeadPreview(this, ""
                + accountInfo.userId, position);
    }

    View.OnClickListener headClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The add tile opens the picker only while getItemCount() is 10 or less. For example,
            // 11 items shows the limit toast, and 10 items opens the dialog. The flag is set first
            // so a save during picking rebuilds the head callback.
            if (headIconGrid.isAddItem(v)) {
                if (headIconGrid.getItemCount() > 10) {
                    showToast("头像数量已达上限！");
                } else {
                    clickHeadOrRole = true;
                    imagePicker.setResultCallback(createHeadPickCallback());
                    PhotoPickDialog.show(CFPrivateInfoActivity.this, imagePicker);
                }
            } else {
                //点头像预览大图
                int position = headIconGrid.indexOf(v);
                openHeadPager(position);
            }
        }
    };

    //获取填充视图数据
    private void fillProfileViews() {
        // If no contact is cached for this user id, it returns at once, leaving both the views and
        // the cached nickname, sex and signature as they were.
        AppContact appContact = AppContactManager.getInstance().getAppContact(NumberUtils.parseLongSafe(accountInfo.userId));
        if(appContact == null) return;

        //昵称
        TextView nicknameView = (TextView)findViewById(ViewIds3.nicknameText);
        //性别
        TextView sexView = (TextView)findViewById(ViewIds3.sexText);
        //签名
        TextView signatureView = (TextView)findViewById(ViewIds3.signatureText);
        //用户ID
        TextView weixinView = (TextView)findViewById(ViewIds3.userIdText);

        // An empty contact nickname falls back to the current account's nickname, or to "" when
        // there is no current account.
        String nickname = appContact.f_nickname;
        if(TextUtils.isEmpty(nickname)){
            Account account = AccountHelper.getCurrentAccount();
            if(account != null){
                nickname = account.getNickName();
            }else{
                nickname = "";
            }
        }
        this.nickname = nickname;
        nicknameView.setText(nickname);
        sex = appContact.f_sex;
        String sexStr = "";
        // Only 1 and 2 map to named options; any other value, such as 0, shows the "not set"
        // string. The raw value is still stored in sex.
        switch(appContact.f_sex) {
            case 1:
                sexStr = getResources().getString(StringRes.sexOption1);
                break;
            case 2:
                sexStr = getResources().getString(StringRes.sexOption2);
                break;
            default:
                sexStr = getResources().getString(StringRes.sexNotSet);
                break;
        }

        sexView.setText(sexStr);

        signature = appContact.f_signature;
        // A literal "null" string is treated the same as an empty signature.
        if(TextUtils.isEmpty(signature) || signature.equals("null")) signature = "";
        signatureView.setText(signature);

        weixinView.setText(appContact.f_userId+"");
    }

    //打开昵称编辑
    private void openNicknameEditor() {
        // The type extra selects the field being edited: 1 for nickname, 2 for signature, 3 for
        // sex. The title string differs to match.
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("userId", accountInfo.userId);
        intent.putExtra("title", getResources().getString(StringRes.editNicknameTitle));
        intent.putExtra("type", 1);
        intent.putExtra("nickname", nickname);
        intent.putExtra("sex", sex);
        intent.putExtra("signature", signature);
        startActivity(intent);
    }

    //打开签名编辑
    private void openSignatureEditor() {
        // Same extras as the nickname editor, but with type 2 and the signature title.
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("userId", accountInfo.userId);
        intent.putExtra("title", getResources().getString(StringRes.editSignatureTitle));
        intent.putExtra("type", 2);
        intent.putExtra("nickname", nickname);
        intent.putExtra("sex", sex);
        intent.putExtra("signature", signature);
        startActivity(intent);
    }

    //打开性别编辑
    private void openSexEditor() {
        // Same extras again, with type 3 and the sex title; sex is sent as the raw int kept by
        // fillProfileViews.
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("userId", accountInfo.userId);
        intent.putExtra("title", getResources().getString(StringRes.editSexTitle));
        intent.putExtra("type", 3);
        intent.putExtra("nickname", nickname);
        intent.putExtra("sex", sex);
        intent.putExtra("signature", signature);
        startActivity(intent);
    }

    @Override
    public void eventProc(EventId id, Object param) {
        // Both event groups do the same full refresh. runOnUiThread makes sure the view updates
        // run on the UI thread whatever thread delivers the event.
        switch(id) {
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL:
            {
                //联系人信息变化
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                });
                break;
            }
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_DEL:
            case ON_STG_ROLE_MOD:
            {
                //角色列表变化
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                });
                break;
            }
            default:break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the picker, so a cancelled pick or crop leaves the
        // installed launcher unused. The request code is passed on unchanged.
        if(resultCode == RESULT_OK){
            handleCropResult(imagePicker, savedState, requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on view id. Role rows must carry their Role as the view tag; a row with any
        // other tag, or none, is ignored.
        if (id == ViewIds3.nicknameItem) {
            //打开昵称编辑
            openNicknameEditor();
        } else if (id == ViewIds3.signatureItem) {
            //打开签名编辑
            openSignatureEditor();
        } else if (id == ViewIds3.backButton) {
            //退出
            finish();
        } else if (id == ViewIds3.sexItem) {
            //打开性别编辑
            openSexEditor();
        } else if (id == ViewIds3.roleItem) {
            //角色选择
            Object obj = v.getTag();
            if (obj != null && obj instanceof Role) {
                selectRole((Role) obj);
            }
        } else if (id == ViewIds3.accountManageItem) {
            //账号管理
            Intent intent = new Intent(CFPrivateInfoActivity.this, AccountManageActivity2.class);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: accountInfo is read before headIconGrid.init and refreshData,
        // because both use its userId.
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityCfPrivateInfo);
        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        //事件注册
        eventRegistry = new EventSubscriptions();
        eventRegistry.subscribe(EventId.ON_STG_APPCONTACT_ADD, this);
        eventRegistry.subscribe(EventId.ON_STG_APPCONTACT_MOD, this);
        eventRegistry.subscribe(EventId.ON_STG_APPCONTACT_DEL, this);
        eventRegistry.subscribe(EventId.ON_STG_ROLE_ADD, this);
        eventRegistry.subscribe(EventId.ON_STG_ROLE_MOD, this);
        eventRegistry.subscribe(EventId.ON_STG_ROLE_DEL, this);
        //事件监听
        findViewById(ViewIds3.nicknameItem).setOnClickListener(this);
        findViewById(ViewIds3.signatureItem).setOnClickListener(this);
        findViewById(ViewIds3.backButton).setOnClickListener(this);
        findViewById(ViewIds3.sexItem).setOnClickListener(this);
        findViewById(ViewIds3.accountManageItem).setOnClickListener(this);
        //数据初始化
        accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        headIconGrid  = (HeadIconGridView) findViewById(ViewIds3.headIconGrid);
        headIconGrid.init(accountInfo.userId, this, headClickListener);

        imagePicker = new ImagePickHelper(this);
        // The aspect mode is set before any dialog can be shown, so every pick from this screen
        // uses it.
        imagePicker.setAspectMode(2);

        refreshData();

        requestAccountInfo();

        final ScrollView scrollView = (ScrollView) findViewById(ViewIds3.scrollView);
        ViewTreeObserver observer = scrollView.getViewTreeObserver();
        // This listener removes itself after the first global layout pass, so the page is scrolled
        // to the top only once.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the subscriptions stops storage events from posting refreshes to a destroyed
        // activity.
        eventRegistry.unsubscribeAll();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null) {
            // The nested bundle replaces savedState, so handleCropResult later reads the crop path
            // stored before recreation. This runs after onCreate, so imagePicker already exists
            // when the launcher is reinstalled.
            savedState = savedInstanceState.getBundle("PrivateInfoActivity");
            if(savedState != null) {
                DialogLauncher dialogLauncher;

                clickHeadOrRole = savedState.getBoolean("mClickHeadOrRole");
                if(clickHeadOrRole) {
                    dialogLauncher = createHeadPickCallback();
                }
                else {
                    clickRoleId = savedState.getString("mClickRoleId");
                    dialogLauncher = createRoleClickCallback(clickRoleId);
                }

                if(imagePicker != null) {
                    imagePicker.setResultCallback(dialogLauncher);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(imagePicker != null) {
            // Storing the crop file name lets handleCropResult give it back to a new picker after
            // the process is recreated.
            savedState.putString("KEY_CROP_IMAGE_RESULT_PATH", imagePicker.getCropFileName());
        }
        savedState.putBoolean("mClickHeadOrRole", clickHeadOrRole);
        savedState.putString("mClickRoleId", clickRoleId);

        // The key must match the one read in onRestoreInstanceState, or nothing is restored.
        outState.putBundle("PrivateInfoActivity", savedState);
    }

    //点击角色头像以设置头像
    public void selectRole(Role role) {
        // The flag and role id are set before the dialog opens, so a save during picking rebuilds
        // a role callback for this same role.
        clickHeadOrRole = false;
        clickRoleId = String.valueOf(role.f_roleId);
        imagePicker.setResultCallback(createRoleClickCallback(clickRoleId));
        PhotoPickDialog.show(CFPrivateInfoActivity.this, imagePicker);
    }

    //点击选择 账号切换
    private AdapterView.OnItemClickListener accountManageClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position and id are ignored: every item opens the account management screen,
            // just like the accountManageItem click in onClick.
            Intent intent = new Intent(CFPrivateInfoActivity.this, AccountManageActivity2.class);
            startActivity(intent);
        }
    };
}
