/*
 * Hosts GameLauncherFragment under a restyled title bar. onCreate sets the layout and applies its
 * own title background, back icon and title color. It hides the split line and turns the more-menu
 * button into a 22 dp FAQ button. It then copies the four launcher extras from the intent into the
 * fragment's arguments, adds the fragment and reports a statistics event.
 */
package com.tencent.gamehelper.ui.gamelauncher

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import bili.EditionConfig
import bili.ColorRes4
import bili.DisplayUtils
import bili.DrawableIds3
import bili.LayoutIds
import bili.StatReporter
import bili.StringRes
import bili.ViewIds3
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.webview.WebViewActivity

class GameLauncherActivity: BaseActivity() {

    /**
     * Launch parameters read from the intent in onCreate. They keep these defaults when there is
     * no intent.
     */
    private var gameId = 0
    private var pkg: String? = null
    private var downloadPage: String? = null
    private var scheme: String? = null

    private lateinit var titleBackground: View
    private lateinit var back: ImageView

    /**
     * Picks the test or production FAQ address by EditionConfig.isTestEnv, then reports a
     * statistics event.
     */
    private fun openFaq(view: View) {
        WebViewActivity.openUrlOnly(this,
            if (EditionConfig.isTestEnv) "https://test.helper.example/fe/dnf/quicken/faq"
            else "https://helper.example/fe/dnf/quicken/faq"
        )
        StatReporter.report("7100", "70906", null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.activity_game_launcher)
        // These lookups need setContentView to have run first, or findViewById finds nothing.
        titleBackground = findViewById(ViewIds3.iv_title_bar_bg)
        titleBackground.setBackgroundResource(DrawableIds3.title_bar_background)
        back = findViewById(ViewIds3.back)
        back.setImageResource(DrawableIds3.back_icon)
        // titleView is not declared here and comes from BaseActivity.
        titleView.setTextColor(resources.getColor(ColorRes4.title_text_color))

        title = getString(StringRes.game_launcher_title)
        findViewById<View>(ViewIds3.nav_split).visibility = View.GONE
        findViewById<ImageView>(ViewIds3.more_menu).apply {
            (layoutParams as ViewGroup.MarginLayoutParams).apply {
                height = DisplayUtils.dp(22f)
                width = DisplayUtils.dp(22f)
                rightMargin = DisplayUtils.dp(16f)
            }
            visibility = View.VISIBLE
            setImageResource(DrawableIds3.faq_icon)
            setOnClickListener { openFaq(it) }
        }

        if (null != intent) {
            // A missing game id extra gives 0, the same as the field default.
            gameId = intent.getIntExtra("LAUNCHER_GAME_ID", 0)
            pkg = intent.getStringExtra("LAUNCHER_GAME_PKG")
            downloadPage = intent.getStringExtra("LAUNCHER_GAME_DOWNLOAD_PAGE")
            scheme = intent.getStringExtra("LAUNCHER_GAME_SCHEME")
        }

        val fragment: Fragment = GameLauncherFragment()
        val bundle = Bundle().apply {
            putInt("LAUNCHER_GAME_ID", gameId)
            // Null or empty strings become empty strings, so the fragment never receives null for
            // these keys.
            putString("LAUNCHER_GAME_PKG", if (!TextUtils.isEmpty(pkg)) pkg else "")
            putString("LAUNCHER_GAME_DOWNLOAD_PAGE", if (!TextUtils.isEmpty(downloadPage)) downloadPage else "")
            putString("LAUNCHER_GAME_SCHEME", if (!TextUtils.isEmpty(scheme)) scheme else "")
        }
        fragment.arguments = bundle

        supportFragmentManager.beginTransaction().run {
            add(ViewIds3.fragment_container, fragment)
            // commitAllowingStateLoss lets the add proceed even after state has been saved. The
            // cost is that the transaction is lost if the activity is later restored from that
            // saved state.
            commitAllowingStateLoss()
        }

        StatReporter.report("7100", "70900", null)
    }
}
