/*
 * Shows one user's role cards for a single game in a list, one card per role id. newInstance packs
 * the arguments into a Bundle and hands it straight to readArguments, which fills roleIds, gameId,
 * userId and the two flags. onCreateView creates and registers the RoleCardWatcher before
 * loadContent runs, and onDestroy unregisters and releases it. The watcher holds the card JSON
 * strings, and refreshAdapter copies them into the adapter on the UI thread. The visible-load
 * sequence runs from loadContent if the page is already visible, or else from setUserVisibleHint
 * the first time it becomes visible; the loaded and visibleLoaded flags make it run once.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bili.DrawableIds3;
import bili.IdRes;
import bili.LayoutRes;
import bili.NumberUtil;
import bili.RoleCardAdapter;
import bili.RoleCardReporter;
import bili.RoleCardWatcher;
import bili.StatisticsReporter;
import bili.ViewStateControl;

import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.main.BaseContentFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色卡片列表
 */
public class RoleCardListFragment extends BaseContentFragment implements ViewStateControl {
    
    private View rootView;
    
    private ListView listView;
    private ProgressBar progressBar;
    
    /**
     * Role ids in display order; on the user's own page setVisible rebuilds them from RoleManager
     * with the main role first.
     */
    private List<Long> roleIds = new ArrayList<>();
    private RoleCardAdapter adapter;
    
    private int gameId;
    private String userId;
    private boolean shouldCache;
    
    /**
     * loaded is set once loadContent has run, so views and the watcher exist; visibleLoaded is set
     * once the visible-load sequence has run, so it does not run again.
     */
    private boolean visibleLoaded;
    private boolean loaded;

    /**
     * Card JSON list given to the adapter; refreshAdapter either takes the watcher's list or pads
     * this one with empty strings.
     */
    private List<String> cardJsons = new ArrayList<>();
    
    private RoleCardWatcher roleCardLoader;
    
    private boolean isMyself;
    
