/*
 * Hosts a Tencent X5 WebView inside a FrameLayout as an H5 app container, and sets up its
 * settings, JS bridge, chrome client and web view client. Every constructor runs initWebView,
 * which inflates the data-binding layout, so the binding exists before any other member is used.
 * loadUrl normalizes the address into currentUrl, resets pageLoadOk and shows the loading layer.
 * The clients set pageLoadOk to false on proxy, SSL or error-title failures, and onProgressChanged
 * reads it to decide whether that layer stays up. File uploads keep the page's callback in
 * uploadMessageAboveL until a dialog, camera or chooser result settles it, and back presses either
 * step through WebView history or enter the double-back exit logic.
 */
package com.meldatro.h5app.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.ValueCallback
import android.widget.FrameLayout

import androidx.databinding.DataBindingUtil

import app.common.CommonUtils
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import app.jsbridge.WebAppBridge
import app.config.PermissionFlags
import app.databinding.TbsWebViewBindingBase
import app.update.AppFlags
import app.update.AppUtils
import app.update.JsonUtils
import app.update.LoadingToast
import app.update.LogUtils
import app.h5.core.webview.DialogCancelListener
import app.h5.core.webview.FileChooserListener
import app.h5.core.webview.RetryClickListener
import app.h5.core.webview.RetrySslListener
import app.h5.core.webview.RetryWebListener
import app.h5.core.webview.WebMessageHandler

import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.PermissionRequest
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.meldatro.h5app.activity.MainActivityX5
import com.meldatro.h5app.base.BaseActivity
import com.meldatro.h5app.local.R

import java.io.BufferedInputStream
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.UUID
import kotlin.system.exitProcess

class X5WebView : FrameLayout {
    /**
     * Each constructor passes its arguments to the matching FrameLayout constructor and then calls
     * initWebView, so setup is the same whether the view is built in code or inflated from XML.
     */
    constructor(context: Context) : super(context) {
        initWebView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initWebView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initWebView(context)
    }

    /**
     * Time in milliseconds of the last warning press in exitOnDoubleBack; starting at 0 makes the
     * first press always fall outside the 2000 ms window.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Assigned only in initWebView; every other member reads it, so none of them may run before a
     * constructor finishes.
     */
    private lateinit var binding: TbsWebViewBindingBase
    /**
     * Set back to true by loadUrl and to false by showProxyError, the error-title path and the SSL
     * failure path; onProgressChanged checks it before hiding the loading layer.
     */
    private var pageLoadOk = true
    /**
     * Returns the X5 WebView held by the binding, so it is valid only after initWebView has run.
     */
    fun getWebView(): WebView = binding.webView
    /**
     * Last address chosen by loadUrl; exitOnDoubleBack falls back to it, onPermissionRequest
     * compares hosts against it, and restartInMainActivity reopens it.
     */
    private var currentUrl = ""
    /**
     * Both flags are overwritten on every loadUrl call and passed on as the "title" and "status"
     * extras by restartInMainActivity.
     */
    public var showTitle = false
    public var showStatus = false
    /**
     * The page's pending file chooser callback; clearFileCallback answers it with null and drops
     * it, so a chooser is not left waiting when the page goes back or the activity finishes.
     */
    var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    /**
     * Absolute path of the file takePhoto asks the camera to write, recorded before the camera
     * starts.
     */
    var currentPhotoPath: String? = null
    var lastPhotoPath: String? = null
    private var thread: Thread? = null

    /**
     * Called by onReceivedTitle only for titles that pass its error filter; error titles never
     * reach it.
     */
    var titleCallback: ((String?) -> Unit)? = null;

    /**
     * Replaces any callback registered earlier.
     */
    fun setTitle(callback: (String?) -> Unit) {
        titleCallback = callback
    }

    /**
     * History comes first: if the WebView can go back it does, and the activity is left alone.
     * Only when history is exhausted does launchCount decide between the double-back exit (one
     * container) and simply finishing this activity.
     */
    fun handleBackPress(activity: BaseActivity) {
        with(binding.webView) {
            if (canGoBack()) {
                // Settles the pending upload before leaving the page that asked for it.
                clearFileCallback()
                goBack()
                return
            }

            if (AppUtils.launchCount == 1) {
                exitOnDoubleBack(activity)
            } else {
                clearFileCallback()
                activity.finish()
            }
        }
    }

