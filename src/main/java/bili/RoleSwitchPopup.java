/*
 * Popup for choosing the current sign-in role from a horizontal list, kept in step with role
 * storage events. initView builds the view, adapter and PopupWindow once and reads the stored
 * current role id. Clicking a role saves its id under SIGN_IN_CURRENT_ROLE and notifies the
 * RoleListener2, while other positions open account management. register must run before events
 * arrive because it creates the main-thread handler that reruns reloadRoles, and
 * setSelectionListener must be called before a role click or reload reaches the listener.
 */
package bili;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;

import java.util.ArrayList;
import java.util.List;

public class RoleSwitchPopup implements GameEventListener {

    private View contentView;
    private RoleChooseAdapter roleAdapter;
    private Context context;
    private HorizontalListView roleListView;
    /**
     * chooseList mRole下标
     */
    private int mRole = 0;
    private TextView manageButton;
    private Activity activity;
    /**
     * Role list that the click handler indexes by position; it is taken from the adapter in
     * initView and replaced by the filtered list in reloadRoles.
     */
    private List<Role> roles = new ArrayList<>();
    private EventSubscriptions eventManager;
    private RoleListener2 selectionListener;
    /**
     * Last role picked or restored; null after a reload that finds no roles, and still null when
     * initView returns early.
     */
    private Role selectedRole;
    private ImageView leftArrow;
    private ImageView rightArrow;

    public void dismissPopup() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Null when there were no roles at construction, which makes showPopup and dismissPopup do
     * nothing.
     */
    private PopupWindow mPopupWindow;

    public RoleSwitchPopup(final Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        initView();
    }

