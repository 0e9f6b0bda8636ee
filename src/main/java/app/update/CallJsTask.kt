package app.update

import android.webkit.ValueCallback
import android.webkit.WebView
import org.json.JSONObject

/**
 * 在页面中执行 `eventName(result)`，须在 WebView 的 UI 线程运行。
 */
class CallJsTask(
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

/**
 * 把结果转成 JS 参数：null、数字、布尔原样，字符串加引号转义，其它对象转 JSON。
 */
internal fun jsArgument(result: Any?): String = when (result) {
    null -> "null"
    is Number, is Boolean -> result.toString()
    is String -> JSONObject.quote(result)
    else -> JsonUtils.toJson(result)
}
