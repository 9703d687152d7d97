/*
 * Keeps a single shared factory that builds the bottom-tab fragments for the current game and
 * swaps them inside one container. Tab menus come from the game item's menu JSON or a built-in
 * default, capped at five entries; each entry's type maps to a tag, and each tag to a fragment
 * class. changeFragment finds or lazily creates a TabItem for a menu id, then hides the selected
 * fragment and shows or adds the target in one transaction, tracking selection on the TabItem
 * list. updateFragmentManager supplies the FragmentManager and, after a game change, keeps tabs
 * whose tags still appear and removes the rest. The factory can only be created while the account
 * has a current game.
 */
package com.tencent.gamehelper.ui.main;

import com.tencent.gamehelper.ui.window.BattleInfoGuideFragment;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bili.ButtonConfig;
import bili.CollectionUtils;
import bili.GameToolsManager;
import bili.SharedHolder;
import bili.StatisticsReporter;
import bili.TabItem;
import bili.ViewIds3;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.chat.MessageFragment;
import com.tencent.gamehelper.ui.discover.DiscoverFragment;
import com.tencent.gamehelper.ui.information.CFIPInfoFragment;
import com.tencent.gamehelper.ui.information.InfoFragment;
import com.tencent.gamehelper.ui.moment.MomentMainFragment;
import com.tencent.gamehelper.ui.personhomepage.HomePageFragmentV2;
import com.tencent.gamehelper.ui.rolecard.RoleCardFragment;
import com.tencent.gamehelper.ui.toolbox.ToolboxFragment;
import com.tencent.gamehelper.webview.WebViewFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragmentFactory {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile MainFragmentFactory instance;
    private FragmentManager fragmentManager;
    @NonNull
    private List<TabItem> fragmentInfos;
    private List<HomePageFunction> homepageFunctions;
    private List<ButtonConfig> buttonConfigs;
    /**
     * Every tab fragment is added to this one container.
     */
    private int containerId = ViewIds3.mainFragmentContainer;
    /**
     * Set by switchFragment whenever it has a usable target, even when that tab is already
     * selected.
     */
    private int currentFragmentId;
    /**
     * The game whose menu config is loaded; updateFragmentManager compares it with the account's
     * game to detect a switch.
     */
    private int currentGameId;

    private MainFragmentFactory() {
        fragmentInfos = new ArrayList<>();
        // loadGameConfig dereferences the current game info, which createInstance checks before
        // calling this constructor.
        loadGameConfig();
    }

    /**
     * 使用双重检查获取单例
     */
    public static MainFragmentFactory getInstance() {
        // The outer check avoids locking once created; the inner one stops two threads from both
        // creating. When createInstance returns null the field stays null and the next call tries
        // again.
        if (instance == null) {
            synchronized (MainFragmentFactory.class) {
                if (instance == null) {
                    instance = createInstance();
                }
            }
        }
        return instance;
    }

    /**
     * 创建实例的独立方法
     */
    private static MainFragmentFactory createInstance() {
        if (AccountMgr.getInstance().getCurrentGameInfo() == null) {
            // 处理游戏信息为空的情况
            return null;
        }
        return new MainFragmentFactory();
    }

    public void destroy() {
        if (instance != null) {
            // 清理资源
            fragmentInfos.clear();
            // Tabs are forgotten here, but their fragments are not removed from any
            // FragmentManager.
            instance = null;
        }
    }

    /**
     * 切换Fragment
     */
    public BaseContentFragment changeFragment(Integer menuId, FragmentManager fm, String value) {
        // 1. 检查FragmentManager状态
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            TLog.d("FragmentFactory", "FragmentFactory.changeFragment: 出现bug，FragmentManager==null");
            // fm is adopted only when the stored manager is null or destroyed; this also reloads
            // the game config and may prune tabs if the game changed.
            updateFragmentManager(fm);
        }

        // 2. 获取当前选中的Fragment
        TabItem currentFragmentInfo = getSelectedFragmentInfo();

        // 3. 已经选中则沿用，否则获取或创建目标Fragment信息
        TabItem targetFragmentInfo;
        if (currentFragmentInfo != null && currentFragmentInfo.id == menuId) {
            targetFragmentInfo = currentFragmentInfo;
        } else {
            // Example: tab 0 is selected and menuId is 2, so tab 2 is looked up or built from its
            // button config.
            targetFragmentInfo = getOrCreateFragmentInfo(menuId, value);
        }

        // 4. 获取当前显示的Fragment
        BaseContentFragment currentFragment = (currentFragmentInfo != null)
                ? currentFragmentInfo.getFragment()
                : null;

        // 5. 切换Fragment
        BaseContentFragment targetFragment = switchFragment(currentFragment, targetFragmentInfo, menuId);

        // 6. 返回目标Fragment
        if (targetFragmentInfo == null || targetFragment == null) {
            // Reached when the menu id has no button config, when its tag produces no fragment
            // (such as xuanwu_btn), or when no FragmentManager is set.
            throw new NullPointerException("fragmentInfo is null.");
        }
        return targetFragment;
    }

    /**
     * Returns the stored tab with this id, otherwise builds one from the button config with the
     * config's id as both tab id and pageIndex; returns null when neither exists. A tab is stored
     * even when createFragment gave null, so that id later resolves to a tab with no fragment.
     */
    private TabItem getOrCreateFragmentInfo(Integer menuId, String value) {
        ButtonConfig buttonConfig = findButtonConfig(menuId);
        TabItem tabItem = findFragmentInfo(menuId);

        if (tabItem == null) {
            if (buttonConfig != null) {
                // 创建Fragment
                BaseContentFragment fragment = createFragment(buttonConfig.tag, value);
                int index = buttonConfig.id;
                if (fragment != null)
                    fragment.pageIndex = index;

                tabItem = new TabItem(index, buttonConfig.tag, fragment);
                fragmentInfos.add(tabItem);
            }
        }

        return tabItem;
    }

    /**
     * 切换到目标Fragment，FragmentManager或目标Fragment不可用时返回null
     */
    private BaseContentFragment switchFragment(BaseContentFragment currentFragment,
                                               TabItem targetFragmentInfo,
                                               int menuId) {
        if (targetFragmentInfo == null || fragmentManager == null) {
            return null;
        }
        BaseContentFragment targetFragment = targetFragmentInfo.getFragment();
        if (targetFragment == null) {
            return null;
        }

        currentFragmentId = menuId;

        // 开始Fragment切换
        if (!targetFragmentInfo.selected) {
            // Reselecting the tab that is already selected skips the transaction but still runs
            // the rest of the method.
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // 处理当前Fragment
            if (currentFragment != null) {
                // The previous fragment is hidden and the target shown or added in the same
                // transaction.
                handleCurrentFragment(transaction, currentFragment, targetFragment);
            } else {
                handleTargetFragmentOnly(transaction, targetFragment);
            }

            // 更新选中状态
            updateSelection(menuId);

            // 提交事务
            try {
                // commitAllowingStateLoss allows committing after the activity has saved its
                // state, and executePendingTransactions applies it at once so the target is
                // attached before the loading below. An IllegalStateException is printed and
                // otherwise ignored.
                transaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // 初始化标记为创建的Fragment
        if (!targetFragmentInfo.created) {
            targetFragmentInfo.created = true;

            // On a tab's first switch only initialized is set. After updateFragmentManager resets
            // created on a kept tab, the next switch reloads content and marks the fragment
            // visible on start.
            if (!targetFragmentInfo.initialized) {
                targetFragmentInfo.initialized = true;
            } else {
                // 加载内容
                targetFragment.loadContent();
                targetFragment.setVisibleOnStart(true);
            }
        }

        // 设置用户可见提示
        targetFragment.setUserVisibleHint(true);
        return targetFragment;
    }

    private void handleCurrentFragment(FragmentTransaction transaction,
                                       BaseContentFragment currentFragment,
                                       BaseContentFragment targetFragment) {
        // Adds the target if it was never attached; the outgoing fragment's visible hint is
        // cleared.
        if (targetFragment.isAdded()) {
            transaction.hide(currentFragment).show(targetFragment);
        } else {
            transaction.hide(currentFragment).add(containerId, targetFragment);
        }
        currentFragment.setUserVisibleHint(false);
    }

    private void handleTargetFragmentOnly(FragmentTransaction transaction,
                                          BaseContentFragment targetFragment) {
        // Used when no tab is selected yet, as on the first switch.
        if (targetFragment.isAdded()) {
            transaction.show(targetFragment);
        } else {
            transaction.add(containerId, targetFragment);
        }
    }

    private void updateSelection(Integer menuId) {
        for (TabItem info : fragmentInfos) {
            // Selects every tab whose id equals menuId and deselects all others.
            info.selected = (menuId == info.id);
        }
    }

    private void loadGameConfig() {
        // Requires the account's current game info to be non-null.
        currentGameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
        homepageFunctions = getHomePageFunctions(currentGameId);
        buttonConfigs = buildButtonConfigs(currentGameId);
    }

    /**
     * Produces one config per menu function in menu order, keeping the button id and mapping the
     * type to a tag.
     */
    public List<ButtonConfig> buildButtonConfigs(int gameId) {
        List<ButtonConfig> configs = new ArrayList<>();

        for (HomePageFunction item : getHomePageFunctions(gameId)) {
            int buttonId = item.buttonId;
            String tag = mapTypeToTag(item.type);
            configs.add(new ButtonConfig(buttonId, tag));
        }

        return configs;
    }

    /**
     * 将type映射为tag
     */
    private String mapTypeToTag(int type) {
        // Types not listed fall to empty_btn, which createFragment turns into an EmptyFragment.
        switch (type) {
            case 10015:
                return "homepage_btn";
            case 10022:
                // A statistics event is reported each time this type is mapped, which happens on
                // every buildButtonConfigs call.
                StatisticsReporter.reportRoleJobEvent("22197", null);
                return "battle_info_guide";
            case 10012:
                return "role_btn"; // 角色
            case 10011:
                return "msg_btn"; // 消息
            case 10002:
                return "info_btn"; // 情报
            case 10014:
                return "xuanwu_btn"; // 玄武
            case 10017:
                return "discover_btn"; // 发现
            case 10009:
            // These three types share the webview tag, so tag matching in updateFragmentManager
            // cannot tell them apart.
            case 10004:
            case 10003:
                return "webview_btn";
            case 10027:
                return "moment";
            case 10010:
                return "home_btn"; // 首页
            case 10024:
                return "auxiliary";
            case 10013:
                return "toolbox_btn"; // 工具
            case 10023:
                return "prevent_call_notification";
            default:
                return "empty_btn"; // 空Fragment
        }
    }

    /**
     * Types skipped by getDefaultButtonId when choosing the default tab.
     */
    public List<Integer> getExcludedTypes() {
        return Arrays.asList(
                10009,
                10011,  // 消息
                10012   // 角色
        );
    }

    /**
     * 根据游戏id获取第一个类型不在排除列表中的按钮id，没有则返回0
     *
     * @param gameId
     * @return
     */
    public int getDefaultButtonId(int gameId) {
        // Also overwrites the homepageFunctions field with this game's menu. Example: the default
        // menu with chat gives types 10010, 10011, 10012; 10010 is not excluded, so button 0 is
        // returned. A result of 0 is also returned when nothing qualifies.
        homepageFunctions = getInstance().getHomePageFunctions(gameId);
        List<Integer> excludedTypes = getExcludedTypes();
        if (homepageFunctions != null && homepageFunctions.size() > 0) {
            for (HomePageFunction function : homepageFunctions) {
                if (!excludedTypes.contains(function.type)) {
                    return function.buttonId;
                }
            }
        }

        return 0;
    }

    public TabItem findFragmentInfo(int id) {
        return CollectionUtils.findFirst(fragmentInfos, item -> matchesFragmentId(id, item));
    }

    public TabItem getSelectedFragmentInfo() {
        // Returns the last selected tab in list order, or null when none is selected.
        TabItem result = null;
        for (TabItem info : fragmentInfos) {
            if (info.selected) {
                result = info;
            }
        }
        return result;
    }

    public int getCurrentFragmentId() {
        return currentFragmentId;
    }

    /**
     * Replaces the manager and reloads the menu config; the tab list is rebuilt only when the game
     * id changed and tabs already exist.
     */
    public void updateFragmentManager(FragmentManager fm) {
        fragmentManager = fm;

        // Read before loadGameConfig overwrites currentGameId, with the old id saved for
        // comparison.
        int newGameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
        int oldGameId = currentGameId;

        loadGameConfig();

        // 切换游戏才重置缓存
        if (newGameId != oldGameId && fragmentInfos.size() != 0) {
            // 重新组装配置的按钮顺序
            List<Integer> keepIndex = new ArrayList<>();

            // Each new config claims the first unclaimed old tab with the same tag; that tab takes
            // the config's id and has created reset so its next switch reloads content. Example:
            // old tabs home_btn 0, msg_btn 1, role_btn 2 and new configs home_btn 0, info_btn 1
            // keep only index 0.
            for (ButtonConfig config : buttonConfigs) {
                for (int j = 0; j < fragmentInfos.size(); j++) {
                    TabItem freInfo = fragmentInfos.get(j);
                    // The keepIndex check stops two configs with the same tag from claiming one
                    // tab.
                    if (TextUtils.equals(config.tag, freInfo.tag) && !keepIndex.contains(j)) {
                        keepIndex.add(j);

                        freInfo.created = false;
                        freInfo.id = config.id;

                        BaseContentFragment fragment = freInfo.getFragment();
                        if (fragment != null)
                            fragment.pageIndex = config.id;
                        break;
                    }
                }
            }

            List<TabItem> oldInfos = fragmentInfos;

            fragmentInfos = new ArrayList<>();
            FragmentTransaction ft = fm.beginTransaction();

            boolean transactionCommitted = false;
            for (int i = 0; i < oldInfos.size(); i++) {
                TabItem fInfo = oldInfos.get(i);
                // Kept tabs stay in their old list order, not the new config order, and keep their
                // selected flag.
                if (keepIndex.contains(i)) {
                    fragmentInfos.add(fInfo);
                } else {
                    // Unclaimed tabs are dropped; an attached fragment gets onLazyLoad and is then
                    // removed.
                    BaseContentFragment fragment = fInfo.getFragment();
                    if (fragment != null && fragment.isAdded()) {
                        fragment.onLazyLoad();
                        ft.remove(fragment);
                        transactionCommitted = true;
                    }
                }
            }
            // The commit happens only if something was removed, and unlike switchFragment it is
            // not executed immediately.
            if (transactionCommitted) {
                try {
                    ft.commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps a tag to a new fragment; xuanwu_btn and tags with no branch here, such as auxiliary and
     * prevent_call_notification, yield null. value becomes the starting sub-tab only for the
     * message and homepage fragments.
     */
    private BaseContentFragment createFragment(String tag, String value) {
        SharedHolder.instance.log("FragmentFactory.createFragment tag=" + tag);
        new StringBuilder().append("createFragment tag:").append(tag).append(", sub:").append(value);
        BaseContentFragment fragment = null;
        if (TextUtils.equals(tag, "home_btn")) {
            fragment = new SlideMenuContentFragment();
        } else if (TextUtils.equals(tag, "msg_btn")) {
            //消息列表
            fragment = new MessageFragment();
            if (!TextUtils.isEmpty(value)) {
                Bundle bundle = new Bundle();
                bundle.putString("MESSAGE_TO_TAB", value);
                fragment.setArguments(bundle);
            }
        } else if (TextUtils.equals(tag, "my_btn")) {
            fragment = new MyFragment();
        } else if (TextUtils.equals(tag, "role_btn")) {
            //玩家角色
            fragment = new RoleCardFragment();
        } else if (TextUtils.equals(tag, "webview_btn")) {
            //WebView容器
            fragment = new WebViewFragment();
        } else if (TextUtils.equals(tag, "toolbox_btn")) {
            //工具盒子
            fragment = new ToolboxFragment();
        } else if (TextUtils.equals(tag, "info_btn")) {
            //情报
            if (GameManager.isCFTypeGatherGame()) {
                fragment = new CFIPInfoFragment();
            } else {
                fragment = new InfoFragment();

            }
        } else if (TextUtils.equals(tag, "xuanwu_btn")) {
            // 不创建Fragment
        } else if (TextUtils.equals(tag, "homepage_btn")) {
            //个人主页
            Bundle bundle = new Bundle();
            HomePageFragmentV2 fragment1 = new HomePageFragmentV2();
            // The homepage fragment is always flagged as entered from the bottom bar.
            bundle.putBoolean("is_enter_from_bottom", true);
            if (!TextUtils.isEmpty(value)) {
                bundle.putString("PERSONAL_HOMEPAGE_TO_TAB", value);
            }
            fragment1.setArguments(bundle);
            return fragment1;
        } else if (TextUtils.equals(tag, "empty_btn")) {
            return new EmptyFragment();
        } else if (TextUtils.equals(tag, "discover_btn")) {
            //发现
            return new DiscoverFragment();
        } else if (TextUtils.equals(tag, "moment")) {
            return new MomentMainFragment();
        } else if (TextUtils.equals(tag, "battle_info_guide")) {
            return new BattleInfoGuideFragment();
        }
        return fragment;
    }

    public void clearInstance() {
        // Drops the singleton without clearing tabs, unlike destroy.
        instance = null;
    }

    public void hideAllFragments() {
        // Only clears visibleOnStart on fragments that have it set; no transaction is made and
        // nothing is hidden in the FragmentManager.
        CollectionUtils.forEach(fragmentInfos, MainFragmentFactory::hideFragmentIfVisible);
    }

    private static void hideFragmentIfVisible(TabItem fragmentInfo) {
        BaseContentFragment fragment = fragmentInfo.getFragment();
        if (fragment == null || !fragment.visibleOnStart) return;

        fragment.setVisibleOnStart(false);
    }

    // 根据游戏id获取首页菜单数据
    public List<HomePageFunction> getHomePageFunctions(int gameId) {
        List<HomePageFunction> pageFunctions = new ArrayList<>();

        // 获取游戏信息
        GameManager.getInstance();
        GameItem gameItem;
        // For a gather game the gameId argument is ignored and the tools manager's game id is used
        // instead.
        if (GameManager.isGatherGame()) {
            gameItem = GameManager.getInstance().getGameItemById(GameToolsManager.getInstance().getGameId());
        } else {
            gameItem = GameManager.getInstance().getGameItemById(gameId);
        }
        if (gameItem == null) return pageFunctions;

        JSONArray jsonArray = new JSONArray();
        String menuConfig = gameItem.f_menuConfig;
        if (!TextUtils.isEmpty(menuConfig)) {
            try {
                // A parse failure leaves the empty array, which then selects the default menu.
                jsonArray = new JSONArray(menuConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 默认底栏配置
        if (!gameItem.f_menu || jsonArray.length() == 0) {
            jsonArray = buildDefaultMenu(gameItem.f_menu);
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            // At most five entries are read. A failing entry is skipped but still uses a slot:
            // seven entries with index 1 invalid yield entries 0, 2, 3 and 4.
            if (i >= 5) {
                return pageFunctions;
            }
            try {
                Object object = jsonArray.get(i);
                pageFunctions.add(new HomePageFunction(object));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return pageFunctions;
    }

    /**
     * 获取指定的按钮信息
     */
    public HomePageFunction getHomePageFunction(int gameId, int buttonId) {
        // Returns the first function with this button id, or null; the menu is rebuilt on every
        // call.
        List<HomePageFunction> functions = getHomePageFunctions(gameId);
        for (int i = 0; i < functions.size(); i++) {
            HomePageFunction function = functions.get(i);
            if (function.buttonId == buttonId) {
                return function;
            }
        }
        return null;
    }

    public ButtonConfig getButtonConfig(int gameId, int buttonId) {
        // Configs are rebuilt each call, so a type that reports statistics reports again.
        List<ButtonConfig> configs = buildButtonConfigs(gameId);
        if (configs != null && configs.size() > 0) {
            for (int i = 0; i < configs.size(); i++) {
                if (buttonId == configs.get(i).id) {
                    return configs.get(i);
                }
            }
        }
        return null;
    }

    public boolean isDefaultMenu(int gameId) {
        // Uses the same default-menu rule as getHomePageFunctions but looks the game up directly,
        // without the gather-game substitution; an unknown game returns false.
        GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
        if (gameItem == null) return false;
        String menuConfig = gameItem.f_menuConfig;
        JSONArray jsonArray = new JSONArray();
        if (!TextUtils.isEmpty(menuConfig)) {
            try {
                jsonArray = new JSONArray(menuConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!gameItem.f_menu || jsonArray.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * The home button is always present, and chat and the personal button only when hasMenu is
     * true. Example: with f_menu false the menu is one button, id 0 and type 10010, which maps to
     * home_btn and a SlideMenuContentFragment.
     */
    private JSONArray buildDefaultMenu(boolean hasMenu) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject homeObject = new JSONObject();
            homeObject.put("buttonId", 0);
            homeObject.put("type", 10010);
            homeObject.put("name", "首页");
            homeObject.put("icon", "session_home_selector");
            jsonArray.put(homeObject);

            if (hasMenu) {
                JSONObject msgObject = new JSONObject();
                msgObject.put("buttonId", 1);
                msgObject.put("type", 10011);
                msgObject.put("name", "聊天");
                msgObject.put("icon", "session_msg_selector");
                jsonArray.put(msgObject);

                JSONObject mineObject = new JSONObject();
                mineObject.put("buttonId", 2);
                mineObject.put("type", 10012);
                mineObject.put("name", "我");
                mineObject.put("icon", "session_me_selector");
                jsonArray.put(mineObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    private static boolean matchesFragmentId(int id, TabItem item) {
        return item.id == id;
    }

    private static boolean matchesButtonId(Integer id, ButtonConfig item) {
        return item.id == id.intValue();
    }

    private ButtonConfig findButtonConfig(Integer menuId) {
        // Returns the first config of the current game whose id equals menuId.
        return CollectionUtils.findFirst(buttonConfigs, item -> matchesButtonId(menuId, item));
    }

}
