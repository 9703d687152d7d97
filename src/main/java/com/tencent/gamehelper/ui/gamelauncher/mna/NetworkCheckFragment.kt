/*
 * Runs a repeating network latency check and draws its results: each check is started through
 * NetworkDiagnostics, and every KartinResponse that arrives on the event center is shown as a
 * verdict, a rolling chart and per-hop detail items. The listener posts each result to the main
 * handler, where processResult draws it and schedules the next check through pollRunnable. The
 * poll and the listener are added in onResume and removed in onPause, so checking stops while the
 * fragment is paused. The view fields are filled in onViewCreated and must be set before any
 * result is drawn.
 */
package com.tencent.gamehelper.ui.gamelauncher.mna

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import bili.ColorRes
import bili.DrawableIds
import bili.EventCenter
import bili.TypedEventListener
import bili.KartinResponse
import bili.LayoutIds
import bili.NetworkDiagnostics
import bili.StringRes
import bili.ViewIds
import com.tencent.common.log.TLog
import com.tencent.gamehelper.ui.gamelauncher.ChartView
import com.tencent.gamehelper.ui.main.BaseContentFragment

class NetworkCheckFragment : BaseContentFragment() {

    /** 方向延迟的数字和结论区域 */
    private lateinit var jumpDirect: TextView

    /** 方向的延迟和结论的容器 */
    private lateinit var directStatusBg: View

    /** 方向的结论 */
    private lateinit var currentDirectText: TextView

    /** 方向的延迟 */
    private lateinit var currentDirect: TextView

    /** 散点折线图 */
    private lateinit var chartView: ChartView

    /** 延迟详情列表 */
    private lateinit var detailLayout: ViewGroup

    /** 网络类型 */
    private lateinit var jumpNetwork: TextView

    /**
     * Taken from the base fragment; every result is drawn and every poll is scheduled through this
     * one handler.
     */
    private val mainHandler: Handler = mMainHandler

    /**
     * Time the last result was handled. It starts at 0, so the first duration in processResult is
     * far above 1000 ms and the next check is posted with no delay.
     */
    private var lastCheckTime = 0L

    /**
     * Recent results for the chart, oldest first. showResult keeps at most 13 entries.
     */
    private val history = arrayListOf<KartinResponse>()

    /**
     * Never set back to true, so the delayed progress dialog is shown for the first check only,
     * not again after a later resume.
     */
    private var firstCheck = true

    private val pollRunnable = Runnable {
        // 避免重复弹出进度框，这里使用定时器控制弹出窗的出现时机
        startDelayedCheck()
    }

