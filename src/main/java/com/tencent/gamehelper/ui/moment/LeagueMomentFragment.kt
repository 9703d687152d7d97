/*
 * Shows a league feed list and keeps it in step with app-wide feed, comment and follow events.
 * onCreateView inflates the layout and subscribes the fragment to those events, and onDestroyView
 * drops them again, so the two must come in pairs. onViewCreated builds a LeagueFeedPresenter from
 * the argument ids and the shared query params, then wires the list, the swipe refresh layout and
 * the empty view. eventProc routes each event to the presenter, and the empty view shows its
 * loading spinner until the list reports through EmptyStateListener.
 */
package com.tencent.gamehelper.ui.moment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import bili.EventSubscriptions
import bili.LoadListener
import bili.GameEventListener
import bili.GameToolsManager
import bili.IdRes2
import bili.LayoutRes
import bili.Refreshable
import bili.LeagueFeedPresenter
import bili.StringIds
import bili.ScrollableViewProvider
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.model.FeedItem
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView
import org.json.JSONObject

class LeagueMomentFragment : MomentBaseFragment(), GameEventListener, ScrollableViewProvider, Refreshable {

    private var feedListView: FeedPageListView? = null
    private var feedPresenter: LeagueFeedPresenter? = null
    private var eventCenter: EventSubscriptions? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(LayoutRes.fragment_league_moment, null)
        // Every subscription is held in one EventSubscriptions object so that onDestroyView can
        // remove them all with a single call; the fragment itself is the listener, so events
        // arrive in eventProc.
        eventCenter = EventSubscriptions().apply {
            subscribe(EventId.ON_STG_FEED_LIKE_MOD, this@LeagueMomentFragment)
            subscribe(EventId.ON_STG_FEED_ITEM_ADD, this@LeagueMomentFragment)
            subscribe(EventId.ON_STG_FEED_ITEM_MOD, this@LeagueMomentFragment)
            subscribe(EventId.ON_STG_FEED_ITEM_DEL, this@LeagueMomentFragment)
            subscribe(EventId.ON_STG_FEED_COMMENT_ADD, this@LeagueMomentFragment)
            subscribe(EventId.ON_STG_FEED_COMMENT_DEL, this@LeagueMomentFragment)
            subscribe(EventId.ON_STG_APPFRIENDSHIP_ADD, this@LeagueMomentFragment)
            subscribe(EventId.ON_STG_APPFRIENDSHIP_MOD, this@LeagueMomentFragment)
            subscribe(EventId.ON_INFO_FOLLOW_USER_CHANGE, this@LeagueMomentFragment)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // eventCenter is only set in onCreateView, so this relies on that having run for the same
        // view.
        eventCenter!!.unsubscribeAll()
        feedListView?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listView = getView()!!.findViewById<View>(IdRes2.feed_list_view) as FeedPageListView
        feedListView = listView
        listView.setActivity(activity)
        applyDivider(listView)
        // A missing arguments bundle or a missing key both give 0 for these ids and the start
        // time.
        val eid = arguments?.getLong("LEAGUE_EID") ?: 0L
        val teamId = arguments?.getLong("LEAGUE_TEAM_ID") ?: 0L
        val startTime = arguments?.getLong("LEAGUE_START_TIME") ?: 0L
        // The query params are built only once and are reused when the view is created again.
        if (queryParams == null) {
            queryParams = createQueryParams()
        }
        feedPresenter = LeagueFeedPresenter(activity, listView, queryParams, eid, teamId, startTime)
        // Scroll state is restored only when a tag name is present.
        if (!TextUtils.isEmpty(tagName)) {
            feedPresenter!!.restoreScrollState(tagName)
        }
        listView.setFeedAdapter(feedPresenter)
        queryParams.setListener(this, listView)
        listView.setRefreshLayout(getView()!!.findViewById<View>(IdRes2.swipe_refresh_layout) as SwipeRefreshLayout)
        val emptyContainer = getView()!!.findViewById<View>(IdRes2.empty_view)
        var tabParamJson: JSONObject? = null
        if (arguments != null) {
            try {
                // The optional "empty" object inside the TAB_PARAM JSON configures the empty view;
                // a missing or malformed string lands in the catch, and an empty string is passed
                // on instead.
                tabParamJson = JSONObject(arguments!!.getString("TAB_PARAM")).optJSONObject("empty")
            } catch (ignored: Exception) {
            }
        }
        GalleryMainFragment.bindEmptyView(
            GameToolsManager.getInstance().getContext().getString(
                StringIds.empty_tip
            ), if (tabParamJson != null) tabParamJson.toString() else "",
            emptyContainer.findViewById(IdRes2.empty_content)
        )
        // The empty view moves up by emptyTopMargin and gets a fixed height; for example, a top
        // margin of 40 with emptyTopMargin 16 becomes 24.
        val lp = emptyContainer.layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin -= emptyTopMargin
        lp.height = emptyHeight
        emptyContainer.layoutParams = lp
        listView.setEmptyView(emptyContainer)
        // The empty view starts in its loading state and stays there until the page handler below
        // switches it.
        emptyContainer.findViewById<View>(IdRes2.loading_view).visibility = View.VISIBLE
        emptyContainer.findViewById<View>(IdRes2.empty_content).visibility = View.GONE
        listView.setPageHandler(EmptyStateListener(emptyContainer))
        hideCategoryViews()
    }

