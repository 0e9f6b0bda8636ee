/*
 * Robolectric tests for four helpers the system-WebView container relies on: AppUtils.callJs, the
 * proxy check in NormalWebView.loadUrl, onDebouncedClick, and the bridge's getGpsInfo. Most tests
 * build a MainActivity through container() and read results through Robolectric shadows of its web
 * view. resetApp puts AppUtils.currentActivity and launchCount back to null and zero after every
 * test, so state left by one test's activity cannot reach the next.
 */
package com.meldatro.h5app

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.update.AppUtils
import app.update.PreferenceUtils
import app.util.onDebouncedClick
import com.meldatro.h5app.activity.MainActivity
import com.meldatro.h5app.bean.LBS
import com.meldatro.h5app.local.R
import com.meldatro.h5app.method.BaseParamsJs
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.meldatro.h5app.webview.NormalWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    private val home = "https://h5.example/car-h5/#/home"

    /**
     * Starts MainActivity with the home URL in the "url" extra and runs it through setup (create,
     * start, resume). The main looper is idled afterwards so that anything posted during startup
     * has run before the test inspects the view.
     */
    private fun container(): NormalWebView {
        val intent = Intent().putExtra("url", home)
        val view = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().webView!!
        ShadowLooper.idleMainLooper()
        return view
    }

    @After
    fun resetApp() {
        AppUtils.currentActivity = null
        AppUtils.launchCount = 0
    }

    @Test
    fun callJsRunsThePageFunctionWithTheResultAsJsArgument() {
        val web = container().webView
        // The script is read only after idling the main looper, so it is still seen if callJs
        // posts the evaluation instead of running it at once. Each call replaces the last
        // evaluated script, so every assert sees only its own result.
        fun call(result: Any?): String {
            AppUtils.callJs(web, "onNative", result)
            ShadowLooper.idleMainLooper()
            return shadowOf(web).lastEvaluatedJavascript
        }
        // A string becomes an escaped JS literal: the quote turns into \" and the newline into \n.
        // A number goes in bare, null goes in as the literal null, and an LBS object goes in as
        // its JSON, with an unset location written as an empty string.
        assertEquals("javascript:onNative(\"a\\\"b\\n\")", call("a\"b\n"))
        assertEquals("javascript:onNative(12)", call(12))
        assertEquals("javascript:onNative(null)", call(null))
        assertEquals("javascript:onNative({\"status\":1,\"location\":\"\"})", call(LBS().apply { status = 1 }))
    }

    @Test
    fun systemProxyShowsTheProxyErrorInsteadOfLoading() {
        val view = container()
        val shadow = shadowOf(view.webView)
        val error = view.findViewById<QMUIEmptyView>(R.id.emptyv)
        // Both properties are JVM-wide and would leak into later tests. Their prior values, which
        // may be null, are saved so the finally block can restore or clear each one.
        val saved = listOf("http.proxyHost", "http.proxyPort").associateWith { System.getProperty(it) }
        try {
            System.setProperty("http.proxyHost", "10.0.0.2")
            System.setProperty("http.proxyPort", "8888")
            view.loadUrl("https://h5.example/car-h5/#/order")
            // With a proxy set, the requested URL is not loaded, so the last loaded URL stays the
            // home page from startup. The empty view shows the proxy title and a detail line of
            // host:port built from the two properties.
            assertEquals(home, shadow.lastLoadedUrl)
            assertEquals("检测到网络代理,请断开代理后重试", error.findViewById<TextView>(com.qmuiteam.qmui.R.id.empty_view_title).text.toString())
            assertEquals("10.0.0.2:8888", error.findViewById<TextView>(com.qmuiteam.qmui.R.id.empty_view_detail).text.toString())
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.previewView).visibility)

            // Clearing only the host is enough for the check to let the same URL load.
            System.clearProperty("http.proxyHost")
            view.loadUrl("https://h5.example/car-h5/#/order")
            assertEquals("https://h5.example/car-h5/#/order", shadow.lastLoadedUrl)
        } finally {
            saved.forEach { (k, v) -> if (v == null) System.clearProperty(k) else System.setProperty(k, v) }
        }
    }

    @Test
    fun debouncedClickIgnoresASecondTapWithin500ms() {
        var taps = 0
        // The paused main looper drives the clock here. At 499 ms after the first tap the second
        // tap is still inside the window and is dropped. One more millisecond reaches 500 ms, so
        // the third tap counts.
        val button = View(RuntimeEnvironment.getApplication()).apply { onDebouncedClick { taps++ } }
        button.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499))
        button.performClick()
        assertEquals(1, taps)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        button.performClick()
        assertEquals(2, taps)
    }

    @Test
    fun gpsInfoReportsStatusAndCachedLocationAsJson() {
        val view = container()
        // The bridge is the object registered as "android" on the web view, the same object a page
        // reaches.
        val bridge = shadowOf(view.webView).getJavascriptInterface("android") as BaseParamsJs
        // The expected status is 2 before location permission, 2 again with permission but GPS
        // off, and 1 with GPS on but no saved point. It becomes 0 once user_longtitude and
        // user_latitude are stored, with location joined as "116.4,39.9".
        assertEquals("{\"status\":2,\"location\":\"\"}", bridge.getGpsInfo())

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        assertEquals("{\"status\":2,\"location\":\"\"}", bridge.getGpsInfo())
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        assertEquals("{\"status\":1,\"location\":\"\"}", bridge.getGpsInfo())
        PreferenceUtils.putString(app, "user_longtitude", "116.4")
        PreferenceUtils.putString(app, "user_latitude", "39.9")
        assertEquals("{\"status\":0,\"location\":\"116.4,39.9\"}", bridge.getGpsInfo())
    }
}
