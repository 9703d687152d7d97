/*
 * Shows a two-tab pager of moment feeds for the two teams of one match, described by a ChartItem;
 * position 0 is team a and position 1 is team b. onEventReceived accepts a ChartItem or a
 * JSONObject, stores it, and when the fragment is attached posts refreshFragments.
 * refreshFragments rebuilds the titles, circle ids and fragments together and then notifies the
 * FragmentStateAdapter. The adapter uses the circle ids as stable item ids, so ViewPager2 can tell
 * when its pages must be replaced. An item that arrives before the view exists is kept and applied
 * at the end of initView.
 */
package com.tencent.gamehelper.ui.league

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import bili.IdRes
import bili.ImageViewLoader
import bili.MomentFragmentFactory2
import bili.ResourceIds5
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem
import org.json.JSONObject

class LeagueMomentFragmentContainer : LeagueContentFragment() {

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private var mEmptyView: View? = null

    private var chartItem: ChartItem? = null

    /**
     * fragments, titles and circleIds are parallel lists indexed by page position, and
     * refreshFragments rebuilds all three together.
     */
    private val fragments = mutableListOf<Fragment>()
    private val titles = mutableListOf<String>()
    private val circleIds = mutableListOf<Long>()

    private fun initView(view: View) {

        tabLayout = view.findViewById(IdRes.tab_moment)
        viewPager = view.findViewById(IdRes.vp_moment)
        mEmptyView = view.findViewById(IdRes.empty_view)

        // On each page change, the selected fragment is marked visible and every tab is restyled.
        // The loop range includes tabCount itself; getTabAt returns null there, and the null-safe
        // calls make that pass do nothing.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position < fragments.size) {
                    fragments[position].setUserVisibleHint(true)
                }

                val tabCount = tabLayout.tabCount
                for (i in 0..tabCount) {
                    val tab = tabLayout.getTabAt(i)
                    val tabView = tab?.customView
                    val title = tabView?.findViewById<TextView>(IdRes.tv_tab_name)

                    styleTab(tabView, title, position == i)
                }
            }
        })

        // createFragment hands out the prebuilt instances from fragments. getItemId and
        // containsItem let the adapter keep the pages whose circle id is still present and replace
        // the others after a change.
        val adapter: FragmentStateAdapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return fragments.get(position)
            }

            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun containsItem(itemId: Long): Boolean {
                return circleIds.contains(itemId)
            }

            override fun getItemId(position: Int): Long {
                return circleIds.get(position)
            }
        }

        viewPager.adapter = adapter
        // With only two pages, a limit of 2 keeps both feeds attached.
        viewPager.offscreenPageLimit = 2

        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()

        //设置数据
        if (chartItem != null) {
            // Re-enters with the stored item. Because it is already a ChartItem, it is reassigned
            // to itself, and a refresh is posted once the fragment is added.
            onEventReceived(chartItem)
        }
    }

    /**
     * Positions beyond titles get no custom view. Even positions use team a's logo and the
     * selected style, and odd positions use team b's. For example, position 0 gets teamaLogo and
     * is highlighted, while position 1 gets teambLogo and is plain.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {

        if (position >= titles.size) {
            return
        }

        tab.setCustomView(ResourceIds5.item_league_moment_tab)
        val tabView = tab.customView
        val title = tabView?.findViewById<TextView>(IdRes.tv_tab_name)
        val teamLogo = tabView?.findViewById<ImageView>(IdRes.iv_team_logo)

        val isFirst = position % 2 == 0

        ImageViewLoader.loadInto(
            if (isFirst) chartItem?.teamaLogo else chartItem?.teambLogo,
            teamLogo
        )

        title?.text = titles.get(position)

        styleTab(tabView, title, isFirst)
    }

    private fun refreshFragments() {

        if (chartItem == null) {
            mEmptyView?.setVisibility(View.VISIBLE)
        }

        chartItem?.let { item ->
            mEmptyView?.setVisibility(View.GONE)

            // When both team ids are already present, the existing titles and fragments are kept
            // as they are and nothing is rebuilt.
            if (circleIds.contains(item.aid) && circleIds.contains(item.bid)) {
                return
            }

            titles.clear()
            titles.add(item.teamaName)
            titles.add(item.teambName)

            circleIds.clear()
            circleIds.add(item.aid)
            circleIds.add(item.bid)

            fragments.clear()
            // Every child fragment is removed synchronously before the new ones are created. Any
            // exception, such as commitNow being refused after state has been saved, is printed
            // and the rebuild continues.
            try {
                val allFragments: List<Fragment> = childFragmentManager.getFragments()
                for (f in allFragments) {
                    childFragmentManager.beginTransaction().remove(f).commitNow()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Without a context no fragments are created, so the empty view is shown below even
            // though titles and ids were already replaced.
            context?.let { ctx ->
                val one =
                    MomentFragmentFactory2.createLeagueMomentFragment(ctx, item.eId, item.aid, item.stime)
                fragments.add(one)

                val two =
                    MomentFragmentFactory2.createLeagueMomentFragment(ctx, item.eId, item.bid, item.stime)
                fragments.add(two)
            }

            if (fragments.isEmpty()) {
                mEmptyView?.setVisibility(View.VISIBLE)
            }

            viewPager.adapter?.notifyDataSetChanged()
        }

    }

    /**
     * Sets the highlight background and white text for the selected tab, and the white background
     * and grey text otherwise. Null views are skipped.
     */
    private fun styleTab(tabView: View?, title: TextView?, isSelected: Boolean) {
        tabView?.setBackgroundColor(Color.parseColor(if (isSelected) "#ffdb90" else "#ffffff"))
        title?.setTextColor(Color.parseColor(if (isSelected) "#ffffff" else "#575757"))
    }

    /**
     * Other argument types leave chartItem as it was but still lead to a refresh. The item is
     * stored before the attach check, so initView can apply it later. If mEmptyView is null, the
     * post is skipped and no refresh happens.
     */
    override fun onEventReceived(`object`: Any?) {

        if (`object` is JSONObject) {
            chartItem = ChartItem(`object`)
        } else if (`object` is ChartItem) {
            chartItem = `object`
        }

        if (!isAdded || isDetached || isActivityGone()) {
            return
        }

        Log.d("LEAGUE_TEST", "赛事动态刷新：" + chartItem + " mEmptyView:" + mEmptyView)
        mEmptyView?.post {
            this.refreshFragments()
        }
    }

    /**
     * Returns the pager only while the fragment's view exists.
     */
    override fun getScrollableView(): View? {
        return if (getView() == null) null else viewPager
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null parent means the root's layout_* attributes are not applied.
        val view = inflater.inflate(ResourceIds5.fragment_league_moment_container, null)
        initView(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
