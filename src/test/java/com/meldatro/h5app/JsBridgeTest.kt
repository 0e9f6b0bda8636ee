/*
 * Tests each group of page-facing methods on the two JavaScript bridges, calling them by
 * reflection just as a page calls android.<name>. Most test bodies are lambdas handed to both().
 * For each container, both() resets shared static state, builds the activity and wraps it with its
 * web view and registered bridge in a Page. After a check passes, it tears the activity down.
 * Page.call fails on any method without @JavascriptInterface, so every call also proves the page
 * can reach it. Results come back either as return values or as scripts the bridge evaluates, read
 * from the web view's shadow after idle().
 */
package com.meldatro.h5app

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ShortcutManager
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.TextView
import app.config.PermissionFlags
import app.jsbridge.WebAppBridge
import app.update.AppUtils
import app.update.LoadingToast
import app.update.PreferenceUtils
import com.meldatro.h5app.activity.DownLoadFileActivity
import com.meldatro.h5app.activity.MainActivity
import com.meldatro.h5app.activity.MainActivityX5
import com.meldatro.h5app.activity.ScanActivity
import com.meldatro.h5app.activity.WelcomeActivity
import com.meldatro.h5app.base.BaseActivity
import com.meldatro.h5app.local.R
import com.meldatro.h5app.method.BaseParamsJs
import com.tencent.android.tpush.XGPushManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Every group of page calls (android.<method>) on both bridges: BaseParamsJs (MainActivity) and WebAppBridge (MainActivityX5). */
@RunWith(RobolectricTestRunner::class)
class JsBridgeTest {

