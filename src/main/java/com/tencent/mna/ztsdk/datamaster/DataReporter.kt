package com.tencent.mna.ztsdk.datamaster

import android.content.Context
import com.tdatamaster.tdm.TDataMaster

object DataReporter {


    private var appContext: Context? = null

    val context:Context?
            get() = appContext

    fun setContext(context: Context?) {
        this.appContext = context
    }

    /**
     * 初始化
     * @param context ctx
     */
    fun init(context: Context) {
        appContext = context
        TDataMaster.getInstance()
            .initialize(context.applicationContext)
    }


    /**
     * 数据上报
     */
    fun reportEvent2(event: String?, map: Map<String, String>?) {
        TDataMaster.getInstance().reportEvent(DATAMASTER_APPKEY, event, map)
    }

    /**
     * Every event is sent under this same app key.
     */
    private const val DATAMASTER_APPKEY = 0

    /**
     * The native library loads when this object is first touched, before init or reportEvent reach
     * TDataMaster. Without it (no device build) the SDK's Java side still reports.
     */
    init {
        try {
            System.loadLibrary("TDataMaster")
        } catch (e: UnsatisfiedLinkError) {
            android.util.Log.w("DataReporter", "TDataMaster not loaded", e)
        }
    }

}