    /**
     * Needs rootView from onCreateView. The adapter is built only once, with an empty list and
     * selection enabled only on the user's own page, and it is then attached again to the new
     * ListView.
     */
    private void initListView() {
        if (rootView != null) {
            listView = (ListView) rootView.findViewById(IdRes.role_card_list);
            progressBar = rootView.findViewById(IdRes.role_card_progress);
            Drawable drawable = getResources().getDrawable(DrawableIds3.progress_indeterminate);
            progressBar.setIndeterminateDrawable(drawable);

            if (adapter == null) {
                adapter = new RoleCardAdapter(getActivity(), gameId, new ArrayList<String>());
                adapter.setSelectable(isMyself);
            }
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * Bundle only stores primitive long arrays, so the list is copied into a long[]; a null list
     * leaves the key absent and readArguments then adds no ids.
     */
    public static RoleCardListFragment newInstance(String userId, int gameId, List<Long> roleIds, boolean shouldCache, boolean isMyself) {
        RoleCardListFragment fragment = new RoleCardListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("game_id", gameId);
        bundle.putString("user_id", userId);
        bundle.putBoolean("is_myself", isMyself);
        if (roleIds != null) {
            long roleIdsArr[] = new long[roleIds.size()];
            for (int i = 0; i < roleIds.size(); i++) {
                roleIdsArr[i] = roleIds.get(i);
            }
            bundle.putLongArray("role_list_id", roleIdsArr);
        }
        bundle.putBoolean("role_data_should_cache", shouldCache);
        fragment.readArguments(bundle);
        return fragment;
    }

    /**
     * Posts to the UI thread and does nothing once the fragment is detached (getActivity() is
     * null).
     */
    private void refreshAdapter() {
        if (adapter != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the watcher's strings when it has any; otherwise it keeps the current
                    // cardJsons.
                    if (roleCardLoader.getRoleCardJsons() != null && roleCardLoader.getRoleCardJsons().size() > 0) {
                        cardJsons = roleCardLoader.getRoleCardJsons();
                    }
                    // With no cards, one empty placeholder per role is added, so three roles give
                    // ["", "", ""].
                    if (cardJsons.size() <= 0) {
                        for (int i = 0; i < roleIds.size(); i++) {
                            cardJsons.add("");
                        }
                    }
                    // With no roles at all, a single empty entry still gives the list one row.
                    if (cardJsons.size() <= 0) {
                        cardJsons.add("");
                    }
                    adapter.setData(cardJsons, gameId);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_role_card_list, container, false);
        // The watcher must exist before loadContent, because loadCards and setVisible call it.
        roleCardLoader = RoleCardWatcher.create(this);
        roleCardLoader.registerEvents();
        loadContent();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops watcher events before its resources are released.
        roleCardLoader.unregisterEvents();
        roleCardLoader.release();
        StatisticsReporter.endTimedEvent21300();
        super.onDestroy();
    }

    @Override
    public boolean isActive() {
        // visibleOnStart is inherited from BaseContentFragment.
        return visibleOnStart;
    }

    /**
     * Sets up the list, then shows placeholder rows. With shouldCache it loads cards via
     * setVisible(false), which cannot start a server fetch. If the page is visible, it then runs
     * refreshRole for every role.
     */
    @Override
    public void loadContent() {
        initListView();
        loaded = true;
        loadCards();
        if (shouldCache) {
            setVisible(false);
        }

        if (getUserVisibleHint()) {
            if (!visibleLoaded) {
                visibleLoaded = true;
                if (!isMyself) {
                    // Only another user's page shows the spinner; setEnabled(false) is what hides
                    // it.
                    progressBar.setVisibility(View.VISIBLE);
                }
                setEnabled(true);
            }
        }
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        refreshAdapter();
    }

    /**
     * Before the view exists (loaded false), nothing happens here and loadContent does the work
     * later. The first visible call after loading runs the same sequence as loadContent; later
     * visible calls only refresh the adapter.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!visibleLoaded && loaded) {
                visibleLoaded = true;

                loadCards();
                if (shouldCache) {
                    setVisible(false);
                }
                if (!isMyself) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                setEnabled(true);
            } else {
                if (visibleLoaded && loaded) {
                    refreshAdapter();
                }
            }
        }
    }

    /**
     * Resets the watcher to one empty entry per role, so its list length matches roleIds before
     * any card arrives.
     */
    private void loadCards() {
        roleCardLoader.clearRoles();
        for (int i = 0; i < roleIds.size(); i++) {
            roleCardLoader.addEmptyEntry();
        }
        cardJsons = roleCardLoader.getRoleCardJsons();
        refreshAdapter();
    }

    /**
     * Loads each role card through the watcher. If, on the user's own page with visible true, the
     * watcher's count then differs from the role count, cards are fetched from the server;
     * otherwise the list is only refreshed.
     */
    @Override
    public void setVisible(boolean visible) {
        // Checked before and after collection, because collectRoleIds may also leave the list
        // empty.
        if (roleIds.size() == 0) {
            return;
        }
        roleCardLoader.clearRoles();

        // 仅个人内进行角色列表收集，他人的可直接使用
        if (isMyself) {
            collectRoleIds();
        }

        if (roleIds.size() == 0) {
            return;
        }

        // Each role is loaded in list order, index 0 first.
        roleCardLoader.loadRoleCard(roleIds.get(0), gameId);
        for (int i = 1; i < roleIds.size(); i++) {
            roleCardLoader.loadRoleCard(roleIds.get(i), gameId);
        }

        if (roleCardLoader.getRoleCardJsons().size() != roleIds.size() && isMyself && visible) {
            fetchRoleCards();
        } else {
            refreshAdapter();
        }
    }

    /**
     * 主角色排在最前，其余角色依次追加；取不到角色时保留原有列表
     */
    private void collectRoleIds() {
        // Snapshot kept so the earlier ids can be restored when RoleManager returns nothing
        // usable.
        List<Long> previousRoleIds = new ArrayList<>(roleIds);
        roleIds.clear();
        List<Role> roleInGame = RoleManager.getInstance().getRolesByGameId(gameId);
        if (roleInGame == null) {
            roleIds.addAll(previousRoleIds);
            return;
        }
        for (int i = 0; i < roleInGame.size(); i++) {
            Role role = roleInGame.get(i);
            // A null entry ends the method at once and skips the restore at the end, so roleIds
            // keeps only the ids added before it.
            if (role == null) {
                return;
            }
            if (role.f_isMainRole) {
                roleIds.add(role.f_roleId);
                // Only the first main role is taken. With roles [A, B(main), C] the result becomes
                // [B, A, C].
                break;
            }
        }
        for (int i = 0; i < roleInGame.size(); i++) {
            Role role = roleInGame.get(i);
            if (role == null) {
                return;
            }
            if (!role.f_isMainRole) {
                roleIds.add(role.f_roleId);
            }
        }
        if (roleIds.size() <= 0) {
            roleIds.addAll(previousRoleIds);
        }
    }

    /**
     * Sends one server request per role, with userId, in list order.
     */
    public void fetchRoleCards() {
        roleCardLoader.clearRoles();
        if (roleIds.size() == 0) {
            return;
        }
        roleCardLoader.requestRoleList(userId, roleIds.get(0), gameId);
        for (int i = 1; i < roleIds.size(); i++) {
            roleCardLoader.requestRoleList(userId, roleIds.get(i), gameId);
        }
    }

    /**
     * A null bundle leaves all fields at their defaults. Ids are appended to roleIds rather than
     * replacing it.
     */
    public void readArguments(Bundle args) {
        if (args == null) {
            return;
        }
        gameId = args.getInt("game_id", 0);
        userId = args.getString("user_id");
        long roleIdArr[] = args.getLongArray("role_list_id");
        shouldCache = args.getBoolean("role_data_should_cache");
        isMyself = args.getBoolean("is_myself");

        if (roleIdArr != null) {
            for (int i = 0; i < roleIdArr.length; i++) {
                roleIds.add(roleIdArr[i]);
            }
        }
    }

    /**
     * Calls refreshRole for every role with the flag. Only when disabled are the spinner hidden
     * and the list redrawn right away.
     */
    @Override
    public void setEnabled(boolean enabled) {
        roleCardLoader.clearRoles();
        if (roleIds.size() == 0) {
            return;
        }
        roleCardLoader.refreshRole(userId, roleIds.get(0), gameId, enabled);
        for (int i = 1; i < roleIds.size(); i++) {
            roleCardLoader.refreshRole(userId, roleIds.get(i), gameId, enabled);
        }
        if (!enabled) {
            progressBar.setVisibility(View.GONE);
            refreshAdapter();
        }
    }
    
    /**
     * Reads the JSON at the clicked position from the watcher's list. An empty placeholder string
     * makes JSONObject throw JSONException, which is caught, so placeholder rows do nothing.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                String json = roleCardLoader.getRoleCardJsons().get(position);
                JSONObject jsonObject = new JSONObject(json);
                // The user's own page sends the role URL message. Another user's page sends the
                // card message together with the row label text.
                if (isMyself) {
                    RoleCardReporter.sendRoleUrlMessage(gameId, jsonObject);
                } else {
                    View labelText = view.findViewById(IdRes.role_card_label);
                    String label = "";
                    // instanceof is false for null, so this check alone also covers a missing
                    // view.
                    if (labelText != null && labelText instanceof TextView) {
                        label = ((TextView) labelText).getText().toString();
                    }
                    RoleCardReporter.sendRoleCardMessageForGame(jsonObject, label, gameId);
                }
                // The statistics event is only reported when the card has a data object, and it
                // uses its roleId.
                if (jsonObject.optJSONObject("data") != null) {
                    if (isMyself) {
                        StatisticsReporter.reportRoleEvent21518(gameId, NumberUtil.getLong(jsonObject.optJSONObject("data"), "roleId"));
                    } else {
                        StatisticsReporter.reportRoleTaEvent21605(gameId, NumberUtil.getLong(jsonObject.optJSONObject("data"), "roleId"), userId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