    /**
     * A getter, so every use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun navigationOpensContainerOncePerSecondAndPopsHistory() = both { p ->
        val shadow = shadowOf(p.activity)
        // push starts a new instance of the same container class, with the path in "url" and no
        // "status" extra.
        p.call("push", "/a")
        val push = shadow.nextStartedActivity
        assertEquals(p.activity.javaClass.name, push.component!!.className)
        assertEquals("/a", push.getStringExtra("url"))
        assertFalse(push.hasExtra("status"))
        p.call("pushNormal", "/b")
        assertNull(shadow.nextStartedActivity) // within 1 s of the last page
        // Each method sets extras differently: pushNormal sets status=true, pushNoStatus sets
        // status=false, and openPageWithNav sets both title=true and status=true. A missing extra
        // reads as null, which is why title is null for the first two.
        for ((method, title, status) in listOf(
            Triple("pushNormal", null, true), Triple("pushNoStatus", null, false), Triple("openPageWithNav", true, true)
        )) {
            Thread.sleep(1001) // the guard reads the wall clock
            p.call(method, "/$method")
            val intent = shadow.nextStartedActivity
            assertEquals("/$method", intent.getStringExtra("url"))
            assertEquals(title, intent.extras!!.get("title"))
            assertEquals(status, intent.extras!!.get("status"))
        }
        // With URL, b and c in history, popPage steps back one entry from c to b. Once history is
        // back at its start, a further popPage finishes the activity instead of navigating.
        listOf(URL, "https://h5.example/b", "https://h5.example/c").forEach { shadowOf(p.web).pushEntryToHistory(it) }
        // The page change is read after idling, since originalUrl is checked only once posted work
        // has run.
        p.call("popPage"); idle()
        assertEquals("https://h5.example/b", p.web.originalUrl)
        p.call("pop"); idle() // the only container page: back to the first history entry
        assertEquals(URL, p.web.originalUrl)
        assertFalse(p.activity.isFinishing)
        p.call("popPage"); idle()
        assertTrue(p.activity.isFinishing)
    }

    @Test
    fun storageKeepsSpAndV() = both { p ->
        p.call("setSp", """{"token":"t1"}""")
        assertEquals("t1", p.call("getSp", "token"))
        assertEquals("t1", PreferenceUtils.getString(app, "token", null))
        p.call("cleanSp", "token")
        assertEquals("", p.call("getSp", "token"))
        // getV returns nothing useful itself; it hands the value to the page's getVB64. The test
        // therefore reads the last evaluated script after idling. After removeV, the argument is
        // an empty string.
        p.call("setV", "v1"); p.call("getV"); idle()
        assertEquals("javascript:getVB64(\"v1\")", p.lastJs)
        p.call("removeV"); p.call("getV"); idle()
        assertEquals("javascript:getVB64(\"\")", p.lastJs)
    }

    /**
     * xhdpi fixes the density at 2.0, and the two status bar checks differ by that factor: 48 raw
     * pixels from getStatusBarHeightOriginal and 24 from getStatusBarHeight.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    fun infoIsReturnedOrSentToPage() = both { p ->
        assertEquals("1.2.8.2", JSONObject(p.call("getAppVersion") as String).getJSONObject("res").getString("version"))
        assertEquals("1.2.8.2", p.call("getAppVersionName"))
        assertEquals(48, p.call("getStatusBarHeightOriginal"))
        assertEquals(24, p.call("getStatusBarHeight"))
        // canGoBack goes through callFromPage so it is called off the main thread, as a page would
        // call it, while the main looper keeps running.
        assertEquals(false, p.callFromPage("canGoBack")) // nothing to go back to
        listOf(URL, "https://h5.example/b").forEach { shadowOf(p.web).pushEntryToHistory(it) }
        assertEquals(true, p.callFromPage("canGoBack"))
        // mtest answers by calling the page's mtest with {"code":200} passed as a string, hence
        // the escaped quotes inside the literal.
        p.call("mtest", "{}"); idle()
        assertEquals("""javascript:mtest("{\"code\":200}")""", p.lastJs)
        // preLoad and preLoadPage each pass their argument to a page function of the same name.
        for (method in listOf("preLoad", "preLoadPage")) {
            p.call(method, "next"); idle()
            assertEquals("javascript:$method(\"next\")", p.lastJs)
        }
    }

    @Test
    fun locationNeedsPermissionGpsAndTheLocationTheContainerSaved() = both { p ->
        val manager = app.getSystemService(LocationManager::class.java)
        val lm = shadowOf(manager)
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, null) // left by the other container
        // Clears the longitude the first container's run may have saved, so the first checks see
        // no stored point.
        PreferenceUtils.putString(app, "user_longtitude", "")
        shadowOf(app).denyPermissions(FINE, COARSE)
        // getLocation nests the point under res, with the key spelled longtitude. getGpsInfo
        // returns status and location at the top level.
        fun lon() = JSONObject(p.call("getLocation") as String).getJSONObject("res").getDouble("longtitude")
        fun gps() = JSONObject(p.call("getGpsInfo") as String)

        // Each failing stage returns longitude 0.0 and shows a toast, read after idling. The three
        // stages are: permissions denied (status 2), GPS disabled (status 2), and GPS on with
        // nothing saved yet (status 1).
        assertEquals(0.0, lon(), 0.0); idle()
        assertEquals("请先前往\"设置\"-->\"应用\"开启定位服务", toast())
        assertEquals(2, gps().getInt("status"))
        shadowOf(app).grantPermissions(FINE, COARSE)
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        assertEquals(0.0, lon(), 0.0); idle()
        assertEquals("请先前往\"设置\"开启GPS定位", toast())
        assertEquals(2, gps().getInt("status"))
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        assertEquals(0.0, lon(), 0.0); idle()
        assertEquals("应用暂未获取到您的位置，请稍候刷新当前位置！", toast())
        assertEquals(1, gps().getInt("status"))

        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location("gps").apply { longitude = LON; latitude = LAT })
        p.controller.pause().resume() // the container saves the device location
        // getLocation's res holds the converted point, checked to within 1e-4 degrees. getGpsInfo
        // instead reports the raw pair as "116.397477,39.908692" with status 0.
        val res = JSONObject(p.call("getLocation") as String).getJSONObject("res")
        assertEquals(GCJ_LON, res.getDouble("longtitude"), 1e-4) // converted to map coordinates
        assertEquals(GCJ_LAT, res.getDouble("latitude"), 1e-4)
        assertEquals(0, gps().getInt("status"))
        assertEquals("$LON,$LAT", gps().getString("location"))
    }

    @Test
    fun cacheSizeAndClean() = both { p ->
        File(app.cacheDir, "web/a.bin").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(3 * 512 * 1024))
        assertEquals("1.50MB", p.call("getCacheSize"))
        p.call("cleanCache"); idle()
        assertEquals("0.00KB", p.call("getCacheSize"))
        assertEquals("清除成功", toast())
    }

    @Test
    fun shortcutsAddRemoveAndPin() = both { p ->
        val manager = app.getSystemService(ShortcutManager::class.java)
        // Builds the JSON addMenu takes. programNameShort becomes the short label, id becomes the
        // shortcut id, and programPath becomes the "url" extra.
        fun menu(id: String) = """{"programNameShort":"S$id","programNameLong":"L","id":"$id","programPath":"/$id"}"""
        fun ids() = manager.dynamicShortcuts.map { it.id }.sorted()
        p.call("addMenu", menu("m1"))
        // Dynamic shortcuts start WelcomeActivity, while the pinned shortcut below targets the
        // container class itself.
        val m1 = manager.dynamicShortcuts.single { it.id == "m1" }
        assertEquals("Sm1", m1.shortLabel)
        assertEquals(WelcomeActivity::class.java.name, m1.intent!!.component!!.className)
        assertEquals("/m1", m1.intent!!.getStringExtra("url"))
        p.call("removeMenu", "m1")
        assertEquals(listOf<String>(), ids())
        p.call("addMenu", menu("m2"))
        // removeAllMenu must also drop m2, which was never removed by id.
        p.call("removeAllMenu")
        assertEquals(listOf<String>(), ids())
        p.call("addLauncherMenu", menu("pin"))
        val pin = manager.pinnedShortcuts.single { it.id == "pin" }
        assertEquals(p.activity.javaClass.name, pin.intent!!.component!!.className)
        assertEquals("/pin", pin.intent!!.getStringExtra("url"))
    }

    @Test
    fun badgeCountSetLoweredAndResetOnLauncherIcon() = both { p ->
        // the launcher: a home activity and a receiver for the badge broadcast
        val pm = shadowOf(app.packageManager)
        // The fake launcher is both the home activity and a receiver of BADGE_COUNT_UPDATE, and
        // every broadcast counted below must name its package. clearBroadcastIntents drops
        // whatever startup sent, so only this test's broadcasts are counted.
        val home = ComponentName(LAUNCHER, "$LAUNCHER.Home")
        pm.addActivityIfNotPresent(home)
        pm.addIntentFilterForActivity(home, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_HOME); addCategory(Intent.CATEGORY_DEFAULT) })
        val receiver = ComponentName(LAUNCHER, "$LAUNCHER.BadgeReceiver")
        pm.addReceiverIfNotPresent(receiver)
        pm.addIntentFilterForReceiver(receiver, IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"))
        shadowOf(app).clearBroadcastIntents()
        fun count() = PreferenceUtils.getInt(app, "badgeNum", -1)
        // setBadgeNum 12 then decBadgeNum 5 leaves 7, and resetBadgeNum makes it 0. Each of the
        // three steps sends one broadcast carrying the new badge_count, giving 12, 7, 0.
        p.call("setBadgeNum", """{"num":12}""")
        p.call("decBadgeNum", """{"num":5}""")
        assertEquals(7, count())
        p.call("resetBadgeNum")
        val asked = shadowOf(app).broadcastIntents.filter { it.`package` == LAUNCHER }
        assertEquals(listOf(12, 7, 0), asked.map { it.getIntExtra("badge_count", -1) })
        assertEquals(app.packageName, asked[0].getStringExtra("badge_count_package_name"))
        p.call("setBadgeNum", """{"num":5}""")
        p.call("decBadgeNum", """{"num":2}""")
        assertEquals(3, count())
        // Lowering the count by more than it holds stops at 0 rather than going negative: 3 − 9
        // gives 0.
        p.call("decBadgeNum", """{"num":9}""")
        assertEquals(0, count())
        p.call("setBadgeNum", """{"num":4}""")
        // Input that is not JSON sets the count to 0 instead of keeping the previous 4.
        p.call("setBadgeNum", "not json")
        assertEquals(0, count())
        p.call("setBadgeNum", """{"num":4}""")
        p.call("resetBadgeNum")
        assertEquals(0, count())
    }

    @Test
    fun pushAccountBoundAndRemoved() = both { p ->
        p.call("addMessagePush", " ") // refused by the push service: retried, then given up
        assertEquals(setOf<String>(), XGPushManager.getAccounts(app))
        // A bound account is also stored under ZSYCCRASHID.
        p.call("addMessagePush", PHONE)
        assertEquals(setOf(PHONE), XGPushManager.getAccounts(app))
        assertEquals(PHONE, PreferenceUtils.getString(app, "ZSYCCRASHID", ""))
        p.call("setBadgeNum", """{"num":3}""")
        // Removing the account unbinds it and also clears the badge count, so the stored 3 becomes
        // 0.
        p.call("removeMessagePush", PHONE)
        assertEquals(setOf<String>(), XGPushManager.getAccounts(app))
        assertEquals(0, PreferenceUtils.getInt(app, "badgeNum", -1))
    }

    @Test
    fun clipboardScreenOnAndHeaderColor() = both { p ->
        p.call("copyToPasteboard", "hello"); idle()
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("hello", clip.getItemAt(0).text.toString())
        // The flag is read straight from the window attributes. Each screen call is followed by
        // idle() before the flag is checked.
        fun keepOn() = p.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0
        p.call("screenWalkOn"); idle()
        assertTrue(keepOn())
        p.call("screenWalkOff"); idle()
        assertFalse(keepOn())
        // A valid hex colour sets the status bar colour. An unparseable one leaves the last
        // colour, red, in place.
        p.call("changeHeaderColor", "#FF0000"); idle()
        assertEquals(Color.RED, p.activity.window.statusBarColor)
        p.call("changeHeaderColor", "no colour"); idle() // ignored, no crash
        assertEquals(Color.RED, p.activity.window.statusBarColor)
    }

    @Test
    fun weChatShareAnswersProblemsToPage() = both { p ->
        val pm = shadowOf(app.packageManager)
        // A package installed under WeChat's name makes the bridge see WeChat as present. Removing
        // it at the end yields result code 2.
        pm.installPackage(PackageInfo().apply { packageName = WECHAT; signatures = arrayOf(android.content.pm.Signature("00")) })
        // The shareToWeChatResult codes checked here are: 3 when fields are missing (only a title
        // given), 4 for input that is not JSON, and 2 when WeChat is not installed.
        p.call("shareToWeChat", """{"title":"t"}"""); idle()
        assertEquals("javascript:shareToWeChatResult(3)", p.lastJs)
        assertEquals("传入参数不齐全", toast())
        p.call("shareToWeChat", "not json"); idle()
        assertEquals("javascript:shareToWeChatResult(4)", p.lastJs)
        // share only toasts that sharing has started and reports nothing back, so the last script
        // is still the earlier 4.
        p.call("share", """{"title":"t","desc":"d","url":"https://h5.example/s"}"""); idle()
        assertEquals("分享已开始，请稍候!", toast())
        assertEquals("javascript:shareToWeChatResult(4)", p.lastJs) // no new problem
        ShadowLog.clear() // the image can't be loaded: the app icon stands in and the message goes to WeChat's SDK
        p.call("shareToWeChat", """{"title":"t","description":"d","url":"https://h5.example/s","imageUrl":"http://127.0.0.1:1/i.png"}""")
        // The message reaches WeChat's SDK some time after the call returns. The test polls up to
        // 250 times, 20 ms apart (about 5 s), idling the looper each time until a WX_MESSAGE log
        // appears.
        repeat(250) { if (ShadowLog.getLogsForTag(WX_MESSAGE).isEmpty()) { idle(); Thread.sleep(20) } }
        assertTrue(ShadowLog.getLogsForTag(WX_MESSAGE).isNotEmpty())
        p.call("openWXProgram", """{"programName":"gh_1","path":"pages/a","programType":0}""")
        pm.removePackage(WECHAT)
        p.call("shareToWeChat", """{"title":"t","description":"d","url":"https://h5.example/s"}"""); idle()
        assertEquals("javascript:shareToWeChatResult(2)", p.lastJs)
        assertEquals("微信未安装", toast())
    }

    @Test
    fun navigateToOpensFirstInstalledMapWithConvertedPoint() = both { p ->
        val pm = shadowOf(app.packageManager)
        listOf(AMAP, TENCENT, BAIDU).forEach { pm.installPackage(PackageInfo().apply { packageName = it }) }
        // Each call must report "success" to the page, and the started intent is returned.
        fun nav(mapType: Int): Intent {
            p.call("navigateTo", """{"lon":"$LON","lat":"$LAT","mode":"walk","mapType":$mapType}"""); idle()
            assertEquals("javascript:navigateToResult(\"success\")", p.lastJs)
            return shadowOf(p.activity).nextStartedActivity
        }
        val amap = nav(1)
        assertEquals(AMAP, amap.`package`)
        // AMAP receives the map-coordinate point in its dlon and dlat query parameters, matching
        // GCJ_LON and GCJ_LAT to within 1e-5.
        assertEquals(GCJ_LON, amap.data!!.getQueryParameter("dlon")!!.toDouble(), 1e-5)
        assertEquals(GCJ_LAT, amap.data!!.getQueryParameter("dlat")!!.toDouble(), 1e-5)
        pm.removePackage(AMAP)
        // With AMAP removed, the same mapType 1 falls back to TENCENT. With both removed, mapType
        // 0 opens BAIDU.
        assertEquals(TENCENT, nav(1).`package`)
        pm.removePackage(TENCENT)
        val baidu = nav(0)
        assertEquals(BAIDU, baidu.`package`)
        // destination has the form latlng:<lat>,<lon>|…. The prefix and everything after | are
        // stripped and the two numbers split, latitude first.
        val (lat, lon) = baidu.data!!.getQueryParameter("destination")!!
            .removePrefix("latlng:").substringBefore("|").split(",").map { it.toDouble() }
        assertEquals(116.40385, lon, 1e-5) // Baidu coordinates
        assertEquals(39.91504, lat, 1e-5)
        pm.removePackage(BAIDU)
        // With no map app installed, only a toast is shown and no activity starts.
        p.call("navigateTo", """{"lon":"$LON","lat":"$LAT"}"""); idle()
        assertEquals("提示：没有安装第三方地图APP", toast())
        assertNull(shadowOf(p.activity).nextStartedActivity)
    }

    @Test
    fun previewFileAndNativeScanRoundTrip() = both { p ->
        p.call("previewFile", """{"url":"https://h5.example/f.pdf","title":"F","fileId":"7"}""")
        val file = shadowOf(p.activity).nextStartedActivity
        assertEquals(DownLoadFileActivity::class.java.name, file.component!!.className)
        assertEquals(listOf("https://h5.example/f.pdf", "F", "7"), listOf("url", "name", "fileId").map { file.getStringExtra(it) })
        // nativeScan starts ScanActivity for result with request code 205, carrying the tag. The
        // result returned with that tag reaches nativeScanResult as a JSON string holding both tag
        // and result.
        p.call("nativeScan", "t1"); idle()
        val scan = shadowOf(p.activity).nextStartedActivityForResult
        assertEquals(ScanActivity::class.java.name, scan.intent.component!!.className)
        assertEquals(205, scan.requestCode)
        assertEquals("t1", scan.intent.getStringExtra("tag"))
        shadowOf(p.activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("result", "QR").putExtra("tag", "t1"))
        idle()
        assertEquals("""javascript:nativeScanResult("{\"tag\":\"t1\",\"result\":\"QR\"}")""", p.lastJs)
    }

    @Test
    fun permissionRequestsOneAtATime() = both { p ->
        val shadow = shadowOf(p.activity)
        fun grant() { // the system answers the pending request
            val asked = shadow.nextStartedActivityForResult
            // Robolectric models the permission dialog as an activity started for result.
            // Answering it with every requested name marked granted, through the platform's
            // REQUEST_PERMISSIONS extras, delivers the grant to the activity.
            val names = shadow.lastRequestedPermission.requestedPermissions
            shadow.receiveResult(asked.intent, Activity.RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { PackageManager.PERMISSION_GRANTED }))
        }
        p.call("requestPermissions", Manifest.permission.CAMERA); idle()
        assertEquals(listOf(Manifest.permission.CAMERA), shadow.lastRequestedPermission.requestedPermissions.toList())
        grant()
        // Each of the three methods asks for background, coarse and fine location together. A
        // second call while the first is unanswered asks nothing, so lastRequestedPermission stays
        // the same object. Once the request is answered, the next call makes a new one.
        for (method in listOf("requestSCOPermissions", "requestYUNLVPermissions", "requestYUNXINGPermissions")) {
            p.call(method); idle()
            val request = shadow.lastRequestedPermission
            assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION, COARSE, FINE), request.requestedPermissions.toList())
            p.call(method); idle()
            assertSame(request, shadow.lastRequestedPermission) // still pending: nothing asked
            grant()
            p.call(method); idle()
            assertNotSame(request, shadow.lastRequestedPermission) // answered: may ask again
            grant()
        }
        p.call("requestYUNXINGPermissions"); idle()
        p.call("requestSCOPermissions"); idle() // the system answers it at once, empty: one request at a time
        grant()
        assertTrue(PermissionFlags.yunxing) // the grant reached the first request's callback
    }

    @Test
    fun manifestDeclaresTheAppsTheBridgesLookFor() {
        // The manifest is read from the source tree, relative to the directory the tests run in.
        // Each package must appear quoted inside <queries>, which is what makes it visible to
        // package lookups under Android 11 and later.
        val queries = File("src/main/AndroidManifest.xml").readText().substringAfter("<queries>").substringBefore("</queries>")
        listOf(WECHAT, AMAP, TENCENT, BAIDU).forEach { assertTrue(it, queries.contains("\"$it\"")) }
    }

    /** One container page and the bridge object its web view registered as "android". */
    private class Page(val controller: ActivityController<out BaseActivity>, val js: Any, val web: WebView) {
        val activity: BaseActivity get() = controller.get()
        /**
         * Null until the bridge has evaluated a script in this web view.
         */
        val lastJs: String? get() = shadowOf(web).lastEvaluatedJavascript