    private val resultListener = TypedEventListener<KartinResponse> { result ->
        TLog.d(mTag, "current jump_direct=${result.jumpDirect} @ ${System.currentTimeMillis()}")
        // Posting moves drawing onto the handler's thread, where the views are changed.
        mainHandler.post {
            processResult(result)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showResult(result: KartinResponse) {
        // The oldest entry is removed before adding, so the size stays at 13 or below.
        if (history.size >= 13) {
            history.removeAt(0)
        }
        history.add(result)
        // A first result is stored twice, so a first reading of 80 ms gives the chart [80, 80], a
        // flat line, rather than a single value.
        if (history.size == 1) {
            history.add(result)
        }
        var resultStatus = getString(StringRes.network_quality_a)
        val resultStatusColor: Int
        val statusBgResource: Int
        // Branches by latency: below 100 gives quality a, 100 to 199 gives b (150 ms gives b), and
        // 200 or more gives c.
        when {
            result.jumpDirect < 100 -> {
                resultStatus = getString(StringRes.network_quality_a)
                resultStatusColor = resources.getColor(ColorRes.network_quality_a)
                statusBgResource = DrawableIds.bg_network_quality_a
                jumpDirect.text = "${result.jumpDirect}ms\n" + getString(StringRes.network_quality_a)
            }
            result.jumpDirect < 200 -> {
                resultStatus = getString(StringRes.network_quality_b)
                resultStatusColor = resources.getColor(ColorRes.network_quality_b)
                statusBgResource = DrawableIds.bg_network_quality_b
                jumpDirect.text = "${result.jumpDirect}ms\n" + getString(StringRes.network_quality_b)
            }
            else -> {
                resultStatus = getString(StringRes.network_quality_c)
                resultStatusColor = resources.getColor(ColorRes.network_quality_c)
                statusBgResource = DrawableIds.bg_network_quality_c
                jumpDirect.text = "${result.jumpDirect}ms\n" + getString(StringRes.network_quality_c)
            }
        }
        directStatusBg.setBackgroundResource(statusBgResource)
        currentDirectText.text = resultStatus
        currentDirectText.setTextColor(resultStatusColor)
        currentDirect.text = "${result.jumpDirect}ms"
        chartView.setColor(resultStatusColor)
        chartView.setValues(history.map { e -> e.jumpDirect }.toMutableList())
        // Codes 1 to 3 (shown as 2G to 4G) get two detail items, 4 (WiFi) gets four, and any other
        // code clears the list.
        when (result.jumpNetwork) {
            1, 2, 3 -> {
                ensureChildCount(2, detailLayout)
                setDetailItem(detailLayout.getChildAt(0), "互联网延迟\n${result.jumpDirect}ms", result.directDesc)
                setDetailItem(detailLayout.getChildAt(1), "基站延迟\n${result.jumpExport}ms", result.exportDesc)
            }
            4 -> {
                ensureChildCount(4, detailLayout)
                setDetailItem(detailLayout.getChildAt(0), "互联网延迟\n${result.jumpDirect}ms", result.directDesc)
                setDetailItem(detailLayout.getChildAt(1), "社区带宽延迟\n${result.jumpExport}ms", result.exportDesc)
                setDetailItem(detailLayout.getChildAt(2), "共享WiFi设备\n${result.jumpTerminal}台", result.terminalDesc)
                setDetailItem(detailLayout.getChildAt(3), "路由器延迟\n${result.jumpRouter}ms", result.routerDesc)
            }
            else -> {
                ensureChildCount(0, detailLayout)
            }
        }
        jumpNetwork.text = when (result.jumpNetwork) {
            1 -> "2G"
            2 -> "3G"
            3 -> "4G"
            4 -> "WiFi"
            else -> ""
        }
        // Runs last, so for -1 it overrides the colours and texts set above. The result has still
        // been added to history and the chart.
        if (result.jumpNetwork == -1) {
            // 以下是无网络时的界面设置
            directStatusBg.setBackgroundResource(DrawableIds.bg_network_quality_c)
            jumpDirect.text = "——"
            jumpNetwork.text = "无网络"
            currentDirectText.setTextColor(resources.getColor(ColorRes.network_quality_c))
            currentDirectText.text = "——"
            currentDirect.text = "——"
            chartView.setColor(resources.getColor(ColorRes.network_quality_c))
            chartView.postInvalidate()
            detailLayout.removeAllViews()
        }
    }

    /**
     * 首次检测时延迟500毫秒显示检测中的提示，然后发起一次网络检测
     */
    private fun startDelayedCheck() {
        // The dialog appears 500 ms after the first check starts. Later polls start checks without
        // a dialog.
        if (firstCheck) {
            firstCheck = false
            postDelayed2(Runnable {
                showCheckingStatus()
            }, 500)
        }
        NetworkDiagnostics.startCheck()
    }

    private fun showCheckingStatus() {
        showProgressDialog("正在检测网络...")
    }

    companion object

    /**
     * Trims or grows the group's children to exactly count.
     */
    private fun ensureChildCount(count: Int, group: ViewGroup) {
        if (group.childCount > count) {
            for (i in count until group.childCount) {
                // Always removes at index count, because each removal shifts the later children
                // down. With 4 children and count 2, index 2 is removed twice.
                group.removeViewAt(count)
            }
        } else if (group.childCount < count) {
            for (i in group.childCount until count) {
                val view = createDetailItem(group)
                group.addView(view)
            }
        }
    }

    private fun createDetailItem(group: ViewGroup): View {
        // Inflating with group as parent gives the item layout params of the group's type. The
        // cast below assumes group is a LinearLayout.
        val view = LayoutInflater.from(context).inflate(LayoutIds.mna_layout_status_detail_item, group, false)
        // set weight to 1 so all items have the same width
        val params = view.layoutParams as LinearLayout.LayoutParams
        params.width = 0
        params.weight = 1f
        view.layoutParams = params
        return view
    }

    @SuppressLint("SetTextI18n")
    private fun setDetailItem(view: View, title: String, value: String) {
        val titleView = view.findViewById<TextView>(ViewIds.detail_title)
        val valueView = view.findViewById<TextView>(ViewIds.detail_value)
        titleView.text = title
        valueView.text = value
    }

    /**
     * A manual check. Its result returns through resultListener like any polled check, and
     * processResult dismisses the dialog.
     */
    private fun onRecheckClick(view: View) {
        showProgressDialog(getString(StringRes.mna_net_checking))
        NetworkDiagnostics.startCheck()
    }

    override fun loadContent() {
    }

    override fun onResume() {
        super.onResume()
        // Starts a check at once. Later checks are scheduled by processResult.
        mainHandler.post(pollRunnable)
        EventCenter.getInstance().registerForClass(KartinResponse::class.java, resultListener)
    }

    override fun onPause() {
        super.onPause()
        // Both the pending poll and the listener are removed, so no check or draw is triggered
        // while paused.
        mainHandler.removeCallbacks(pollRunnable)
        EventCenter.getInstance().unregisterForClass(KartinResponse::class.java, resultListener)
    }

    private fun processResult(result: KartinResponse) {
        // Results that arrive after the activity is gone are dropped. No further poll is scheduled
        // in that case.
        if (isActivityGone()) {
            return
        }
        dismissProgressDialog()
        showResult(result)
        val duration = System.currentTimeMillis() - lastCheckTime
        // Clears any queued poll, so only one next check is ever pending.
        mainHandler.removeCallbacks(pollRunnable)
        // Keeps at least 1000 ms between handled results. If the last result came 300 ms ago, the
        // next check is posted after 700 ms.
        if (duration < 1000) {
            mainHandler.postDelayed(pollRunnable, 1000 - duration)
        } else {
            // no delay
            mainHandler.post(pollRunnable)
        }
        // Stamped after drawing, so the next result's duration is measured from here.
        lastCheckTime = System.currentTimeMillis()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.mna_fragment_network_check, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        jumpDirect = view.findViewById(ViewIds.jump_direct)
        directStatusBg = view.findViewById(ViewIds.direct_status_bg)
        currentDirectText = view.findViewById(ViewIds.current_direct_text)
        currentDirect = view.findViewById(ViewIds.current_direct)
        chartView = view.findViewById(ViewIds.chart_view)
        detailLayout = view.findViewById(ViewIds.detail_layout)
        jumpNetwork = view.findViewById(ViewIds.jump_network)
        // The click listener is a reference to onRecheckClick, which gets the clicked view.
        view.findViewById<Button>(ViewIds.recheck).setOnClickListener(::onRecheckClick)
    }
}
