/*
 * Shows the current game's non-main roles in a list and lets each be switched into or out of vest
 * state. The game id comes from RoleManageActivity.selectedGameId, or from the current game when
 * that id is not above zero. On each resume, showVestTip may start a background vest-status
 * request. It then either shows a one-time explanatory dialog per account uin, or shows the tip
 * image, reloads the roles and binds or refreshes the list. toggleVest flips a role's f_vest flag
 * by queuing SetRoleVestScene on NetSceneQueue, and SetVestCallback is attached to receive the
 * result.
 */
package com.tencent.gamehelper.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import bili.NetSceneQueue;
import bili.PlatformAccountInfo;
import bili.SetRoleVestScene;
import com.tencent.gamehelper.netscene.GetVestStatusScene;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.view.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class VestRoleFragment extends BaseContentFragment {
    private View rootView;
    LayoutInflater inflater;
    private int gameId;
    /**
     * Raw list of Role objects that holds only roles whose f_isMainRole is false once
     * loadVestRoles has run. Like adapter and dialog it is package-private, so same-package
     * classes handed this fragment can reach it.
     */
    List roles = new ArrayList();
    private ListView listView;
    VestRoleAdapter adapter;
    CustomDialogFragment dialog;
    ImageView tipImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated with attachToRoot false, so the caller attaches the returned view; initViews
        // must run after this because it looks its views up in rootView.
        rootView = inflater.inflate(R.layout.role_fragment_layout, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        tipImage = (ImageView)rootView.findViewById(R.id.infotipimg);
        tipImage.setImageResource(R.drawable.role_manager_tip4);
        // Stays hidden until showVestTip reaches the branch for an account that has already seen
        // the dialog.
        tipImage.setVisibility(View.GONE);
        updateGameId();
    }

    /**
     * A selectedGameId above zero wins; otherwise the current game's id is used, and with no
     * current game gameId keeps its previous value, 0 for a new fragment.
     */
    private void updateGameId() {
        if (RoleManageActivity.selectedGameId <= 0) {
            GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
            if (item != null) {
                gameId = item.f_gameId;
            }
        }
        else {
            gameId = RoleManageActivity.selectedGameId;
        }
    }

    @Override
    public void loadContent() {
        // Roles are reloaded only once initListView has created the adapter; before that this call
        // only refreshes gameId.
        updateGameId();
        if (adapter != null) {
            loadVestRoles();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showVestTip();
    }

    public void showVestTip() {
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        if (account != null) {
            // Only a stored flag of 0 for this userId queues GetVestStatusScene in the background;
            // its result is not read here.
            if (UserConfigManager.getInstance().getInt("USER_OPEN_VEST_FLAG_" + account.userId) == 0) {
                GetVestStatusScene scene = new GetVestStatusScene();
                NetSceneQueue.getInstance().sendInBackground(scene);
            }
        }
        account = AccountMgr.getInstance().getPlatformAccountInfo();
        if (account != null) {
            if (!UserConfigManager.getInstance().getBoolean("sock_puppet_function_tip_" + account.uin)) {
                // The flag is stored before the dialog is built, so the dialog is attempted at
                // most once per uin, even when getActivity is null and nothing is shown.
                UserConfigManager.getInstance().putBoolean("sock_puppet_function_tip_" + account.uin, true);
                //显示开启弹框
                if (getActivity() != null) {
                    dialog = new CustomDialogFragment();
                    // Not cancelable, so it closes only through its two buttons, whose listeners
                    // both receive this fragment.
                    dialog.setCancelable(false);
                    dialog.setTitle("马甲功能提示");
                    dialog.setContent(getString(R.string.sock_puppet_function_tip));
                    dialog.setCancelText("不用添加");
                    dialog.setConfirmText("马上添加");
                    dialog.setConfirmTextColor(R.color.r_btn_black_orange);
                    VestCancelListener listener = new VestCancelListener(this);
                    VestConfirmListener listener2 = new VestConfirmListener(this);
                    dialog.setConfirmListener(listener2);
                    dialog.setCancelListener(listener);
                    dialog.show(getFragmentManager(), "vest_role");
                }
            }
            else {
                // The tip is shown and the roles are reloaded before the list is touched, so both
                // the refresh and a newly bound adapter see the current roles.
                tipImage.setVisibility(View.VISIBLE);
                loadVestRoles();
                // The adapter is reused only while listView is still the list inside the current
                // rootView; after a new onCreateView the old list no longer matches, and
                // initListView binds a fresh adapter.
                if (adapter != null && listView != null && listView == rootView.findViewById(R.id.role_listview)) {
                    adapter.notifyDataSetChanged();
                }
                else {
                    initListView();
                }
            }
        }
    }

    /**
     * The empty-state view is inflated without a parent, hidden, and added to the list's parent;
     * setEmptyView then has the list show it whenever the adapter has no items. rootView must
     * already contain role_listview.
     */
    final void initListView() {
        listView = (ListView)rootView.findViewById(R.id.role_listview);
        adapter = new VestRoleAdapter(this);
        listView.setAdapter(adapter);
        View noContentView = LayoutInflater.from(getActivity()).inflate(R.layout.nothing_page, null);
        ((TextView) noContentView.findViewById(R.id.tgt_tv_no_content_tips)).setText("目前没有马甲角色！");
        noContentView.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) listView.getParent();
        parent.addView(noContentView);
        listView.setEmptyView(noContentView);
    }

    final void loadVestRoles() {
        // The list returned by RoleManager is emptied and refilled in place with its non-main
        // roles, so roles is that same list object. Example: roles A (main), B and C become B and
        // C.
        roles = RoleManager.getInstance().getRolesByGameId(gameId);
        List newRoles = new ArrayList();
        for (Role role : (List<Role>)roles) {
            if (!role.f_isMainRole) {
                newRoles.add(role);
            }
        }
        roles.clear();
        roles.addAll(newRoles);
    }

    private void setVest(Role role, int vest, boolean showWaiting) {
        // A vest of 0 means cancel and any other value means set; the text is shown only when
        // showWaiting is true.
        String content = vest == 0 ? "取消马甲角色..." : "设置马甲角色...";
        if (showWaiting) {
            showProgressDialog(content);
        }
        SetRoleVestScene scene = new SetRoleVestScene(role, vest);
        // SetVestCallback is given the fragment, the showWaiting flag, the role and the requested
        // vest value.
        scene.setCallback(new SetVestCallback(this, showWaiting, role, vest));
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    final void toggleVest(Role role, boolean showWaiting) {
        if (role != null) {
            // Only f_vest values 1 and 0 are flipped; any other value, or a null role, sends
            // nothing.
            if (role.f_vest == 1) {
                setVest(role, 0, showWaiting);
            }
            else if (role.f_vest == 0) {
                setVest(role, 1, showWaiting);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes every child of the container holding this fragment's view, not only this
        // fragment's view.
        if (getView() != null) {
            ViewGroup parent = (ViewGroup) getView().getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
    }
}
