/*
 * Holds the intro screen's state: whether teen mode is open and the current config. loadData first
 * posts the manager's cached config, then asks the repository. On success it publishes the fetched
 * config, or a default one when the result is null, derives openState from it and stores it back
 * in the manager. On failure only the config is replaced with a default, and openState is left
 * unchanged. onToggleClicked uses openState to pick the close or open flow, and buildIntroText
 * fills the rest period and time limit into HTML.
 */
package com.tencent.settings.teenmode.activity

import android.content.Context
import android.text.Html
import android.text.Spanned
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import bili.StringRes
import bili.TeenModeConfig
import com.tencent.settings.teenmode.TeenModeManager
import com.tencent.settings.teenmode.repo.TeenModeRepo

class TeenModeIntroController : ViewModel() {
    /**
     * Starting at false means the button offers entry until a load or event says otherwise.
     */
    val openState = MutableLiveData<Boolean>(false)
    val infoLiveData: MutableLiveData<TeenModeConfig> = MutableLiveData()

    fun buildIntroText(context: Context, info: TeenModeConfig): Spanned {
        val appName = context.getString(StringRes.e)
        // trimIndent strips the shared indentation, and Html.fromHtml turns the font tags into
        // colour spans. Raw newlines are ignored, so only the br tags break lines.
        return """
            <font color="#444444">限制聊天：</font><br/>
            <font color="#666666">· 在青少年守护模式下，不支持接受陌生人消息</font><br/><br/>
            
            <font color="#444444">观看时段：</font><br/>
            <font color="#666666">· 请青少年注意夜间休息。每天《${info.restPeriod}》之间未成年将无法使用《$appName》，需要联系监护人输入密码后继续观看</font><br/><br/>
            
            <font color="#444444">时间锁：</font><br/>
            <font color="#666666">· 该模式下使用时长如超过一定时间后，将限制使用，初始时间为${info.timeLimit}分钟。需要联系监护人输入密码后继续观看</font><br/><br/>
            
            <font color="#444444">使用方法：</font><br/>
            <font color="#666666">· 开启青少年模式需要设置独立四位密码，用户需要牢记密码，如果忘记可通过申诉重置密码，需要输入密码关闭青少年模式</font><br/><br/>
        """.trimIndent().let { Html.fromHtml(it) }
    }

    fun onToggleClicked(context: Context) {
        // A null value counts as closed.
        val isCurrentlyOpen = openState.value == true
        if (isCurrentlyOpen) {
            CloseTeenModeActivity.start(context)
        } else {
            // Before any config has loaded, the open flow is given 60 as its time limit.
            val defaultTime = infoLiveData.value?.timeLimit ?: 60
            OpenTeenModeActivity.start(context, defaultTime)
        }
    }

    fun loadData() {
        // Show the cached config first, then refresh it from the repository
        infoLiveData.postValue(TeenModeManager.getInstance().getTeenModeConfig())
        TeenModeRepo.getTeenModeInfo({
            // A null success result becomes a default config, and that config's isEnabled then
            // decides openState.
            val value = it ?: TeenModeConfig()
            infoLiveData.postValue(value)
            openState.postValue(value.isEnabled())
            // Writing the config back means the next cached read starts from the fetched values.
            TeenModeManager.getInstance().setTeenModeConfig(value)
        }, {
            // This replaces the cached config shown earlier with a default, while openState keeps
            // its last value.
            infoLiveData.postValue(TeenModeConfig())
        })
    }
}
