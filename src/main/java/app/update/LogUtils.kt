/*
 * Thin logging front end: debug writes to android.util.Log, while info and error write to
 * BuglyLog. printObject turns a value into a JSON string through JsonUtils and hands it to
 * printJson. printJson pretty-prints the string and frames it in a box of debug lines, one per
 * line of text.
 */
package app.update

import android.util.Log
import com.tencent.bugly.crashreport.BuglyLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Every logger here routes through AppUtils.runInTestBuild, so a line is printed only when
 * that helper runs its block.
 */
object LogUtils {
    fun debug(tag: String?, msg: String) {
        AppUtils.runInTestBuild { Log.d(tag, "$msg$it") }
    }

    fun error(tag: String?, msg: String) {
        AppUtils.runInTestBuild { BuglyLog.e(tag, "$msg$it") }
    }

    fun info(tag: String?, msg: String) {
        AppUtils.runInTestBuild { BuglyLog.i(tag, "$msg$it") }
    }

    /**
     * 参数 T 任何类型的数据
     *
     */
    fun <T> printObject(tag: String?, any: T, headString: String) {
        val jsonString = JsonUtils.toJsonString<T>(any)
        printJson(tag, jsonString, headString)
    }

    fun printJson(tag: String?, msg: String, headString: String) {
        try {
            var message = msg
            var jsonFormat = message
            try {
                // Only text starting with "{" or "[" is parsed. Anything else, or JSON that fails
                // to parse, is printed unchanged because the JSONException is swallowed.
                if (message.startsWith("{")) {
                    val jsonObject = JSONObject(message)
                    // Example: "{\"a\":1}" with head "H" prints the rows "║ H", "║ {", "║
                    // \"a\": 1", "║ }" between LOG_START and LOG_END.
                    jsonFormat = jsonObject.toString(4)
                } else if (message.startsWith("[")) {
                    val jsonArray = JSONArray(message)
                    jsonFormat = jsonArray.toString(4)
                }
                message = jsonFormat
            } catch (ignored: JSONException) {
            }
            debug(tag, LOG_START)
            message = lineSeparator + message
            message = headString + message
            // Splits on the platform line separator, which matches the "\n" that org.json emits on
            // Android.
            val lines = message.split(lineSeparator.toRegex()).toTypedArray()
            for (line in lines) {
                debug(tag, "║ $line")
            }
            debug(tag, LOG_END)
        } catch (e: Exception) {
            // Any other failure is sent to error instead of the framed output.
            error("wby", "打印错误：$e")
        }
    }

    val lineSeparator = System.getProperty("line.separator")
    private const val LOG_START =
        "╔═══════════════════════════════════════════════════════════════════════════════════════"
    private const val LOG_END =
        "╚═══════════════════════════════════════════════════════════════════════════════════════"
}