    override fun refresh() {
        feedListView?.refreshFromTop()
    }

    /**
     * Returns the presenter's saved scroll state, or null before the view exists.
     */
    override fun getFeedParams(): JSONObject? {
        val presenter = feedPresenter
        return if (feedListView != null && presenter != null) {
            presenter.saveScrollState(feedListView!!)
        } else {
            null
        }
    }

    override fun eventProc(eventId: EventId, obj: Any) {
        when (eventId) {
            // Like changes pass 2 to refreshFeedItem, item changes pass 1 and comment changes pass
            // 3.
            EventId.ON_STG_FEED_LIKE_MOD -> if (activity != null) {
                feedPresenter?.refreshFeedItem(obj as FeedItem, 2)
            }
            EventId.ON_STG_FEED_ITEM_ADD, EventId.ON_STG_FEED_ITEM_MOD -> {
                val item = obj as FeedItem
                // Added or changed items are applied only when they belong to the user in the
                // query params.
                if (item.f_userId == queryParams.friendUserId && activity != null) {
                    feedPresenter?.refreshFeedItem(item, 1)
                }
            }
            EventId.ON_STG_FEED_ITEM_DEL -> if (activity != null) {
                feedPresenter?.removeFeedById(obj as Long)
            }
            EventId.ON_STG_FEED_COMMENT_DEL, EventId.ON_STG_FEED_COMMENT_ADD -> if (activity != null) {
                // Comment events carry a map whose "feed" entry holds the affected FeedItem.
                var map = obj as HashMap<Any, Any>
                feedPresenter?.refreshFeedItem(map.get("feed") as FeedItem, 3)
            }
            // Follow changes are applied on the main thread; payloads that are not a JSONObject
            // are ignored.
            EventId.ON_INFO_FOLLOW_USER_CHANGE -> runOnMainThread(Runnable {
                if (feedPresenter != null) {
                    if (obj is JSONObject) {
                        feedPresenter!!.updateFollowState(obj)
                    }
                }
            })
            else -> {}
        }
    }

    override fun getView3(): View {
        // The list is set in onViewCreated, so this must not be called before it.
        return feedListView!!
    }

    /**
     * Switches the empty view from the loading spinner to the empty content; it does the same
     * whatever value isEmpty has.
     */
    internal class EmptyStateListener(private val view: View) : LoadListener {
        override fun showEmpty(isEmpty: Boolean) {
            view.findViewById<View>(IdRes2.loading_view).visibility = View.GONE
            view.findViewById<View>(IdRes2.empty_content).visibility = View.VISIBLE
        }
    }
}
