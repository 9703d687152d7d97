/*
 * Enforces a daily usage limit while teen mode is on. After a single initialize, activity start
 * and stop counts track foreground state. While the app is in the foreground, teen mode is enabled
 * and no timeout is set, a main-thread runnable adds 10 seconds per tick to the current user's
 * total for the day. When the total reaches limitMillis, or a form response carries
 * youthModeForbid 1, it shows the rest dialog, stops tracking and sets isTimeout. That flag clears
 * only on a new calendar day, checked on the next foreground or status update. Change events and
 * setting updates call updateTeenModeStatus, which rereads the limit and restarts or wipes
 * tracking.
 */
package com.tencent.settings.teenmode

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.fragment.app.FragmentActivity

import bili.AccountHelper
import bili.EventCenter
import bili.GlobalRegistry
import bili.JsonCallbackRegistry
import bili.NetParams
import bili.PrefsHelper
import bili.ProtocolListener
import bili.TeenModeConfig

import com.tencent.common.log.TLog
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.broadcastevents.TeenModeChangeEvents
import com.tencent.gamehelper.broadcastevents.TeenModeInRestTimeEvent
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.netscene.base.FormNetScene
import com.tencent.gamehelper.netscene.base.ProtocolRequest
import com.tencent.gamehelper.netscene.base.ProtocolResponse
import com.tencent.settings.teenmode.activity.CloseTeenModeActivity
import com.tencent.settings.teenmode.activity.OpenTeenModeActivity
import com.tencent.settings.teenmode.activity.TeenModeIntroActivity
import com.tencent.settings.teenmode.activity.TeenModeTipRestDialogFragment
import com.tencent.settings.teenmode.activity.UpdatePasswordActivity
import com.tencent.settings.teenmode.repo.TeenModeRepo

import java.util.Calendar
import java.util.LinkedHashMap

import org.json.JSONObject

class TeenModeManager private constructor(){

    companion object {
        @Volatile
        private var instance: TeenModeManager? = null
        
        /**
         * showRestTipDialog skips these activities by class name, including the teen-mode screens
         * themselves.
         */
        private val excludedActivities = setOf(
            TeenModeIntroActivity::class.java.name,
            OpenTeenModeActivity::class.java.name,
            CloseTeenModeActivity::class.java.name,
            UpdatePasswordActivity::class.java.name,
            "com.tencent.gamehelper.ui.login.LoginActivity",
            "com.tencent.gamehelper.ui.main.WelcomeActivity",
            "com.tencent.gamehelper.webview.WebViewActivity",
            "com.tencent.gamehelper.tools.netscene.NetSceneListActivity",
            "com.tencent.gamehelper.tools.InfoVisibleDetailActivity"
        )

        /**
         * Example: 23:59 and 00:01 the next day are two minutes apart, but their day of year
         * differs, so this returns false.
         */
        private fun isSameDay(time1: Long, time2: Long): Boolean {
            val calendar1 = Calendar.getInstance()
            calendar1.setTimeInMillis(time1)

            val calendar2 = Calendar.getInstance()
            calendar2.setTimeInMillis(time2)

            // Compared in the default time zone. A timestamp of 0 never matches today, so it reads
            // as a new day.
            return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)
        }
        
        /**
         * The second null check inside the lock stops two threads from each building an instance.
         */
        fun getOrCreateInstance(): TeenModeManager {
            return instance ?: synchronized(this) {
                instance ?: TeenModeManager().also { instance = it }
            }
        }
        
        @JvmStatic
        fun getInstance(): TeenModeManager {
            return getOrCreateInstance()
        }

        /**
         * Publishes TeenModeChangeEvents(false) only when the fetched config is missing or
         * disabled; an enabled result publishes nothing.
         */
        private fun onYouthModeMessage(data: JSONObject) {
            TLog.i("TeenModeManager", "receive youthMode message: $data")
            TeenModeRepo.getTeenModeInfo({ config: TeenModeConfig? ->
                if (config == null || !config.isEnabled()) {
                    EventCenter.getInstance().publish(TeenModeChangeEvents(false))
                }
            })
        }

