/*
 * Shows a live match bar for two teams, with names, logos, score, like counts, proportional like
 * bars and a support button for each side. bind fills everything from a LeagueInfo and works out
 * which side the user already supports. It also wires the team areas to open home pages and the
 * support buttons to startVote. startVote sends a like scene in the background. On success it
 * redraws the support state and bars through the same two helpers that bind uses. The view fields
 * are looked up once in initViews, which every constructor calls.
 */
package com.tencent.gamehelper.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import bili.HomePageRouter
import bili.IdRes4
import bili.ImageViewLoader
import bili.ScheduleLikeScene
import bili.ResourceIds4
import bili.SceneCenter
import bili.StatReporter
import com.google.android.material.imageview.ShapeableImageView
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.ui.chat.LeagueInfoLoader

open class LeagueLiveBarView : FrameLayout {
    private var scoreText: TextView? = null
    private var leftName: TextView? = null
    private var rightName: TextView? = null
    private var leftBackground: ShapeableImageView? = null
    private var rightBackground: ShapeableImageView? = null
    private var leftLogo: ImageView? = null
    private var rightLogo: ImageView? = null
    private var leftVoteButton: TextView? = null
    private var rightVoteButton: TextView? = null
    private var leftCount: TextView? = null
    private var rightCount: TextView? = null
    private var leftBar: View? = null
    private var rightBar: View? = null

