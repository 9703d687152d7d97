/*
 * Builds the shared result list for single-type search screens by turning JSON layout arrays into
 * item beans that are appended to one mutable `results` list, which subclasses hand to a
 * `SearchResultAdapter`. `initView` reads the fragment arguments and wires the `ListView`, adapter
 * and state helper; until it has run, those fields are null and every later `?.` call on them does
 * nothing. `addLayoutItems` dispatches on the layout string. Moment and news parsing are left to
 * subclasses, while the other kinds are built here. `updateEmptyState` picks content, the empty
 * view or a message from `isResultEmpty`, the search key and network availability.
 */
package com.tencent.gamehelper.ui.search

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import bili.StateViewHelper
import bili.IdRes
import bili.InformationHolder
import bili.ItemFactory
import bili.SearchGridResult
import bili.LayoutRes
import com.tencent.bible.utils.NetworkUtil
import bili.SearchButtonResult
import bili.SearchColumnBean
import bili.SearchStrangerResult
import com.tencent.gamehelper.model.AppContact
import com.tencent.gamehelper.model.Contact
import com.tencent.gamehelper.ui.main.BaseContentFragment
import org.json.JSONArray
import org.json.JSONObject

/**
 * class : com.tencent.gamehelper.ui.search.BaseSearchResultFragment
 *
 * description : 单类型搜索结果
 */
abstract class BaseSearchResultFragment : BaseContentFragment() {

    /** 结果列表 */
    protected var listView: ListView? = null
        private set
    /** 加载恢复页面 */
    protected var emptyStateView: StateViewHelper? = null
        private set
    /** 结果列表Adapter */
    protected var adapter: SearchResultAdapter? = null
        private set

    protected var gameId: Int = 0
    /**
     * An empty key means no search has been made yet, and `updateEmptyState` then shows the plain
     * empty view instead of a "no results" message.
     */
    protected var searchKey: String = ""
        private set

    /**
     * 获取搜索结果对应的类型 [SearchHistoryExAdapter.HistoryType.HISTORY_TYPE_CHILD]
     */
    protected open val historyType: SearchHistoryExAdapter.HistoryType
        get() = SearchHistoryExAdapter.HistoryType.HISTORY_TYPE_CHILD

    /** 结果列表数据 */
    protected val results: MutableList<Any> = ArrayList()

    /**
     * Missing keys fall back to game id 0 and an empty key. Subclasses override this to read more
     * arguments and must call super.
     */
    protected open fun readArguments(bundle: Bundle) {
        this.gameId = bundle.getInt(ARG_GAME_ID, 0)
        this.searchKey = bundle.getString(ARG_KEY, "")
    }

    /**
     * Each branch only appends to `results` and never clears it, so callers reset the list
     * themselves. `limit` reaches only the moment and news handlers; every other layout ignores
     * it.
     */
    protected fun addLayoutItems(layout: String, layoutData: JSONArray, resultData: JSONObject, limit: Int) {
        when (layout) {
            "button" -> {
                addPairedItems(layoutData, layout)
            }
            // Feed item
            "moment" -> {
                addMomentResults(layout, layoutData, resultData, limit)
            }
            // SearchGridResult
            "job" -> {
                // The whole array becomes one SearchGridResult rather than one item per element.
                results.add(SearchGridResult(layoutData, layout))
            }
            // News item
            "news" -> {
                addNewsResults(layout, layoutData, resultData, limit)
            }
            // 陌生人, 跳过已在结果中的用户
            "stranger" -> {
                // A stranger whose user id already appears as a `Contact` or `AppContact` earlier
                // in `results` is dropped, so a contact listed in a section above is not repeated.
                // Beans that are not `SearchStrangerResult`, or that have no contact, are dropped
                // too.
                var i = 0
                val size = layoutData.length()
                while (i < size) {
                    val ignoreBean = ItemFactory.create(layoutData.optJSONObject(i), layout)
                    if (ignoreBean is SearchStrangerResult) {
                        val item = ignoreBean.contact
                        if (item != null && !containsUser(item.f_userId)) {
                            results.add(ignoreBean)
                        }
                    }
                    i++
                }
            }
            else -> {
                // 普通格式
                addItems(layoutData, layout)
            }
        }
    }

    /**
     * Id 0 never matches. Only `Contact` and `AppContact` entries carry an id here; every other
     * bean counts as 0, so it can never match. This is a linear scan over the whole list for each
     * stranger.
     */
    private fun containsUser(userId: Long): Boolean {
        if (userId == 0L) {
            return false
        }
        for (any in results) {
            val itemUserId = when (any) {
                is Contact ->
                    any.f_userId
                is AppContact ->
                    any.f_userId
                else -> 0L
            }
            if (itemUserId == userId) {
                return true
            }
        }
        return false
    }

