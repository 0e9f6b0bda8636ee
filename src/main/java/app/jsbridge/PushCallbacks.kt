/*
 * XGPush callbacks for clearing accounts. They log each result, report failures to CrashReport and
 * retry while the bridge's removePushRetries stays positive. The counter lives on the bridge, so
 * every retry for one bridge draws from the same budget.
 */
package app.jsbridge

import app.update.LogUtils
import com.meldatro.h5app.method.BaseParamsJs
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushManager
import com.tencent.bugly.crashreport.CrashReport

/**
 * BaseParamsJs 清除推送账号的回调：失败时按 bridge.removePushRetries 计数重试。
 */
class ClearPushAccountsTask(private val bridge: BaseParamsJs, private val phone: String?) : XGIOperateCallback {

    override fun onSuccess(data: Any?, flag: Int) {
        LogUtils.debug("h5log", "清除推送账号成功:$phone,data:$data,flag:$flag")
    }

    override fun onFail(data: Any?, errCode: Int, msg: String?) {
        LogUtils.error("h5log", "清除推送账号失败:$phone,errCode:$errCode,msg:$msg,剩余重试:${bridge.removePushRetries}")
        CrashReport.postCatchedException(Throwable("[【原生】【removeMessagePush】错误]$errCode:$msg"))
        // The counter drops before each retry. With removePushRetries at 2, two failures cause two
        // retries and a third failure stops. The retry goes through removePushPhone with the same
        // phone.
        if (bridge.removePushRetries > 0) {
            bridge.removePushRetries--
            bridge.removePushPhone(phone)
        }
    }
}

/**
 * WebAppBridge 清除推送账号的回调：失败时按 bridge.removePushRetries 计数重试。
 */
class ClearPushAccountsCallback(private val bridge: WebAppBridge, private val phone: String) : XGIOperateCallback {

    override fun onSuccess(data: Any?, flag: Int) {
        LogUtils.debug("bridge", "清除推送账号成功:$phone,data:$data,flag:$flag")
    }

    override fun onFail(data: Any?, errCode: Int, msg: String?) {
        LogUtils.error("bridge", "清除推送账号失败:$phone,errCode:$errCode,msg:$msg,剩余重试:${bridge.removePushRetries}")
        CrashReport.postCatchedException(Throwable("[【原生】【removeMessagePush】错误]$errCode:$msg"))
        if (bridge.removePushRetries > 0) {
            // This variant retries by calling clearAccounts directly with this same callback, so
            // each retry's failure comes back here.
            bridge.removePushRetries--
            XGPushManager.clearAccounts(bridge.context, this)
        }
    }
}
