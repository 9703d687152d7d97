/*
 * Shows the selected game's linked accounts in a grid and lets the user add one, delete one, or
 * make one the main account. refreshAccounts reloads the roles from RoleManager, shows either the
 * add button or the limit hint, and uses the read-only adapter or the edit adapter depending on
 * editMode. Delete and switch-main send network scenes in the background, and their callbacks do
 * not touch the list. The grid is rebuilt when ON_STG_ROLE_ADD, ON_STG_ROLE_MOD or ON_STG_ROLE_DEL
 * arrives and is posted to the main handler. Adding an account opens LoginActivity.
 */
package com.tencent.gamehelper.ui.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import bili.AddGameUinScene;
import bili.ConfigHolder;
import bili.DeleteGameUinScene;
import bili.DrawableIds3;
import bili.AccountStatisticsReporter;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.SceneCenter;
import bili.SplashAdCache;
import bili.UpdateGameMainUinScene;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccountManageActivity extends BaseActivity implements GameEventListener {

    private TextView titleView;

    private TextView actionText;

    private GridView gridView;

    private FrameLayout bottomBar;

    private Button addButton;

    private View limitHint;

    /**
     * Loaded from the intent's game_ID extra. It may be null, and refreshAccounts and onCreate
     * check for that.
     */
    private GameItem game;

    private EventSubscriptions eventSubscriptions;

    private MenuItem settingsMenuItem;

    private Handler mainHandler;

    /**
     * The single list behind both adapters. refreshAccounts replaces its contents in place, and
     * the positions stored in view tags index into it.
     */
    private final List<Role> roles = new ArrayList();

    /**
     * Flipped by the action text, the back button and the back key; decides which adapter and
     * which bottom-bar state refreshAccounts uses.
     */
    private boolean editMode = false;

    /**
     * Starts at 6, but onCreate overwrites it from SplashAdCache. Because it is static, the last
     * value read stays for later instances. With a limit of 6, five roles show the add button and
     * six roles show the limit hint.
     */
    private static int maxSmallUinNum = 6;

    /**
     * One listener for the title back button, the action text, the add button and each edit cell's
     * delete and set-main views. It chooses what to do by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ViewIds3.backButton) {
                // In edit mode, back only leaves edit mode; the activity closes only from normal
                // mode.
                if (AccountManageActivity.this.editMode) {
                    AccountManageActivity.this.toggleEditMode();
                } else {
                    AccountManageActivity.this.finish();
                }
            } else if (id == ViewIds3.actionText) {
                AccountManageActivity.this.toggleEditMode();
            } else if (id == ViewIds3.addAccountButton) {
                // Opens LoginActivity with the game id when one is known, the extra REQUEST_TYPE
                // set to 7, and request code 100.
                Intent intent = new Intent();
                if (AccountManageActivity.this.game != null) {
                    intent.putExtra("game_ID", AccountManageActivity.this.game.f_gameId);
                }
                intent.putExtra("REQUEST_TYPE", 7);
                intent.setClass(AccountManageActivity.this, LoginActivity.class);
                AccountManageActivity.this.startActivityForResult(intent, 100);
            } else if (id == ViewIds3.deleteIcon) {
                // The tag is the cell position that editAdapter.getView wrote on this view during
                // its latest bind.
                int position = (Integer) v.getTag();
                final Role role = AccountManageActivity.this.roles.get(position);
                if (role != null) {
                    // Reports the start, sends the delete in the background, and on failure
                    // reports it and shows the server message. The roles list is left as it is
                    // here.
                    AccountStatisticsReporter.reportDeleteUinStart("" + role.f_uin);
                    LegacyNetScene deleteSc = new DeleteGameUinScene(role.f_gameId, role.f_uin);
                    deleteSc.setCallback(new NetEndListener() {
                        @Override
                        public void onNetEnd(int errno, int errsubno, String errmsg, JSONObject response, Object scene) {
                            // Success needs both codes to be zero; any other pair counts as a
                            // failure.
                            if (errno == 0 && errsubno == 0) {
                                AccountStatisticsReporter.reportDeleteUinSuccess("" + role.f_uin);
                            }
                            else {
                                AccountStatisticsReporter.reportDeleteUinFailure("" + role.f_uin, errno, errsubno, errmsg, response);
                                AccountManageActivity.this.showToast("" + errmsg);
                            }
                        }
                    });
                    SceneCenter.getInstance().sendInBackground(deleteSc);
                }
            } else if (id == ViewIds3.setMainText) {
                int position = (Integer) v.getTag();
                Role role = AccountManageActivity.this.roles.get(position);
                // Applies only to a role that is not already main. The loop keeps the last role
                // marked main, and passes null if there is none.
                if (role != null && !role.f_main) {
                    Role mainRole = null;
                    for (Role r : AccountManageActivity.this.roles) {
                        if (r.f_main) {
                            mainRole = r;
                        }
                    }
                    AccountManageActivity.this.switchMainAccount(role, mainRole);
                }
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        }
    };

    /**
     * Read-only cells showing icon, uin and a badge. getItem returns the position, not the Role.
     */
    private BaseAdapter normalAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return AccountManageActivity.this.roles.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            RoleHolder holder = null;
            // View-holder pattern: a recycled view already has its holder in its tag, so inflating
            // and lookups happen once per cell view.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.accountItem, null);
                holder = new RoleHolder();
                holder.icon = (ImageView) view.findViewById(ViewIds3.roleIcon);
                holder.uin = (TextView) view.findViewById(ViewIds3.uinText);
                holder.badge = (TextView) view.findViewById(ViewIds3.badgeText);
                view.setTag(holder);
            } else {
                holder = (RoleHolder) view.getTag();
            }
            Role role = AccountManageActivity.this.roles.get(position);
            // The default icon and the cleared listener reset a recycled view before the remote
            // icon, if any, is loaded into it.
            holder.icon.setImageResource(DrawableIds3.defaultRoleIcon);
            holder.icon.setOnClickListener(null);
            if (role.f_roleIcon != null) {
                ImageViewLoader.loadWithOptions(role.f_roleIcon, holder.icon, ConfigHolder.primaryConfig);
            }
            holder.uin.setText("" + role.f_uin);
            // A main role gets the main badge text and background; every other role gets the
            // secondary ones.
            if (role.f_main) {
                holder.badge.setText("大号");
                holder.badge.setBackgroundResource(DrawableIds3.mainBadgeBackground);
            }
            else {
                holder.badge.setText("小号");
                holder.badge.setBackgroundResource(DrawableIds3.subBadgeBackground);
            }
            return view;
        }

        class RoleHolder {
            ImageView icon;
            TextView uin;
            TextView badge;
        }
    };

    /**
     * Edit-mode cells. The delete and set-main listeners are attached once when the view is
     * inflated, and the position they act on is carried in tags that are rewritten on every bind.
     */
    private BaseAdapter editAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return AccountManageActivity.this.roles.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            EditRoleHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.accountEditItem, null);
                holder = new EditRoleHolder();
                holder.icon = (ImageView) view.findViewById(ViewIds3.roleIcon);
                holder.uin = (TextView) view.findViewById(ViewIds3.uinText);
                holder.badge = (TextView) view.findViewById(ViewIds3.badgeText);
                holder.deleteIcon = (ImageView) view.findViewById(ViewIds3.deleteIcon);
                holder.setMainText =(TextView) view.findViewById(ViewIds3.setMainText);
                holder.deleteIcon.setOnClickListener(AccountManageActivity.this.clickListener);
                holder.setMainText.setOnClickListener(AccountManageActivity.this.clickListener);
                view.setTag(holder);
            } else {
                holder = (EditRoleHolder) view.getTag();
            }
            Role role = AccountManageActivity.this.roles.get(position);
            holder.icon.setImageResource(DrawableIds3.defaultRoleIcon);
            holder.uin.setText("" + role.f_uin);
            // The main role cannot be deleted or made main again, so both controls are hidden.
            // Other roles show both controls, and their badge is INVISIBLE so it keeps its space.
            if (role.f_main) {
                holder.deleteIcon.setVisibility(View.GONE);
                holder.badge.setVisibility(View.VISIBLE);
                holder.setMainText.setVisibility(View.GONE);
            }
            else {
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.badge.setVisibility(View.INVISIBLE);

                holder.setMainText.setVisibility(View.VISIBLE);

                holder.setMainText.setVisibility(View.VISIBLE);
            }
            // Rewritten on every bind because a recycled view may now show a different position.
            // clickListener reads these tags.
            holder.deleteIcon.setTag(Integer.valueOf(position));
            holder.setMainText.setTag(Integer.valueOf(position));
            return view;
        }

        class EditRoleHolder {
            ImageView icon;
            TextView uin;
            TextView badge;
            ImageView deleteIcon;
            TextView setMainText;
        }
    };

    /**
     * Must run after setContentView. The action text is made visible here and acts as the
     * edit-mode toggle.
     */
    private void bindTitleViews() {
        View backArrow = findViewById(ViewIds3.backButton);
        backArrow.setOnClickListener(this.clickListener);

        actionText = (TextView)findViewById(ViewIds3.actionText);
        actionText.setVisibility(View.VISIBLE);
        actionText.setOnClickListener(clickListener);
        titleView = (TextView)findViewById(ViewIds3.titleText);
    }

    /**
     * Returns early when there is no game or RoleManager returns null, which leaves the previous
     * list and adapter in place.
     */
    private void refreshAccounts() {
        if (this.game == null) {
            return;
        }
        List<Role> roles = RoleManager.getInstance().getAccountsByGameId(this.game.f_gameId);
        if (roles == null) {
            return;
        }
        this.roles.clear();
        this.roles.addAll(roles);
        // The same add-or-limit choice is made again in exitEditMode. In edit mode the bottom bar
        // holding them is hidden anyway.
        if (this.roles.size() < maxSmallUinNum) {
            addButton.setVisibility(View.VISIBLE);
            limitHint.setVisibility(View.GONE);
            addButton.setOnClickListener(clickListener);
        } else {
            addButton.setVisibility(View.GONE);
            limitHint.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(null);
        }
        // Setting the adapter again each time makes the grid rebuild every cell from the current
        // roles.
        if (this.editMode) {
            this.enterEditMode();
            gridView.setOnItemClickListener(itemClickListener);
            gridView.setAdapter(editAdapter);
        } else {
            this.exitEditMode();
            gridView.setOnItemClickListener(null);
            gridView.setAdapter(normalAdapter);
        }
    }

    private void toggleEditMode() {
        // XOR with true flips the flag, for example from false to true.
        this.editMode ^= true;
        this.refreshAccounts();
    }

    /**
     * Hiding the bottom bar keeps the add button out of reach while editing.
     */
    private void enterEditMode() {
        bottomBar.setVisibility(View.GONE);
        actionText.setText("取消");
    }

    /**
     * settingsMenuItem and actionText are checked for null before use. The add-or-limit choice is
     * repeated so the bar is right when it becomes visible.
     */
    private void exitEditMode() {
        bottomBar.setVisibility(View.VISIBLE);
        if (settingsMenuItem != null) {
            settingsMenuItem.setTitle("设置");
        }
        if (actionText != null)
            actionText.setText("设置");
        if (roles.size() < maxSmallUinNum) {
            addButton.setVisibility(View.VISIBLE);
            limitHint.setVisibility(View.GONE);
            addButton.setOnClickListener(clickListener);
        } else {
            addButton.setVisibility(View.GONE);
            limitHint.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(null);
        }
    }

    /**
     * A missing extra gives game id 0; if no game matches, game stays null.
     */
    private void readGameFromIntent() {
        Intent intent = getIntent();
        int gameId = intent.getIntExtra("game_ID", 0);
        this.game = GameStorage.getInstance().getItemByGameId(gameId);
    }

    private void findViews() {
        gridView = (GridView) findViewById(ViewIds3.accountGrid);
        bottomBar = (FrameLayout) findViewById(ViewIds3.bottomBar);
        addButton = (Button) findViewById(ViewIds3.addAccountButton);
        limitHint = findViewById(ViewIds3.limitHint);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The back key leaves edit mode first. If the framework's back handling throws, the activity
     * is finished instead.
     */
    @Override
    public void onBackPressed() {
        if (this.editMode) {
            this.toggleEditMode();
        } else {
            try {
				super.onBackPressed();
            }
            catch (Exception e) {
                finish();
            }
        }
    }

    /**
     * The order matters: views must be bound before refreshAccounts uses them, and maxSmallUinNum
     * is read before it decides whether the add button shows. The main Handler is made in
     * onCreate, on the UI thread, so refreshes posted to it touch views on that thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.accountManageActivity);
        this.bindTitleViews();
        maxSmallUinNum = SplashAdCache.getInstance().getInt("max_small_uin_num");
        this.eventSubscriptions = new EventSubscriptions();
        this.eventSubscriptions.subscribe(EventId.ON_STG_ROLE_ADD, this);
        this.eventSubscriptions.subscribe(EventId.ON_STG_ROLE_MOD, this);
        this.eventSubscriptions.subscribe(EventId.ON_STG_ROLE_DEL, this);
        this.mainHandler = new Handler();
        this.readGameFromIntent();
        this.findViews();
        this.refreshAccounts();
        if (this.game != null) {
            AccountStatisticsReporter.reportPageEnter(this.game.f_gameId);
        }
    }

    /**
     * Unsubscribing keeps storage events from posting refreshes to this activity after it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        this.eventSubscriptions.unsubscribeAll();
        AccountStatisticsReporter.reportPageExit();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        System.out.println("onNewIntent");
        super.onNewIntent(intent);
    }
    /**
     * Sends the add request for a QQ ticket. isUnBind is true only when the user has confirmed
     * unbinding the account from its other login. Every request shares addAccountCallback.
     */
    private void addAccountForQq(final QQOpenSdkTicket ticket, final boolean isUnBind) {
        LegacyNetScene addSc = AddGameUinScene.createForQq(game.f_gameId, ticket, isUnBind);
        addSc.setCallback(this.addAccountCallback);
        SceneCenter.getInstance().sendInBackground(addSc);
    }
    /**
     * Success needs nothing here. On error code -30005 the user is asked to confirm, and
     * confirming resends with the ticket kept on the scene and isUnBind set to true. Cancelling
     * does nothing. Any other error shows the server message.
     */
    private NetEndListener addAccountCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errno, int errsubno, String errmsg, JSONObject response, Object sceneObj) {
            final AddGameUinScene scene = (AddGameUinScene)sceneObj;
            if (errno == 0 && errsubno == 0) {
                return;
            }
            // -30005: the account is already bound to another login account
            if (errsubno == -30005) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AccountManageActivity.this).setTitle("绑定提醒").setMessage("该账号已绑定到另外一个登录账号，是否确定解绑并添加?").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccountManageActivity.this.addAccountForQq(scene.ticket, true);
                    }
                });
                builder.show();
            }
            else {
                AccountManageActivity.this.showToast("" + errmsg);
                return;
            }
        }
    };
    /**
     * Also writes the text into the custom title view, so bindTitleViews must have run before this
     * is called.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
        System.out.println("title is " + title);
    }

    /**
     * Shows a progress dialog right after sending the request, and the callback hides it whether
     * the request succeeds or fails. oldMain may be null in the statistics calls. The list itself
     * changes only through storage events.
     */
    private void switchMainAccount(final Role newMain, final Role oldMain) {
        LegacyNetScene updateSc = new UpdateGameMainUinScene(this.game.f_gameId, newMain.f_uin);
        AccountStatisticsReporter.reportSwitchMainStart(oldMain, newMain);
        updateSc.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errno, int errsubno, String errmsg, JSONObject response, Object scene) {
                if (errno == 0 && errsubno == 0) {
                    AccountStatisticsReporter.reportSwitchMainSuccess(oldMain, newMain);
                }
                else {
                    AccountStatisticsReporter.reportSwitchMainFailure(oldMain, newMain, errno, errsubno, errmsg, response);
                }
                AccountManageActivity.this.hideProgress();
                return;
            }
        });
        SceneCenter.getInstance().sendInBackground(updateSc);
        showProgress("加载中……");
    }

    /**
     * Storage events post refreshAccounts to mainHandler, so the grid updates on the UI thread.
     * All three cases fall through to the default branch, which only returns.
     */
    @Override
    public void eventProc(EventId eventId, Object data) {
        switch (eventId) {
            case ON_STG_ROLE_DEL:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_ADD:
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AccountManageActivity.this.refreshAccounts();
                    }
                });
            default: {
                return;
            }
        }
    }
}