    /**
     * Created in register; posting through it before then throws NullPointerException.
     */
    private Handler mainHandler;

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.browser_search_choose_role, null);

        leftArrow = contentView.findViewById(R.id.left_arrow);
        rightArrow = contentView.findViewById(R.id.right_arrow);

        manageButton = (TextView) contentView.findViewById(R.id.chooseManage);
        manageButton.setText("大小号管理");
        manageButton.setOnClickListener(manageClickListener);
        roleListView = (HorizontalListView) contentView.findViewById(R.id.chooseList);
        // 设置adapter
        roleAdapter = new RoleChooseAdapter(context, 2);
        // With no roles the early return skips creating the PopupWindow and choosing a role, so
        // this popup can never be shown.
        if (roleAdapter.getCount() <= 0){
            ToastUtil.makeText(context,"请先绑定角色！",Toast.LENGTH_SHORT).show();
            return;
        }
        roleAdapter.setManageText("大小号管理");
        String currentId = SplashAdCache.getInstance().getString("SIGN_IN_CURRENT_ROLE");
        roleAdapter.setCurrentRoleId(currentId);

        roleListView.setAdapter(roleAdapter);
        roleListView.setOnItemClickListener(roleClickListener);
        // 初始化popUpWindow
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Must come after the PopupWindow is created, because the width is set to MATCH_PARENT
        // only when the window exists.
        setupScrollListener();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);

        ColorDrawable dw = new ColorDrawable();
        mPopupWindow.setBackgroundDrawable(dw);
        roles = roleAdapter.getRoles();
        mRole = roleAdapter.getCurrentIndex();
        // roles.get throws if the adapter's current index falls outside its role list.
        selectedRole = roles.get(mRole);
    }

    private void setupScrollListener() {
        // The popup spans the full screen width.
        if (mPopupWindow != null) {
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        roleListView.setOnScrollStateChangedListener(new HorizontalListView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(ScrollState scrollState) {
                if (scrollState == HorizontalListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE) {
                    // Arrows matter only when the row is wider than the screen: with 90dp items at
                    // density 3 (270px) on a 1080px screen, 4 items fit exactly and hide both
                    // arrows, while 5 items need 1350px and show them.
                    int itemWidth = DensityUtil.dpToPx(context, 90);
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    int screenWidth = dm.widthPixels;
                    if (roleAdapter.getCount() * itemWidth <= screenWidth) {
                        leftArrow.setVisibility(View.GONE);
                        rightArrow.setVisibility(View.GONE);
                    } else {
                        // The right arrow starts visible; the branches below then settle both
                        // arrows from which ends of the list are on screen.
                        rightArrow.setVisibility(View.VISIBLE);
                        int firstVisiblePosition = roleListView.getFirstVisiblePosition();
                        int lastVisiblePosition = roleListView.getLastVisiblePosition();
                        int lastIndex = roleAdapter.getCount() - 1;

                        // Scrolled to the far end, so only the left arrow shows.
                        if (lastVisiblePosition == lastIndex && (firstVisiblePosition != 0)) {
                            leftArrow.setVisibility(View.VISIBLE);
                            rightArrow.setVisibility(View.INVISIBLE);
                        } else if (lastVisiblePosition != lastIndex && firstVisiblePosition == 0) {
                            leftArrow.setVisibility(View.INVISIBLE);
                            rightArrow.setVisibility(View.VISIBLE);
                        } else if (lastVisiblePosition != lastIndex && firstVisiblePosition != 0) {
                            leftArrow.setVisibility(View.VISIBLE);
                            rightArrow.setVisibility(View.VISIBLE);
                        } else if (lastVisiblePosition == lastIndex && firstVisiblePosition == 0) {
                            if (roleListView.getCurrentX() > 0) {
                                leftArrow.setVisibility(View.VISIBLE);
                                rightArrow.setVisibility(View.INVISIBLE);
                            } else {
                                leftArrow.setVisibility(View.INVISIBLE);
                                rightArrow.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

            }
        });

    }

    private View.OnClickListener manageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(activity, AccountManageActivity2.class);
            activity.startActivity(intent);
            dismissPopup();
        }
    };

    private AdapterView.OnItemClickListener roleClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int r, long l) {
            // Positions at or past the role count are not roles and open account management
            // instead.
            if (r < roles.size()) {
                Role role = roles.get(r);
                selectedRole = role;
                /*
                设置点击选择的角色为当前签到角色
                 */
                SplashAdCache.getInstance().putString("SIGN_IN_CURRENT_ROLE", "" + role.f_roleId);
                mRole = r;
                dismissPopup();
                // The adapter is updated after the dismiss so the next showing highlights the new
                // role.
                roleAdapter.setSelectedIndex(mRole);
                roleAdapter.notifyDataSetChanged();
                selectionListener.onRoleUpdate(role);
            } else {
                dismissPopup();
                Intent intent = new Intent();
                intent.setClass(activity, AccountManageActivity2.class);
                activity.startActivity(intent);
            }
        }
    };


    @Override
    public void eventProc(EventId id, Object data) {
        switch (id) {
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL:
                // The reload touches the adapter and views, so it is posted to the main looper
                // whichever thread delivers the event.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reloadRoles();
                    }
                });
                break;
        }
    }

    public Role getSelectedRole() {
        return selectedRole;
    }

    public void reloadRoles() {
        // Clearing first means no common roles leaves roles empty, and a missing game returns with
        // it already empty.
        roles.clear();

        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem == null) {
            // Returns before the adapter, the selection and the listener are updated.
            return;
        }
        int gameId = gameItem.f_gameId;

        List<Role> stgRoles = RoleManager.getInstance().getRolesByGameId(gameId);
        List<Role> res = new ArrayList<>();
        for (Role role : stgRoles) {
            // Only roles whose f_common is 1 are offered.
            if (role.f_common == 1) {
                res.add(role);
            }
        }
        if(res.size() != 0) {
            roles = res;
        }

        // The current index is recomputed from the stored role id after the list changes.
        roleAdapter.setRoles(roles, 2);
        String currentId = SplashAdCache.getInstance().getString("SIGN_IN_CURRENT_ROLE");
        roleAdapter.setCurrentRoleId(currentId);

        mRole = roleAdapter.getCurrentIndex();

        // An empty list gives a null selection and no listener call.
        selectedRole = roles.isEmpty() ? null : roles.get(mRole);
        if (selectedRole != null) {
            selectionListener.onRoleUpdate(selectedRole);
        }

        roleAdapter.notifyDataSetChanged();


        // Running the setup again reattaches the scroll listener and reapplies the width for the
        // new list.
        setupScrollListener();

    }

    /**
     * Must be paired with unregister, which drops all of these subscriptions.
     */
    public void register() {
        eventManager = new EventSubscriptions();
        eventManager.subscribe(EventId.ON_STG_ROLE_ADD, this);
        eventManager.subscribe(EventId.ON_STG_ROLE_MOD, this);
        eventManager.subscribe(EventId.ON_STG_ROLE_DEL, this);
        eventManager.subscribe(EventId.ON_ACCOUNT_SWITCH, this);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void unregister() {
        eventManager.unsubscribeAll();
    }

    public void setSelectionListener(RoleListener2 selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void showPopup(View view) {
        if (mPopupWindow != null) {
            // Anchors the popup below the given view.
            mPopupWindow.showAsDropDown(view);
        }
    }


}
