/*
 * Exposes native Android features to the page running in a NormalWebView through
 * @JavascriptInterface methods: push account binding, shortcuts, key-value storage, location,
 * badges, page navigation, WeChat sharing and map navigation. Calls from the page arrive on a
 * WebView background thread. Work that touches views or the UI is therefore wrapped in task
 * objects and posted to the main thread, while lookups that need only a Context answer directly.
 * Most methods take a JSON string and read fields with opt getters, so missing fields become empty
 * strings or 0, while malformed JSON makes the JSONObject constructor throw. Results go back
 * either as return values, often JSON strings, or through the posted tasks, which receive this
 * instance.
 */
package com.meldatro.h5app.method

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.webkit.JavascriptInterface
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import app.jsbridge.AddMenuFallbackTask
import app.jsbridge.CanGoBackTask
import app.jsbridge.ChangeHeaderColorTask
import app.jsbridge.CleanCacheTask
import app.jsbridge.ClearPushAccountsTask
import app.jsbridge.CopyToPasteboardTask
import app.jsbridge.GetVTask
import app.jsbridge.GpsDisabledTask
import app.jsbridge.LocationPermissionDeniedTask
import app.jsbridge.LocationRetryTask
import app.jsbridge.NativeScanTask
import app.jsbridge.NavigateMapTask
import app.jsbridge.NoMapAppTask
import app.jsbridge.OpenWxProgramFailTask
import app.jsbridge.PinShortcutFallbackTask
import app.jsbridge.PopPageTask
import app.jsbridge.PopTask
import app.jsbridge.PreLoadPageTask
import app.jsbridge.PreLoadTask
import app.jsbridge.RemoveVTask
import app.jsbridge.RequestPermissionsTask
import app.jsbridge.SCOPermissionTask
import app.jsbridge.ScreenWalkOffTask
import app.jsbridge.ScreenWalkOnTask
import app.jsbridge.SetVTask
import app.jsbridge.ShareDisabledTask
import app.jsbridge.ShareFailTask
import app.jsbridge.ShareFormatErrorTask
import app.jsbridge.ShareStartTask
import app.jsbridge.WxNotInstalledTask
import app.jsbridge.YunlvPermissionTask
import app.jsbridge.YunxingPermissionTask
import app.jsbridge.bitmapToByteArray
import app.jsbridge.clearBadge
import app.jsbridge.convertFromMapCoordinate
import app.jsbridge.convertToMapCoordinate
import app.jsbridge.decreaseBadge
import app.jsbridge.formatFolderSize
import app.jsbridge.hasLocationCache
import app.jsbridge.runOnMainThread
import app.jsbridge.setBadgeNumber
import app.jsbridge.setPushAccount
import app.config.PermissionFlags
import app.update.AppUtils
import app.update.JsonUtils
import app.update.LogUtils
import app.update.PreferenceUtils
import app.update.StatusBarUtil
import com.tencent.android.tpush.XGPushManager
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.meldatro.h5app.activity.DownLoadFileActivity
import com.meldatro.h5app.activity.MainActivity
import com.meldatro.h5app.activity.WelcomeActivity
import com.meldatro.h5app.bean.LBS
import com.meldatro.h5app.local.R
import com.meldatro.h5app.webview.NormalWebView
import java.util.concurrent.FutureTask
import org.json.JSONObject

/**
 * Open bridge class. context serves system services and preferences, and mView receives every
 * posted task, either directly or through its webView.
 */
open class BaseParamsJs(val context: Context, val mView: NormalWebView) {
    /**
     * Retry budget for clearing push accounts. removeMessagePush sets it back to 4 before each
     * clear request, and the public field is reachable from the callback object, which receives
     * this instance.
     */
    var removePushRetries = 4

