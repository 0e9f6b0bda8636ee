package com.meldatro.h5app.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.databinding.MainBinding
import app.jsbridge.NativeScanTask
import app.update.AppFlags
import app.update.AppUtils
import app.update.LoadingToast
import app.update.UpdateManager
import com.meldatro.h5app.base.BaseActivity
import com.meldatro.h5app.local.R
import com.meldatro.h5app.webview.NormalWebView

/**
 * 系统 WebView 容器。intent：url 页面地址，title 显示标题栏，status 显示状态栏
 */
class MainActivity : BaseActivity() {

    private lateinit var binding: MainBinding
    var webView: NormalWebView? = null

    /** 场景回复用的触发点 */
    private var homeV = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val url = intent.getStringExtra("url")
        val showTitle = intent.getBooleanExtra("title", false)
        val showStatus = intent.getBooleanExtra("status", false)
        ContainerSupport.applyStatusBar(this, showStatus)
        binding.title.visibility = if (showTitle) View.VISIBLE else View.GONE
        binding.address.visibility = if (ContainerSupport.isAddressShown(this)) View.VISIBLE else View.GONE

        val view = NormalWebView(this)
        binding.webContainer.addView(
            view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        webView = view
        view.setTitle { binding.title.setTitle(it) }
        view.loadUrl(url, showTitle, showStatus)

        if (AppFlags.debugMode) {
            ContainerSupport.addAddressAnchor(binding.mWebRoot)
        }
        //loadUrl 可能已重开页面
        if (!isFinishing) {
            UpdateManager.checkUpdate(this)
        }
    }

    override fun onResume() {
        super.onResume()
        saveLocation()
    }

    fun getBinding(): MainBinding = binding

    /** 页面加载完成，隐藏启动遮罩 */
    fun hideLoadingView() {
        binding.mAddressBar.visibility = View.GONE
    }

    fun getHomeV(): String = homeV

    fun setHomeV(v: String) {
        homeV = v
    }

    fun cleanCache() {
        webView?.clearWebData()
        LoadingToast.showLoadingToast(this, "清除成功", R.mipmap.ic_load_suc)
    }

    /** 能后退就后退，否则关闭页面 */
    fun backToTab() {
        val web = webView?.webView
        if (web != null && web.canGoBack()) {
            web.goBack()
        } else {
            finish()
        }
    }

    /** 回到历史记录的第一页 */
    fun backToOne() {
        val web = webView?.webView ?: return
        val index = web.copyBackForwardList().currentIndex
        if (index > 0) {
            web.goBackOrForward(-index)
        }
    }

    fun setStatusBarColor(color: Int) {
        window.statusBarColor = color
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val view = webView ?: return
        when (requestCode) {
            //203 拍照，204 选文件
            203, 204 -> {
                val uris = ContainerSupport.uploadUris(requestCode, resultCode, data, view.currentPhotoPath)
                view.uploadMessageAboveL?.onReceiveValue(uris)
                view.uploadMessageAboveL = null
            }
            //205 扫码
            NativeScanTask.REQUEST_CODE -> if (resultCode == RESULT_OK && data != null) {
                AppUtils.callJs(view.webView, "nativeScanResult", ContainerSupport.scanResult(data))
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val view = webView
        if (view != null) {
            view.handleBack(this)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView?.let {
            it.disposeDisposable()
            binding.webContainer.removeView(it)
            it.webView.stopLoading()
            it.webView.destroy()
        }
        webView = null
        super.onDestroy()
    }
}
