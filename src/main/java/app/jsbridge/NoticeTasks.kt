/*
 * Small Runnables that show a warning through MessageUtils. The share-failure tasks also send a
 * ShareCaller code to shareToWeChatResult. warn and shareResult hold the shared steps, so each
 * task only supplies its text, a title or a code.
 */
package app.jsbridge

import android.content.Context
import app.update.AppUtils
import com.meldatro.h5app.method.BaseParamsJs

/*
 * BaseParamsJs 投递到界面线程的提示任务：弹出警告，部分任务再把结果回传给 JS。
 * 与 WebAppBridge 中同一位置的内联代码相同，结果经 AppUtils.callJs 回传给系统 WebView。
 */

/** 弹出一条无标题警告 */
private fun warn(ctx: Context, msg: String, title: String = "") {
    // The message comes before the title here, the reverse of popupWarning. The empty default
    // title makes popup show the message alone.
    MessageUtils.popupWarning(ctx, title, msg)
}

/** 弹出分享失败的警告，并把结果码回传给 shareToWeChatResult */
private fun shareResult(bridge: BaseParamsJs, msg: String, code: Int) {
    // The warning is requested before the code is sent. The page gets the bare number, for example
    // 2 from WxNotInstalledTask.
    warn(bridge.context, msg)
    AppUtils.callJs(bridge.mView.webView, "shareToWeChatResult", code)
}

/** 系统版本过低时 addMenu 的提示，并回传 addMenuResult */
class AddMenuFallbackTask(private val bridge: BaseParamsJs) : Runnable {
    override fun run() {
        // The foreground Activity's context is preferred, with the bridge's as fallback. Unlike
        // the share tasks, the page gets a text message rather than a code.
        warn(AppUtils.currentActivity ?: bridge.context, "当前手机系统版本过低，不支持该功能")
        AppUtils.callJs(bridge.mView.webView, "addMenuResult", "当前SDK版本号小于25，不支持该功能")
    }
}

/** 系统版本过低时 addLauncherMenu 的提示 */
class PinShortcutFallbackTask(private val bridge: BaseParamsJs) : Runnable {
    override fun run() = warn(bridge.context, "当前手机系统版本过低，不支持该功能")
}

/** 不支持打开小程序的提示 */
class OpenWxProgramFailTask(private val bridge: BaseParamsJs) : Runnable {
    override fun run() = warn(bridge.context, "抱歉，不支持该功能")
}

/** 提示开启定位服务 */
class LocationPermissionDeniedTask(private val bridge: BaseParamsJs) : Runnable {
    override fun run() = warn(bridge.context, "请先前往\"设置\"-->\"应用\"开启定位服务")
}

/** 提示开启GPS */
class GpsDisabledTask(private val bridge: BaseParamsJs) : Runnable {
    override fun run() = warn(bridge.context, "请先前往\"设置\"开启GPS定位")
}

/** 提示暂未获取到位置 */
class LocationRetryTask(private val bridge: BaseParamsJs) : Runnable {
    override fun run() = warn(bridge.context, "应用暂未获取到您的位置，请稍候刷新当前位置！")
}

/** 提示未安装地图app */
class NoMapAppTask(private val bridge: BaseParamsJs) : Runnable {
    /**
     * This is the only task here that passes a title, so the popup reads "提示：没有安装第三方地图APP".
     */
    override fun run() = warn(bridge.context, "没有安装第三方地图APP", "提示")
}

/** 分享功能暂不支持 */
class ShareDisabledTask(private val bridge: BaseParamsJs) : Runnable {
    override fun run() = shareResult(bridge, "抱歉，分享功能暂不支持", ShareCaller.UNSUPPORTED)
}

/** 微信未安装 */
class WxNotInstalledTask(private val bridge: BaseParamsJs) : Runnable {
    override fun run() = shareResult(bridge, "微信未安装", ShareCaller.WX_NOT_INSTALL)
}

/** 分享参数不齐全 */
class ShareFormatErrorTask(private val bridge: BaseParamsJs) : Runnable {
    override fun run() = shareResult(bridge, "传入参数不齐全", ShareCaller.NO_PARAM)
}

/** 分享参数异常 */
class ShareFailTask(private val bridge: BaseParamsJs) : Runnable {
    override fun run() = shareResult(bridge, "传入参数异常", ShareCaller.PARAM_ERROR)
}

/** 提示分享已开始 */
class ShareStartTask(@Suppress("UNUSED_PARAMETER") bridge: BaseParamsJs) : Runnable {
    override fun run() {
        // Uses the application context and the success icon (warning = false), unlike the other
        // tasks here, which all warn.
        MessageUtils.popup(AppUtils.appContext, "", "分享已开始，请稍候!", false)
    }
}
