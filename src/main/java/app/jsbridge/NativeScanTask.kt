/*
 * Runnable that opens ScanActivity for a result. The two public constructors accept either bridge
 * type and keep only its context plus the tag.
 */
package app.jsbridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.update.AppUtils
import app.update.LogUtils
import com.meldatro.h5app.activity.ScanActivity
import com.meldatro.h5app.method.BaseParamsJs

/**
 * 打开扫码页面（请求码 205，extra "tag"）；扫码结果由容器经 callJs 回传给页面（nativeScanResult）。
 * 从 AppUtils.currentActivity 启动，没有时退回桥所在的 Activity。
 */
class NativeScanTask private constructor(
    private val host: Context,
    private val tag: String
) : Runnable {

    constructor(bridge: BaseParamsJs, tag: String) : this(bridge.context, tag)

    constructor(bridge: WebAppBridge, tag: String) : this(bridge.context, tag)

    override fun run() {
        // The foreground Activity wins over the bridge's context. If neither is an Activity, the
        // task logs and returns without launching.
        val activity: Activity? = AppUtils.currentActivity ?: host as? Activity
        if (activity == null) {
            LogUtils.error("h5log", "nativeScan：没有可用的Activity")
            return
        }
        val intent = Intent(activity, ScanActivity::class.java).putExtra("tag", tag)
        // The result arrives in the chosen Activity's onActivityResult with REQUEST_CODE, and the
        // tag travels as the "tag" extra.
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    companion object {
        /** 扫码的请求码 */
        const val REQUEST_CODE = 205
    }
}
