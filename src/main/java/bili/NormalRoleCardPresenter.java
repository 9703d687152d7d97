package bili;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.gamehelper.entity.HomePagePlayGameInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter of the role card page for every game without the compact card (see
 * BaseRoleCardPresenter.createPresenter): the list holds the role card, the honor row and the
 * battle title, followed by the role's recorded matches.
 */
public class NormalRoleCardPresenter extends BaseRoleCardPresenter {
    private int viewType = 1;

    public NormalRoleCardPresenter(Context context, HomePageBaseFragment fragment) {
        super(context, fragment);
        refreshFragment();
    }

    @Override
    public int getCardType() {
        return viewType;
    }

    /**
     * Style 1 for your own page, 2 for another user's, 10 while the page loads.
     */
    @Override
    public void updateHeader() {
        if (fragment.isLoading()) {
            viewType = 10;
        } else if (viewType != 7) {
            HomePageInfo homePageInfo = fragment.getHomePageInfo();
            viewType = homePageInfo.ownerId == homePageInfo.getCurrentUserId() ? 1 : 2;
        }
    }

    /**
     * Keeps the leading rows when they are there; else builds the card row and, for a game whose
     * list has a battle title view (HomeListAdapter builds none for the others), the title row.
     * The honor row has a view only in the compact presenter's games.
     */
    @Override
    protected void showContent() {
        List<Object> contents = new ArrayList<>();
        int headRows = fragment.getHomePageInfo().level == 20003 ? 2 : 1;
        if (items.size() >= headRows && viewType != 7) {
            for (int i = 0; i < headRows; i++) {
                contents.add(items.get(i));
            }
        } else {
            List<String> maps = null;
            if (viewType == 7) {
                maps = new ArrayList<>();
                maps.add("");
            }
            contents.add(new RoleCardItem(1, viewType, maps));
            if (headRows == 2) {
                contents.add(new RoleCardItem(15));
            }
        }
        items.clear();
        items.addAll(contents);
    }

    @Override
    protected RoleCardItem buildCardData(List<String> roleList, Object obj) {
        return new RoleCardItem(1, viewType, roleList);
    }

    @Override
    public void onRoleLoaded() {
        if (fragment.getParentHomePage() != null) {
            BaseRoleCardPresenter parent = fragment.getParentHomePage().getPresenter();
            if (parent != null) {
                mergeRoles(parent.roleMap);
            }
        }
        fragment.onPageRefresh();
        prepareRoles();
        reloadCurrent();
    }

    @Override
    public void onRoleRefreshed() {
        loadRoles();
        fragment.onPageRefresh();
        prepareRoles();
        reloadCurrent();
    }

    /**
     * Open to the battle tab, which asks for the role details again when the user comes back.
     */
    @Override
    public void prepareRoles() {
        super.prepareRoles();
    }

    /**
     * True when one of the roles is a real role of the user (not the placeholder made from the
     * page info).
     */
    public boolean isBindGame() {
        if (roles == null) {
            return false;
        }
        for (Role role : roles) {
            if (role instanceof RoleModel && !((RoleModel) role).isDefaultRole) {
                return true;
            }
        }
        return false;
    }

    /**
     * The role card reply: a reply for a role that is no longer current is dropped; otherwise the
     * reply becomes the role's card JSON and the list is rebuilt.
     */
    @Override
    public void onGameResult(final int type, final int code, final String msg, final JSONObject dataJson, final Object extra) {
        if (getHandler() == null) {
            return;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                RoleModel role = getCurrentRoleModel();
                if (role != null && extra instanceof Long) {
                    long roleId = (Long) extra;
                    if (roleId != role.f_roleId && roleId > 0) {
                        return;
                    }
                }
                needRefresh = true;
                fragment.onPageResume();
                if (type == 0 && code == 0) {
                    JSONObject data = dataJson != null ? dataJson.optJSONObject("data") : null;
                    if (role == null || data == null) {
                        onRoleFallback();
                        updateRoleList(new ArrayList<Role>());
                        return;
                    }
                    if (role.f_isMainRole) {
                        try {
                            data.put("isMainRole", true);
                            dataJson.put("data", data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    role.roleCardJSon = dataJson.toString();
                    roles.set(curRoleIndex, RoleModel.parse(role, data));
                    updateRoleList(roles);
                } else if (code == -30087) {
                    updateRoleList(new ArrayList<Role>());
                } else if (!TextUtils.isEmpty(msg)) {
                    TGTToast.showToast(msg, Toast.LENGTH_SHORT);
                }
                onRoleFallback();
                fragment.onJsonReceived(dataJson);
            }
        });
    }

    @Override
    public void onRoleFallback() {
        if (needRefresh && refreshed) {
            fragment.onPageCreated();
        }
    }

    @Override
    public void showRoleEmpty() {
        viewType = 7;
    }

    /**
     * The matches of the role as last recorded for it (MatchHistoryList keeps ten per role);
     * there are no further pages.
     */
    @Override
    protected void loadPlayGames(final long roleId, int mode, int beginPage, int endPage) {
        if (getHandler() == null) {
            return;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                refreshed = true;
                hasMore = false;
                loading = true;
                playGameCache.loadMatches(roleId, roleType);
                List<HomePagePlayGameInfo> matches = playGameCache.getCachedMatches();
                if (matches != null && matches.size() > 0) {
                    showContent();
                    items.addAll(matches);
                    fragment.onDataLoaded();
                } else {
                    showErrorCode(10);
                }
                onRoleFallback();
            }
        });
    }
}
