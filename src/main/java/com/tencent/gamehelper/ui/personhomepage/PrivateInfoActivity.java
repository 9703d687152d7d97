/*
 * Shows and edits the signed-in account's profile: nickname, sex, signature, an avatar wall and
 * the role list for the current game. onCreate wires the views, subscribes to role and contact
 * storage events, and fills the screen from AccountMgr, AppContactManager and RoleManager. Each of
 * those events later re-runs refreshRoles on the UI thread. Text fields are edited in
 * EditActivity. Avatar and role-icon changes go through ImagePickHelper with a DialogLauncher
 * callback that uploads the cropped file. The active callback's kind (m_isHead, m_roleId) and the
 * crop file name are saved into m_bundle, so a recreated activity can still finish the upload.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import bili.AccountHelper;
import bili.AddRoleAvatarRequest;
import bili.DialogActionListener;
import bili.DialogLauncher;
import bili.AccountStatisticsReporter;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.GameIdMapping;
import bili.AvatarImageUploader;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.ImagePickHelper;
import bili.ImageUploader;
import bili.LayoutIds;
import bili.MiscUtils;
import bili.PlatformAccountInfo;
import bili.RoleCardRequest;
import bili.SceneCenter;
import bili.StatReporter;
import bili.StatusBarUtil;
import bili.StringRes;
import bili.NetworkUtil2;
import bili.UserInfoScene;
import bili.ViewFinder;
import bili.ViewIds3;

import com.tencent.base.dialog.PhotoPickDialog;
import com.tencent.gamehelper.BaseActivity;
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

public class PrivateInfoActivity extends BaseActivity implements View.OnClickListener, GameEventListener {

    private ListView m_roleList;
    private HeadIconGridView m_headWall;
    /**
     * Id of the role whose icon is being replaced, kept as a string; it is saved and restored with
     * the instance state so the role callback can be rebuilt.
     */
    private String m_roleId;
    /**
     * Holds the crop file name, m_isHead and m_roleId. It is written in onSaveInstanceState,
     * replaced by the restored bundle, and read by onActivityResult to give the crop helper its
     * file name back.
     */
    private Bundle m_bundle = new Bundle();
    /**
     * Backing list of m_roleAdapter; refreshRoles replaces it wholesale, so the adapter must be
     * notified after each swap.
     */
    private List<Role> m_roles = new ArrayList<>();
    private PlatformAccountInfo m_platformAccount;
    /**
     * Last values shown by fillUserInfo; each editor intent carries all three so EditActivity
     * starts from the current profile.
     */
    private String m_nickname;
    private String m_signature;
    /**
     * 1 is shown as male, 2 as female, any other value as unknown.
     */
    private int m_sex;
    /**
     * Created on first use and reused for every avatar pick.
     */
    private DialogLauncher m_headCallback;
    /**
     * Stays null here and is passed as is to the role icon loader in getView.
     */
    private ImageLoadOptions roleOption = null;
    /**
     * Rebuilt on every role pick because each instance captures one role id.
     */
    private DialogLauncher m_roleCallback;
    /**
     * Shared by avatar and role-icon picks; its result callback is switched before each pick is
     * shown.
     */
    private ImagePickHelper m_imageCrop;
    private EventSubscriptions m_eventManager;
    /**
     * True when the pending pick is for an avatar, false when it is for a role icon; decides which
     * callback onRestoreInstanceState rebuilds.
     */
    private boolean m_isHead;

    /**
     * The three edit methods differ only in title and type (1 nickname, 2 signature, 3 sex); each
     * sends all three current values alongside the type.
     */
    private void editNickname() {
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("userId", m_platformAccount.userId);
        intent.putExtra("title", getResources().getString(StringRes.edit_nickname));
        intent.putExtra("type", 1);
        intent.putExtra("nickname", m_nickname);
        intent.putExtra("sex", m_sex);
        intent.putExtra("signature", m_signature);
        startActivity(intent);
    }

    private void editSignature() {
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("userId", m_platformAccount.userId);
        intent.putExtra("title", getResources().getString(StringRes.edit_signature));
        intent.putExtra("type", 2);
        intent.putExtra("nickname", m_nickname);
        intent.putExtra("sex", m_sex);
        intent.putExtra("signature", m_signature);
        startActivity(intent);
    }

    private void editSex() {
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("userId", m_platformAccount.userId);
        intent.putExtra("title", getResources().getString(StringRes.edit_sex));
        intent.putExtra("type", 3);
        intent.putExtra("nickname", m_nickname);
        intent.putExtra("sex", m_sex);
        intent.putExtra("signature", m_signature);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_private_info);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().hide();
        }
        // Contact and role storage events all end in refreshRoles; the subscriptions are dropped
        // in onDestroy.
        m_eventManager = new EventSubscriptions();
        m_eventManager.subscribe(EventId.ON_STG_APPCONTACT_ADD, this);
        m_eventManager.subscribe(EventId.ON_STG_APPCONTACT_MOD, this);
        m_eventManager.subscribe(EventId.ON_STG_APPCONTACT_DEL, this);
        m_eventManager.subscribe(EventId.ON_STG_ROLE_ADD, this);
        m_eventManager.subscribe(EventId.ON_STG_ROLE_MOD, this);
        m_eventManager.subscribe(EventId.ON_STG_ROLE_DEL, this);
        StatusBarUtil.applyStatusBarPadding(this, findViewById(ViewIds3.status_bar), findViewById(ViewIds3.title_bar));

        // The three profile rows and the back button share onClick, which switches on the view id.
        findViewById(ViewIds3.nickname_layout).setOnClickListener(this);
        findViewById(ViewIds3.signature_layout).setOnClickListener(this);
        findViewById(ViewIds3.back_button).setOnClickListener(this);
        findViewById(ViewIds3.sex_layout).setOnClickListener(this);

        m_roleList = findViewById(ViewIds3.role_list);
        // Tapping a role row opens account management; a view with the role_head id is handled in
        // onClick instead, using the Role stored in its tag.
        m_roleList.setOnItemClickListener(m_itemClickListener);
        m_roleList.setAdapter(m_roleAdapter);

        if (GameManager.isCFIP()) {
            findViewById(ViewIds3.head_layout).setBackgroundColor(Color.WHITE);
        }

        findViewById(ViewIds3.account_manage_layout).setOnClickListener(this);
        // The extra info block is hidden for the CF IP or when GameIdMapping.platformId is 1003.
        if (GameManager.isCFIP() || GameIdMapping.platformId == 1003)
        {
            findViewById(ViewIds3.extra_info_layout).setVisibility(View.GONE);
        }

        // Three layouts result: a non-gather game hides the sex row and gather views; a gather
        // game under DNF keeps the role list but hides account management; any other gather game
        // hides both the role list and account management.
        if (!GameManager.getInstance().isGatherGame()) {
            findViewById(ViewIds3.sex_layout).setVisibility(View.GONE);
            findViewById(ViewIds3.gather_view_1).setVisibility(View.GONE);
            findViewById(ViewIds3.gather_view_2).setVisibility(View.GONE);
            findViewById(ViewIds3.gather_view_3).setVisibility(View.GONE);
        } else {
            if (GameManager.isDNFIP()) {
                findViewById(ViewIds3.account_manage_layout).setVisibility(View.GONE);
            } else {
                m_roleList.setVisibility(View.GONE);
                findViewById(ViewIds3.account_manage_layout).setVisibility(View.GONE);
            }
        }

        AccountMgr am = AccountMgr.getInstance();
        // The account is read before the head wall init and refreshRoles, which both use its
        // userId.
        m_platformAccount = am.getPlatformAccountInfo();
        m_headWall = (HeadIconGridView) findViewById(ViewIds3.head_grid);
        m_headWall.init(m_platformAccount.userId, this, headClickListener);
        m_imageCrop = new ImagePickHelper(this);
        m_imageCrop.setAspectMode(2);

        // refreshRoles first fills the screen from local storage; requestUserInfo then sends a
        // UserInfoScene, and if its result changes stored contacts or roles, the subscribed events
        // redraw the screen.
        refreshRoles();
        requestUserInfo();

        // keep the top of the content visible after layout
        final ScrollView sv = findViewById(ViewIds3.scroll_view);
        ViewTreeObserver vto = sv.getViewTreeObserver();
        // This listener removes itself after the first layout pass, so later layouts keep the
        // scroll position.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                sv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                sv.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops storage events from calling refreshRoles on a destroyed
        // activity.
        m_eventManager.unsubscribeAll();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The anonymous DialogLauncher is lost when the activity is recreated during a pick or
        // crop. The saved flags pick which one to rebuild and hand it back to the m_imageCrop that
        // onCreate already recreated.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored bundle replaces m_bundle, so onActivityResult can still read the saved
            // crop file name.
            m_bundle = savedInstanceState.getBundle("PrivateInfoActivity");
            if (m_bundle != null) {
                DialogLauncher launcher;
                m_isHead = m_bundle.getBoolean("mClickHeadOrRole");
                if (m_isHead) {
                    launcher = getHeadCallback();
                } else {
                    m_roleId = m_bundle.getString("mClickRoleId");
                    launcher = getRoleCallback(m_roleId);
                }
                if (m_imageCrop != null) {
                    m_imageCrop.setResultCallback(launcher);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // All state goes into m_bundle, which is then nested under a single key in outState.
        super.onSaveInstanceState(outState);
        if (m_imageCrop != null) {
            m_bundle.putString("KEY_CROP_IMAGE_RESULT_PATH", m_imageCrop.getCropFileName());
        }
        m_bundle.putBoolean("mClickHeadOrRole", m_isHead);
        m_bundle.putString("mClickRoleId", m_roleId);
        outState.putBundle("PrivateInfoActivity", m_bundle);
    }

    /**
     * Lazily builds one avatar callback. The cropped file is uploaded by AvatarImageUploader, and
     * success reloads the avatar wall. Both outcomes report a statistic chosen by the code passed
     * in; codes other than 10001 and 10002 report nothing.
     */
    private DialogLauncher getHeadCallback() {
        if (m_headCallback == null) {
            m_headCallback = new DialogLauncher() {
                @Override
                public void onImageCropped(final int code, String filename) {
                    ImageUploader uploader = new AvatarImageUploader(PrivateInfoActivity.this, filename);
                    uploader.setListener(new DialogActionListener() {
                        @Override
                        public void onSuccess() {
                            m_headWall.refreshData();

                            if (code == 10001) {
                                AccountStatisticsReporter.reportTokenEvent21511();
                            } else if (code == 10002) {
                                AccountStatisticsReporter.reportTokenEvent21508();
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (code == 10001) {
                                AccountStatisticsReporter.reportTokenEvent21512();
                            } else if (code == 10002) {
                                AccountStatisticsReporter.reportTokenEvent21509();
                            }
                        }

                        @Override
                        public void onResponse(JSONObject cogs) {
                        }
                    });
                    uploader.upload();
                }
            };
        }
        return m_headCallback;
    }

    /**
     * Builds a fresh callback bound to roleId. The cropped file goes to AddRoleAvatarRequest; on
     * success a RoleCardRequest for that role is executed. Failure and the raw response are
     * ignored.
     */
    private DialogLauncher getRoleCallback(final String roleId) {
        m_roleCallback = new DialogLauncher() {
            @Override
            public void onImageCropped(int code, String filename) {
                ImageUploader uploader = new AddRoleAvatarRequest(PrivateInfoActivity.this, filename, roleId);
                uploader.setListener(new DialogActionListener() {
                    @Override
                    public void onSuccess() {
                        // Role card refresh
                        int gameId = GameManager.isDNFIP() ? AccountMgr.getInstance().getCurrentSubGameId() : GameManager.getCurrentGameId();
                        // roleId was formed with String.valueOf in onRoleClicked, or restored from
                        // that same string, so it converts back to the role's long id.
                        long rid = MiscUtils.parseLongOrZero(roleId);
                        int contactId = 3;
                        RoleCardRequest scene = new RoleCardRequest(gameId, rid, contactId);
                        SceneCenter.getInstance().execute(scene);
                    }

                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onResponse(JSONObject cogs) {
                    }
                });
                uploader.upload();
            }
        };

        return m_roleCallback;
    }

    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshRoles();
                    }
                });
                break;
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshRoles();
                    }
                });
                break;

            default:
                break;
        }
    }

    // refresh user info, avatars and roles data
    private void refreshRoles() {
        fillUserInfo();
        m_headWall.loadAvatars();
        int gameId = GameManager.isDNFIP() ? AccountMgr.getInstance().getCurrentSubGameId() : GameManager.getCurrentGameId();
        m_roles = RoleManager.getInstance().getRolesByGameId(gameId);
        // m_roles now refers to a new list, so the adapter is told to redraw from it.
        m_roleAdapter.notifyDataSetChanged();
    }

    private void requestUserInfo() {
        // Without a platform account no request is sent.
        if (m_platformAccount == null) {
            return;
        }
        long uid = MiscUtils.parseLongOrZero(m_platformAccount.userId);
        UserInfoScene scene = new UserInfoScene(uid);
        SceneCenter.getInstance().execute(scene);
    }

    /**
     * After recreation the helper's crop file name lives only in the saved bundle, so it is put
     * back before the result is passed on; a missing key gives a null name.
     */
    private void handleCropResult(ImagePickHelper imageCrop, Bundle savedInstanceState, int requestCode, int resultCode, Intent data) {
        if (imageCrop == null) {
            return;
        }
        String filename = savedInstanceState.getString("KEY_CROP_IMAGE_RESULT_PATH");
        imageCrop.setCropFileName(filename);
        imageCrop.onActivityResult(requestCode, resultCode, data);
    }

    public static void start(Context context) {
        // When checkPhoneBind returns true nothing is started; the same guard precedes every edit
        // in onClick and the avatar picker.
        if (NetworkUtil2.checkPhoneBind(context)) {
            return;
        }
        Intent intent = new Intent(context, PrivateInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the crop helper; cancelled picks or crops are dropped.
        if (resultCode == Activity.RESULT_OK) {
            handleCropResult(m_imageCrop, m_bundle, requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == ViewIds3.nickname_layout) {
            if (NetworkUtil2.checkPhoneBind(this)) {
                return;
            }
            editNickname();
        } else if (vId == ViewIds3.sex_layout) {
            if (NetworkUtil2.checkPhoneBind(this)) {
                return;
            }
            editSex();
        } else if (vId == ViewIds3.signature_layout) {
            if (NetworkUtil2.checkPhoneBind(this)) {
                return;
            }
            editSignature();
        } else if (vId == ViewIds3.back_button) {
            finish();
        } else if (vId == ViewIds3.role_head) {
            // getView tags each role icon with its Role; a view without a Role tag is ignored.
            Object data = v.getTag(ViewIds3.tag_role);
            if (data instanceof Role) {
                if (NetworkUtil2.checkPhoneBind(this)) {
                    return;
                }
                onRoleClicked((Role) data);
            }
        } else if (vId == ViewIds3.account_manage_layout) {
            startActivity(new Intent(this, AccountManageActivity2.class));
        }
    }

    /**
     * The add item starts a new avatar pick; any other item opens the preview pager at its index.
     */
    View.OnClickListener headClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (m_headWall.isAddItem(v)) {
                StatReporter.report("23313", "3");
                if (NetworkUtil2.checkPhoneBind(PrivateInfoActivity.this)) {
                    return;
                }
                // With max 10, a wall reporting 10 items still opens the picker, and 11 items show
                // the limit toast.
                int max = 10;
                if (m_headWall.getItemCount() <= max) {
                    // The flag and callback are set before the dialog opens, so a save during the
                    // pick records it as an avatar pick.
                    m_isHead = true;
                    m_imageCrop.setResultCallback(getHeadCallback());
                    PhotoPickDialog.show(PrivateInfoActivity.this, m_imageCrop);
                } else {
                    showToast("头像数量已达上限！");
                }
            } else {
                int index = m_headWall.indexOf(v);
                openHeadPager(index);
            }

        }
    };

    private void openHeadPager(int index) {
        // Appending "" turns userId into a string; a null userId becomes "null".
        String uid = m_platformAccount.userId + "";
        HeadPagerActivity.startHeadPreview(this, uid, index);
    }

    public void onRoleClicked(Role role) {
        // The role id is kept in a field as well as in the callback so onSaveInstanceState can
        // store it.
        m_roleId = String.valueOf(role.f_roleId);
        m_isHead = false;
        m_imageCrop.setResultCallback(getRoleCallback(m_roleId));
        PhotoPickDialog.show(PrivateInfoActivity.this, m_imageCrop);
    }

    /**
     * Every row opens account management. DNF passes the current sub-game id to the launch helper;
     * other games start the activity with no extras.
     */
    private AdapterView.OnItemClickListener m_itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (GameManager.isDNFIP()) {
                int gameId = AccountMgr.getInstance().getCurrentSubGameId();
                AccountManageActivity2.launch(PrivateInfoActivity.this, gameId);
            } else {
                Intent intent = new Intent(PrivateInfoActivity.this, AccountManageActivity2.class);
                startActivity(intent);
            }
        }
    };

    private BaseAdapter m_roleAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return m_roles.size();
        }

        @Override
        public Object getItem(int position) {
            return m_roles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through convertView, and every field is reset for the current role,
            // including the main-role mark and the tag, so a reused row shows no stale state.
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(PrivateInfoActivity.this).inflate(LayoutIds.item_role, null);
            }

            Role role = (Role) getItem(position);
            TextView nickname = (TextView) ViewFinder.find(v, ViewIds3.role_name);
            ImageView main = (ImageView) ViewFinder.find(v, ViewIds3.main_role_icon);
            ImageView head = (ImageView) ViewFinder.find(v, ViewIds3.role_head);

            nickname.setText(role.f_roleName);

            head.setTag(ViewIds3.tag_role, role);
            if (role.f_isMainRole) {
                main.setVisibility(View.VISIBLE);
            } else {
                main.setVisibility(View.GONE);
            }
            ImageViewLoader.loadWithOptions(role.f_roleIcon, head, roleOption);

            return v;
        }
    };

    /**
     * Fills the profile rows from the locally stored contact for the account's user id and records
     * the values for the editors; if no contact is stored, the views and fields are left
     * unchanged.
     */
    private void fillUserInfo() {
        long uid = MiscUtils.parseLongOrZero(m_platformAccount.userId);
        AppContact contact = AppContactManager.getInstance().getAppContact(uid);
        if (contact != null) {
            TextView nicknameView = (TextView) findViewById(ViewIds3.nickname_text);
            TextView sexView = (TextView) findViewById(ViewIds3.sex_text);
            TextView signature = (TextView) findViewById(ViewIds3.signature_text);
            TextView id = (TextView) findViewById(ViewIds3.user_id_text);

            // An empty stored nickname falls back to AccountHelper's nickname.
            if (TextUtils.isEmpty(contact.f_nickname)) {
                m_nickname = AccountHelper.getNickname();
            } else {
                m_nickname = contact.f_nickname;
            }
            nicknameView.setText(m_nickname);
            m_sex = contact.f_sex;
            switch (m_sex) {
                case 1:
                    sexView.setText(getResources().getString(StringRes.sex_male));
                    break;
                case 2:
                    sexView.setText(getResources().getString(StringRes.sex_female));
                    break;
                default:
                    sexView.setText(getResources().getString(StringRes.sex_unknown));
                    break;
            }
            m_signature = contact.f_signature;
            // The literal string "null" is treated like an empty signature: a stored "null" shows
            // an empty row and is sent to the editor as "".
            if (TextUtils.isEmpty(m_signature) || m_signature.equals("null")) {
                m_signature = "";
            }
            signature.setText(m_signature);
            id.setText(contact.f_userId + "");
        }
    }
}
