package com.meldatro.h5app

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.update.LoadingToast
import com.meldatro.h5app.activity.DownLoadFileActivity
import com.meldatro.h5app.local.R
import com.meldatro.h5app.view.TBSFileView
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.tencent.smtt.sdk.TbsReaderView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowViewGroup
import stubs.server.UpdateServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.smtt.sdk.TbsReaderView"], shadows = [FilePreviewTest.ReaderCore::class])
class FilePreviewTest {

    /** Plays the X5 reader core, which can't be had here: accepts every file and records what it was asked. */
    @Implements(value = TbsReaderView::class, isInAndroidSdk = false)
    class ReaderCore : ShadowViewGroup() {
        val asked = mutableListOf<String>()

        @Implementation
        fun preOpen(ext: String, download: Boolean): Boolean = asked.add("preOpen $ext")

        @Implementation
        fun openFile(bundle: Bundle) {
            asked.add("openFile " + bundle.getString("filePath"))
        }
    }

    private val doc = File.createTempFile("report-", ".pdf").apply { writeBytes(ByteArray(100_000) { it.toByte() }) }
    private val server = UpdateServer().start(0, "{}", doc)

    @After
    fun tearDown() {
        server.stop()
        doc.delete()
        LoadingToast.toast = null
    }

    private fun open(path: String): DownLoadFileActivity {
        val intent = Intent().putExtra("url", server.baseUrl() + path)
            .putExtra("name", "报告.pdf").putExtra("fileId", "f1")
        return Robolectric.buildActivity(DownLoadFileActivity::class.java, intent).setup().get()
    }

    private fun waitUntil(done: () -> Boolean) {
        repeat(500) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun downloadsWithProgressThenPreviewsAndBackCloses() {
        val activity = open("apk/${doc.name}")
        assertEquals("报告.pdf", activity.findViewById<TextView>(R.id.textView2).text.toString())
        val bar = activity.findViewById<QMUIProgressBar>(R.id.circleProgressBar)
        val detail = activity.findViewById<TextView>(R.id.detProcess)

        activity.findViewById<TextView>(R.id.startDownLoad).performClick()
        waitUntil { activity.findViewById<TBSFileView>(R.id.fileView) != null }

        val fileView = activity.findViewById<TBSFileView>(R.id.fileView)
        val shown = fileView.currentFile!!
        assertEquals(File(RuntimeEnvironment.getApplication().cacheDir, "AppData/file/f1.pdf"), shown)
        val reader = Shadow.extract<ReaderCore>(fileView.getChildAt(0) as TbsReaderView)
        assertEquals(listOf("preOpen pdf", "openFile ${shown.path}"), reader.asked)
        assertArrayEquals(doc.readBytes(), shown.readBytes())
        assertEquals(100, bar.progress)
        assertTrue(detail.text.toString(), detail.text.endsWith("总共97.66K"))

        activity.findViewById<android.view.View>(R.id.back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun failedDownloadSaysSoAndOffersRetry() {
        val activity = open("apk/missing.pdf")
        val button = activity.findViewById<TextView>(R.id.startDownLoad)
        button.performClick()
        waitUntil { button.text.toString() == "重新下载" }

        assertTrue(button.isEnabled)
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.msg)
        assertEquals("下载失败，请重试", toast.text.toString())
    }
}
