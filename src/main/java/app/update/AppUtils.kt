/*
 * Static helpers shared by the app's activities and web views, built on two process-wide handles:
 * currentActivity for clipboard, SMS and span navigation, and appContext for cache paths. The JS
 * bridge helpers post work onto the WebView's own queue, while the map helpers only build explicit
 * Intents for the caller to start. reportUserData reads the same suffixed preference keys that
 * PreferenceUtils writes and forwards them to Bugly. runInTestBuild is the switch that LogUtils
 * relies on for all of its output.
 */
package app.update

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.webkit.ValueCallback
import android.webkit.WebView
import app.config.PermissionFlags
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.sdk.TbsDownloader
import com.meldatro.h5app.base.BaseActivity
import com.meldatro.h5app.local.R
import java.io.File
import java.util.Locale
import java.util.regex.Pattern

object AppUtils {
    /**
     * Nullable; the helpers that use it skip their action when it is null.
     */
    var currentActivity: BaseActivity? = null

    /**
     * lateinit: getCachePath and getCacheDirectory throw UninitializedPropertyAccessException if
     * this is read before it is assigned.
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var appContext: Context

    /**
     * 复制到剪切板
     *
     */
    fun copyToClipboard(str: String) {
        // cmb is null when no activity is set, and the copy is then skipped; the toast call below
        // runs either way.
        val cmb: ClipboardManager? =
            currentActivity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        cmb?.text = str
        LoadingToast.showLoadingToast(currentActivity, "复制成功", R.mipmap.ic_load_suc)
    }

    /**
     * 操作浏览器
     *
     */
    fun callJs(web: WebView, eventName: String, result: Any?, callback: ValueCallback<*>? = null) {
        // View.post queues the task on the WebView's UI thread, so callers on any thread can use
        // this. The script runs later, not before callJs returns.
        web.post(CallJsTask(web, eventName, result, callback))
    }

    /**
     * 操作浏览器
     *
     */
    fun callJsX5(
        web: com.tencent.smtt.sdk.WebView, eventName: String,
        result: Any?, callback: com.tencent.smtt.sdk.ValueCallback<*>? = null
    ) {
        web.post(CallJsX5Task(web, eventName, result, callback))
    }

    fun sendSms(mobile: String?, content: String?) {
        // A null mobile gives a bare "smsto:" URI, which opens the composer with no recipient.
        val uri = Uri.parse("smsto:" + (mobile ?: ""))
        val it = Intent(Intent.ACTION_SENDTO, uri)
        it.putExtra("sms_body", content)
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        currentActivity?.startActivity(it)
    }

    fun isGpsEnabled(context: Context): Boolean {
        val locationManager: LocationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is checked; network location being on still yields false.
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        return gps
    }

    /**
     * 获取手机品牌对应的channel
     */
    fun getBrandChannel(): String {
        // Locale.ROOT keeps lowercasing independent of the device language. Example: "HONOR"
        // becomes "honor" and maps to "huawei"; any brand not listed returns "else".
        val brand: String = Build.BRAND.lowercase(Locale.ROOT)
        when (brand) {
            "xiaomi", "redmi" -> return "xiaomi"
            "huawei", "honor", "nova" -> return "huawei"
            "oppo" -> return "oppo"
            "vivo" -> return "vivo"
            "samsung" -> return "samsung"
            "oneplus" -> return "oneplus"
            else -> return "else"
        }
    }

    /*
     *  获取应用的cache目录
     * */
    fun getCachePath(): String {
        return appContext.cacheDir.absolutePath
    }

    fun getCacheDirectory(): File? {
        return appContext.cacheDir
    }

    fun isUrl(url: String): Boolean {
        return url.isNotEmpty() && Pattern.matches("[a-zA-Z]+://[^\\s]*", url)
    }


    /**
     * 只在测试版本执行 block
     */
    fun runInTestBuild(block: (String) -> Unit) {
        // The two literals are equal, so the condition is false and block never runs. The empty
        // string it would pass is what the loggers append to each message.
        if ("yunxing" != "yunxing") {
            block("")
        }
    }

