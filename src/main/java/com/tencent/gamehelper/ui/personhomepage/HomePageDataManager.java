package com.tencent.gamehelper.ui.personhomepage;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import bili.NetEndListener;
import bili.NetSceneQueue;
import bili.RoleCardRequest;

import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.rolecard.RoleCardListener;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The rows of a user's page for one game: a role card row for each of the user's roles in that
 * game (an empty row when there is none). loadData asks the server for the first role's card
 * (/game/rolecard); the reply fills that role's row and goes to the page's RoleCardListener.
 */
public class HomePageDataManager {

    /**
     * View type of a role card row (a RoleModel).
     */
    public static final int TYPE_ROLE_CARD = 0;

    /**
     * View type of the row shown when the user has no role in the game (a String tip).
     */
    public static final int TYPE_EMPTY = 1;

    private final int gameId;
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> dataList = new ArrayList<>();

    private PersonHomeListener homeListener;
    private RoleCardListener roleCardListener;
    private int listHeight;
    private boolean fromRoleAttribute;
    private long userId;
    private long myUserId;
    private SparseArray roleMap;

    private HomePageDataManager(int gameId, Context context, Activity activity) {
        this.gameId = gameId;
        this.activity = activity;
    }

    public static HomePageDataManager create(int gameId, Context context, Activity activity) {
        return new HomePageDataManager(gameId, context, activity);
    }

    /**
     * The page that shows the rows and receives the role card reply.
     */
    public <T extends PersonHomeListener & RoleCardListener> void setListener(T listener) {
        this.homeListener = listener;
        this.roleCardListener = listener;
    }

    /**
     * Height in pixels that the list has; the empty row takes all of it.
     */
    public void setListHeight(int height) {
        this.listHeight = height;
    }

    public int getListHeight() {
        return listHeight;
    }

    /**
     * On the role attribute page the reply goes to onRoleInfoUpdated, on a home page to
     * onRoleInfoLoaded.
     */
    public void setFromRoleAttribute(boolean fromRoleAttribute) {
        this.fromRoleAttribute = fromRoleAttribute;
    }

    /**
     * userId: the page's owner (0 or less when unknown); myUserId: the signed-in user; roleMap:
     * game id to the owner's roles (RoleModel) in that game.
     */
    public void setUserInfo(long userId, long myUserId, int gameId, SparseArray roleMap) {
        this.userId = userId;
        this.myUserId = myUserId;
        this.roleMap = roleMap;
        buildRows();
    }

    public List getDataList() {
        return dataList;
    }

    private void buildRows() {
        dataList.clear();
        List roles = roleMap != null ? (List) roleMap.get(gameId) : null;
        if (roles != null) {
            for (Object role : roles) {
                if (role instanceof RoleModel) {
                    dataList.add(role);
                }
            }
        }
        if (dataList.isEmpty()) {
            dataList.add("暂无角色信息");
        }
    }

    private RoleModel firstRole() {
        return dataList.isEmpty() || !(dataList.get(0) instanceof RoleModel) ? null : (RoleModel) dataList.get(0);
    }

    /**
     * Shows the page's progress (unless its own pull refresh already runs) and asks for the first
     * role's card. With no role there is nothing to ask: the progress is hidden at once.
     */
    public void loadData() {
        if (homeListener == null) {
            return;
        }
        if (!homeListener.hasUnsavedChanges()) {
            homeListener.onResumeData();
        }
        final RoleModel role = firstRole();
        if (role == null || role.f_roleId <= 0) {
            homeListener.onReload();
            homeListener.onRefreshView();
            return;
        }
        // The owner is sent as the friend, so the reply says whether the signed-in user may chat
        // with them; for the own page there is no friend.
        long friendUserId = userId > 0 && userId != myUserId ? userId : 0;
        RoleCardRequest request = new RoleCardRequest(gameId, role.f_roleId, 0, 4, friendUserId, true);
        request.setObject(role.f_roleId);
        request.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int errCode, final int retCode, final String msg, final JSONObject data, Object userData) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRoleCard(role, errCode, retCode, msg, data);
                    }
                });
            }
        });
        NetSceneQueue.getInstance().sendInBackground(request);
    }

    /**
     * Builds the rows again from the role map and loads them anew.
     */
    public void refresh() {
        buildRows();
        if (homeListener != null) {
            homeListener.onSaveState();
        }
        loadData();
    }

    private void onRoleCard(RoleModel role, int errCode, int retCode, String msg, JSONObject response) {
        if (activity != null && activity.isFinishing()) {
            return;
        }
        homeListener.onReload();
        homeListener.onRefreshView();
        if (errCode != 0 || retCode != 0 || response == null) {
            if (!TextUtils.isEmpty(msg)) {
                TGTToast.showToast(msg);
            }
            return;
        }
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            role.roleCardJSon = response.toString();
            RoleModel.parse(role, data);
            homeListener.onRoleIdsChanged(TYPE_ROLE_CARD);
        }
        if (fromRoleAttribute) {
            roleCardListener.onRoleInfoUpdated(response);
        } else {
            roleCardListener.onRoleInfoLoaded(response);
        }
    }
}
