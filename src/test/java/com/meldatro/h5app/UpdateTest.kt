/*
 * Runs MainActivity's in-app update flow against a local UpdateServer that serves a version JSON
 * and a 200,000-byte APK. start() points ApiClient at the server before building the activity, so
 * the version check made during startup reaches the stub. waitFor then polls the main looper until
 * UpdateManager.progressDialog or an install intent appears. tearDown stops the server and clears
 * the static fields of UpdateManager and LoadingToast, so each test starts with no dialog and no
 * stored APK URI. The tests treat version 15 as newer and 14 as the same version.
 */
package com.meldatro.h5app

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import app.network.ApiClient
import app.ui.dialog.UpdateDialog
import app.update.LoadingToast
import app.update.UpdateManager
import com.meldatro.h5app.activity.MainActivity
import com.meldatro.h5app.local.R
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.UpdateServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UpdateTest {

    /**
     * Each byte is its index cast to a byte, so the content cycles and the cached copy can be
     * compared byte for byte.
     */
    private val apk = File.createTempFile("app-", ".apk").apply { writeBytes(ByteArray(200_000) { it.toByte() }) }
    private val server = UpdateServer()
    /**
     * Kept so tearDown can restore the base URL that each test replaces.
     */
    private val defaultBase = ApiClient.baseUrl
    private lateinit var activity: MainActivity

    /**
     * Runs before each test so the install URI is built from this test's own cache directory.
     */
    @Before
    fun setUp() = clearFileProviderCache()

    @After
    fun tearDown() {
        server.stop()
        apk.delete()
        ApiClient.baseUrl = defaultBase
        UpdateManager.progressDialog = null
        UpdateManager.isForceUpdate = false
        UpdateManager.apkUri = null
        LoadingToast.toast = null
    }

    private fun start(versionCode: Int, minVersion: Int = 0) {
        // The server is started with port 0 and its address is read back through baseUrl().
        // Setting minVersion equal to versionCode is how the forced-update test makes the update
        // mandatory.
        server.start(0, """{"versionCode":$versionCode,"minVersion":$minVersion,"description":"修复问题"}""", apk)
        ApiClient.baseUrl = server.baseUrl()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun <T> waitFor(what: () -> T?): T {
        // Up to 500 tries, 20 ms apart, about 10 s in all. The main looper is idled each time so
        // work posted from other threads can run.
        repeat(500) {
            ShadowLooper.idleMainLooper()
            what()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun dialog(): UpdateDialog = waitFor { UpdateManager.progressDialog }

    /** Taps past the 500 ms debounce. */
    private fun tap(v: View) {
        // Advancing the looper 600 ms first clears the 500 ms debounce left by any earlier tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        v.performClick()
    }

    /**
     * The downloaded APK is expected in cacheDir/AppData/apk under the served file's name.
     */
    private fun cached() = File(RuntimeEnvironment.getApplication().cacheDir, "AppData/apk/${apk.name}")

    private fun awaitInstall(): Intent {
        val intent = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The install intent must carry the FileProvider URI for that cache path, and the cached
        // bytes must equal the served APK.
        assertEquals("content://com.meldatro.h5app.local.fileprovider/cache/AppData/apk/${apk.name}", intent.data.toString())
        assertArrayEquals(apk.readBytes(), cached().readBytes())
        return intent
    }

    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.msg).text.toString()

    private var saved: NetworkInfo? = null

    /**
     * setOnline(false) must come before setOnline(true). Going offline saves the current network
     * info, which going online puts back; without a saved value it would set null and stay
     * offline.
     */
    private fun setOnline(online: Boolean) {
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (!online) saved = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(if (online) saved else null)
    }

    @Test
    fun newerVersionDownloadsWithProgressAndInstalls() {
        start(15)
        val d = dialog()
        assertTrue(d.isShowing)
        assertEquals("修复问题", d.binding.description.text.toString())
        assertEquals(View.VISIBLE, d.binding.cancel.visibility)
        // A separately built dialog checks that setDismissible(true) makes it cancelable with a
        // visible cancel button.
        UpdateDialog(activity).setDismissible(true).let { assertTrue(shadowOf(it).isCancelable); assertEquals(View.VISIBLE, it.binding.cancel.visibility) }

        tap(d.binding.confirm)
        awaitInstall()
        // Once the install starts, the progress bar stays visible at 100 and the dialog closes,
        // because this update is not forced.
        assertEquals(View.VISIBLE, d.binding.progressBar.visibility)
        assertEquals(100, d.binding.progressBar.progress)
        assertEquals("100%", d.binding.tvProgress.text.toString())
        assertFalse(d.isShowing)
    }

    @Test
    fun forcedUpdateKeepsDialogAndInstallButtonInstalls() {
        start(15, minVersion = 15)
        val d = dialog()
        // A forced update hides cancel and cannot be dismissed. After the download, the dialog
        // stays open with an install button that starts the same URI again.
        assertEquals(View.INVISIBLE, d.binding.cancel.visibility)
        assertFalse(shadowOf(d).isCancelable)

        tap(d.binding.confirm)
        val first = awaitInstall()
        assertTrue(d.isShowing)
        assertEquals(View.VISIBLE, d.binding.install.visibility)
        tap(d.binding.install)
        assertEquals(first.data, awaitInstall().data)
    }

    @Test
    fun offlineAndFailedDownloadsSaySoAndRetryDownloadsAgain() {
        start(15)
        val d = dialog()
        // While offline, confirm only shows a toast and downloads nothing.
        setOnline(false)
        tap(d.binding.confirm)
        assertEquals("网络异常，请检查当前网络连接", toast())

        setOnline(true)
        // The bytes are kept so the APK can be served again later. While it is missing, the retry
        // link appears, the progress bar is hidden and no partial file is left in the cache.
        val bytes = apk.readBytes()
        apk.delete() // the server answers 404
        tap(d.binding.confirm)
        waitFor { (d.binding.tvRetry.visibility == View.VISIBLE).takeIf { it } }
        assertEquals("下载失败，请重试", toast())
        assertEquals(View.GONE, d.binding.progressBar.visibility)
        assertFalse(cached().exists())

        setOnline(false)
        // Retry shows its own offline message, different from the confirm button's.
        tap(d.binding.tvRetry)
        assertEquals("无网络连接", toast())

        setOnline(true)
        apk.writeBytes(bytes)
        tap(d.binding.tvRetry)
        awaitInstall()
    }

    @Test
    fun sameVersionShowsNothingAndDeletesStaleApk() {
        // A stale file in the APK cache is deleted when the offered version, 14, is not newer, and
        // no dialog appears.
        cached().apply { parentFile!!.mkdirs(); writeText("old") }
        start(14)
        waitFor { (!cached().exists()).takeIf { it } }
        assertNull(UpdateManager.progressDialog)
        assertNull(ShadowDialog.getLatestDialog())
    }
}

/** FileProvider caches its roots per authority, and Robolectric gives each test a new data dir. */
internal fun clearFileProviderCache() {
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}
