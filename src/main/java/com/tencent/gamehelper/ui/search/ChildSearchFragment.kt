/*
 * Runs a paged search for one result type. `loadContent` resets the page, end flag and results,
 * then `doSearch` sends a `SearchResultScene` for the next page in the background. The callback is
 * moved to the main thread, where `handleResponse` either stops paging on error or passes the
 * "data" object to `handleResult`, which appends items through `addLayoutItems` and pushes the
 * list to the adapter. Scrolling to the bottom while idle calls `doSearch` again until
 * `reachedEnd` is set. For the "friend" type, local contacts are placed ahead of the first page,
 * and `page`, `loading` and `reachedEnd` hold the paging state shared by these steps.
 */
package com.tencent.gamehelper.ui.search

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import bili.SafeCollectionUtils
import bili.SearchMomentResult
import bili.InformationHolder
import bili.ItemFactory
import bili.NetSceneQueue
import bili.SearchResultScene
import bili.StatisticsReporter
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.manager.AppContactManager
import com.tencent.gamehelper.manager.ContactManager
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.manager.SnsFriendShipManager
import com.tencent.gamehelper.model.SearchKey
import com.tencent.gamehelper.storage.FeedStorage
import com.tencent.gamehelper.storage.SearchKeyStorage
import com.tencent.gamehelper.view.LoadingFooterView
import org.json.JSONArray
import org.json.JSONObject

/**
 * class : com.tencent.gamehelper.ui.search.ChildSearchFragment
 *
 * description : 子TAB搜索结果
 */
class ChildSearchFragment : BaseSearchResultFragment() {
    /** 当前搜索结果页码  */
    private var page: Int = 0
    /** 正在搜索  */
    private var loading: Boolean = false
    /** 页码到尽头  */
    private var reachedEnd: Boolean = false
    // 加载更多的底部View
    private var footerView: LoadingFooterView? = null
    // 搜索的Type
    private var searchType: String? = null

    /**
     * 处理搜索结果
     *
     * @param key      搜索词
     * @param rootItem 'data'数据
     */
    @Synchronized
    private fun handleResult(key: String, rootItem: JSONObject) {
        // A response carrying "gameTypeInfo" adds the game groups and ends paging at once, so no
        // further page is requested.
        if (rootItem.has("gameTypeInfo")) {
            val gameList: JSONArray? = rootItem.optJSONArray("gameTypeInfo")
            addGameTypes(gameList, 0)
            // 加载完成
            markLoadFinished()
            return
        }
        val jsonData = rootItem.optJSONArray("list")
        // A missing or empty list is treated as the last page.
        if (jsonData == null || jsonData.length() == 0) {
            // 加载完成
            markLoadFinished()
            return
        }

        // 数据类型
        val layout: String = rootItem.optString("layout")

        // Passes limit 0.
        addLayoutItems(layout, jsonData, rootItem, 0)
        adapter?.updateData(key, results)
        // 第一页搜索结果拉到顶部
        if (page == 1) {
            this.listView?.setSelection(0)
        }
    }

    /**
     * Returns true only when the last adapter position is visible and its view's bottom fits
     * inside the list's height. `getChildAt` takes an index relative to the first visible row: if
     * the first visible position is 10, the last is 14 and the count is 15, child 4 is checked.
     */
    private fun isScrolledToBottom(view: AbsListView): Boolean {
        val last = view.lastVisiblePosition
        val total = view.count
        if (last == total - 1) {
            return view.height >= view.getChildAt(
                view.lastVisiblePosition - view.firstVisiblePosition
            ).bottom
        }
        return false
    }

    /**
     * The cast holds because this is only called with `SearchMomentResult` beans from
     * `addMomentResults`.
     */
    private fun saveFeedItem(bean: Any) {
        FeedStorage.getInstance().addOrUpdate((bean as SearchMomentResult).feed, false)
    }