    constructor(context: Context) : super(context) { initViews(context) }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initViews(context) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initViews(context) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) { initViews(context) }

    /**
     * The layout inflated by initViews must contain every id looked up there. The bar weights take
     * effect only if the bars sit inside a LinearLayout, because updateScoreBars assigns
     * LinearLayout params.
     */
    @LayoutRes protected fun getLayoutId(): Int = ResourceIds4.layout_league_live_bar

    fun initViews(context: Context) {
        // Inflating with this as the root attaches the layout directly to the FrameLayout.
        LayoutInflater.from(context).inflate(getLayoutId(), this)
        scoreText = findViewById(IdRes4.tv_score)
        leftName = findViewById(IdRes4.tv_left_name)
        rightName = findViewById(IdRes4.tv_right_name)
        leftBackground = findViewById(IdRes4.iv_left_bg)
        rightBackground = findViewById(IdRes4.iv_right_bg)
        leftLogo = findViewById(IdRes4.iv_left_logo)
        rightLogo = findViewById(IdRes4.iv_right_logo)
        leftVoteButton = findViewById(IdRes4.tv_left_support)
        rightVoteButton = findViewById(IdRes4.tv_right_support)
        leftCount = findViewById(IdRes4.tv_left_count)
        rightCount = findViewById(IdRes4.tv_right_count)
        leftBar = findViewById(IdRes4.view_left_bar)
        rightBar = findViewById(IdRes4.view_right_bar)
    }

    fun bind(info: LeagueInfoLoader.LeagueInfo) {
        ImageViewLoader.loadInto(info.logoA, leftLogo)
        ImageViewLoader.loadInto(info.logoB, rightLogo)
        leftName?.text = info.nameA
        rightName?.text = info.nameB
        // Tapping either team area reports a stat event and opens that team's user home page,
        // using aUserId on the left and bUserId on the right.
        findViewById<View>(IdRes4.layout_left_team).setOnClickListener { StatReporter.report("700", "25035"); HomePageRouter.startHomePage(context, info.aUserId) }
        findViewById<View>(IdRes4.layout_right_team).setOnClickListener { StatReporter.report("700", "25035"); HomePageRouter.startHomePage(context, info.bUserId) }

        leftCount?.text = info.aTeamLike.toString()
        rightCount?.text = info.bTeamLike.toString()
        scoreText?.text = info.scoreA.toString() + ":" + info.scoreB

        // State 0 means no side is supported, 1 the left (A) team and 2 the right (B) team. A
        // likedTeam of 0, or one matching neither aid nor bid, stays 0; a likedTeam equal to bid
        // gives 2.
        var initialState = 0
        val liked = info.likedTeam
        if (liked != 0L) {
            if (liked == info.aid) initialState = 1
            else if (liked == info.bid) initialState = 2
        }
        updateSupportState(initialState)
        // This rewrites the two count texts set just above and then sizes the bars.
        updateScoreBars(info.aTeamLike, info.bTeamLike)

        // The click lambdas capture this info, so a later vote works from the counts it held at
        // bind time.
        leftVoteButton!!.setOnClickListener { startVote(info, true) }
        rightVoteButton!!.setOnClickListener { startVote(info, false) }
    }

    /**
     * Only 0, 1 and 2 change anything; any other value leaves the current look. The supported
     * side's button reads 已支持 in its team colour on a white background, while the other side keeps
     * its team colour (#ff7353 left, #6c93f7 right).
     */
    private fun updateSupportState(state: Int) {
        when (state) {
            2 -> {
                leftBackground?.setBackgroundColor(Color.parseColor("#ff7353"))
                rightBackground?.setBackgroundColor(Color.WHITE)
                leftVoteButton?.text = "支持"
                rightVoteButton?.text = "已支持"
                leftVoteButton?.setTextColor(Color.WHITE)
                rightVoteButton?.setTextColor(Color.parseColor("#6c93f7"))
            }
            1 -> {
                leftBackground?.setBackgroundColor(Color.WHITE)
                rightBackground?.setBackgroundColor(Color.parseColor("#6c93f7"))
                leftVoteButton?.text = "已支持"
                rightVoteButton?.text = "支持"
                leftVoteButton?.setTextColor(Color.parseColor("#ff7353"))
                rightVoteButton?.setTextColor(Color.WHITE)
            }
            0 -> {
                leftBackground?.setBackgroundColor(Color.parseColor("#ff7353"))
                rightBackground?.setBackgroundColor(Color.parseColor("#6c93f7"))
                leftVoteButton?.text = "支持"
                rightVoteButton?.text = "支持"
                leftVoteButton?.setTextColor(Color.WHITE)
                rightVoteButton?.setTextColor(Color.WHITE)
            }
        }
    }

    /**
     * Each bar gets width 0 and a weight equal to its share of the total, so the two bars split
     * the row in proportion. For 3 and 1 likes the weights are 0.75 and 0.25; with no likes both
     * weights are 1, which gives equal halves.
     */
    private fun updateScoreBars(aCount: Long, bCount: Long) {
        leftCount!!.text = aCount.toInt().toString()
        rightCount!!.text = bCount.toInt().toString()
        val total = aCount + bCount
        val leftWeight = if (total == 0L) 1f else aCount / total.toFloat()
        val rightWeight = if (total == 0L) 1f else bCount / total.toFloat()
        leftBar!!.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, leftWeight)
        rightBar!!.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, rightWeight)
    }

    private fun startVote(info: LeagueInfoLoader.LeagueInfo, isLeft: Boolean) {
        StatReporter.report("700", "25034")
        val eventId = info.eventId
        val matchId = info.matchId
        val aid = info.aid
        val bid = info.bid
        // The chosen team goes first and the other second, so one scene type serves both buttons
        // with the ids swapped.
        val selectedId = if (isLeft) aid else bid
        val otherId = if (isLeft) bid else aid

        // The current sub game id, the event, the match and both team ids identify the vote.
        val scene = ScheduleLikeScene(AccountMgr.getInstance().getCurrentSubGameId().toLong(), eventId, matchId, selectedId, otherId, 1)
        scene.setCallback { code, subcode, msg, json, obj ->
            if (code == 0 && subcode == 0) {
                // View changes are posted to the UI thread. The new count is the bind-time count
                // plus one, so aTeamLike 10 shows 11, and the info object itself is not changed.
                ThreadPool.runOnUiThread {
                    if (isLeft) {
                        updateSupportState(1)
                        updateScoreBars(info.aTeamLike + 1, info.bTeamLike)
                    } else {
                        updateScoreBars(info.aTeamLike, info.bTeamLike + 1)
                        updateSupportState(2)
                    }
                }
            }
            // A subcode of -31015 falls back to a different default message than other outcomes. A
            // non-null server msg takes precedence over both defaults.
            if (subcode == -31015) TGTToast.showToast(context, if (msg == null) "你已经点过赞了" else msg)
            else TGTToast.showToast(context, if (msg == null) "点赞失败" else msg)
        }
        // The scene runs in the background, and the callback above delivers its result.
        SceneCenter.getInstance().sendInBackground(scene)
    }
}
