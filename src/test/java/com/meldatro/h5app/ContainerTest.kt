package com.meldatro.h5app

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import app.jsbridge.WebAppBridge
import app.network.ApiClient
import app.update.AppFlags
import app.update.AppUtils
import app.update.LoadingToast
import app.update.PreferenceUtils
import com.meldatro.h5app.activity.MainActivity
import com.meldatro.h5app.activity.MainActivityX5
import com.meldatro.h5app.method.BaseParamsJs
import com.meldatro.h5app.view.CustomRootView
import com.qmuiteam.qmui.widget.QMUIEmptyView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class ContainerTest {
    private val apiBase = ApiClient.baseUrl
    private val home = "https://app.example/car-h5/#/home"

    @Before
    fun reset() {
        clearFileProviderCache()
        AppUtils.launchCount = 0
        LoadingToast.toast = null
        ApiClient.baseUrl = "http://127.0.0.1:1/"
    }

    @After
    fun restore() {
        ApiClient.baseUrl = apiBase
        AppFlags.debugMode = false
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
    }

    private fun <T : Activity> start(cls: Class<T>, url: String? = null, title: Boolean = false): T =
        Robolectric.buildActivity(cls, Intent().putExtra("url", url).putExtra("title", title)).setup().get()

    private fun View.find(p: (View) -> Boolean): View? = if (p(this)) this else
        (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(p) } }

    private fun View.find(text: String) = find { it is TextView && it.text.toString() == text }
    private val QMUIEmptyView.titleView get() = findViewById<TextView>(com.qmuiteam.qmui.R.id.empty_view_title)
    private val QMUIEmptyView.button get() = findViewById<View>(com.qmuiteam.qmui.R.id.empty_view_button)

    private fun toast() = (ShadowToast.getLatestToast().view!!.find { it.id == com.meldatro.h5app.local.R.id.msg } as TextView).text

    private fun tapAddressRow(a: Activity, row: Int) {
        a.window.decorView.find("地址")!!.performClick()
        val popup = shadowOf(a.application).latestPopupWindow
        (popup.contentView as CustomRootView).listView.performItemClick(null, row, 0)
        ShadowLooper.idleMainLooper()
        assertFalse(popup.isShowing)
    }

    @Test
    fun systemContainerLoadsPageShowsTitleHidesSplashAndChecksUpdate() {
        val a = ServerSocket(0).use { server ->
            server.soTimeout = 10_000
            ApiClient.baseUrl = "http://127.0.0.1:${server.localPort}/"
            val a = start(MainActivity::class.java, "/car-h5/#/order", title = true)
            server.accept().use { assertTrue(it.getInputStream().bufferedReader().readLine().contains("update/info")) }
            a
        }
        val web = a.webView!!.webView
        assertEquals("https://app.example/car-h5/#/order", shadowOf(web).lastLoadedUrl)
        assertTrue(shadowOf(web).getJavascriptInterface("android") is BaseParamsJs)
        assertEquals(Color.TRANSPARENT, a.window.statusBarColor)
        val b = a.getBinding()
        assertEquals(View.VISIBLE, b.title.visibility)
        shadowOf(web).webChromeClient.onReceivedTitle(web, "订单")
        assertNotNull(b.title.find("订单"))
        assertEquals(View.VISIBLE, b.mAddressBar.visibility)
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        assertEquals(View.GONE, b.mAddressBar.visibility)
        assertEquals(View.GONE, (a.webView!!.find { it is QMUIEmptyView }!!.parent as View).visibility)
    }

    @Test
    fun errorTitleShowsErrorPageAndRetryReopensPage() {
        val a = start(MainActivity::class.java, "https://app.example/car-h5/#/pay", title = true)
        val web = a.webView!!.webView
        shadowOf(web).webChromeClient.onReceivedTitle(web, "404 Not Found")
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        val error = a.webView!!.find { it is QMUIEmptyView } as QMUIEmptyView
        assertEquals("网页无法打开", error.titleView.text)
        assertEquals(View.VISIBLE, (error.parent as View).visibility)
        assertNull(a.getBinding().title.find("404 Not Found"))

        error.button.performClick()
        val again = shadowOf(a).nextStartedActivity
        assertEquals(MainActivity::class.java.name, again.component!!.className)
        assertEquals("https://app.example/car-h5/#/pay", again.getStringExtra("url"))
        assertTrue(again.getBooleanExtra("title", false))
        assertTrue(a.isFinishing)
    }

    @Test
    fun linksAreRoutedBySchemeAndPopClosesTopContainer() {
        val a = start(MainActivity::class.java)
        val web = a.webView!!.webView
        fun open(url: String) = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url)
        val sa = shadowOf(a)
        assertTrue(open("tel:10086"))
        sa.nextStartedActivity.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:10086", it.dataString) }
        assertTrue(open("sms:10086&body=hi"))
        sa.nextStartedActivity.let { assertEquals("smsto:10086", it.dataString); assertEquals("hi", it.getStringExtra("sms_body")) }
        assertTrue(open("alipays://platformapi/startapp?appId=20000067"))
        assertEquals("alipays", sa.nextStartedActivity.scheme)
        assertTrue(open("weixin://dl/business"))
        assertFalse(open("https://app.example/car-h5/#/a"))
        assertNull(sa.nextStartedActivity)
        assertTrue(open("sco://method?name=share"))
        assertEquals("share方法暂不支持，请更新app", toast())

        val top = start(MainActivity::class.java, "/car-h5/#/a")
        assertTrue(open("sco://method?name=pop"))
        assertTrue(top.isFinishing)
        assertFalse(a.isFinishing)
    }

    @Test
    fun backGoesBackInHistoryWarnsOnHomeAndClosesUpperContainer() {
        val a = start(MainActivity::class.java)
        val web = a.webView!!.webView
        assertEquals(home, shadowOf(web).lastLoadedUrl)
        shadowOf(web).pushEntryToHistory(home)
        shadowOf(web).pushEntryToHistory("https://app.example/car-h5/#/list")
        a.onBackPressed()
        assertEquals(home, web.url)
        a.onBackPressed()
        assertEquals("再操作一次返回将退出程序", toast())
        assertFalse(a.isFinishing)

        val top = start(MainActivity::class.java, "/car-h5/#/list")
        top.onBackPressed()
        assertTrue(top.isFinishing)
    }

    @Test
    fun behindProxyShowsProxyPageBackDoesNotCrashAndRetryOpensPageOnceRemoved() {
        for ((cls, splash) in listOf<Pair<Class<out Activity>, (Activity) -> View>>(
            MainActivity::class.java to { (it as MainActivity).getBinding().mAddressBar },
            MainActivityX5::class.java to { (it as MainActivityX5).mainBinding().mAddressBar })) {
            AppUtils.launchCount = 0
            System.setProperty("http.proxyHost", "127.0.0.1")
            System.setProperty("http.proxyPort", "8888")
            val a = start(cls, "/car-h5/#/order")
            assertEquals(View.GONE, splash(a).visibility)
            val error = a.window.decorView.find { it is QMUIEmptyView } as QMUIEmptyView
            assertEquals("检测到网络代理,请断开代理后重试", error.titleView.text)
            assertTrue(error.button.isShown)
            error.button.performClick()
            assertEquals("请先断开网络代理", toast())

            val web = (a as? MainActivity)?.webView?.webView ?: (a as MainActivityX5).webView!!.getWebView().view as WebView
            var failure: Throwable? = null // resources are intercepted off the main thread
            Thread { try { shadowOf(web).webViewClient.shouldInterceptRequest(web, "https://app.example/a.js") } catch (e: Throwable) { failure = e } }
                .apply { start(); join() }
            ShadowLooper.idleMainLooper()
            assertNull(failure)
            assertTrue(error.button.isShown)

            a.onBackPressed() // nothing loaded: not the home page, so home is opened
            assertTrue(shadowOf(a).nextStartedActivity.getStringExtra("url")!!.endsWith("/car-h5/#/home"))
            System.clearProperty("http.proxyHost")
            error.button.performClick()
            val again = shadowOf(a).nextStartedActivity
            assertEquals(cls.name, again.component!!.className)
            assertTrue(again.getStringExtra("url")!!.endsWith("/car-h5/#/order"))
        }
    }

    @Test
    fun cameraAndMicrophoneGrantedOnlyToTheContainersOwnPages() {
        for (x5 in listOf(false, true)) {
            val web = if (x5) start(MainActivityX5::class.java).webView!!.getWebView().view as WebView
                else start(MainActivity::class.java).webView!!.webView
            val host = if (x5) "h5.example" else "app.example"
            fun ask(origin: String): String {
                var answer = "none"
                shadowOf(web).webChromeClient.onPermissionRequest(object : PermissionRequest() {
                    override fun getOrigin() = Uri.parse(origin)
                    override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
                    override fun grant(resources: Array<out String>?) { answer = "grant" }
                    override fun deny() { answer = "deny" }
                })
                return answer
            }
            assertEquals("grant", ask("https://$host/"))
            assertEquals("deny", ask("https://other.example/"))
        }
    }

    @Test
    fun fileChooserReturnsPickedOrTakenFileOrNothing() {
        val a = start(MainActivity::class.java)
        val web = a.webView!!.webView
        val sa = shadowOf(a)
        val results = mutableListOf<List<Uri>?>()
        fun choose(item: String) {
            shadowOf(web).webChromeClient.onShowFileChooser(web, ValueCallback { results.add(it?.toList()) }, null)
            (ShadowDialog.getLatestDialog().window!!.decorView.find(item)!!.parent as View).performClick()
        }
        choose("从相册")
        val pick = sa.nextStartedActivityForResult
        assertEquals(204, pick.requestCode)
        val picked = Uri.parse("content://media/external/images/1")
        sa.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))

        choose("拍照")
        val shot = sa.nextStartedActivityForResult
        assertEquals(203, shot.requestCode)
        val photo = File(a.webView!!.currentPhotoPath!!).apply { writeText("png") }
        sa.receiveResult(shot.intent, Activity.RESULT_OK, null)

        choose("取消")
        assertEquals(listOf(listOf(picked), listOf(Uri.fromFile(photo)), null), results)
    }

    @Test
    fun x5ContainerLoadsPageAndServesItsBridge() {
        AppFlags.debugMode = true
        val a = start(MainActivityX5::class.java, "/car-h5/#/order")
        val web = a.webView!!.getWebView().view as WebView
        val sw = shadowOf(web)
        assertEquals("https://h5.example/car-h5/#/order", sw.lastLoadedUrl)
        sw.webChromeClient.onProgressChanged(web, 100)
        assertEquals(View.GONE, a.mainBinding().mAddressBar.visibility)
        tapAddressRow(a, 0)
        assertEquals(View.VISIBLE, a.mainBinding().address.visibility)

        val bridge = sw.getJavascriptInterface("android") as WebAppBridge
        listOf("https://h5.example/car-h5/#/home", "https://h5.example/a", "https://h5.example/b").forEach { sw.pushEntryToHistory(it) }
        bridge.setV("k")
        bridge.getV()
        bridge.changeHeaderColor("#FF0000")
        bridge.pop()
        ShadowLooper.idleMainLooper()
        assertEquals("javascript:getVB64(\"k\")", sw.lastEvaluatedJavascript)
        assertEquals(Color.RED, a.window.statusBarColor)
        assertEquals("https://h5.example/car-h5/#/home", web.url)
        bridge.cleanCache()
        bridge.popPage()
        ShadowLooper.idleMainLooper()
        assertTrue(sw.wasClearCacheCalled())
        assertTrue(a.isFinishing)
    }

    @Test
    fun debugAddressMenuTogglesFlagsAndOpensAddresses() {
        AppFlags.debugMode = true
        val a = start(MainActivity::class.java)
        val b = a.getBinding()
        assertEquals(View.GONE, b.address.visibility)
        tapAddressRow(a, 0)
        assertEquals(View.VISIBLE, b.address.visibility)
        assertEquals("当前地址：$home", b.addressText.text.toString())
        tapAddressRow(a, 0)
        assertEquals(View.GONE, b.address.visibility)
        tapAddressRow(a, 1)
        assertTrue(PreferenceUtils.getBoolean(a, "ZSYCTESTSHOWERROR", false))

        tapAddressRow(a, 3)
        assertEquals("https://h5.example/car-h5/#/home", shadowOf(a).nextStartedActivity.getStringExtra("url"))
        tapAddressRow(a, 2)
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        (dialog.find { it is EditText } as EditText).setText("https://app.example/car-h5/#/x")
        dialog.find("确定")!!.performClick()
        assertEquals("https://app.example/car-h5/#/x", shadowOf(a).nextStartedActivity.getStringExtra("url"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun requestPermissionsCallsBackOnlyWhenGranted() {
        val a = start(MainActivity::class.java)
        var calls = 0
        a.requestPermissions(listOf(CAMERA)) { calls++ }
        val asked = shadowOf(a).lastRequestedPermission
        assertEquals(listOf(CAMERA), asked.requestedPermissions.toList())
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(0, calls)

        shadowOf(a.application).grantPermissions(CAMERA)
        a.requestPermissions(listOf(CAMERA)) { calls++ }
        assertEquals(1, calls)
    }
}
