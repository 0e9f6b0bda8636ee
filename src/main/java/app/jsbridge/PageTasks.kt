/*
 * Bridge tasks for page state, cache, navigation, screen and clipboard. Those that go through
 * mainActivity do nothing unless the foreground activity is a MainActivity. The rest call JS via
 * callJs or act on the bridge's own context. CanGoBackTask is a Callable, so whoever runs it gets
 * the WebView's answer back as a value.
 */
package app.jsbridge

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.WindowManager
import androidx.core.graphics.toColorInt
import app.update.AppUtils
import app.update.LogUtils
import com.meldatro.h5app.activity.MainActivity
import com.meldatro.h5app.method.BaseParamsJs
import com.tencent.bugly.crashreport.CrashReport
import java.util.concurrent.Callable

/*
 * BaseParamsJs 投递到界面线程的页面与容器任务，与 WebAppBridge 中同一位置的内联代码相同：
 * 容器为 MainActivity，结果经 AppUtils.callJs 回传给系统 WebView。
 */

/** 当前容器页面（不是 MainActivity 时为 null） */
private val mainActivity: MainActivity?
    get() = AppUtils.currentActivity as? MainActivity

/** 获取场景回复用的触发点，回传给 getVB64 */
class GetVTask(private val bridge: BaseParamsJs) : Runnable {
    override fun run() {
        // Any value that is not a String, including null when no MainActivity is in front, is sent
        // as "".
        val v = mainActivity?.getHomeV()
        AppUtils.callJs(bridge.mView.webView, "getVB64", if (v is String) v else "")
    }
}

/** 设置场景回复用的触发点 */
class SetVTask(@Suppress("UNUSED_PARAMETER") bridge: BaseParamsJs, private val v: String) : Runnable {
    override fun run() {
        // Without a MainActivity in front, the value is simply dropped.
        mainActivity?.setHomeV(v)
    }
}

/** 清除场景回复用的触发点 */
class RemoveVTask(@Suppress("UNUSED_PARAMETER") bridge: BaseParamsJs) : Runnable {
    override fun run() {
        // Clearing stores an empty string, which GetVTask would also report as "".
        mainActivity?.setHomeV("")
    }
}

/** 清除应用缓存 */
class CleanCacheTask(@Suppress("UNUSED_PARAMETER") bridge: BaseParamsJs) : Runnable {
    override fun run() {
        mainActivity?.cleanCache()
    }
}

/** 返回上一个标签页 */
class PopPageTask(@Suppress("UNUSED_PARAMETER") bridge: BaseParamsJs) : Runnable {
    override fun run() {
        mainActivity?.backToTab()
    }
}

/** 返回到第一个页面 */
class PopTask(@Suppress("UNUSED_PARAMETER") bridge: BaseParamsJs) : Runnable {
    override fun run() {
        mainActivity?.backToOne()
    }
}

/** 通知页面预加载指定的 URL */
class PreLoadTask(private val bridge: BaseParamsJs, private val url: String) : Runnable {
    override fun run() {
        // Only the JS function name and parameter order separate this from PreLoadPageTask.
        AppUtils.callJs(bridge.mView.webView, "preLoad", url)
    }
}

/** 预加载页面 */
class PreLoadPageTask(private val url: String, private val bridge: BaseParamsJs) : Runnable {
    override fun run() {
        // Same as PreLoadTask, but it calls preLoadPage and takes url before bridge.
        AppUtils.callJs(bridge.mView.webView, "preLoadPage", url)
    }
}

/** canGoBack：在主线程读取网页是否可返回 */
class CanGoBackTask(private val bridge: BaseParamsJs) : Callable<Boolean> {
    override fun call(): Boolean {
        // The value is logged before it is returned to whoever runs this Callable.
        val canBack = bridge.mView.webView.canGoBack()
        LogUtils.debug("h5log", "canGoBack::$canBack")
        return canBack
    }
}

/** 更改头部颜色，color 如 "#FFFFFF" */
class ChangeHeaderColorTask(private val color: String) : Runnable {
    override fun run() {
        try {
            // toColorInt throws IllegalArgumentException on text it cannot parse, such as "red1".
            // That is reported to CrashReport and the status bar stays as it was.
            mainActivity?.setStatusBarColor(color.toColorInt())
        } catch (e: Exception) {
            CrashReport.postCatchedException(Throwable("[【原生】【changeHeaderColor】错误]$e"))
        }
    }
}

/** 保持屏幕常亮 */
class ScreenWalkOnTask(private val bridge: BaseParamsJs) : Runnable {
    /**
     * If the bridge context is not an Activity or has no window, the cast chain ends in null and
     * nothing happens. The flag stays until ScreenWalkOffTask clears it.
     */
    override fun run() {
        (bridge.context as? Activity)?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}

/** 取消屏幕常亮 */
class ScreenWalkOffTask(private val bridge: BaseParamsJs) : Runnable {
    override fun run() {
        (bridge.context as? Activity)?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}

/** 将文本放入粘贴板 */
class CopyToPasteboardTask(private val data: String) : Runnable {
    override fun run() {
        // The application context is used either way: from the foreground Activity when there is
        // one, otherwise AppUtils.appContext.
        val ctx = AppUtils.currentActivity?.applicationContext ?: AppUtils.appContext
        val clip = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is labelled "text" and replaces the current primary clip.
        clip.setPrimaryClip(ClipData.newPlainText("text", data))
    }
}
