package com.meldatro.h5app

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.databinding.*
import app.ui.dialog.BottomListDialogFragment
import com.meldatro.h5app.local.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BindingTest {

    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val activity = controller.get()

    /** The binding is of [type], tags its root, binds once, and each field is the view with its id. */
    private fun check(b: ViewDataBinding, type: Class<*>, vararg fields: Pair<View?, Int>) {
        assertEquals(type, b.javaClass)
        assertSame(b, DataBindingUtil.getBinding<ViewDataBinding>(b.root))
        b.executePendingBindings()
        assertFalse(b.hasPendingBindings())
        for ((view, id) in fields) assertSame(type.simpleName, b.root.findViewById<View>(id), view)
    }

    @Test
    fun everyLayoutInflatesIntoItsBindingWithTheNamedViews() {
        val i = activity.layoutInflater
        WebViewBindingBase.inflate(i).run {
            check(this, WebViewBinding::class.java, web to R.id.web, errorView to R.id.emptyv,
                errorLayout to R.id.previewView, progressBar to R.id.progressBar)
        }
        TbsWebViewBindingBase.inflate(i).run {
            check(this, TbsWebViewBinding::class.java, webView to R.id.web, statusView to R.id.emptyv,
                loadingLayout to R.id.previewView, progressBar to R.id.progressBar)
        }
        MainBinding.inflate(i).run {
            check(this, WelcomeWebBinding::class.java, address to R.id.address, addressText to R.id.address_text,
                title to R.id.title, webContainer to R.id.webContainer)
            assertSame(root, mWebRoot)
            assertSame(mAddressBar, (this as WelcomeWebBinding).mInclude0.root.parent)
        }
        WelcomeWebCopyBindingBase.inflate(i).run {
            check(this, WelcomeWebCopyBinding::class.java, address to R.id.address, addressView to R.id.address_text,
                title to R.id.title, webContainer to R.id.webContainer)
            assertSame(root, mWebRoot)
            assertSame(mAddressBar, (this as WelcomeWebCopyBinding).mInclude0.root.parent)
        }
        check(DataBindingUtil.inflate(i, R.layout.activity_welcome, null, false), WelcomeToolbarBinding::class.java)
        TitleBarBindingBase.inflate(i).run {
            check(this, TitleBarBinding::class.java, back to R.id.back, title to R.id.title)
        }
        DialogBinding.inflate(i).run {
            check(this, UpdateDialogBinding::class.java, cancel to R.id.cancel, confirm to R.id.confirm,
                container to R.id.container, description to R.id.content, img to R.id.img, install to R.id.install,
                progressBar to R.id.progress, tip to R.id.tip, tvProgress to R.id.tv_progress, tvRetry to R.id.tv_retry)
        }
        DialogBottomBinding.inflate(i).run {
            check(this, DialogCancelBinding::class.java, cancel to R.id.cancel, container to R.id.parentL)
        }
        DownloadBindingBase.inflate(i).run {
            check(this, DownloadBinding::class.java, circleProgressBar to R.id.circleProgressBar,
                detProcess to R.id.detProcess, imageView to R.id.imageView, startDownLoad to R.id.startDownLoad,
                textView2 to R.id.textView2, title to R.id.title)
        }
        FileViewBindingBase.inflate(i).run {
            check(this, FileViewBinding::class.java, fileView to R.id.fileView, title to R.id.title)
        }
        ScannerBindingBase.inflate(i).run {
            check(this, ScannerBinding::class.java, dbvCustom to R.id.dbv_custom, imgLeftIcon to R.id.img_left_icon)
        }
    }

    @Test
    fun bottomListShowsRowsClosesOnPickOrCancelAndReportsTheIndex() {
        val picked = mutableListOf<Int>()
        fun show() = BottomListDialogFragment(listOf("拍照", "相册", "文件")) { picked += it }.also {
            it.show(activity.supportFragmentManager, "bottom")
            ShadowLooper.idleMainLooper()
            assertTrue(it.dialog!!.isShowing)
        }
        fun closed() = activity.supportFragmentManager.findFragmentByTag("bottom") == null

        val rows = show().binding.container
        assertEquals(listOf("拍照", "相册", "文件"), (0 until rows.childCount).map { (rows.getChildAt(it) as TextView).text.toString() })
        assertEquals(R.drawable.popwindow_bg_top2, shadowOf(rows.getChildAt(0).background).createdFromResId)
        assertEquals(R.drawable.popwindow_bg_bottom2, shadowOf(rows.getChildAt(2).background).createdFromResId)
        rows.getChildAt(1).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(1), picked)
        assertTrue(closed())

        show().binding.cancel.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(1), picked)
        assertTrue(closed())

        show()
        controller.recreate() // rotated while showing: the dialog is restored, not a crash
        assertTrue(controller.get().supportFragmentManager.findFragmentByTag("bottom") is BottomListDialogFragment)
    }
}