    fun reportUserData(context: Context) {
        // These use the same file and "yunxing" suffix as PreferenceUtils, so each read equals
        // PreferenceUtils.getString(context, "user_address", "") and its siblings. A missing value
        // is sent as an empty string.
        val address =
            context.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE)
                .getString("user_address" + "yunxing", "") ?: ""
        val country =
            context.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE)
                .getString("user_country" + "yunxing", "") ?: ""
        val cityName =
            context.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE)
                .getString("user_city" + "yunxing", "") ?: ""
        // These CrashReport calls assume Bugly is already initialised, which initSdk does before
        // calling this.
        CrashReport.putUserData(context, "country", country)
        CrashReport.putUserData(context, "city", cityName)
        CrashReport.putUserData(context, "address", address)
        CrashReport.putUserData(context, "openTimes", PermissionFlags.openTimes.toString())
        CrashReport.putUserData(context, "openVersionTimes", PermissionFlags.openVersionTimes.toString())
        CrashReport.putUserData(context, "webType", if(WebConfig.isX5) "X5" else "WebView")
    }

    /*
    * 跳转到应用详情设置页
    * */
    fun openAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:" + context.packageName)
        // No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity.
        context.startActivity(intent)
    }

    fun startX5Download(context: Context, where: String) {
        // Starts a download only when X5 is neither loaded nor already downloading according to
        // PermissionFlags.
        if (!PermissionFlags.x5Loaded && !PermissionFlags.x5Downloading) {
            TbsDownloader.startDownload(context)
            LogUtils.debug("wby-x5", "$where-startDownload")
        }
    }

    val documentExtensions: Set<String> = setOf(
        "doc",
        "docx",
        "ppt",
        "pptx",
        "xls",
        "xlsx",
        "pdf",
        "txt",
        "epub",
        "png",
        "jpg",
        "jpeg",
        "bmp",
        "webp",
        "gif"
    )

    /**
     * Every entry here is also in documentExtensions.
     */
    val imageExtensions: Set<String> = setOf(
        "png",
        "jpg",
        "jpeg",
        "bmp",
        "webp",
        "gif"
    )

    var launchCount = 0
    var pendingCount = 0

    /** 在主线程执行，已在主线程时直接执行 */
    fun runOnUiThread(runnable: Runnable) {
        // On the main thread the runnable runs synchronously before this returns; otherwise it is
        // posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            Handler(Looper.getMainLooper()).post(runnable)
        }
    }

    /** 打开 WebView 远程调试（只在 runInTestBuild 中调用，flag 不参与判断） */
    fun setWebContentsDebuggingEnabled(flag: String) {
        // This static WebView switch affects every WebView in the process, and flag plays no part.
        WebView.setWebContentsDebuggingEnabled(true)
    }

    /**
     * 高德地图导航：从当前位置到 (lon, lat)（GCJ-02）。bdLon/bdLat 供百度地图使用。
     * mode：drive、bus、walk、ride，其它按驾车。
     */
    fun openGdMap(
        lon: String, lat: String, name: String?, bdLon: String, bdLat: String,
        address: String, city: String, mode: String
    ): Intent {
        // Example: mode "walk" gives t=2, and an unlisted mode such as "car" gives 0. The
        // destination label falls back to address when name is null and is URI-encoded.
        val t = when (mode) {
            "bus" -> 1
            "walk" -> 2
            "ride" -> 3
            else -> 0
        }
        // Latitude comes first here, in dlat, with longitude in dlon.
        val uri = "amapuri://route/plan/?dlat=$lat&dlon=$lon&dname=${Uri.encode(name ?: address)}&dev=0&t=$t"
        return mapIntent(uri, "com.autonavi.minimap")
    }

    /**
     * 腾讯地图导航：从当前位置到 (lon, lat)（GCJ-02）。mode 同 [openGdMap]。
     */
    fun openTxMap(
        lon: String, lat: String, name: String?, bdLon: String, bdLat: String,
        address: String, city: String, mode: String
    ): Intent {
        val type = when (mode) {
            "bus" -> "bus"
            "walk" -> "walk"
            "ride" -> "bike"
            else -> "drive"
        }
        // tocoord is "lat,lon", latitude first; "ride" becomes "bike".
        val uri = "qqmap://map/routeplan?type=$type&to=${Uri.encode(name ?: address)}&tocoord=$lat,$lon&referer=app"
        return mapIntent(uri, "com.tencent.map")
    }

    /**
     * 百度地图导航：从当前位置到 (bdLon, bdLat)（BD-09）。mode 同 [openGdMap]。
     */
    fun openBaiduMap(
        lon: String, lat: String, name: String?, bdLon: String, bdLat: String,
        address: String, city: String, mode: String
    ): Intent {
        val baiduMode = when (mode) {
            "bus" -> "transit"
            "walk" -> "walking"
            "ride" -> "riding"
            else -> "driving"
        }
        // Unlike the other two builders, this one uses bdLat/bdLon and declares coord_type=bd09ll
        // to match them.
        val uri = "baidumap://map/direction?destination=latlng:$bdLat,$bdLon|name:${Uri.encode(name ?: address)}" +
                "&coord_type=bd09ll&mode=$baiduMode&src=app"
        return mapIntent(uri, "com.baidu.BaiduMap")
    }

    private fun mapIntent(uri: String, packageName: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        // setPackage restricts the Intent to that map app, so starting it when that app is not
        // installed throws ActivityNotFoundException.
        intent.setPackage(packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }
}