        /** As the page calls android.<name>(args): only @JavascriptInterface methods are reachable. */
        fun call(name: String, vararg args: String?): Any? {
            // Matches by name and argument count, so overloads with different counts are told
            // apart. single() fails the test if no method, or more than one, matches.
            val method = js.javaClass.methods.single { it.name == name && it.parameterCount == args.size }
            assertTrue("$name is not exposed", method.isAnnotationPresent(JavascriptInterface::class.java))
            // Returns whatever the method returns, which is null for a method with no return
            // value.
            return method.invoke(js, *args)
        }

        /** As the page's script calls: on another thread, while the main looper runs what the bridge posts. */
        fun callFromPage(name: String, vararg args: String?): Any? {
            var result: Any? = null
            val thread = Thread { result = call(name, *args) }.apply { start() }
            // The main looper is idled between 10 ms joins, so a bridge method that waits for work
            // posted to the main thread can finish instead of blocking the test.
            while (thread.isAlive) { ShadowLooper.idleMainLooper(); thread.join(10) }
            return result
        }
    }

    /** Runs [check] on the system container, then on the X5 one. */
    private fun both(check: (Page) -> Unit) {
        // false runs the system WebView container first, then true runs MainActivityX5, each on a
        // fresh activity.
        for (x5 in listOf(false, true)) {
            AppUtils.launchCount = 0
            LoadingToast.toast = null
            // Static flags shared by both containers are reset before each run, so one run's
            // outcome cannot decide the other's.
            PermissionFlags.sco = true; PermissionFlags.yunlv = true; PermissionFlags.yunxing = true
            val intent = Intent().putExtra("url", URL)
            val page = if (x5) {
                val controller = Robolectric.buildActivity(MainActivityX5::class.java, intent).setup()
                // MainActivityX5's web view is reached through getWebView().view and cast to the
                // platform WebView so its shadow can be read.
                val web = controller.get().webView!!.getWebView().view as WebView
                Page(controller, shadowOf(web).getJavascriptInterface("android") as WebAppBridge, web)
            } else {
                val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
                val web = controller.get().webView!!.webView
                Page(controller, shadowOf(web).getJavascriptInterface("android") as BaseParamsJs, web)
            }
            try {
                check(page)
            } catch (e: AssertionError) {
                // Prefixes the container's class name so a failure says which of the two runs
                // broke.
                throw AssertionError("${page.activity.javaClass.simpleName}: ${e.message}", e)
            }
            // Only reached when the check passes; a failing check rethrows first and skips the
            // teardown.
            page.controller.pause().stop().destroy()
        }
    }

    private fun idle() = ShadowLooper.idleMainLooper()

    /**
     * Reads the msg view of the custom toast layout. Returns null when no toast has been shown.
     */
    private fun toast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.msg)?.text?.toString()

    private companion object {
        const val URL = "https://h5.example/car-h5/#/order"
        const val PHONE = "13800000000"
        const val FINE = Manifest.permission.ACCESS_FINE_LOCATION
        const val COARSE = Manifest.permission.ACCESS_COARSE_LOCATION
        const val WECHAT = "com.tencent.mm"
        const val WX_MESSAGE = "MicroMsg.SDK.WXMediaMessage" // logged as WeChat's SDK checks a message it is sent
        const val AMAP = "com.autonavi.minimap"
        const val TENCENT = "com.tencent.map"
        const val BAIDU = "com.baidu.BaiduMap"
        const val LAUNCHER = "com.example.launcher"
        // a GPS (WGS-84) point and the same point in map (GCJ-02) coordinates
        const val LON = 116.397477
        const val LAT = 39.908692
        const val GCJ_LON = 116.403721
        const val GCJ_LAT = 39.910095
    }
}
