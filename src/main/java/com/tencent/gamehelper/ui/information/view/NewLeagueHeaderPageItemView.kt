/*
 * A FrameLayout that shows a vertical list of league matches and keeps each match's reservation
 * state in step with alarm events. bindData hands the list to the nested adapter and, after a
 * short delay, scrolls to the first live match, else to the first upcoming or reserved one, else
 * to the last. While the view is attached it subscribes to alarm add and delete events; a matching
 * entry flips between status 0 and 3, and the list is redrawn on the UI thread. A scroll listener
 * enables the optional header view only while the list sits at its top.
 */
package com.tencent.gamehelper.ui.information.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import bili.GameEventListener
import bili.IdRes
import bili.ImageViewLoader
import bili.EventSubscriptions
import bili.ChartNavigator
import bili.LeagueButtonBinder
import bili.ResourceIds5
import bili.StatReporter

import com.flyco.roundview.RoundTextView
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.model.AlarmItem
import com.tencent.gamehelper.ui.information.schedule.detail.ScheduleCourseDetailActivity
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem

import java.util.ArrayList
import java.util.Properties

/**
 * Implements GameEventListener so that eventProc receives the two alarm events subscribed in
 * onAttachedToWindow.
 */
open class NewLeagueHeaderPageItemView : FrameLayout, GameEventListener {

    /**
     * Every constructor calls initView, so these lateinit fields are set before eventProc or
     * bindData can use them.
     */
    private lateinit var adapter: LeagueItemAdapter
    private lateinit var leagueRecyclerView: RecyclerView
    /**
     * Created in initView, filled on attach and emptied on detach.
     */
    private lateinit var eventRegProxy: EventSubscriptions

    /**
     * Set only through setHeaderView; this view changes nothing on it but its enabled flag, from
     * the scroll listener.
     */
    private var headerView: View? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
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

    //region onAlarm
    private fun notifyAdapterAfterAlarmDel(self: NewLeagueHeaderPageItemView) {
        // A full redraw is used because eventProc changes the status field directly on an item the
        // adapter already holds.
        self.adapter.notifyDataSetChanged()
    }

    private fun notifyAdapterAfterAlarmAdd(self: NewLeagueHeaderPageItemView) {
        self.adapter.notifyDataSetChanged()
    }

    /**
     * An add event carries a list whose first element is read, while a delete event carries a
     * single AlarmItem. Only alarm type 1 is handled, and only the first item whose mId equals
     * f_linkId is changed.
     */
    override fun eventProc(id: EventId?, obj: Any?) {
        //预约的回调
        when (id) {
            EventId.ON_STG_ALARM_ADD -> {
                // The type and emptiness checks guard obj[0]; any other payload is ignored.
                if (obj is List<*> && obj.isNotEmpty()) {
                    val alarmItem = obj[0]
                    if (alarmItem is AlarmItem && alarmItem.f_alarmType == 1) {
                        adapter.items.firstOrNull { it.mId == alarmItem.f_linkId }?.apply {
                            // Only status 0 moves to 3, so live (1) and ended (2) matches keep
                            // their status, and an item already at 3 is not redrawn again.
                            if (this.leagueStatus == 0) {
                                //预约成功，赛事状态为0时将其设为3
                                this.leagueStatus = 3
                                // Adapter notifications must run on the main thread, so the redraw
                                // is posted there.
                                ThreadPool.runOnUiThread { notifyAdapterAfterAlarmAdd(this@NewLeagueHeaderPageItemView) }
                            }
                        }
                    }
                }
            }
            EventId.ON_STG_ALARM_DEL -> {
                if (obj is AlarmItem && obj.f_alarmType == 1) {
                    adapter.items.firstOrNull { it.mId == obj.f_linkId }?.apply {
                        // This is the reverse of the add case: only a reserved item (3) returns to
                        // 0, and any other status is left as it is.
                        if (this.leagueStatus == 3) {
                            //取消预约，赛事状态为3时将其设为0
                            this.leagueStatus = 0
                            ThreadPool.runOnUiThread { notifyAdapterAfterAlarmDel(this@NewLeagueHeaderPageItemView) }
                        }
                    }
                }
            }
            else -> {}
        }
    }

    //endregion

    @LayoutRes
    protected fun getLayoutId(): Int {
        return ResourceIds5.view_new_league_header_page_item
    }

    fun getHeaderView(): View? {
        return headerView
    }