    /**
     * Does nothing while detached from an activity. With no results, an empty key shows the empty
     * view, and a non-empty key shows a message that depends on whether the network is up.
     */
    protected fun updateEmptyState() {
        val activity = this.activity ?: return
        if (isResultEmpty) {
            if (TextUtils.isEmpty(searchKey)) {
                emptyStateView?.showEmpty()
            } else {
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    emptyStateView?.showMessage("换个关键字试试？")
                } else {
                    emptyStateView?.showMessage("无网络，请打开网络设置")
                }
            }
        } else {
            emptyStateView?.showContent()
        }
    }

    override fun getLazyLayoutId(): Int {
        return LayoutRes.fragment_search_result
    }

    /**
     * 子类初始化
     */
    protected open fun initView(view: View?) {
        // Returning early leaves `listView`, `adapter` and `emptyStateView` null.
        val activity = this.activity ?: return
        if (view == null) {
            return
        }
        // Arguments are read first so that `searchKey` is set before the check below.
        this.arguments?.let {
            readArguments(it)
        }

        listView = view.findViewById(IdRes.search_result_list)
        adapter = SearchResultAdapter(activity, historyType)
        listView?.adapter = adapter
        adapter?.setListView(listView)

        // The helper switches between the empty container and `listView`.
        emptyStateView = StateViewHelper(activity, findViewOrNull(IdRes.search_result_empty_container) as ViewGroup, listView)
        // With an empty key the helper is left in its initial state instead of being refreshed.
        if (!TextUtils.isEmpty(searchKey)) {
            updateEmptyState()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.unregisterEvents()
    }

    /**
     * Builds a section header row. Every header gets type "stranger" and the same hint, whatever
     * its name.
     */
    protected fun createSectionItem(name: String, hasMore: Boolean): SearchColumnBean {
        val bean = SearchColumnBean()
        bean.name = name
        bean.type = "stranger"
        bean.hint = "搜索想要了解的内容"
        bean.hasMore = hasMore
        return bean
    }

    companion object {

        private const val ARG_KEY: String = "SEARCH_KEY"

        private const val ARG_GAME_ID: String = "SEARCH_GAME_ID"
    }
    
    /**
     * Decides whether `updateEmptyState` shows content or an empty or message state.
     */
    protected abstract val isResultEmpty: Boolean

    protected abstract fun addMomentResults(
        layout: String,
        layoutData: JSONArray,
        resultData: JSONObject,
        limit: Int
    )

    protected abstract fun addNewsResults(
        layout: String,
        layoutData: JSONArray,
        resultData: JSONObject,
        limit: Int
    )

    /**
     * Puts consecutive objects two to a row. For 5 elements, `i` takes 1 and 3, giving pairs (0,1)
     * and (2,3); 5 is odd, so index 4 is added alone. For 1 element only the single row is added,
     * and an empty array adds nothing.
     */
    private fun addPairedItems(jsonData: JSONArray, layout: String) {
        if (jsonData.length() <= 0) {
            return
        }
        if (jsonData.length() > 1) {
            var i = 1
            val imax = jsonData.length()
            while (i < imax) {
                val first = jsonData.optJSONObject(i - 1)
                val second = jsonData.optJSONObject(i)
                results.add(SearchButtonResult(first, second, layout))
                i += 2
            }
        }
        if (jsonData.length() % 2 == 1) {
            val lastIndex = jsonData.length() - 1
            results.add(SearchButtonResult(jsonData.optJSONObject(lastIndex), layout))
        }
    }

    /**
     * A null array adds nothing. Every element is built with the "news" layout whatever the
     * section is, and only `InformationHolder` beans are kept.
     */
    private fun addNewsItems(jsonData: JSONArray?) {
        // News类型[results的元素] 处理
        val newsList = jsonData
        if (newsList != null) {
            var i = 0
            val imax = newsList.length()
            while (i < imax) {
                val bean = ItemFactory.create(
                    newsList.optJSONObject(i),
                    "news"
                )
                if (bean is InformationHolder) {
                    results.add(bean)
                }
                i++
            }
        }
    }

    /**
     * Keeps every bean the factory returns that is not null, whatever its type.
     */
    private fun addItems(jsonData: JSONArray, layout: String) {
        var size: Int = jsonData.length()
        // 普通[data]元素 处理
        for (i in 0 until size) {
            val bean = ItemFactory.create(jsonData.optJSONObject(i), layout)
            if (bean != null) {
                results.add(bean)
            }
        }
    }

    /**
     * Each non-null game object becomes a column header built with `limit`, followed by the news
     * items from its "list" array; null entries are skipped.
     */
    protected fun addGameTypes(gameList: JSONArray?, limit: Int) {
        if (gameList == null) {
            return
        }
        var i = 0
        val imax = gameList.length()
        while (i < imax) {
            val gameItem = gameList.optJSONObject(i)
            if (gameItem != null) {
                val bean = SearchColumnBean(gameItem, limit)
                // 添加栏目头
                results.add(bean)
                addNewsItems(gameItem.optJSONArray("list"))
            }
            i++
        }
    }

}
