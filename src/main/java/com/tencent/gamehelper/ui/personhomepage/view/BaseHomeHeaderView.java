/*
 * Abstract header for a person's home page that inflates a subclass layout, picks a concrete
 * header per game and per whether the page owner is the viewer, and can let touches fall through
 * where nothing visible or clickable was hit. The factory creates the header, then bindFragment
 * supplies the fragment and runs initData and initListeners, which the operate menu and the
 * subclass callbacks depend on. The operate menu reads the fragment's HomePageInfo, filters JSON
 * menu entries by friendship type, and hands the chosen id to BottomMenuCallback.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import bili.AppHelper;
import bili.HomePagePresenter;
import bili.MiscUtils;
import bili.MultiClickHelper;

import com.tencent.base.dialog.BottomDialog;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHomeHeaderView extends FrameLayout implements HomePageBaseFragment.PanelListener, HomePageBaseFragment.ContentViewProvider {
    protected Context context;
    protected int gameId;
    protected long roleId;
    protected long ownerUserId;
    protected boolean showBack;
    protected HomePageBaseFragment fragment;
    protected HomePagePresenter callback;
    /**
     * When true, dispatchTouchEvent only delivers touches that land on a visible background, a
     * plain click listener or a clickable leaf view; the factory sets it for some games only.
     */
    private boolean interceptTouch = false;
    protected String title;

    public BaseHomeHeaderView(Context context, int gameId, long roleId, long ownerUserId, boolean showBack) {
        super(context);
        this.gameId = gameId;
        this.roleId = roleId;
        this.ownerUserId = ownerUserId;
        this.showBack = showBack;
        this.context = context;
        // Fields are assigned before inflating so subclass initViews, called from this super
        // constructor, can read them, such as showBack; subclass field initializers have not run
        // yet at this point, so fields set in initViews must not declare initializers.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        addView(view);
        initViews(view);
    }

    public abstract int getLayoutId();

    public abstract void initViews(View view);

    /**
     * Builds the view's bounds in screen coordinates from getLocationOnScreen plus its size; a
     * view at (100, 200) that is 50 by 30 gives the rect (100, 200, 150, 230), matching the raw
     * event coordinates it is compared with.
     */
    public static RectF getScreenRect(View view) {
        int originX[] = new int[2];
        view.getLocationOnScreen(originX);
        return new RectF(originX[0], originX[1], originX[0] + view.getWidth(), originX[1] + view.getHeight());
    }

    public static BaseHomeHeaderView create(Context context, int gameId, long roleId, long ownerUserId, boolean showBack) {
        BaseHomeHeaderView headerView;
        // Three families are chosen: gameId 10014, gather games, and the rest; within each, roleId
        // equal to ownerUserId picks the My variant and anything else the Friend variant. Only the
        // first two families get touch interception.
        if (gameId == 10014) {
            if (roleId == ownerUserId) {
                headerView = new SmobaMyHomeHeaderView(context, gameId, roleId, ownerUserId, showBack);
            } else {
                headerView = new SmobaFriendHomeHeaderView(context, gameId, roleId, ownerUserId, showBack);
            }
            headerView.setInterceptTouch(true);
        } else if (GameManager.getInstance().isGatherGame(gameId)) {
            if (roleId == ownerUserId) {
                headerView = new PhotoMyHomeHeaderView(context, gameId, roleId, ownerUserId, showBack);
            } else {
                headerView = new PhotoFriendHomeHeaderView(context, gameId, roleId, ownerUserId, showBack);
            }
            headerView.setInterceptTouch(true);
        } else {
            if (roleId == ownerUserId) {
                headerView = new MyHomeHeaderView(context, gameId, roleId, ownerUserId, showBack);
            } else {
                headerView = new FriendHomeHeaderView(context, gameId, roleId, ownerUserId, showBack);
            }
        }
        return headerView;
    }

    private boolean isTouchInside(View view, MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        return getScreenRect(view).contains(x, y);
    }

    /**
     * Recursive hit test: an invisible group or a touch outside its screen rect misses, while a
     * background or a click listener that is not a MultiClickListener makes the whole group a hit.
     * Otherwise the first child that hits ends the scan; child groups recurse and other children
     * use hitTestView. Because the header itself is tested first, giving it a background makes
     * every touch inside it a hit.
     */
    private boolean hitTestGroup(ViewGroup viewGroup, MotionEvent event) {
        if (viewGroup.getVisibility() != VISIBLE) {
            return false;
        }
        if (!isTouchInside(viewGroup, event)) {
            return false;
        }
        if (viewGroup.getBackground() != null) {
            return true;
        }
        View.OnClickListener onClickListener = AppHelper.getClickListener(viewGroup);
        if (onClickListener != null && !(onClickListener instanceof MultiClickHelper.MultiClickListener)) {
            return true;
        }
        boolean hit = false;
        for (int i = 0, n = viewGroup.getChildCount(); i < n; ++i) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof ViewGroup) {
                if (hitTestGroup((ViewGroup) childView, event)) {
                    hit = true;
                    break;
                }
                continue;
            }
            if (hitTestView(childView, event)) {
                hit = true;
                break;
            }
        }
        return hit;
    }

    private boolean hitTestView(View view, MotionEvent event) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (!isTouchInside(view, event)) {
            return false;
        }
        // A visible leaf under the touch only counts when it is clickable, so plain images and
        // text let the touch through.
        return view.isClickable();
    }

    /**
     * Each JSON object's first key is the numeric item id and its value the label; extra keys and
     * non-object entries are ignored. Example: entries 2 and 3 with a friendship of f_type 1 keep
     * only item 2; with f_type 2 both are dropped. The dialog is still shown when every entry was
     * filtered out.
     */
    private static void showMenu(final Context context, JSONArray jsonArray, long roleId, long friendId, long ownerAreaId, final BottomDialog.OnItemClickListener onItemClickListener) {
        if (jsonArray == null) {
            return;
        }
        final BottomDialog dialog = new BottomDialog(context);
        List<BottomDialog.MenuItem> items = new ArrayList<BottomDialog.MenuItem>();
        // Friendship is looked up by the page owner id first and, if none is found, by the area id
        // passed in.
        AppFriendShip friendShip = AppFriendShipManager.getInstance().getShip(friendId, roleId);
        if (friendShip == null) {
            friendShip = AppFriendShipManager.getInstance().getShip(ownerAreaId, roleId);
        }
        for (int i = 0, n = jsonArray.length(); i < n; ++i) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                final BottomDialog.MenuItem item = new BottomDialog.MenuItem();
                Iterator<String> iterator = jsonObject.keys();
                if (iterator.hasNext()) {
                    String key = iterator.next();
                    item.id = MiscUtils.parseIntOrZero(key);
                    if (item.id == 2 && friendShip != null && friendShip.f_type == 2) {
                        continue;
                    }
                    if (item.id == 3) {
                        if (friendShip == null) {
                            continue;
                        }
                        final int type = friendShip.f_type;
                        if (type == 1 || type == 2) {
                            continue;
                        }
                    }
                    item.text = jsonObject.optString(key);
                    // Dismisses the dialog before forwarding, and captures the item so the
                    // listener receives its id.
                    item.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(item.id);
                            }
                        }
                    };
                    items.add(item);
                }
            }
        }
        dialog.updateView(items);
        dialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false for a miss tells the parent this view did not take the touch, so the
        // parent can offer it to other views behind the header.
        if (!interceptTouch) return super.dispatchTouchEvent(event);
        if (hitTestGroup(this, event)) {
            return super.dispatchTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public void onTouchEnabled(boolean enabled) {
    }

    public void updateStatus(int status) {
    }

    @Override
    public void onRoleChanged(RoleModel roleModel, boolean fromHomepage) {
    }

    @Override
    public void onRoleTabChanged(RoleModel roleModel, int type) {
    }

    @Override
    public void onSlide(View view, float slideOffset) {
    }

    @Override
    public void onPanelStateChanged(SlidingUpPanelLayout.PanelState panelSate) {
    }

    @Override
    public void onPanelEnabled(boolean enabled) {
    }

    @Override
    public void onInfoUpdated(HomePageInfo homePageInfo) {
    }

    @Override
    public View getContentView() {
        return null;
    }

    public void initData() {
    }

    public void initListeners() {
    }

    // 显示用户操作菜单
    protected void showOperateMenu() {
        // Returns early when no fragment is bound, no page info is loaded yet, or the page is the
        // viewer's own.
        if (fragment == null) {
            return;
        }
        HomePageInfo homePageInfo = fragment.getHomePageInfo();
        if (homePageInfo == null) {
            return;
        }
        if (homePageInfo.isSelf()) {
            return;
        }
        JSONArray jsonArray = null;
        try {
            // The menu definition is parsed from homePageInfo.userId; if that is not a JSON array
            // the error is logged, jsonArray stays null and showMenu shows nothing.
            jsonArray = new JSONArray(homePageInfo.userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showMenu(context, jsonArray, homePageInfo.getCurrentUserId(), homePageInfo.ownerId, homePageInfo.areaId, new BottomMenuCallback(this, homePageInfo));
    }

    public void applySkin(Context context, int theme) {
    }

    public int getGameId() {
        return gameId;
    }

    public long getRoleId() {
        return roleId;
    }

    public void bindFragment(HomePageBaseFragment fragment) {
        // The fragment must be set before initData and initListeners, since subclasses read it
        // there.
        this.fragment = fragment;
        initData();
        initListeners();
    }

    public void setCallback(HomePagePresenter callback) {
        this.callback = callback;
    }

    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    public void resetState() {
        // Only calls onTouchEnabled(false), which does nothing here unless a subclass overrides
        // it.
        onTouchEnabled(false);
    }
}