        /**
         * Returns true only when it shows a new dialog, and false when there is no activity, the
         * activity is excluded, or a dialog with the tag is already present.
         */
        fun showRestTipDialog(activity: FragmentActivity? = null) : Boolean {
            // With no argument, falls back to the current activity, if that activity is a
            // FragmentActivity.
            val act = activity ?: (BaseActivity.getCurrentActivity() as? FragmentActivity)
            if (act == null) return false

            if (excludedActivities.contains(act.javaClass.name)) {
                TLog.i("TeenModeManager", "showRestTipDialog:${act.javaClass.name} excluded activity, skip")
                return false
            }
            if (act.supportFragmentManager.findFragmentByTag("TeenModeTipRest") != null) {
                TLog.i("TeenModeManager", "showRestTipDialog:${act.javaClass.name} has Showed, skip")
                return false
            } else {
                TeenModeTipRestDialogFragment().show(act.supportFragmentManager, "TeenModeTipRest")
            }
            return true
        }
    }

    private lateinit var application: Application
    private var initialized = false
    private var eventHandler: EventHandleHelper? = null

    /**
     * In-memory cache; null makes the next loadTeenModeConfig reread the "youthMode" preference.
     */
    private var teenModeConfig: TeenModeConfig? = null
    /**
     * Counts activities that are started and not yet stopped; the changes 0 to 1 and 1 to 0 mark
     * the app entering the foreground or background.
     */
    private var foregroundCount = 0
    private var isTimeout = false
    
    private var appForeground = false
    private var tracking = false
    /**
     * Milliseconds counted today for the current user, in 10-second steps.
     */
    private var currentDayUsageTime = 0L
    /**
     * Time of the last tick or load, used to detect a new day and saved as the user's _last_day
     * value.
     */
    private var lastUsageTime = 0L
    /**
     * Defaults to 60 minutes until updateTeenModeStatus sets it from the config.
     */
    private var limitMillis = 3600000L

    private val handler = Handler(Looper.getMainLooper())
    /**
     * The first post runs at once, so 10 seconds count at start; a 60-minute limit is reached on
     * the 360th tick.
     */
    private val usageTimer = object : Runnable {
        override fun run() {
            updateUsageTime()
            // checkTimeout has already removed the callbacks, so returning here keeps the loop
            // from being posted again.
            if (isTimeout) return
            handler.postDelayed(this, 10_000L)
        }
    }

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {
            foregroundCount++
            if (foregroundCount == 1) {
                appForeground = true
                onAppForegroundChangedInternal(true)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            // Only BaseActivity screens get the dialog on resume; showRestTipDialog filters them
            // further.
            if (checkTeenModeEnabled() && isTimeout && activity is BaseActivity) {
                showRestTipDialog(activity as FragmentActivity)
            }
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            foregroundCount--
            if (foregroundCount == 0) {
                appForeground = false
                onAppForegroundChangedInternal(false)
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * Loads the saved total first so counting continues from it; removing before posting keeps two
     * loops from running.
     */
    private fun startTracking() {
        TLog.i("TeenModeManager", "startTimeTracking")
        loadSavedUsageTime()
        handler.removeCallbacks(usageTimer)
        handler.post(usageTimer)
        tracking = true
    }

    private fun stopTracking() {
        saveUsageTime()
        handler.removeCallbacks(usageTimer)
        tracking = false
    }

    /**
     * A timeout lasts for the rest of the day of the last recorded usage.
     */
    private fun resetTimeoutOnNewDay() {
        if (isTimeout && !isSameDay(lastUsageTime, System.currentTimeMillis())) {
            isTimeout = false
        }
    }

    @Synchronized
    private fun updateUsageTime() {
        val now = System.currentTimeMillis()
        
        if (!isSameDay(lastUsageTime, now)) {
            //跨天了
            currentDayUsageTime = 0L
        }

        // Adds a fixed 10 seconds per tick, however much time has really passed.
        currentDayUsageTime += 10_000L
        lastUsageTime = now
        
        TLog.i("TeenModeManager", "updateUsageTime: currentDayUsageTime=$currentDayUsageTime")
        
        checkTimeout()
    }

    /**
     * stopTracking saves the total before isTimeout is set; the result of showRestTipDialog is
     * ignored here.
     */
    private fun checkTimeout() {
        if (currentDayUsageTime >= limitMillis) {
            TLog.i("TeenModeManager", "checkIsUserTimeout, is Timeout!")
            showRestTipDialog()
            stopTracking()
            isTimeout = true
        }
    }

    /**
     * Keys carry the user id, so each account keeps its own total; a saved day other than today
     * restarts the count at 0.
     */
    private fun loadSavedUsageTime() {
        val sp = getPreferences()
        val prefix = getUserPrefix()
        
        val lastDayTime = sp.getLong("${prefix}_last_day", 0L)
        val isSameDay = isSameDay(lastDayTime, System.currentTimeMillis())
        
        if (isSameDay) {
            currentDayUsageTime = sp.getLong("${prefix}_usage_time", 0L)
            TLog.i("TeenModeManager", "loadSavedUsageTime: currentDayUsageTime=$currentDayUsageTime")

        } else {
            currentDayUsageTime = 0L
            TLog.i("TeenModeManager", "loadSavedUsageTime: reset currentDayUsageTime to 0")
        }
        
        // Setting the time to now keeps the next tick from treating this as a new day.
        lastUsageTime = System.currentTimeMillis()
    }

    /**
     * apply writes to disk in the background.
     */
    private fun saveUsageTime() {
        val sp = getPreferences()
        val prefix = getUserPrefix()
        
        sp.edit()
            .putLong("${prefix}_usage_time", currentDayUsageTime)
            .putLong("${prefix}_last_day", lastUsageTime)
            .apply()
    }

    /**
     * Clears only the current user's keys, along with the in-memory totals.
     */
    private fun clearSavedUsageTime() {
        val sp = getPreferences()
        val prefix = getUserPrefix()

        sp.edit()
            .remove("${prefix}_usage_time")
            .remove("${prefix}_last_day")
            .apply()

        currentDayUsageTime = 0L
        lastUsageTime = 0L
        
        TLog.i("TeenModeManager", "clearSavedUsageTime")
    }

    private fun getUserPrefix(): String = AccountHelper.getUserId()

    private fun getPreferences(): SharedPreferences {
        return application.getSharedPreferences("teen_mode_pref", Context.MODE_PRIVATE)
    }

    private fun checkTeenModeEnabled(): Boolean {
        val teenModeConfig = this.loadTeenModeConfig()
        return teenModeConfig.isEnabled()
    }

    private fun onAppForegroundChangedInternal(isForeground: Boolean) {
        if (isForeground) {
            var isTeenModeEnabled = checkTeenModeEnabled()
            TLog.i("TeenModeManager", "onAppForeground: isTeenModeEnabled=$isTeenModeEnabled, isTeenModeTimeout=${this.isTimeout}")
            resetTimeoutOnNewDay()

            if (isTeenModeEnabled && !this.isTimeout) {
                this.startTracking()
            }
        } else {
            TLog.i("TeenModeManager", "onAppBackground")
            this.stopTracking()
        }
    }

    /**
     * reason is the request's cmd; the timeout is set only when a dialog actually appears, so a
     * later forbidden response can try again.
     */
    private fun onInRestTimeInternal(reason: String) {
        TLog.i("TeenModeManager", "inRestTime: $reason, isTeenModeTimeout=$isTimeout")
        if (this.isTimeout) return
        if(showRestTipDialog()) {
            TLog.i("TeenModeManager", "----------set in rest time:$reason")
            this.stopTracking()
            this.isTimeout = true
        }
    }

    fun saveTeenModeInfo(info: JSONObject?) {
        TLog.i("TeenModeManager", "saveTeenModeInfo: $info")
        // A null info is stored as the text "null", which JSONObject fails to parse in
        // loadTeenModeConfig. The cached config is not reset here.
        PrefsHelper.getDefaultPreferences(this.application).edit().putString("youthMode", info.toString()).apply()
    }

    fun setTeenModeConfig(config: TeenModeConfig?) {
        this.teenModeConfig = config
    }

    fun updateTeenModeStatus(): Boolean {
        val teenModeConfig = this.loadTeenModeConfig()
        val enabled = teenModeConfig.isEnabled()
        val limitTimeMinute = teenModeConfig.getLimitTimeMinute()
        
        // Example: 40 minutes becomes 40 × 60 × 1000 = 2,400,000 ms.
        this.limitMillis = limitTimeMinute * 60 * 1000L

        TLog.i("TeenModeManager", "updateTeenModeStatus: enabled=$enabled, limitTimeMinute=$limitTimeMinute, isTeenModeTimeout=${this.isTimeout}")

        if (enabled) {
            // Saves the running total first so that loadSavedUsageTime reads it back instead of an
            // older value.
            if (this.tracking) {
                this.saveUsageTime()
            }
            resetTimeoutOnNewDay()
            this.loadSavedUsageTime()
            checkTimeout()
            // True tells the caller the limit is already reached; tracking is not restarted.
            if (this.isTimeout) {
                return true;
            }
            if (this.appForeground) {
                this.startTracking()
            }
        } else {
            // Disabling clears the timeout, stops the timer and wipes the saved totals for the
            // current user.
            this.isTimeout = false
            this.stopTracking()
            this.clearSavedUsageTime()
        }
        return false
    }

    fun getTeenModeConfig(): TeenModeConfig?{
        return this.teenModeConfig
    }

    /**
     * A missing or unparsable preference passes null to fromJson; the !! throws if that leaves the
     * cache null.
     */
    fun loadTeenModeConfig(): TeenModeConfig {
        if (this.teenModeConfig == null) {
            var jSONObject: JSONObject? = null
            val defaultPreferences = PrefsHelper.getDefaultPreferences(this.application)
            val string = defaultPreferences.getString("youthMode", null)
            TLog.i("TeenModeManager", "getTeenModeFrom Cache: $string")
            if (string != null) {
                try {
                    jSONObject = JSONObject(string)
                } catch (_: Exception) {
                }
            }
            this.teenModeConfig = TeenModeConfig.fromJson(jSONObject)
            TLog.i("TeenModeManager", "getTeenModeFrom Cache: " + this.teenModeConfig)
        }
        return teenModeConfig!!
    }

    /**
     * Must run before any method that reads preferences, because application is lateinit; repeat
     * calls only log a warning.
     */
    @Synchronized
    fun initialize(application: Application) {
        if (initialized) {
            TLog.w("TeenModeManager", "TeenModeManager already initialized")
            return
        }
        
        this.application = application
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        initialized = true
        TLog.i("TeenModeManager", "TeenModeManager initialized")

        this.eventHandler = EventCenter.newHelper()
            .registerEventClasses(TeenModeInRestTimeEvent::class.java, TeenModeChangeEvents::class.java)
            .registerEventIds(EventId.ON_GAME_SETTING_UPDATE)
            .addEventHandler {  event ->
                if (event is TeenModeChangeEvents) {
                    // Changes only the cached config's enabled flag, not the stored preference.
                    loadTeenModeConfig().setEnabled(event.isOpen)
                    updateTeenModeStatus()
                }
            }
            .addEventIdHandler { typeId, data ->
                if (typeId == EventId.ON_GAME_SETTING_UPDATE) {
                    // Clearing the cache forces a reread of the "youthMode" preference before the
                    // status is recomputed.
                    this.setTeenModeConfig(null)
                    this.loadTeenModeConfig()
                    this.updateTeenModeStatus()
                }
            }
        
        // Any successful FormNetScene whose JSON has youthModeForbid equal to 1 starts rest time.
        GlobalRegistry.addObserver(object : ProtocolListener() {
            override fun onSuccess(request: ProtocolRequest<*, *>?, response: ProtocolResponse) {
                if (request is FormNetScene) {
                    val json = response.json
                    if (json != null && json.optInt("youthModeForbid") == 1) {
                        onInRestTimeInternal(request.cmd)
                    }
                }
            }
        })
        
        // Supplies cEnableTeenMode as 1 or 0 from the current config, with no extra headers.
        GlobalRegistry.addCallback(object : NetParams() {
            override fun getParams(): Map<String, Any> {
                val params = LinkedHashMap<String, Any>()
                params["cEnableTeenMode"] = if (checkTeenModeEnabled()) 1 else 0
                return params
            }

            override fun getHeaders(): Map<String, String>? = null
        })

        // Routes "youthMode" messages to onYouthModeMessage.
        JsonCallbackRegistry.register("youthMode", ::onYouthModeMessage)
    }
}