    /**
     * Each non-empty group gets a header from `createSectionItem` followed by its entries, in the
     * order game friends, QQ friends, groups, then community friends. Without a role this returns
     * early unless `GameManager.isGatherGame()` is true, and in that case only community friends
     * are added.
     */
    protected fun addContactResults(key: String) {
        // 第一页搜索结果， 加入联系人
        val roleInfo = AccountMgr.getInstance().currentRole
        if (roleInfo == null && !GameManager.isGatherGame()) {
            TLog.e(mTag, "role is null, return")
            return
        }
        if (roleInfo != null) {
            val gameFriends = ContactManager.getInstance().getFriendsByRole(
                roleInfo,
                key
            )
            if (!SafeCollectionUtils.isEmpty(gameFriends)) {
                results.add(createSectionItem("游戏好友", false))
            	results.addAll(gameFriends)
            }
            val snsFriends = SnsFriendShipManager.getInstance()
                .getSnsFriendWithPlatformAccount(roleInfo, key)
            if (!SafeCollectionUtils.isEmpty(snsFriends)) {
            	results.add(createSectionItem("QQ好友", false))
            	results.addAll(snsFriends)
            }
            val groups = ContactManager.getInstance().getSmallGroupByRole(roleInfo, key)
            if (!SafeCollectionUtils.isEmpty(groups)) {
                results.add(createSectionItem("群组", false))
            	results.addAll(groups)
			}
        }
        // 加入整个社区的好友.
        val appContact = AppContactManager.getInstance().mySelfContact
        val appFriends = AppContactManager.getInstance().getAppFriendsByUserId(
            appContact.f_userId,
            key
        )
        if (!SafeCollectionUtils.isEmpty(appFriends)) {
        	results.add(createSectionItem("社区好友", false))
        	results.addAll(appFriends)
        }
    }

    /**
     * With an empty key no request is sent, and only the empty state is refreshed. On the first
     * page of a "friend" search, local contacts are added and shown before the network result
     * arrives.
     */
    private fun doSearch(key: String) {
        if (TextUtils.isEmpty(key)) {
            updateEmptyState()
            return
        }
        // 搜索好友时, 第一页加入联系人
        if ("friend" == searchType && page == 0) {
            addContactResults(key)
            adapter?.updateData(key, results)
        }
        // While `loading` is true, the scroll listener will not start another request;
        // `handleResponse` clears it.
        loading = true
        if (page == 0) {
            // 默认显示Loading
            emptyStateView?.showLoading()
        }
        // The pre-increment makes the first request carry page 1. The lambda captures `key`, so
        // the response is applied with the key it was requested for.
        val scene = SearchResultScene(++page, searchType, key, gameId)
        TLog.d(mTag, "SearchGetResultByTypeScene request, page = $page type=$searchType key=$key")
        scene.setCallback { errType: Int, errCode: Int, errMsg: String?, data: JSONObject?, o: Any? ->
            onSearchCallback(
                key,
                errType,
                errCode,
                errMsg,
                data,
                o
            )
        }
        NetSceneQueue.getInstance().sendInBackground(scene)
    }

    private fun onSearchCallback(
        key: String,
        errType: Int,
        errCode: Int,
        errMsg: String?,
        data: JSONObject?,
        o: Any?
    ) {
        // The response touches views, so it is handled on the main thread.
        runOnMainThread {
            handleResponse(
                errType,
                errCode,
                data,
                key,
                errMsg
            )
        }

    }

    /**
     * The footer is hidden and `loading` cleared whatever the outcome. An error resets `page` and
     * sets `reachedEnd`, which stops scroll paging while keeping the results already shown. A
     * missing "data" object counts as the end. Every path finishes with `updateEmptyState`.
     */
    private fun handleResponse(errType: Int, errCode: Int, data: JSONObject?, key: String, errMsg: String?) {
        footerView?.visibility = View.GONE
        loading = false
        if (errType != 0 || errCode != 0) {
            TLog.e(mTag, "SearchGetResultByTypeScene rsp error, code =$errCode msg=$errMsg")
            // 清空页码
            page = 0
            // 不再加载更多
            reachedEnd = true
        } else {
            TLog.d(mTag, "SearchGetResultByTypeScene rsp, data = $data")
            val rootItem = data?.optJSONObject("data")
            if (rootItem == null) {
                // 加载完成
                markLoadFinished()
            } else {
                handleResult(key, rootItem)
            }
        }
        updateEmptyState()
    }

