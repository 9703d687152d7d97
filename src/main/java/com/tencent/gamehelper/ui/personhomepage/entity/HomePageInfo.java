/*
 * Holds the state of one home page, covering owner, role, counters, visibility flags and tab
 * setup, as public fields that callers read and write directly. isSelf compares the signed-in
 * account's id, parsed to a long, with ownerId. parseTabs rebuilds the tab list from a JSON array
 * of tab objects.
 */
package com.tencent.gamehelper.ui.personhomepage.entity;

import bili.AccountHelper;
import bili.MiscUtils;

import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.model.HomePageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 *  主页基础信息
 */
public class HomePageInfo {
    /**
     * Compared with the current account's id in isSelf.
     */
    public long ownerId;
    public String sceneName;
    public String userId;
    public long areaId;
    public long lastVisitTime;
    public long createTime;
    public long updateTime;
    public String roleName;
    public HomePageBaseFragment.HomePageType pageType;
    // the page type before the last updateHomePageType; rows built for another type are rebuilt
    public HomePageBaseFragment.HomePageType previousState;
    // whether the page shows its loading state while data loads
    public boolean needLoading = true;
    public String remark;
    public boolean loaded;
    public String source = "";
    public long score = 0L;
    public int fansCount;
    public String signature;
    public int level = 0;
    public int rank;

    //Tabs
    public boolean tabsEnabled = true;
    public PageTab.TabType currentTab;
    public int selectedIndex = 0;
    public int tabCount = 0;
    public int pageCount;

    public boolean showRecord;
    public boolean showMoment;
    public boolean showGames;
    public boolean showPhoto;
    public boolean showWorks;
    public boolean showRole;
    public boolean showWeb;
    public boolean showClub;

    public Map<HomePageModel.HomePageScene,List> tabsByScene = new HashMap<>();
    public List<PageTab> tabs = new ArrayList<>();

    /**
     * Reads the id from AccountHelper on every call, so the result follows whichever account is
     * signed in at that moment.
     */
    public long getCurrentUserId() {
        return MiscUtils.parseLongOrZero(AccountHelper.getUserId());
    }

    public boolean isSelf() {
        return getCurrentUserId() == ownerId;
    }

    public HomePageInfo() {
        remark = "";
    }

    /**
     * 主页Tab定义
     *   record(战绩) moment(动态) photo（相册） infoColumn（资讯） mainpage（俱乐部）
     * @param item tab list
     */
    public void parseTabs(JSONArray item) {
        // A null or empty array keeps the existing tabs instead of clearing them.
        if (item == null || item.length() == 0) {
            return;
        }
        tabs.clear();
        for (int j = 0; j < item.length(); j++) {
            // An entry that is not an object gives null from optJSONObject, and fromJson returns
            // null for it, so the list can hold null entries.
            PageTab pageTab = PageTab.fromJson(item.optJSONObject(j));
            tabs.add(pageTab);
        }
    }
}
