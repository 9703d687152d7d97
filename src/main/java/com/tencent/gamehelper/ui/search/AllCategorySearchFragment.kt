/*
 * Builds the "all categories" search result list from local contacts and the pre-fetched search
 * data passed in the arguments. readArguments reads the entry source, an optional download
 * recommendation with its ';'-separated keywords, and the category data array. loadContent clears
 * the caches, then applySearchResult gathers up to three friends or groups into allItems and walks
 * the data array, adding a column header and that layout's items for each entry. fillResultList
 * then merges the friend and feed caches into results in an order set by enterFrom, and
 * updateDownloadHeader shows the download entry only when the search key is one of the keywords.
 */
package com.tencent.gamehelper.ui.search

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import bili.GameActivityInfo
import bili.SafeCollectionUtils
import bili.GameDownloadManager
import bili.InformationHolder
import bili.SearchColumnBean
import bili.ItemFactory
import bili.SearchMomentResult
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.manager.AppContactManager
import com.tencent.gamehelper.manager.ContactManager
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.manager.SnsFriendShipManager
import com.tencent.gamehelper.storage.FeedStorage
import com.tencent.gamehelper.view.downloadbutton.CommonDownLoadView
import com.tencent.mars.xlog.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AllCategorySearchFragment : BaseSearchResultFragment() {

    companion object

    /**
     * from
     */
    private var enterFrom = 0
    /**
     * 下载推荐关键字,以;分隔
     */
    private val keywords = mutableListOf<String>()
    /**
     * 下载推荐入口
     */
    private var downloadInfo: GameActivityInfo? = null
    /**
     * 好友/群结果
     */
    private val allItems = mutableListOf<Any>()
    /**
     * 动态结果
     */
    private val feedItems = mutableListOf<Any>()
    /**
     * 下载推荐入口View
     */
    private var downloadView: CommonDownLoadView? = null
    /**
     * 综合搜索接口数据
     */
    private var allCategoryData: JSONArray? = null

    override val historyType: SearchHistoryExAdapter.HistoryType get() {
        return SearchHistoryExAdapter.HistoryType.HISTORY_TYPE_ALL
    }

    /**
     * Caches are cleared first so a repeated load does not duplicate items, and the header is
     * updated after the results.
     */
    override fun loadContent() {
        clearResults()
        applySearchResult(searchKey, allCategoryData)
        updateDownloadHeader()
    }

    override fun initView(view: View?) {
        super.initView(view)
        // The adapter receives whatever listener is set at this point, so setResultListener has to
        // be called before initView.
        adapter?.setListener(resultListener)
    }

    override fun readArguments(bundle: Bundle) {
        super.readArguments(bundle)
        enterFrom = bundle.getInt("SEARCH_ENTER_FROM", 0)
        // 聚合类游戏未指定游戏时,取当前子游戏
        if (GameManager.isCFTypeGatherGame() && gameId < 0) {
            val subGame = AccountMgr.getInstance().getCurrentSubGame()
            // With no current sub-game the game id falls back to 0.
            gameId = subGame?.f_gameId ?: 0
        }
        val activityInfoStr = bundle.getString("GAME_DOWNLOAD_INFO", "")
        if (!TextUtils.isEmpty(activityInfoStr)) {
            try {
                val json = JSONObject(activityInfoStr)
                val key = json.optString("keywords", "")
                // For example, "a;b" gives the keywords "a" and "b".
                val strings = Regex(";").split(key, 0).toTypedArray()
                if (strings.isNotEmpty()) {
                    keywords.addAll(strings)
                }
                downloadInfo = GameActivityInfo.parse("402", null, json)
            } catch (e: JSONException) {
                TLog.e(mTag, e)
            }
        }
        val dataStr = bundle.getString("SEARCH_ALL_CATEGORY_DATA", "")
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                // Invalid data leaves allCategoryData null, so only local contacts can fill the
                // result.
                allCategoryData = JSONArray(dataStr)
            } catch (e: JSONException) {
                TLog.e(mTag, e)
            }
        }
    }

    /**
     * 清空结果缓存
     */
    private fun clearResults() {
        results.clear()
        feedItems.clear()
        allItems.clear()
    }

    /**
     * 增加1个section
     * @param list item数组
     * @param hasMore 是否有更多
     */
    private fun addSection(list: List<Any>, hasMore: Boolean) {
        // An empty list adds nothing, not even the section header.
        if (!list.isEmpty()) {
            allItems.add(createSectionItem("好友/群", hasMore))
            allItems.addAll(list)
        }
    }

    /**
     * 处理游戏下载推荐入口
     */
    private fun updateDownloadHeader() {
        // Both a download entry and an attached activity are needed to build the view.
        if (downloadInfo == null || activity == null) {
            return
        }
        // The view is created and bound only once; on later loads it is removed first, so it is
        // never added as a header twice.
        if (downloadView == null) {
            downloadView = CommonDownLoadView(activity!!)
            val tx = downloadInfo
            downloadView!!.bindRecItem(
                tx,
                GameDownloadManager.createDownloadCallback(tx, "402")
            )
        } else {
            listView?.removeHeaderView(downloadView)
        }
        // Exposure is reported each time the header is shown for a matching key.
        if (keywords.contains(searchKey)) {
            listView?.addHeaderView(downloadView)
            reportExposure("search_all_category")
        }
    }

    /**
     * 把加到allItems中的数据重新添加到results中
     */
    private fun fillResultList() {
        // With results [N], allItems [F] and feedItems [M]: entry 1 gives [N, F], entry 3 gives
        // [M, F, N], and any other entry gives [F, N]. Only entry 3 inserts feedItems here,
        // because addMomentResults has already put them into results for the other entries.
        when (enterFrom) {
            1 -> {
                results.addAll(allItems)
            }
            3 -> {
                results.addAll(0, allItems)
                results.addAll(0, feedItems)
            }
            else -> { results.addAll(0, allItems) }
        }
    }

    /**
     * 上报游戏下载入口曝光
     * @param from 来源场景
     */
    private fun reportExposure(from: String) {
        if (downloadInfo == null) {
            return
        }
        Log.d("DOWNLOAD_APK", "搜索详情页面曝光上报----->>>>from $from")
        GameDownloadManager.reportShowEvent(downloadInfo, "402", null, null)
    }

    /**
     * 判断结果是否为空
     */
    override val isResultEmpty: Boolean get() {
        // A download entry shown as the header counts as a non-empty result.
        return (this.results.isEmpty() && (downloadInfo == null || !keywords.contains(searchKey)))
    }

    /**
     * Only SearchMomentResult beans are kept, and each feed is also written to FeedStorage on a
     * pool thread.
     */
    override fun addMomentResults(layout: String, layoutData: JSONArray, resultData: JSONObject, gameId: Int) {
        if (layoutData.length() <= 0) {
            return
        }
        val items = mutableListOf<Any>()
        for (j in 0 until layoutData.length()) {
            val jsonObject = layoutData.optJSONObject(j)
            val bean = ItemFactory.create(jsonObject, layout)
            if (bean is SearchMomentResult) {
                items.add(bean)
                // 保存动态到缓存
                ThreadPool.execute {
                    FeedStorage.getInstance().addOrUpdate(bean.feed, false)
                }
            }
        }
        feedItems.addAll(items)
        // 非入口3时,直接把动态加入结果集
        if (enterFrom != 3) {
            results.addAll(items)
        }
    }

    override fun addNewsResults(layout: String, layoutData: JSONArray, resultData: JSONObject, gameId: Int) {
        // When gameTypeInfo is present, only game types are added and the news list is skipped.
        if (resultData.has("gameTypeInfo")) {
            addGameTypes(resultData.optJSONArray("gameTypeInfo"), gameId)
            return
        }
        if (layoutData.length() <= 0) {
            return
        }
        // The column title goes in before its items, and only InformationHolder items are kept.
        val titleBean = SearchColumnBean(resultData, gameId)
        results.add(titleBean)
        for (j in 0 until layoutData.length()) {
            val jsonObject = layoutData.optJSONObject(j)
            val news = ItemFactory.create(jsonObject, layout)
            if (news is InformationHolder) {
                results.add(news)
            }
        }
    }

    protected fun collectFriends(key: String) {
        val myRole = AccountMgr.getInstance().getCurrentRole()
        // Without a role, only gather games go on, and then only app friends are searched.
        if (myRole == null && !GameManager.isGatherGame()) {
            TLog.e(mTag, "role is null, return")
            return
        }
        var resultItems = mutableListOf<Any>()
        val contact = AppContactManager.getInstance().getMySelfContact()
        if (contact != null) {
            val aList = AppContactManager.getInstance().getAppFriendsByUserId(contact.f_userId, key)
            if (!SafeCollectionUtils.isEmpty(aList)) {
                resultItems.addAll(aList)
            }
        }
        // More than three app friends: the first three are shown with a "more" flag, and the
        // role-based lookups are skipped.
        if (resultItems.size > 3) {
            addSection(resultItems.subList(0, 3), true)
            return
        }
        if (myRole != null) {
            val list = ContactManager.getInstance().getFriendsByRole(myRole, key)
            if (!SafeCollectionUtils.isEmpty(list)) {
                resultItems.addAll(list)
            }
            // Each further source is queried only while three or fewer items have been found.
            if (resultItems.size <= 3) {
                val snsContact = SnsFriendShipManager.getInstance().getSnsFriendWithPlatformAccount(myRole, key)
                if (!SafeCollectionUtils.isEmpty(snsContact)) {
                    resultItems.addAll(snsContact)
                }
            }
            if (resultItems.size <= 3) {
                val cList = ContactManager.getInstance().getSmallGroupByRole(myRole, key)
                if (!SafeCollectionUtils.isEmpty(cList)) {
                    resultItems.addAll(cList)
                }
            }
        }
        // For example, 2 app friends plus 4 role friends gives 6 items, so the first 3 are shown
        // with more set to true; exactly 3 items means more is false.
        var more = true
        if (resultItems.size <= 3) {
            more = false
        } else {
            resultItems = resultItems.subList(0, 3)
        }

        addSection(resultItems, more)
    }

    private var resultListener: SearchResultAdapter.SearchActionListener? = null
    fun setResultListener(listener: SearchResultAdapter.SearchActionListener?) {
        this.resultListener = listener
    }

    /**
     * Lazy setup builds the view and then loads the content at once.
     */
    override fun setupLazyContent(root: ViewGroup?) {
        super.setupLazyContent(root)
        initView(root)
        loadContent()
    }

    private fun applySearchResult(key: String, data: JSONArray?) {
        collectFriends(key)
        // When there is no data and no friend match, the empty state is shown and the adapter is
        // left unchanged.
        if (data == null && allItems.size <= 0) {
            updateEmptyState()
            return
        }
        if (data != null) {
            for (i in 0 until data.length()) {
                val result = data.optJSONObject(i)
                val layout = result.optString("layout")
                val layoutData = result.optJSONArray("list")
                // Entries without a layout name or without list items are skipped.
                if (TextUtils.isEmpty(layout) || layoutData == null || layoutData.length() <= 0) {
                    continue
                }
                // 新闻及入口3的动态不单独加标题栏
                if ("news" != layout && (enterFrom != 3 || "moment" != layout)) {
                    // Every other section gets its own column header built from the entry.
                    val bean = SearchColumnBean(result, gameId)
                    results.add(bean)
                }
                addLayoutItems(layout, layoutData, result, gameId)
            }
        }
        // The adapter receives the merged list only after the friends and feed items have been
        // placed.
        fillResultList()
        adapter?.updateData(key, this.results)
        updateEmptyState()
    }
}
