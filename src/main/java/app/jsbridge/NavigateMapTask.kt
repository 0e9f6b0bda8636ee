/*
 * Runnable that builds a navigation Intent through AppUtils from the installed map names, starts
 * it, and reports "success" or "error" to navigateToResult. mapIntent picks which builder to use,
 * and run launches the Intent and reports the outcome.
 */
package app.jsbridge

import android.app.Activity
import android.content.Intent
import app.update.AppUtils
import app.update.LogUtils
import com.meldatro.h5app.method.BaseParamsJs

/**
 * 按已安装的地图应用打开导航（高德优先，其次腾讯，否则百度），并把结果回传给 navigateToResult。
 * 起点为 gaodePoint，终点为 baiduPoint（与 WebAppBridge 的 start/end 相同）。
 */
class NavigateMapTask(
    private val mapName: ArrayList<String>,
    private val bridge: BaseParamsJs,
    private val gaodePoint: Pair<Double, Double>,
    private val mode: String,
    private val baiduPoint: Pair<Double, Double>
) : Runnable {

    override fun run() {
        val web = bridge.mView.webView
        try {
            val intent = mapIntent(gaodePoint, baiduPoint)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an Activity is started from a
            // non-Activity context.
            if (bridge.context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            bridge.context.startActivity(intent)
            // "success" is sent only after startActivity returns. Any exception from building or
            // starting the Intent, such as no app to handle it, sends "error" instead.
            AppUtils.callJs(web, "navigateToResult", "success")
        } catch (e: Exception) {
            LogUtils.error("h5log", "navigateTo error:$e")
            AppUtils.callJs(web, "navigateToResult", "error")
        }
    }

    private fun mapIntent(start: Pair<Double, Double>, end: Pair<Double, Double>): Intent {
        // Coordinates go out as Double.toString, so 116.4 becomes "116.4". Each pair is
        // (longitude, latitude).
        val sLon = start.first.toString()
        val sLat = start.second.toString()
        val dLon = end.first.toString()
        val dLat = end.second.toString()
        // Entries are matched exactly and in order, so the first listed builder wins when both of
        // the first two names are present. Every other case falls to openBaiduMap.
        return when {
            mapName.contains("高德地图") -> AppUtils.openGdMap(sLon, sLat, null, dLon, dLat, "", "", mode)
            mapName.contains("腾讯地图") -> AppUtils.openTxMap(sLon, sLat, null, dLon, dLat, "", "", mode)
            else -> AppUtils.openBaiduMap(sLon, sLat, null, dLon, dLat, "", "", mode)
        }
    }
}