    fun initView(context: Context?) {
        // During construction the view has no parent, so rootView is this view itself and the
        // lookup finds the list inflated just above.
        LayoutInflater.from(context).inflate(getLayoutId(), this)
        leagueRecyclerView = rootView.findViewById(IdRes.rv_league)
        leagueRecyclerView.layoutManager = LinearLayoutManager(getContext())
        adapter = LeagueItemAdapter()
        leagueRecyclerView.adapter = adapter
        eventRegProxy = EventSubscriptions()
        // The header is enabled when the list is empty or its first attached child has top >= 0.
        // For example, a first child at top -20 means the list is scrolled down, and the header is
        // disabled.
        leagueRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                headerView?.let {
                    it.isEnabled = recyclerView.childCount == 0 || recyclerView.getChildAt(0).top >= 0
                }
                Log.d("CAN_TEST", "isEnabled:${headerView?.isEnabled}")
            }
        })
    }

    fun setHeaderView(headerView: View?) {
        this.headerView = headerView
    }

    /**
     * The adapter keeps the given list itself, so later alarm events change these same ChartItem
     * objects.
     */
    fun bindData(sourceTag: String?, itemList: List<ChartItem>) {
        adapter.updateItems(itemList, sourceTag)

        val curPos = findCurrentLeaguePosition(itemList)
        // A result of 0 means either the first item or an empty list, and in both cases no scroll
        // is needed.
        if (curPos > 0) {//scroll to cur pos
            // The 100 ms delay lets the new data be laid out before scrolling.
            leagueRecyclerView.postDelayed({
                scrollRvToPosition(this@NewLeagueHeaderPageItemView, curPos)
            }, 100)
        }
    }

    /**
     * 找到用于滚动的postion
     */
    private fun findCurrentLeaguePosition(list: List<ChartItem>): Int {
        if (list.isEmpty()) {//List为空，返回0
            return 0
        }
        // Example: statuses [2, 2, 0, 3] have no live match, so the first 0 or 3 gives 2. Statuses
        // [2, 2] fall through to the last index, 1.
        var res = list.indexOfFirst { it.leagueStatus == 1 }
        if (res == -1) {//不存在leagueStatus为1的，找到第一个leagueStatus为0或3的
            res = list.indexOfFirst { it.leagueStatus == 0 || it.leagueStatus == 3 }
        }
        if (res == -1) {//不存在leagueStatus为1，0，3的，选择最后一个
            res = list.size - 1
        }

        // For a non-empty list res is never negative here, so the final return 0 is reached only
        // through the empty-list branch above.
        if (res >= 0) {
            return res
        }

        return 0
    }

    private fun scrollRvToPosition(self: NewLeagueHeaderPageItemView, position: Int) {
        self.leagueRecyclerView.scrollToPosition(position)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Subscriptions follow attach state: unsubscribeAll on detach stops events for an
        // off-screen view, and attaching again subscribes again.
        eventRegProxy.subscribe(EventId.ON_STG_ALARM_ADD, this)
        eventRegProxy.subscribe(EventId.ON_STG_ALARM_DEL, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        eventRegProxy.unsubscribeAll()
    }

    /**
     * 库内item 适配器
     */
    open class LeagueItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Replaced whole by updateItems; eventProc changes its elements in place and then triggers
         * a full redraw.
         */
        var items: List<ChartItem> = ArrayList()
            private set

        private var sourceTag: String? = null

        open fun updateItems(itemList: List<ChartItem>, sourceTag: String?) {
            items = itemList
            this.sourceTag = sourceTag
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Type 1, the single-row layout, is used only when the list has exactly one item.
         */
        override fun getItemViewType(position: Int): Int {
            return if (items.size == 1) {//自己占一行
                1
            } else {
                0
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(if (viewType == 1) ResourceIds5.item_league_schedule_single else ResourceIds5.item_league_schedule, parent, false)
            // Both layouts share one holder class, so each must contain every id that
            // SmallLeagueViewHolder looks up.
            return SmallLeagueViewHolder(view)
        }

        @SuppressLint("DefaultLocale")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]

            // Rows alternate backgrounds by position parity: even rows use the first colour and
            // odd rows the second.
            if (position % 2 == 0) {//A item
                holder.itemView.setBackgroundColor(Color.parseColor("#80FFFFFF"))
            } else {// B item
                holder.itemView.setBackgroundColor(Color.parseColor("#80F8F8F8"))
            }
            // The listener is rebuilt on every bind, so a recycled row always acts on the item it
            // currently shows.
            holder.itemView.setOnClickListener {
                onItemClick(item, holder, it)
            }

            // The button binder's callback redraws only this row's position after the button state
            // changes.
            if (holder is SmallLeagueViewHolder) {
                //设置当前item的button状态
                LeagueButtonBinder.bind(item, holder.buttonView, sourceTag, 0) {
                    // 更新当前item的button状态
                    this.notifyItemChanged(position)
                }

                // Orange "upcoming" text is the default. Status 2 turns it grey as ended, 1 turns
                // it teal as live, and 0, 3 or any other value keep the default.
                var statusString = "即将开始"
                holder.statusView.setTextColor(Color.parseColor("#ffac30"))
                when (item.leagueStatus) {
                    2 -> {
                        statusString = "比赛结束"
                        holder.statusView.setTextColor(Color.parseColor("#999999"))
                    }
                    1 -> {
                        statusString = "正在比赛"
                        holder.statusView.setTextColor(Color.parseColor("#31b6ae"))
                    }
                    0 -> {
                        statusString = "即将开始";
                    }
                    3 -> {
                        statusString = "即将开始";
                    }
                }
                holder.statusView.text = statusString
                // The single-row layout puts date and time on one line with a space; the list
                // layout puts them on two lines.
                val br = if (getItemViewType(position) == 1) " " else "\n"
                holder.timeView.text = "${item.leagueDate}${br}${item.leagueTime}"
                holder.teamLeftView.text = item.teamaName
                holder.teamRightView.text = item.teambName
                val scoreA = item.teamaScore.toString()
                val scoreB = item.teambScore.toString()
                // For scores 3 and 1 the text is "3:1": [0,1) gets the high colour and [2,3) the
                // low one, leaving the colon uncoloured. Equal scores get no spans.
                val forE = SpannableString(scoreA + ":" + scoreB)
                val cHigh = ForegroundColorSpan(Color.parseColor("#ffac30"))
                val cLow = ForegroundColorSpan(Color.parseColor("#6d6d6d"))
                if (item.teamaScore > item.teambScore) {
                    forE.setSpan(cHigh, 0, scoreA.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    forE.setSpan(cLow, scoreA.length + 1, forE.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                } else if (item.teamaScore < item.teambScore) {
                    forE.setSpan(cLow, 0, scoreA.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    forE.setSpan(cHigh, scoreA.length + 1, forE.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }
                // Upcoming or reserved matches show "-:-" in place of the score.
                if (item.leagueStatus == 3 || item.leagueStatus == 0) {
                    holder.scoreView.text = "-:-"
                } else {
                    holder.scoreView.text = forE
                }

                ImageViewLoader.loadInto(item.teamaLogo, holder.teamLeftLogo)
                ImageViewLoader.loadInto(item.teambLogo, holder.teamRightLogo)

            }
        }

        private fun onItemClick(
            item: ChartItem,
            holder: RecyclerView.ViewHolder,
            v: View
        ) {
            // A live match opens only when it has a video or image group. Any other status opens
            // the course detail screen when isCFIP is true, and otherwise goes through
            // ChartNavigator.
            if (item.leagueStatus == 1) {
                if (item.videoGroupId > 0 || item.imageGroupId > 0) {
                    ChartNavigator.navigate(holder.itemView.context, item)
                }
            } else {
                if (GameManager.isCFIP()) {
                    ScheduleCourseDetailActivity.launch(
                        holder.itemView.context,
                        item.mId,
                        item.leagueName,
                        item.leagueStatus
                    )
                    // Properties serves as a key-value bag for the report: the match id, and from
                    // set to 1.
                    val jsonObject = Properties()
                    jsonObject.put("mId", item.mId)
                    jsonObject.put("from", 1)
                    StatReporter.report("700", "25057", jsonObject)
                } else {
                    ChartNavigator.navigate(holder.itemView.context, item)
                }
            }
        }

        /**
         * All views are looked up once when the holder is created, then reused on every bind.
         */
        class SmallLeagueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val teamLeftLogo: ImageView = itemView.findViewById(IdRes.iv_schedule_team_left)
            val teamRightLogo: ImageView = itemView.findViewById(IdRes.iv_schedule_team_right)
            val buttonView: RoundTextView = itemView.findViewById(IdRes.rtv_button)
            val teamLeftView: TextView = itemView.findViewById(IdRes.tv_schedule_team_left)
            val teamRightView: TextView = itemView.findViewById(IdRes.tv_schedule_team_right)
            val scoreView: TextView = itemView.findViewById(IdRes.tv_schedule_score)
            val statusView: TextView = itemView.findViewById(IdRes.tv_schedule_status)
            val timeView: TextView = itemView.findViewById(IdRes.tv_schedule_time)
        }

    }

}