    /**
     * h5调用addMessagePush
     */
    @JavascriptInterface
    fun addMessagePush(phone: String) {
        LogUtils.debug("h5log", "h5调用addMessagePush:" + phone)
        // The phone value is tied to push, usage reporting and the crash reporter's user ID, then
        // stored under the key ZSYCCRASHIDyunxing. removeMessagePush later overwrites that same
        // key with an empty string.
        setPushAccount(phone, context, 4)
        AppUtils.reportUserData(context)
        CrashReport.setUserId(phone)
        context.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE).edit()
            .putString("ZSYCCRASHID" + "yunxing", phone).apply()
    }

    /**
     * h5调用changeHeaderColor
     */
    @JavascriptInterface
    fun changeHeaderColor(color: String) {
        LogUtils.debug("h5log", "h5调用changeHeaderColor-color:" + color)
        try {
            // Only a MainActivity in front gets the color change, and other activities ignore the
            // call. Any exception goes to the crash reporter instead of back to the page.
            if (AppUtils.currentActivity is MainActivity) {
                mView.webView.post(ChangeHeaderColorTask(color))
            }
        } catch (e: Exception) {
            CrashReport.postCatchedException(Throwable("[【原生】【changeHeaderColor】错误]" + e))
        }
    }

    /**
     * h5调用getStatusBarHeight
     */
    @JavascriptInterface
    fun getStatusBarHeight(): Int {
        LogUtils.debug("h5log", "h5调用getStatusBarHeight")
        // Both status-bar methods return the height straight from StatusBarUtil on the calling
        // thread, with nothing posted.
        return StatusBarUtil.getStatusBarHeight(context)
    }

    /**
     * h5调用getStatusBarHeightOriginal
     */
    @JavascriptInterface
    fun getStatusBarHeightOriginal(): Int {
        LogUtils.debug("h5log", "h5调用getStatusBarHeightOriginal")
        return StatusBarUtil.getStatusBarHeightOriginal(context)
    }


    /**
     * h5调用cleanCache
     */
    @JavascriptInterface
    fun cleanCache() {
        LogUtils.debug("h5log", "h5调用cleanCache")
        // The cache is cleared later on the main thread. This method returns before that happens,
        // so an immediate getCacheSize may still see the old size.
        mView.webView.post(CleanCacheTask(this))
    }

    /**
     * h5调用canGoBack
     */
    @JavascriptInterface
    fun canGoBack(): Boolean {
        LogUtils.debug("h5log", "h5调用canGoBack")
        // The page needs a synchronous answer, but WebView navigation state must be read on the
        // main thread. The check is therefore wrapped in a FutureTask and posted, and get() blocks
        // this bridge thread until the main thread has run it.
        val check = FutureTask(CanGoBackTask(this))
        mView.webView.post(check)
        return check.get() // 等主线程读出结果后再返回
    }

    /**
     * h5调用preLoad
     */
    @JavascriptInterface
    fun preLoad(url: String) {
        LogUtils.debug("h5log", "h5调用preLoad:" + url)
        mView.webView.post(PreLoadTask(this, url))
    }

    /**
     * h5调用openWXProgram
     */
    @JavascriptInterface
    fun openWXProgram(str: String) {
        LogUtils.printJson("h5log", str, "h5调用openWXProgram")
        val wx_app_id = "YOUR_WX_APP_ID"
        if (wx_app_id.isNotEmpty()) {
            // programName, path and programType come from the page's JSON. A missing programType
            // reads as 0 through optInt, and the request is sent without checking whether the app
            // is installed.
            val json = JSONObject(str)
            val programName = json.optString("programName")
            val path = json.optString("path")
            val programType = json.optInt("programType")
            val api = WXAPIFactory.createWXAPI(context, wx_app_id)
            val req = WXLaunchMiniProgram.Req()
            req.userName = programName // 填小程序原始id
            req.path = path                        // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = programType// 可选打开 开发版，体验版和正式版
            api.sendReq(req)
        } else {
            mView.post(OpenWxProgramFailTask(this))
        }
    }

    /**
     * h5调用addMenu
     */
    @JavascriptInterface
    fun addMenu(str: String) {
        LogUtils.printJson("h5log", str, "h5调用addMenu")
        val json = JSONObject(str)
        val programNameShort = json.optString("programNameShort")
        val programNameLong = json.optString("programNameLong")
        val id = json.optString("id")
        val programPath = json.optString("programPath")
        val programData = json.optString("programData")
        // Dynamic shortcuts need API 25 (N_MR1); older devices get AddMenuFallbackTask instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

            // Adding a shortcut whose id already exists updates that shortcut instead of adding a
            // second one. The same id is what the page later passes to removeMenu.
            val info = ShortcutInfo.Builder(context, id)
                    .setShortLabel(programNameShort)
                    .setLongLabel(programNameLong)
                    .setIcon(Icon.createWithResource(context, R.mipmap.clean))
                    .setIntent(Intent(AppUtils.currentActivity, WelcomeActivity::class.java).also {
                        it.action = Intent.ACTION_VIEW
                        if (programPath.isNotEmpty()) {
                            it.putExtra("url", programPath)
                        }
                        if (programData.isNotEmpty()) {
                            it.data = Uri.parse(programData)
                        }
                    })
                    .build()
            val manager = context.getSystemService(ShortcutManager::class.java)
            manager.addDynamicShortcuts(listOf(info))
        } else {
            mView.post(AddMenuFallbackTask(this))
        }
    }

    /**
     * h5调用removeMenu
     */
    @JavascriptInterface
    fun removeMenu(mId: String) {
        LogUtils.debug("h5log", "h5调用removeMenu-id:" + mId)
        // Below API 25 nothing is removed; only a log line is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val manager = context.getSystemService(ShortcutManager::class.java)
            manager.removeDynamicShortcuts(listOf(mId))
        } else {
            LogUtils.debug("h5log", "VERSION.SDK_INT < N_MR1")
        }
    }

    /**
     * h5调用addLauncherMenu
     */
    @JavascriptInterface
    fun addLauncherMenu(str: String) {
        LogUtils.printJson("h5log", str, "h5调用addLauncherMenu")
        // Parsing and the pin request are handed to runOnMainThread and are not run on the bridge
        // thread.
        runOnMainThread(context) {
            pinShortcut(str)
        }
    }

    /**
     * 请求将快捷方式固定到桌面
     */
    private fun pinShortcut(str: String) {
        val json = JSONObject(str)
        val shortLabel = json.optString("programNameShort")
        val longLabel = json.optString("programNameLong")
        val id = json.optString("id")
        val path = json.optString("programPath")
        // Pinning needs API 26 (O), and below that PinShortcutFallbackTask is posted. On API 26
        // and above, a missing ShortcutManager or a launcher without pin support ends the call
        // with nothing posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val shortcutManager = context.getSystemService(ShortcutManager::class.java)
            if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported) {
                val info = ShortcutInfo.Builder(context, id)
                        .setShortLabel(shortLabel)
                        .setLongLabel(longLabel)
                        .setIcon(Icon.createWithResource(context, R.mipmap.clean))
                        .setIntent(Intent(context, MainActivity::class.java).putExtra("url", path).also {
                            it.action = Intent.ACTION_VIEW
                        })
                        .build()
                // The result intent is wrapped in an immutable broadcast PendingIntent, whose
                // IntentSender the system sends after the shortcut is pinned. requestPinShortcut
                // only reports whether the request went out, and that result is just logged.
                val shortcutCallbackIntent = shortcutManager.createShortcutResultIntent(info)
                val successCallback =
                        PendingIntent.getBroadcast(context, 0, shortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE).intentSender
                val isRequestPinSuccess = shortcutManager.requestPinShortcut(info, successCallback)
                LogUtils.debug("h5log", "requestPinShortcut::" + isRequestPinSuccess.toString())
            }
        } else {
            mView.post(PinShortcutFallbackTask(this))
        }
    }

    /**
     * h5调用getCacheSize
     */
    @JavascriptInterface
    fun getCacheSize(): String {
        LogUtils.debug("h5log", "h5调用getCacheSize")
        // The cache directory size is computed on the bridge thread and returned already formatted
        // as text by formatFolderSize.
        return formatFolderSize(AppUtils.getCacheDirectory())
    }

    /**
     * h5调用requestPermissions
     */
    @JavascriptInterface
    fun requestPermissions(permissions: String) {
        LogUtils.debug("h5log", "h5调用requestPermissions:" + permissions)
        // The permission string goes to RequestPermissionsTask unparsed, and this method returns
        // nothing to the page.
        mView.post(RequestPermissionsTask(this, permissions))
    }

    /**
     * h5调用getLocation
     */
    @JavascriptInterface
    fun getLocation(): String {
        LogUtils.debug("h5log", "h5调用getLocation")
        // Coordinates are filled only when coarse and fine location are both granted, GPS is on
        // and a cached location exists. Each failing stage posts its own task (permission denied,
        // GPS disabled, retry) and still returns the zero and empty defaults.
        val coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        var longtitude = 0.0f
        var latitude = 0.0f
        var address = ""
        var country = ""
        var city = ""
        if (coarse&&ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (AppUtils.isGpsEnabled(context)) {
                if (hasLocationCache(context)) {
                    address = PreferenceUtils.getString(context, "user_address", "") ?: ""
                    country = PreferenceUtils.getString(context, "user_country", "") ?: ""
                    city = PreferenceUtils.getString(context, "user_city", "") ?: ""
                    // Stored coordinates are strings, and a missing or non-numeric value falls
                    // back to 0.0 before conversion, so "abc" gives 0.0.
                    val lon = PreferenceUtils.getString(context, "user_longtitude", "0.0")?.toDoubleOrNull()
                            ?: 0.0
                    val lat = PreferenceUtils.getString(context, "user_latitude", "0.0")?.toDoubleOrNull()
                            ?: 0.0
                    // The cached point is converted with convertToMapCoordinate and then narrowed
                    // to Float. Precision beyond about seven significant digits is lost, so
                    // 116.3974589 may come back as roughly 116.39746.
                    val location = convertToMapCoordinate(lon, lat)
                    longtitude = location.first.toFloat()
                    latitude = location.second.toFloat()
                } else {
                    mView.post(LocationRetryTask(this))
                }
            } else {
                mView.post(GpsDisabledTask(this))
            }
        } else {
            mView.post(LocationPermissionDeniedTask(this))
        }

        // The reply has the shape {"code":0,"res":{...}}. org.json's put with a null value removes
        // the key, so err never appears, and code is 0 even when a failure task was posted.
        return JSONObject().also {
            it.put("longtitude", longtitude)
            it.put("latitude", latitude)
            it.put("address", address)
            it.put("country", country)
            it.put("city", city)
        }
                .let {
                    JSONObject()
                            .put("code", 0)
                            .put("err", null)
                            .put("res", it)
                }
                .toString()
    }

    /**
     * h5调用getGpsInfo
     */
    @JavascriptInterface
    fun getGpsInfo(): String {
        LogUtils.debug("h5log", "h5调用getGpsInfo")
        // Status is 0 with a "longitude,latitude" string read from yunxing_sp under suffixed keys,
        // each defaulting to "0.0" and not converted. It is 1 when no cache exists and 2 for both
        // missing permission and disabled GPS, so the page cannot tell those two apart. Unlike
        // getLocation, nothing is posted.
        val lbs = LBS()
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED&&ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (AppUtils.isGpsEnabled(context)) {
                if (hasLocationCache(context)) {
                    lbs.status = 0
                    val location = "${context.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE).getString("user_longtitude" + "yunxing", "0.0")}" +
                            ",${context.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE).getString("user_latitude" + "yunxing", "0.0")}"
                    lbs.location = location
                } else {
                    lbs.status = 1
                }
            } else {
                lbs.status = 2
            }
        } else {
            lbs.status = 2
        }
        return JsonUtils.format(lbs)
    }

    /**
     * h5调用getAppVersion
     */
    @JavascriptInterface
    fun getAppVersion(): String {
        LogUtils.debug("h5log", "h5调用getAppVersion")
        // Both version methods return a fixed literal and do not read the package info. Here it is
        // wrapped as {"code":0,"res":{"version":...}}, and the null err is dropped by put.
        return JSONObject()
                .put("code", 0)
                .put("res", JSONObject().put("version", "1.2.8.2"))
                .put("err", null)
                .toString()
    }

    /**
     * h5调用getAppVersionName
     */
    @JavascriptInterface
    fun getAppVersionName(): String {
        LogUtils.debug("h5log", "h5调用getAppVersionName")
        return "1.2.8.2"
    }

    /**
     * h5调用removeMessagePush
     */
    @JavascriptInterface
    fun removeMessagePush(phone: String? = "") {
        LogUtils.debug("h5log", "h5调用removeMessagePush:" + phone)
        // Clears the stored phone and resets the retry budget. It then asks the push SDK to clear
        // accounts with ClearPushAccountsTask as the callback and clears the badge. The phone
        // argument is only handed on to that callback.
        context.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE).edit()
            .putString("ZSYCCRASHID" + "yunxing", "").apply()
        removePushRetries = 4
        if ("yunxing" != "yunlv") {
            XGPushManager.clearAccounts(context, ClearPushAccountsTask(this, phone))
        }
        //清空角标
        clearBadge(context)
    }

    /**
     * 清除推送账号
     */
    fun removePushPhone(phone: String?) {
        // Does the same account clearing as removeMessagePush, but leaves stored data, the retry
        // counter and the badge alone. This method is not exposed to the page.
        if ("yunxing" != "yunlv") {
            XGPushManager.clearAccounts(context, ClearPushAccountsTask(this, phone))
        }
    }

    /**
     * h5调用setSp
     */
    @JavascriptInterface
    fun setSp(str: String) {
        LogUtils.printJson("h5log", str, "h5调用setSp")
        // Only the first key from keys() is stored, under key + "yunxing", using the value's
        // toString. {"token":"abc"} stores "abc" under "tokenyunxing", and a number 5 is stored as
        // "5". Further keys are ignored, and an empty object throws when keys().next() finds no
        // key.
        val json = JSONObject(str)
        AppUtils.currentActivity
            ?.applicationContext
            ?.also { applicationContext ->
                val key = json.keys().next()
                val value = json[key].toString()
                applicationContext
                    .getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE)
                    .edit()
                    .putString(key + "yunxing", value)
                    .apply()
            }
    }

    /**
     * h5调用getSp
     */
    @JavascriptInterface
    fun getSp(str: String): String {
        LogUtils.debug("h5log", "h5调用getSp-key:" + str)
        // Reads key + "yunxing" from the same file setSp writes. A missing key, a key cleared by
        // cleanSp and a missing current activity all return "".
        return AppUtils.currentActivity
                ?.applicationContext
                ?.run {
                    val sp = getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE)
                    sp.getString(str + "yunxing", "")
                }
                ?: ""
    }

    /**
     * h5调用cleanSp
     */
    @JavascriptInterface
    fun cleanSp(str: String) {
        LogUtils.debug("h5log", "h5调用cleanSp-key:" + str)
        // Writes an empty string instead of removing the key, which getSp cannot tell apart from a
        // key that was never set. Nothing happens without a current activity.
        AppUtils.currentActivity
            ?.applicationContext
            ?.also { applicationContext ->
                applicationContext
                    .getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE)
                    .edit()
                    .putString(str + "yunxing", "")
                    .apply()
            }
    }

    /**
     * h5调用removeAllMenu
     */
    @JavascriptInterface
    fun removeAllMenu() {
        LogUtils.debug("h5log", "h5调用removeAllMenu")
        // Removes every dynamic shortcut added by addMenu. Pinned shortcuts from pinShortcut are
        // not dynamic shortcuts and are not removed here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val manager = context.getSystemService(ShortcutManager::class.java)
            manager.removeAllDynamicShortcuts()
        } else {
            LogUtils.debug("h5log", "VERSION.SDK_INT < N_MR1")
        }
    }

    /**
     * h5调用copyToPasteboard
     */
    @JavascriptInterface
    fun copyToPasteboard(data: String) {
        LogUtils.debug("h5log", "h5调用copyToPasteboard-text:" + data)
        mView.webView.post(CopyToPasteboardTask(data))
    }

    /**
     * h5调用nativeScan
     */
    @JavascriptInterface
    fun nativeScan() {
        // The no-argument form runs the same scan with an empty tag. NativeScanTask receives the
        // tag unchanged.
        nativeScan("")
    }


    /**
     * h5调用nativeScan
     */
    @JavascriptInterface
    fun nativeScan(tag: String) {
        LogUtils.debug("h5log", "h5调用nativeScan-" + tag)
        mView.webView.post(NativeScanTask(this, tag))
    }

    /**
     * h5调用getV
     */
    @JavascriptInterface
    fun getV() {
        LogUtils.debug("h5log", "h5调用getV")
        // getV, setV and removeV each hand their work to a task on the main thread and return
        // nothing directly.
        mView.webView.post(GetVTask(this))
    }

    /**
     * h5调用setV
     */
    @JavascriptInterface
    fun setV(v: String) {
        LogUtils.debug("h5log", "h5调用setV")
        mView.webView.post(SetVTask(this, v))
    }

    /**
     * h5调用removeV
     */
    @JavascriptInterface
    fun removeV() {
        LogUtils.debug("h5log", "h5调用removeV")
        mView.webView.post(RemoveVTask(this))
    }

    /**
     * h5调用preLoadPage
     */
    @JavascriptInterface
    fun preLoadPage(url: String) {
        LogUtils.debug("h5log", "h5调用preLoadPage:" + url)
        // PreLoadPageTask takes the url before this instance, the reverse of PreLoadTask's
        // argument order.
        mView.webView.post(PreLoadPageTask(url, this))
    }

    /**
     * Time in milliseconds of the last navigation request. It is shared by openPageWithNav, push,
     * pushNoStatus and pushNormal, so one debounce window covers all four.
     */
    var lastClickTime: Long = 0

    /**
     * h5调用openPageWithNav
     */
    @JavascriptInterface
    fun openPageWithNav(url: String) {
        // A page opens only if more than 1000 ms passed since the previous request of any of the
        // four kinds, and lastClickTime is updated even when a request is dropped. Calls at T,
        // T+500, T+1400 and T+2500 open, drop, drop and open.
        if (System.currentTimeMillis() - lastClickTime > 1000) {
            LogUtils.debug("h5log", "h5调用openPageWithNav-url:" + url)
            // openPageWithNav sets title and status to true, push sets neither, pushNoStatus sets
            // status false and pushNormal sets status true. Nothing opens when there is no current
            // activity.
            AppUtils.currentActivity?.startActivity(Intent(AppUtils.currentActivity, MainActivity::class.java).also {
                it.putExtra("url", url)
                it.putExtra("title", true)
                it.putExtra("status", true)
            })
        }
        lastClickTime = System.currentTimeMillis()
    }

    /**
     * h5调用popPage
     */
    @JavascriptInterface
    fun popPage() {
        LogUtils.debug("h5log", "h5调用popPage")
        mView.webView.post(PopPageTask(this))
    }

    /**
     * h5调用screenWalkOn
     */
    @JavascriptInterface
    fun screenWalkOn() {
        LogUtils.debug("h5log", "h5调用screenWalkOn")
        mView.post(ScreenWalkOnTask(this))
    }

    /**
     * h5调用screenWalkOff
     */
    @JavascriptInterface
    fun screenWalkOff() {
        LogUtils.debug("h5log", "h5调用screenWalkOff")
        mView.post(ScreenWalkOffTask(this))
    }

    /**
     * h5调用share
     */
    @JavascriptInterface
    fun share(str: String) {
        LogUtils.debug("h5log", "h5调用share")
        // Renames every quoted "desc" token before parsing. {"title":"t","desc":"d","url":"u"}
        // becomes {"title":"t","description":"d","url":"u"} and passes the required-field check. A
        // string value that is exactly "desc" is renamed as well.
        shareToWeChat(str.replace("\"desc\"", "\"description\""))
    }

    /**
     * h5调用previewFile
     */
    @JavascriptInterface
    fun previewFile(str: String) {
        LogUtils.printJson("h5log", str, "h5调用previewFile")
        // The page's title field becomes the name extra, and missing fields are passed as empty
        // strings. Nothing starts when no activity is current.
        val json = JSONObject(str)
        val url = json.optString("url")
        val name = json.optString("title")
        val fileId = json.optString("fileId")
        AppUtils.currentActivity?.startActivity(Intent(AppUtils.currentActivity, DownLoadFileActivity::class.java).also {
            it.putExtra("url", url)
            it.putExtra("name", name)
            it.putExtra("fileId", fileId)
        })

    }

    /**
     * h5调用mtest
     */
    @JavascriptInterface
    fun mtest(jsonStr: String) {
        // The argument is ignored, and the page always gets the mtest callback with {"code":200}.
        AppUtils.callJs(mView.webView, "mtest", JSONObject().put("code", 200).toString())
    }

    /**
     * h5调用setBadgeNum
     */
    @JavascriptInterface
    fun setBadgeNum(params: String?) {
        LogUtils.debug("h5log", "h5调用setBadgeNum")
        // {"num":3} sets the badge to 3, while a missing num reads as 0 and is set as 0. A null
        // argument, invalid JSON or a negative number such as -1 clears the badge instead.
        if (params == null) {
            clearBadge(context)
        } else {
            try {
                val num = JSONObject(params).optInt("num")
                if (num < 0) {
                    clearBadge(context)
                } else {
                    setBadgeNumber(context, num)
                }
            } catch (e: Exception) {
                clearBadge(context)
            }
        }
    }

    /**
     * h5调用decBadgeNum
     */
    @JavascriptInterface
    fun decBadgeNum(params: String?) {
        LogUtils.debug("h5log", "h5调用decBadgeNum")
        // Uses the same rules as setBadgeNum: {"num":2} subtracts 2 through decreaseBadge. A null
        // argument, invalid JSON or a negative number clears the whole badge instead of leaving it
        // unchanged.
        if (params == null) {
            clearBadge(context)
        } else {
            try {
                val num = JSONObject(params).optInt("num")
                if (num < 0) {
                    clearBadge(context)
                } else {
                    decreaseBadge(context, num)
                }
            } catch (e: Exception) {
                clearBadge(context)
            }
        }
    }

    /**
     * 首页角标重置
     */
    @JavascriptInterface
    fun resetBadgeNum() {
        LogUtils.debug("h5log", "h5调用resetBadgeNum")
        clearBadge(context)
    }

    /**
     * h5调用push
     */
    @JavascriptInterface
    fun push(url: String) {
        if (System.currentTimeMillis() - lastClickTime > 1000) {
            LogUtils.debug("h5log", "h5调用push-url:" + url)
            AppUtils.currentActivity?.startActivity(Intent(AppUtils.currentActivity, MainActivity::class.java).also {
                it.putExtra("url", url)
            })
        }
        lastClickTime = System.currentTimeMillis()
    }

    /**
     * h5调用pop
     */
    @JavascriptInterface
    fun pop() {
        LogUtils.debug("h5log", "h5调用pop")
        // When AppUtils.launchCount is above 1, the current activity finishes directly; otherwise
        // PopTask is posted on the main thread.
        if (AppUtils.launchCount > 1) {
            AppUtils.currentActivity?.finish()
        } else {
            mView.webView.post(PopTask(this))
        }
    }

    /**
     * h5调用pushNoStatus
     */
    @JavascriptInterface
    fun pushNoStatus(url: String) {
        if (System.currentTimeMillis() - lastClickTime > 1000) {
            LogUtils.debug("h5log", "h5调用pushNoStatus-url:" + url)
            AppUtils.currentActivity?.startActivity(Intent(AppUtils.currentActivity, MainActivity::class.java).also {
                it.putExtra("url", url)
                it.putExtra("status", false)
            })
        }
        lastClickTime = System.currentTimeMillis()
    }

    /**
     * h5调用pushNormal
     */
    @JavascriptInterface
    fun pushNormal(url: String) {
        if (System.currentTimeMillis() - lastClickTime > 1000) {
            LogUtils.debug("h5log", "h5调用pushNormal-url:" + url)
            AppUtils.currentActivity?.startActivity(Intent(AppUtils.currentActivity, MainActivity::class.java).also {
                it.putExtra("url", url)
                it.putExtra("status", true)
            })
        }
        lastClickTime = System.currentTimeMillis()
    }

    /**
     * h5调用shareToWeChat
     */
    @JavascriptInterface
    fun shareToWeChat(data: String) {
        LogUtils.printJson("h5log", data, "h5调用shareToWeChat")
        val wx_app_id = "YOUR_WX_APP_ID"
        if (wx_app_id.isNotEmpty()) {
            val api = WXAPIFactory.createWXAPI(context, wx_app_id, false)
            // The app must be installed before anything is parsed; otherwise WxNotInstalledTask is
            // posted and the JSON is never read.
            if (api.isWXAppInstalled) {
                api.registerApp(wx_app_id)
                try {
                    val json = JSONObject(data)
                    // 检查必要字段是否存在
                    if (!json.has("title") || !json.has("description") || !json.has("url")) {
                        mView.post(ShareFormatErrorTask(this))
                        return
                    }
                    // ShareStartTask is posted once the fields are validated and before any image
                    // work, so it does not mean the send succeeded.
                    mView.post(ShareStartTask(this))
                    val imageUrl = json.optString("imageUrl")
                    // Without imageUrl, the bundled share_icon is decoded and shared; shareWebpage
                    // recycles the bitmap it receives.
                    if (imageUrl.isEmpty()) {
                        val defaultBitmap = BitmapFactory.decodeResource(AppUtils.currentActivity?.resources, R.mipmap.share_icon)
                        shareWebpage(json, api, defaultBitmap)
                        defaultBitmap.recycle()
                    } else {
                        // Glide loads the image asynchronously, and its callbacks run after this
                        // method has returned, outside the try block. A failed load falls back to
                        // share_icon.
                        Glide.with(context).asBitmap().load(json.optString("imageUrl"))
                                .into(object : CustomTarget<Bitmap>() {
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        // 图片归 Glide 所有，分享时回收的是副本
                                        shareWebpage(json, api, resource.copy(resource.config, false))
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {}

                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        val defaultBitmap = BitmapFactory.decodeResource(AppUtils.currentActivity?.resources, R.mipmap.share_icon)
                                        shareWebpage(json, api, defaultBitmap)
                                        defaultBitmap.recycle()
                                    }
                                })
                    }
                } catch (e: Exception) {
                    // Covers JSON parse errors and anything thrown before the Glide request is
                    // handed off.
                    mView.post(ShareFailTask(this))
                }
            } else {
                mView.post(WxNotInstalledTask(this))
            }
        } else {
            mView.post(ShareDisabledTask(this))
        }
    }

    /**
     * 微信分享
     */
    fun shareWebpage(json: JSONObject, api: IWXAPI, bitmap: Bitmap?) {
        // Builds a webpage message from url, title and description. A null or already recycled
        // bitmap leaves the message without a thumbnail.
        val page = WXWebpageObject()
        page.webpageUrl = json.optString("url")
        val msg = WXMediaMessage(page)
        msg.title = json.optString("title")
        msg.description = json.optString("description")
        if (bitmap != null && !bitmap.isRecycled) {
            // The thumbnail is always scaled to 150x150 regardless of aspect ratio. The source
            // bitmap is recycled here, so callers must not use it after this call.
            val thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
            bitmap.recycle()
            msg.thumbData = bitmapToByteArray(thumbBmp, true)
        }
        val req = SendMessageToWX.Req()
        // The transaction is "webpage" followed by the current milliseconds, so two sends within
        // the same millisecond share an id.
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = msg
        // The message is sent only to the chat-session scene. A send error is logged and nothing
        // is posted to the page.
        req.scene = SendMessageToWX.Req.WXSceneSession
        try {
            api.sendReq(req)
        } catch (e: Exception) {
            LogUtils.error("h5log", "分享error:$e")
        }
    }

    /**
     * 发起SCO权限申请
     */
    fun permissionSCO() {
        // permissionSCO, permissionYUNLV and permissionYUNXING post their tasks without checking
        // PermissionFlags and are not exposed to the page.
        mView.post(SCOPermissionTask(this))
    }

    /**
     * 发起YUNLV权限申请
     */
    fun permissionYUNLV() {
        mView.post(YunlvPermissionTask(this))
    }

    /**
     * 发起YUNXING权限申请
     */
    fun permissionYUNXING() {
        mView.post(YunxingPermissionTask(this))
    }

    /**
     * h5调用requestSCOPermissions
     */
    @JavascriptInterface
    fun requestSCOPermissions() {
        LogUtils.debug("h5log", "h5调用requestSCOPermissions")
        // One-shot guard: the flag is cleared before posting. Repeated page calls therefore post
        // the permission task only once, until the flag is set to true again; the YUNLV and
        // YUNXING methods below follow the same pattern.
        if (PermissionFlags.sco) {
            PermissionFlags.sco = false
            permissionSCO()
        }
    }

    /**
     * h5调用requestYUNLVPermissions
     */
    @JavascriptInterface
    fun requestYUNLVPermissions() {
        LogUtils.debug("h5log", "h5调用requestYUNLVPermissions")
        if (PermissionFlags.yunlv) {
            PermissionFlags.yunlv = false
            permissionYUNLV()
        }
    }

    /**
     * h5调用requestYUNXINGPermissions
     */
    @JavascriptInterface
    fun requestYUNXINGPermissions() {
        LogUtils.debug("h5log", "h5调用requestYUNXINGPermissions")
        if (PermissionFlags.yunxing) {
            PermissionFlags.yunxing = false
            permissionYUNXING()
        }
    }

    /**
     * h5调用navigateTo
     */
    @SuppressLint("QueryPermissionsNeeded")
    @JavascriptInterface
    fun navigateTo(str: String) {
        LogUtils.printJson("h5log", str, "h5调用navigateTo-$str")
        JSONObject(str).also {
            // lon and lat default to 0.0 when empty, and non-numeric text throws
            // NumberFormatException out of this call. mapType defaults to 0.
            val lon = it.optString("lon").ifEmpty { "0.0" }.toDouble()
            val lat = it.optString("lat").ifEmpty { "0.0" }.toDouble()
            val mode = it.optString("mode")
            val mapType = it.optInt("mapType", 0)
            val packageManager = AppUtils.appContext.packageManager // 获取packagemanager
            // Scans every installed package for three known map app packages. mapName collects
            // their display labels in a fixed order.
            val pinfo: List<PackageInfo> = packageManager.getInstalledPackages(0) // 获取所有已安装程序的包信息
            val pgNameList = ArrayList<String>()
            val mapName = ArrayList<String>()
            for (i in pinfo.indices) {
                pgNameList.add(pinfo[i].packageName)
            }
            if (pgNameList.contains("com.baidu.BaiduMap")) {
                mapName.add("百度地图")
            }
            if (pgNameList.contains("com.autonavi.minimap")) {
                mapName.add("高德地图")
            }
            if (pgNameList.contains("com.tencent.map")) {
                mapName.add("腾讯地图")
            }
            // With none of the three installed, NoMapAppTask is posted, and the non-local return
            // inside also ends navigateTo.
            if (mapName.size < 1) {
                mView.post(NoMapAppTask(this))
                return
            }
            // Only one point is converted. For mapType 1 or 2, gaodePoint is converted with
            // convertToMapCoordinate and baiduPoint stays as given. Any other value, including the
            // default 0, converts baiduPoint with convertFromMapCoordinate and leaves gaodePoint
            // as given.
            var baiduPoint = lon to lat
            var gaodePoint = lon to lat
            // 按 mapType 转换坐标
            if (mapType == 1 || mapType == 2) {
                gaodePoint = convertToMapCoordinate(lon, lat)
            } else {
                baiduPoint = convertFromMapCoordinate(lon, lat)
            }
            // NavigateMapTask receives the label list, both points and the mode string unchanged,
            // and runs on the main thread.
            mView.post(NavigateMapTask(mapName, this, gaodePoint, mode, baiduPoint))
        }
    }
}