    /**
     * Pushes `results` with `searchKey` rather than the key captured by the callback.
     */
    private fun markLoadFinished() {
        page = 0
        reachedEnd = true
        adapter?.updateData(searchKey, results)
    }

    override val isResultEmpty: Boolean
        get() = this.results.isEmpty()

    override fun addMomentResults(
        layout: String,
        layoutData: JSONArray,
        resultData: JSONObject,
        limit: Int
    ) {
        // `resultData` and `limit` are not used. Each moment bean is shown, and its feed is also
        // written to `FeedStorage` on the thread pool, off the main thread.
        var size = layoutData.length()
        // 普通[data]元素 处理
        for (i in 0 until size) {
            val bean = ItemFactory.create(
                layoutData.optJSONObject(i),
                layout
            )
            if (bean is SearchMomentResult) {
                results.add(bean)
                // 抛到线程池中进行数据库存储
                ThreadPool.execute { saveFeedItem(bean) }
            }
        }
    }

    override fun addNewsResults(
        layout: String,
        layoutData: JSONArray,
        resultData: JSONObject,
        limit: Int
    ) {
        var size: Int = layoutData.length()
        // 普通[data]元素 处理
        for (i in 0 until size) {
            val bean = ItemFactory.create(
                layoutData.optJSONObject(i),
                layout
            )
            if (bean is InformationHolder) {
                results.add(bean)
            }
        }
    }

    /**
     * A missing type becomes "", which never matches the "friend" check in `doSearch`.
     */
    override fun readArguments(bundle: Bundle) {
        super.readArguments(bundle)
        searchType = bundle.getString(ARG_TYPE, "")
    }

    /**
     * Views must exist before `loadContent`, because `doSearch` uses the adapter and the state
     * helper.
     */
    override fun setupLazyContent(view: ViewGroup) {
        super.setupLazyContent(view)
        initView(view)
        loadContent()
    }

    /**
     * Every call restarts from page 1 with an empty list.
     */
    override fun loadContent() {
        page = 0
        reachedEnd = false
        results.clear()
        doSearch(searchKey)
    }

    /**
     * 子类初始化
     */
    override fun initView(view: View?) {
        super.initView(view)

        adapter?.setSourceTab(searchType)
        adapter?.setListener(object : SearchResultAdapter.SearchActionListener {
            // The click is reported even when `key` is empty. A non-empty key is then saved to
            // search history with the current time and the current game id, or 0 when there is no
            // current game.
            override fun onItemClicked(searchKey: String?, key: String?, url: String?) {
                StatisticsReporter.reportTabEvent23608(searchType, searchKey, url)
                if (TextUtils.isEmpty(key)) {
                    return
                }
                val bean = SearchKey()
                bean.f_key = key
                bean.f_searchTime = System.currentTimeMillis()
                bean.f_gameId = AccountMgr.getInstance().currentGameInfo?.f_gameId ?: 0
                SearchKeyStorage.getInstance().addOrUpdate(bean)
            }

            override fun openWithParams(uri: String?, extraInfo: String?, jsonData: JSONObject?) {
            }

            override fun openWithIndex(uri: String?, extraInfo: String?, index: Int, jsonData: JSONObject?) {
            }
        })
        listView?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            }

            // Paging is checked only once scrolling settles, and only when not at the end, not
            // already loading, and the key is non-empty.
            override fun onScrollStateChanged(view: AbsListView, state: Int) {
                if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 滚动到底部 且 加载未完成 且 搜索词非空
                    if (isScrolledToBottom(view) && !reachedEnd && !loading && !TextUtils.isEmpty(searchKey)) {
                        footerView?.visibility = View.VISIBLE
                        doSearch(searchKey)
                    }
                }
            }
        })
        // The footer stays hidden until a load-more starts; `handleResponse` hides it again.
        footerView = LoadingFooterView(activity)
        footerView?.visibility = View.GONE
        listView?.addFooterView(footerView)
    }

    /**
     * Returning true defers view setup and the first search to `setupLazyContent`.
     */
    override fun shouldLazyLoad(): Boolean {
        return true
    }

    companion object {
        private const val ARG_TYPE: String = "SEARCH_TYPE"
    }
}
