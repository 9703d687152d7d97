/*
 * A header that pairs a TabLayout with a ViewPager2 over a list of ChartEvent. Each page is a
 * NewLeagueHeaderPageItemView bound to one event's stage name and mList, and each tab shows that
 * stage name. Selecting a page writes the event's name and time into two text views. New data goes
 * through setDataAndSelect, which defers to a post, swaps the list, refreshes the adapter and then
 * selects the requested page 100 ms later. Touch dispatch keeps the parent from intercepting, and
 * it disables interceptView while a drag is mainly horizontal.
 */
package com.tencent.gamehelper.ui.information.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import bili.ChartEvent
import bili.IdRes
import bili.ResourceIds5
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlin.math.abs

/**
 * Description：新版赛事Header布局
 */
open class NewLeagueHeaderView : FrameLayout {

    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private lateinit var leagueYearView: TextView
    private lateinit var leagueNameView: TextView
    /**
     * The adapter, the tab titles and the page callback all index this list by position, so they
     * must read the same list. It starts empty, so no pages or tabs exist until data is set.
     */
    private var data: List<ChartEvent> = arrayListOf()
    /**
     * Handed to each page through setHeaderView only in onCreateViewHolder, so assigning it later
     * reaches only pages created afterwards. The touch handling below also toggles its enabled
     * state.
     */
    var interceptView: View? = null

    // 获取布局id
    @LayoutRes
    protected fun getLayoutId(): Int = ResourceIds5.view_new_league_header

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    /**
     * Runs from every constructor. The layout is inflated into this view, and rootView is
     * searched; during construction the view has no parent yet, so rootView resolves to this view
     * itself.
     */
    fun initView(context: Context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this)

        tabLayout = rootView.findViewById(IdRes.tab_moment)
        viewPager = rootView.findViewById(IdRes.vp_moment)
        leagueYearView = rootView.findViewById(IdRes.tv_league_year)
        leagueNameView = rootView.findViewById(IdRes.tv_league_name)

        // Reads data at the selected position, so the name and time always follow the page
        // currently shown.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                leagueNameView.text = data[position].eventName
                leagueYearView.text = data[position].eventTime
            }
        })

        viewPager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = NewLeagueHeaderPageItemView(context)
                view.setHeaderView(interceptView)
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                return object : RecyclerView.ViewHolder(view) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                if(holder.itemView is NewLeagueHeaderPageItemView){
                    (holder.itemView as NewLeagueHeaderPageItemView).bindData(data[position].stageName, data[position].mList)
                }
            }

            override fun getItemCount(): Int {
                return data.size
            }
        }

        // Keeps up to five pages on each side attached. For example, with 11 events and page 5
        // selected, pages 0 to 10 all stay built.
        viewPager.offscreenPageLimit = 5

        // The mediator creates one tab per adapter item and rebuilds the tabs when the adapter
        // reports a data change, so notifyDataSetChanged also refreshes the tab titles.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            bindTabTitle(position, tab)
        }.attach()
    }

    /**
     * Posting defers the work until after the current message, so calling this before layout still
     * works. The list is stored by reference, not copied.
     */
    fun setDataAndSelect(data: List<ChartEvent>, selectIndex: Int) {
        post {
            updateData(data, selectIndex)
        }
    }

    private fun updateData(data: List<ChartEvent>, selectIndex: Int) {
        this.data = data
        val adapter = viewPager.adapter
        if (adapter != null) {
            adapter.notifyDataSetChanged()
            // setCurrentItem runs only after ViewPager2 has had time to lay out the new item
            // count, rather than right after the change notification.
            viewPager.postDelayed({
                selectPage(adapter, selectIndex, this)
            }, 100)
        }
    }

    private fun selectPage(
        adapter: RecyclerView.Adapter<*>,
        selectIndex: Int,
        prow: NewLeagueHeaderView
    ) {
        // Only indices below the item count are applied. With 3 events, selectIndex 3 is ignored
        // and the current page stays.
        if (adapter.itemCount > selectIndex) {
            prow.viewPager.setCurrentItem(selectIndex)
        }
    }

    private fun bindTabTitle(position: Int, tab: TabLayout.Tab) {
        tab.text = data[position].stageName
    }

    /**
     * Down-event coordinates in this view's own space; every move in the same gesture is compared
     * against them.
     */
    var startX = 0f
    var startY = 0f

    /**
     * Only observes events and always forwards them to super, so the child views still receive
     * every event. Each down asks the parent not to intercept. A move counts as horizontal when,
     * for example, it is 30 px right and 10 px down (30 > 10); interceptView is then disabled and
     * the request is repeated.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x // 记录按下时的 X 坐标
                startY = ev.y // 记录按下时的 Y 坐标

                ViewCompat.setNestedScrollingEnabled(this, true)
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val xDiff = abs(ev.x - startX)
                val yDiff = abs(ev.y - startY)

                if (xDiff > yDiff) {
                    interceptView?.isEnabled = false
                    ViewCompat.setNestedScrollingEnabled(this, true)
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Up and cancel both re-enable interceptView, so it is not left disabled once a
                // gesture ends.
                this.interceptView?.isEnabled = true
            }
        }

        return super.dispatchTouchEvent(ev)
    }
}