    /**
     * Sends null to the waiting chooser and clears the field, so a second call does nothing.
     */
    private fun clearFileCallback() {
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL!!.onReceiveValue(null)
            uploadMessageAboveL = null
        }
    }

    /**
     * 清除缓存：cookie、本地保存的 H5 版本号、缓存目录以及 WebView 缓存和历史
     */
    fun clearWebCache() {
        // Also empties the shared pending-permission list held in PermissionFlags.
        PermissionFlags.pendingPermissions.clear()

        // The sync manager instance is created before CookieManager is used, as older Android
        // cookie handling requires.
        CookieSyncManager.createInstance(context)
        CookieManager.getInstance().removeAllCookie()

        val sp = context.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE)
        // Overwrites the stored H5 version entry in the same preferences file that
        // onReceivedHttpError reads.
        sp.edit().putString("h5Version" + "yunxing", "").apply()

        CommonUtils.clearAppData(AppUtils.getCachePath(), true)
        // Passing true also deletes the engine's disk cache files, not only the memory cache.
        getWebView().clearCache(true)
        getWebView().clearHistory()
    }

    /**
     * Marks the load as failed and shows the proxy message with the proxy address and a retry
     * button. Because pageLoadOk is now false, later onProgressChanged calls keep the loading
     * layer visible and the progress bar hidden.
     */
    private fun showProxyError(addr: String) {
        pageLoadOk = false
        binding.statusView.show(
            false,
            "检测到网络代理,请断开代理后重试",
            addr, "点击重试",
            RetryClickListener(this)
        )
        binding.loadingLayout.visibility = VISIBLE;
        binding.progressBar.visibility = GONE;
        (context as? MainActivityX5)?.dismissLoading()
    }

    /**
     * On the home or login page, the first press shows a warning toast and starts a 2000 ms
     * window; a second press inside it finishes the activity and ends the process. Example:
     * presses at 10000 and 11500 ms differ by 1500, so the app exits; presses at 10000 and 12500
     * differ by 2500, so the toast shows again and the window restarts. On any other page it opens
     * a new MainActivityX5 on the home page and finishes the current activity.
     */
    private fun exitOnDoubleBack(activity: BaseActivity) {
        // The WebView's url can be null before any page has loaded, so the address chosen by
        // loadUrl is used instead.
        val url = binding.webView.url ?: currentUrl
        if (url.contains("https://h5.example/car-h5/#/home") || url.contains(
                "https://h5.example/car-h5/#/login"
            )
        ) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                LoadingToast.showLoadingToast(context, "再操作一次返回将退出程序", R.mipmap.ic_load_warn)
                lastBackPressTime = System.currentTimeMillis()
            } else {
                activity.finish()
                AppUtils.currentActivity = null
                exitProcess(0)
            }
        } else {
            val intent = Intent(context, MainActivityX5::class.java)
            intent.putExtra("url", "https://h5.example/car-h5/#/home")
            context.startActivity(intent)
            AppUtils.currentActivity?.finish()
        }
    }

    /**
     * Inflates the layout, attaches the JS bridge under the name "android", applies WebSettings,
     * and installs the chrome and web view clients that drive pageLoadOk, the status view and the
     * progress bar.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(context: Context) {
        val layoutInflater = LayoutInflater.from(context)
        // With attachToParent true the inflated root is added to this layout at once; the
        // removeAllViews and addView calls at the end leave it as the only child.
        binding =
            DataBindingUtil.inflate(
                layoutInflater,
                R.layout.webview_x5,
                this,
                true
            )
        //绑定JS方法类
        binding.webView.addJavascriptInterface(WebAppBridge(context, this), "android")

        AppUtils.runInTestBuild {
        }

        // The same directory serves as the app cache path and the database path, and clearWebCache
        // wipes it through CommonUtils.clearAppData.
        val cachePath = AppUtils.getCachePath()
        val settings = binding.webView.settings

        settings.javaScriptEnabled = true  //支持js
        settings.mediaPlaybackRequiresUserGesture = false    //是否需要手势播放媒体
        settings.allowFileAccess = true  //设置允许访问文件数据
        settings.allowContentAccess = true
        settings.useWideViewPort = true  //支持View大视角
        settings.setSupportZoom(false)  //不支持缩放
        settings.textSize = WebSettings.TextSize.NORMAL  //设置字体大小
        settings.defaultTextEncodingName = "utf-8"  //设置文本编码
        settings.textZoom = 100  //设置文本的缩放百分比

        settings.setGeolocationEnabled(true)  //支持定位
        //有网络时按默认策略，无网络时只读取本地缓存
        settings.cacheMode = if (CommonUtils.isNetworkConnected(context))
            // The mode is chosen only once, when the view is created; if the connection changes
            // later, the mode stays as it was.
            WebSettings.LOAD_DEFAULT else WebSettings.LOAD_CACHE_ONLY //设置缓存模式
        //缓存大小
        settings.setAppCacheMaxSize(2 * 1024 * 1024 * 4L)
        // The size limit above works out to 2 * 1024 * 1024 * 4 = 8 MiB.
        settings.setAppCachePath(cachePath)
        //开启缓存功能
        settings.setAppCacheEnabled(true)

        // 开启HTML5的DOM storage API
        settings.domStorageEnabled = true
        // Shares cachePath with the app cache, so clearing that directory also removes database
        // storage.
        settings.databasePath = cachePath //设置数据库路径
        //开启数据库存储API
        settings.databaseEnabled = true
        // userAgent is fixed, so the "sco" branch is never taken and the tag is appended as
        // written, followed by the AppVersion token.
        val userAgent = "yunxing"
        val customUserAgent =
            (if (userAgent == "sco") "SCO" else userAgent) + " AppVersion/1.2.8.2"
        // The engine's default string is read before the assignment below, so the custom suffix is
        // added to it once, separated by a space.
        val userAgentString = getWebView().settings.userAgentString + " " + customUserAgent

        settings.userAgentString = userAgentString
        LogUtils.debug("x5web", "Agent:$userAgentString")


        //去掉滚动条
        binding.webView.isVerticalScrollBarEnabled = false
        binding.webView.isHorizontalScrollBarEnabled = false


        // Handles file choosing, permission and geolocation prompts, progress, titles, console
        // errors and JS dialogs for the page.
        binding.webView.webChromeClient = object : WebChromeClient() {
            // Returns true on every path, so the container always takes charge of
            // filePathCallback. A non-blank first accept type containing "image" (e.g.
            // "image/jpeg") opens the album/camera dialog; any other type (e.g. "application/pdf")
            // opens the system chooser under request code 204, whose result comes back to the
            // activity's onActivityResult. An empty or blank list falls back to the image dialog.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: com.tencent.smtt.sdk.ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams
            ): Boolean {
                if (fileChooserParams.acceptTypes.isNotEmpty()
                    && fileChooserParams.acceptTypes[0].isNotEmpty()
                ) {
                    // Kept so the dialog listeners or the activity result can answer the page
                    // later.
                    uploadMessageAboveL = filePathCallback
                    val intent = fileChooserParams.createIntent()
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    val type = fileChooserParams.acceptTypes[0]
                    LogUtils.debug("x5web", "文件类型：$type")
                    if (type.contains("image")) {
                        showPickerDialog(type)
                        return true
                    } else {
                        // The guard above ensures this entry is not blank, so it is used as the
                        // MIME filter.
                        intent.type = fileChooserParams.acceptTypes[0] ?: "*/*"
                        (context as Activity).startActivityForResult(
                            Intent.createChooser(intent, "File Chooser"),
                            204
                        )
                    }
                    return true;
                } else {
                    // No usable accept type, so images are offered by default.
                    uploadMessageAboveL = filePathCallback
                    showPickerDialog("image/*")
                    return true;
                }
            }

            // Logging sits in its own try so a failure while printing the request cannot skip the
            // grant-or-deny decision below. The decision grants every requested resource at once
            // or none.
            override fun onPermissionRequest(request: PermissionRequest) {
                try {

                    LogUtils.printObject("x5web", request, "onPermissionRequest")
                } catch (e: Exception) {
                    LogUtils.error("x5web", "onPermissionRequest:$e")
                }
                //只向容器自身页面的来源授予请求的资源
                if (request.origin?.host == Uri.parse(currentUrl).host) request.grant(request.resources) else request.deny()
            }


            // Each tick shows the progress bar at the new value. At 100 the host activity's
            // loading dialog is dismissed whatever the outcome; at 100 with pageLoadOk the status
            // loading and loading layer are hidden. While pageLoadOk is false, every tick hides
            // the bar and keeps the layer (and the error in it) visible. For example, 60 on a
            // healthy load changes nothing else.
            override fun onProgressChanged(webView: WebView?, newProgress: Int) {
                LogUtils.debug("x5web", "进度：$newProgress")
                binding.progressBar.progress = newProgress
                binding.progressBar.visibility = VISIBLE;
                if (newProgress == 100) {
                    val ac = context
                    if (ac is MainActivityX5) {
                        ac.dismissLoading()
                    }
                }
                if (newProgress == 100 && this@X5WebView.pageLoadOk) {
                    binding.statusView.setLoadingShowing(false)
                    binding.loadingLayout.visibility = GONE
                } else if (!this@X5WebView.pageLoadOk) {
                    binding.progressBar.visibility = GONE;
                    binding.loadingLayout.visibility = VISIBLE
                }
            }

            // The engine's error-page titles, "about:blank", and any title containing 404, 500 or
            // 503, or "service", "unavailable" or "error" in any case (e.g. "Service
            // Unavailable"), are treated as a failed load. They show the retry view with
            // RetryWebListener and are reported. Other titles go to titleCallback and then to the
            // default handling.
            override fun onReceivedTitle(webView: WebView?, title: String?) {
                LogUtils.info("x5web", "onReceivedTitle-${title}")

                if (title == "网页无法打开" || title == "Webpage not available"
                    || "about:blank" == title
                    || title?.contains("404") == true
                    || title?.contains("500") == true
                    || title?.contains("503") == true
                    || title?.contains("Service", ignoreCase = true) == true
                    || title?.contains("Unavailable", ignoreCase = true) == true
                    || title?.contains("error", ignoreCase = true) == true
                ) {
                    // Any exception while showing or reporting the failure is itself reported to
                    // CrashReport rather than thrown out of the engine callback.
                    try {
                        this@X5WebView.pageLoadOk = false
                        binding.statusView.show(
                            false,
                            "网页无法打开",
                            title ?: "", "点击重试",
                            RetryWebListener(this@X5WebView)
                        )
                        LogUtils.error(
                            "x5web",
                            "错误标题:$title。地址:${binding.webView.url}"
                        )
                        CrashReport.postCatchedException(
                            Throwable(
                                "[【H5】【X5】onReceivedTitle]错误标题:$title。地址:${binding.webView.url}"
                            )
                        )
                    } catch (e: Exception) {
                        CrashReport.postCatchedException(
                            Throwable(
                                "[【H5】【X5】onReceivedTitle]错误处理中的错误:$e。地址:${binding.webView.url}"
                            )
                        )
                    }
                } else {
                    // Only accepted titles reach the callback, before the default handling runs.
                    titleCallback?.let {
                        it(title)
                    }
                    super.onReceivedTitle(webView, title)
                }
            }

            // Only ERROR-level console messages are reported to CrashReport; every message then
            // goes to the default handling, whose return value is passed back.
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                if (consoleMessage?.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    CrashReport.postCatchedException(
                        Throwable("[【JS】【X5】onConsoleMessage]js错误:${consoleMessage.message()}。地址:${binding.webView.url}")
                    )
                }
                return super.onConsoleMessage(consoleMessage)
            }

            // The last argument asks the engine to remember the grant for that origin, so the
            // prompt is not raised again for it.
            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissionsCallback?
            ) {
                super.onGeolocationPermissionsShowPrompt(origin, callback)
                //允许定位
                callback?.invoke(origin, true, true);
            }

            // The three JS dialog hooks only log the message and then use the engine's default
            // dialogs and results.
            override fun onJsAlert(
                webView: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                LogUtils.debug("x5web", "弹窗：【onJsAlert】:$message")
                return super.onJsAlert(webView, url, message, result)
            }

            override fun onJsConfirm(
                webView: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                LogUtils.debug("x5web", "弹窗：【onJsConfirm】:$message")
                return super.onJsConfirm(webView, url, message, result)
            }

            override fun onJsPrompt(
                webView: WebView?,
                url: String?,
                message: String?,
                defaultValue: String?,
                result: JsPromptResult?
            ): Boolean {
                LogUtils.debug("x5web", "弹窗：【onJsPrompt】:$message")
                return super.onJsPrompt(webView, url, message, defaultValue, result)
            }
        }

        // Handles proxy detection, favicon substitution, address display, error reporting, SSL
        // failures and the routing of non-web schemes.
        binding.webView.webViewClient = object : WebViewClient() {
            // While a proxy is detected, every request is answered with the bundled empty favicon
            // asset, so no network content loads, and the error view is posted to the UI. Without
            // a proxy, only favicon requests are replaced; everything else returns null and loads
            // normally. If the asset cannot be opened, null lets the engine load the request
            // itself.
            override fun shouldInterceptRequest(
                view: WebView,
                url: String
            ): WebResourceResponse? {
                if (CommonUtils.getProxyInfo().first) {
                    //本回调在后台线程，界面须回到主线程修改
                    this@X5WebView.post { this@X5WebView.showProxyError(CommonUtils.getProxyInfo().second) }
                    try {
                        return WebResourceResponse(
                            "image/png",
                            null,
                            BufferedInputStream(view.context.assets.open("empty_favicon.ico"))
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return null
                    }
                }

                // Lowercasing makes the match case-insensitive, so "/FAVICON.ICO" is replaced too.
                if (url.lowercase().contains("/favicon.ico")) {
                    //空白的favicon.ico
                    try {
                        return WebResourceResponse(
                            "image/png",
                            null,
                            BufferedInputStream(view.context.assets.open("empty_favicon.ico"))
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return null
            }

            // Shows the page's current URL, not the resource URL, so the address label follows
            // redirects as resources load.
            override fun onLoadResource(view: WebView?, url: String?) {
                val current = view?.url
                this@X5WebView.setAddress(current)
                super.onLoadResource(view, url)

            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {

                // With a proxy, the default page-start handling is skipped and the proxy error is
                // shown instead.
                if (CommonUtils.getProxyInfo().first) {
                    this@X5WebView.showProxyError(CommonUtils.getProxyInfo().second)
                } else {
                    super.onPageStarted(view, url, favicon)
                }
            }

            // Favicon failures in subframes are ignored. Every other HTTP error is reported to
            // CrashReport and logged, and test builds also toast it when a debug flag in the same
            // preferences file is set. pageLoadOk is not changed here.
            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)

                if (request != null && !request.isForMainFrame) {
                    var url = request.url
                    if (url?.path?.endsWith("/favicon.ico") == true) {
                        return
                    }
                }
                AppUtils.runInTestBuild {
                    val showHttpError = context.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE)
                        .getBoolean("ZSYCTESTSHOWERROR" + "yunxing", false)
                    if (showHttpError) {
                        LoadingToast.showLoadingToast(
                            context,
                            "请求:${request?.url},错误码:${errorResponse?.statusCode},错误描述:${errorResponse?.reasonPhrase}",
                            R.mipmap.ic_load_fail
                        )
                    }
                }

                CrashReport.postCatchedException(
                    Throwable(
                        "[【H5】【X5】onReceivedHttpError]错误码:${errorResponse?.statusCode},错误描述:${errorResponse?.reasonPhrase},错误地址:${request?.url}"
                    )
                )
                LogUtils.error(
                    "x5web",
                    "错误码:${errorResponse?.statusCode},错误描述:${errorResponse?.reasonPhrase},错误地址:${request?.url}"
                )
            }


            // Only logs and reports; the page state and status view are left to onReceivedTitle
            // and onProgressChanged. Timeouts get a short report, and other errors include the
            // code and the formatted error.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                LogUtils.error(
                    "x5web",
                    "${error?.errorCode}:${request?.url}::${JsonUtils.format(error)}"
                )

                if (error?.errorCode == WebViewClient.ERROR_TIMEOUT) {
                    CrashReport.postCatchedException(
                        Throwable(
                            "[【H5】【X5】onReceivedError]超时:${request?.url}"
                        )
                    )
                } else {
                    CrashReport.postCatchedException(
                        Throwable(
                            "[【H5】【X5】onReceivedError]${error?.errorCode}:${request?.url}::${JsonUtils.format(error)}"
                        )
                    )
                }
            }

            // When AppFlags.skipSslCheck is set the load proceeds. Otherwise a detected proxy
            // shows the proxy error, and any other case shows the SSL retry view. In both of those
            // cases the handler is cancelled.
            override fun onReceivedSslError(
                webView: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                if (AppFlags.skipSslCheck) {
                    handler?.proceed() //接受证书
                } else {
                    if (CommonUtils.getProxyInfo().first) {
                        this@X5WebView.showProxyError(CommonUtils.getProxyInfo().second)
                        handler?.cancel()
                    } else {
                        var errorText = "";
                        // The X5 primary error code is matched against the platform SslError
                        // constants; codes outside the listed ones leave the detail text blank.
                        when (error?.primaryError) {
                            android.net.http.SslError.SSL_NOTYETVALID -> errorText = "SSL_NOTYETVALID"
                            android.net.http.SslError.SSL_EXPIRED -> errorText = "SSL_EXPIRED"
                            android.net.http.SslError.SSL_IDMISMATCH -> errorText = "SSL_IDMISMATCH"
                            android.net.http.SslError.SSL_UNTRUSTED -> errorText = "SSL_UNTRUSTED"
                            android.net.http.SslError.SSL_DATE_INVALID -> errorText = "SSL_DATE_INVALID"
                            android.net.http.SslError.SSL_INVALID -> errorText = "SSL_INVALID"
                            android.net.http.SslError.SSL_MAX_ERROR -> errorText = "SSL_MAX_ERROR"
                        }
                        this@X5WebView.pageLoadOk = false
                        binding.statusView.show(
                            false,
                            "网页无法打开",
                            errorText, "点击重试",
                            RetrySslListener(this@X5WebView)
                        )
                        handler?.cancel()
                    }
                }
            }


            // Checks run in a fixed order: proxy, payment-style schemes, tel:, sms:, the sco
            // method scheme, then any other non-http scheme. Returning true consumes the
            // navigation, and anything unmatched falls through to the default.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                LogUtils.info("x5web", "shouldOverrideUrlLoading:$url")
                if (CommonUtils.getProxyInfo().first) {
                    this@X5WebView.showProxyError(CommonUtils.getProxyInfo().second)
                    return true
                }
                // The checks are plain substring tests, so any URL containing "startapp" or
                // "platformapi" anywhere takes this branch.
                if (url!!.contains("platformapi/startapp") || url.contains("platformapi") || url.contains(
                        "startapp"
                    ) || url.contains("weixin://wap/pay")
                ) {
                    // 支付宝、微信等 scheme
                    try {
                        // The category is added and component and selector are cleared, so the
                        // page cannot aim the intent at a particular component and only activities
                        // that accept browsable links can handle it. If parsing or starting fails,
                        // the error is reported and the URL falls through to the default handling
                        // at the end.
                        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        context.startActivity(intent)
                        return true
                    } catch (e: Exception) {
                        CrashReport.postCatchedException(
                            Throwable(
                                "[【H5】【X5】打开支付宝微信错误]url:${url},error:${JsonUtils.format(e)}"
                            )
                        )
                    }
                } else if (url.contains("tel:")) {
                    //1.截取"/"后面的部分作为号码
                    var mobile = url.substring(url.indexOf("/") + 1)
                    // For "tel:123456" there is no "/", so indexOf gives -1, the substring starts
                    // at 0, and the whole URL is kept as the dial URI.
                    LogUtils.debug("webview中的mobile----------->", mobile)
                    //2.直接启动打电话界面
                    val dialIntent = Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse(mobile)
                    )
                    // The new-task flag lets the dial screen start even when the context is not an
                    // activity.
                    dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(dialIntent)
                    return true
                } else if (url.contains("sms:")) {
                    // The decoded URL is split on "&" and "?". For "sms:123?body=hi" the pieces
                    // are "sms:123" and "body=hi", giving mobile "123" and message "hi". Without
                    // either separator only the part after the first ":" is used. Decoding errors
                    // leave both values blank, and sendSms is still called.
                    var mobile = ""
                    var message = ""
                    var dUrl = ""
                    try {
                        dUrl = URLDecoder.decode(url, "UTF-8")
                        if (dUrl.contains("&") || dUrl.contains("?")) {
                            var segs = dUrl.split("&", "?")
                            mobile = segs[0].split(":")[1]
                            message = segs[1].split("=").getOrElse(1) { "" }
                        } else {
                            var segs = dUrl.split(":")
                            if (segs.size > 1) {
                                mobile = dUrl.split(":")[1]
                            }
                        }
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    AppUtils.sendSms(mobile, message)
                    return true
                } else if (url.contains("sco://method")) {
                    // The query is split into name/value pairs, and a pair without "=" maps to a
                    // blank value. For "?name=pop" the top container closes when more than one is
                    // open; otherwise the double-back logic runs, provided the context is a
                    // BaseActivity. Any other name shows an unsupported-method toast. The URL is
                    // consumed even when it has no query.
                    if (url.split("?").size > 1) {
                        val paramsStrList = url.split("?")[1].split("&")
                        val paramMap = HashMap<String, String>()
                        paramsStrList.forEach {
                            val paramPair = it.split("=")
                            paramMap[paramPair[0]] = paramPair.getOrElse(1) { "" }
                        }
                        when (paramMap["name"]) {
                            "pop" -> {
                                if (AppUtils.launchCount > 1) {
                                    LogUtils.debug("x5web", "关闭顶部容器")
                                    // 关闭顶部容器
                                    AppUtils.currentActivity?.finish()
                                } else {
                                    LogUtils.debug("x5web", "退出应用")
                                    //只剩一个容器时，使用双击退出逻辑
                                    if (context is BaseActivity) {
                                        exitOnDoubleBack(context as BaseActivity)
                                    }
                                }
                            }

                            else -> {
                                LoadingToast.showLoadingToast(
                                    context,
                                    "${paramMap["name"]}方法暂不支持，请更新app",
                                    R.mipmap.ic_load_fail
                                )
                            }
                        }
                    }

                    return true
                } else if (url.contains("://")) {
                    // 其他自定义的scheme
                    if (!url.contains("http://") && !url.contains("https://")) {
                        // Returning true cancels the navigation without launching anything, so
                        // unknown app schemes never reach the engine.
                        return true
                    }
                }

                // http(s) links, and URLs without "://" that no branch above took, load normally.
                return super.shouldOverrideUrlLoading(view, url)
            }


        }

        // Clearing the children first leaves the inflated root as this layout's only child after
        // it is added again below.
        removeAllViews()

        addView(binding.root)

    }

    /**
     * Requires the view's context to be a BaseActivity, since it is cast to one to finish it after
     * the new activity starts with the current URL and both flags.
     */
    public fun restartInMainActivity() {
        // 用当前地址重新打开页面，并结束当前页面
        val intent = Intent(context, MainActivityX5::class.java)
        intent.putExtra("url", currentUrl)
        intent.putExtra("title", showTitle)
        intent.putExtra("status", showStatus)
        context.startActivity(intent)
        (context as BaseActivity).finish()
    }

    /**
     * Built with WebMessageHandler as its callback, on the looper of the thread that creates the
     * view; MSG_LOAD_URL below is the message code defined for it.
     */
    private var handler: Handler = Handler(WebMessageHandler(this))

    /**
     * A null or empty url becomes the home page, and a non-URL such as "/#/order" is prefixed with
     * the fixed H5 origin; anything AppUtils.isUrl accepts is used as is. The address label,
     * flags, loading layer and pageLoadOk are reset before loading so an earlier failure does not
     * carry over.
     */
    public fun loadUrl(
        url: String?,
        title: Boolean? = null,
        status: Boolean? = null
    ) {
        LogUtils.debug("x5web", "startLoad-url:$url")

        currentUrl = if (url.isNullOrEmpty()) {
            "https://h5.example/car-h5/#/home"
        } else if (!AppUtils.isUrl(url)) {
            "https://h5.example$url"
        } else {
            url
        }
        LogUtils.debug("x5web", "startLoad:${currentUrl}")
        setAddress(currentUrl)
        // A null argument resets the flag to false instead of keeping the previous value.
        showTitle = title ?: false
        showStatus = status ?: false
        binding.statusView.setLoadingShowing(true)
        binding.loadingLayout.visibility = VISIBLE
        pageLoadOk = true

        // Three outcomes: no proxy and online loads the page; a proxy shows the proxy error and
        // loads nothing; no proxy and offline still loads, using whatever cache mode was set at
        // init, and shows a toast.
        run {
            if (!CommonUtils.getProxyInfo().first && CommonUtils.isNetworkConnected(context)) {
                binding.webView.loadUrl(currentUrl)
                return@run
            }
            if (CommonUtils.getProxyInfo().first) {
                this@X5WebView.showProxyError(CommonUtils.getProxyInfo().second)
            } else {
                if (!CommonUtils.isNetworkConnected(context)) {
                    binding.webView.loadUrl(currentUrl)
                    LoadingToast.showLoadingToast(context, "网络未连接", R.mipmap.ic_load_fail)
                }
            }
        }

        LogUtils.debug(
            "x5web",
            "次数：openT:${PermissionFlags.openCount};;checkMP:${PermissionFlags.checkCount}"
        )
        // Runs only when the open count is exactly 1, the check count is above 1 and needReload is
        // set. The flag is cleared first, so the cache wipe and restart happen once until
        // something sets it again.
        if (PermissionFlags.openCount == 1 && PermissionFlags.checkCount > 1 && PermissionFlags.needReload) {
            LogUtils.debug("x5web", "重新加载！")
            PermissionFlags.needReload = false

            //满足重新加载条件时清空WEB缓存并重新打开页面
            clearWebCache()
            restartInMainActivity()
            binding.webView.evaluateJavascript(
                "window.localStorage.removeItem('yx-mob:version');",
                null
            )
        }
    }

    // 拍照
    fun takePhoto() {
        // A random UUID name under the cache directory keeps each capture in a separate file. The
        // path is saved before the camera starts so the result handler for request code 203 can
        // find the file. EXTRA_OUTPUT makes the camera write the full image to that URI.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val photoName = UUID.randomUUID().toString()

        val photoFile =
            File(AppUtils.getCacheDirectory(), "${photoName}_upload.png")

        val photoUri =
            CommonUtils.getFileUri(photoFile, context)
        currentPhotoPath = photoFile.absolutePath
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)

        (context as Activity).startActivityForResult(intent, 203)
    }

    @SuppressLint("RestrictedApi")
    private fun showPickerDialog(fileType: String) {
        // The three entries are album, camera and cancel, in that order.
        val items = arrayOf<CharSequence>("从相册", "拍照", "取消")
        val builder = QMUIDialog.MenuDialogBuilder(CommonUtils.getDialogContext(context));
        builder.setSkinManager(QMUISkinManager.defaultInstance(context));

        // The listener gets this view and the requested type to act on the chosen entry.
        builder.addItems(items, FileChooserListener(this@X5WebView, fileType))

        val dialog = builder.create(R.style.QMUI_Dialog);
        // Dismissing the dialog without a choice goes to DialogCancelListener, which also receives
        // this view.
        dialog.setOnCancelListener(DialogCancelListener(this@X5WebView));
        dialog.show()
    }

    /**
     * Writes to the address view of whatever activity AppUtils reports as current, not necessarily
     * this view's own host, and only when that activity is a MainActivityX5; a null address shows
     * as blank.
     */
    fun setAddress(address: String?) {
        val activity = AppUtils.currentActivity
        if (activity is MainActivityX5) {
            activity.mainBinding().addressView.text = "当前地址：${address ?: ""}"
        }
    }

    companion object {
        /**
         * Message code for the handler created above.
         */
        const val MSG_LOAD_URL = 0
    }
}
