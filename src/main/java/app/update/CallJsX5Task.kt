package app.update

import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView

/**
 * X5 版 [CallJsTask]：在页面中执行 `eventName(result)`。
 */
class CallJsX5Task(
    private val web: WebView,
    private val eventName: String,
    private val result: Any?,
    private val callback: ValueCallback<*>?
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        web.evaluateJavascript("javascript:$eventName(${jsArgument(result)})", callback as ValueCallback<String>?)
    }
}
