/*
 * Wraps an Android WebView in a FrameLayout that hosts an H5 app and handles its loading, error,
 * upload and back-button behaviour. initWebView inflates the binding (web view, progress bar,
 * error layout and error view), configures the settings and installs the chrome and navigation
 * clients. loadUrl resolves the target into currentUrl and sets isPageLoaded to true. The title,
 * SSL and proxy handlers set it to false, and onProgressChanged reads the flag to choose between
 * the page and the error layout. File inputs park their callback in uploadMessageAboveL and start
 * a dialog or chooser; the activity result completes it with request code 203 (camera) or 204
 * (chooser).
 */
package com.meldatro.h5app.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Handler
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import app.common.CommonUtils
import app.config.PermissionFlags
import app.databinding.WebViewBindingBase
import app.update.AppFlags
import app.update.AppUtils
import app.update.JsonUtils
import app.update.LoadingToast
import app.update.LogUtils
import app.h5.base.web.CancelListener
import app.h5.base.web.FileChooserClickListener
import app.h5.base.web.MessageCallback
import app.h5.base.web.RetryListener
import app.h5.base.web.RetryTitleListener
import app.h5.base.web.SslRetryListener
import app.h5.base.web.TimerConsumer

import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.tencent.bugly.crashreport.CrashReport
import com.meldatro.h5app.activity.MainActivity
import com.meldatro.h5app.base.BaseActivity
import com.meldatro.h5app.local.R
import com.meldatro.h5app.method.BaseParamsJs

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.BufferedInputStream
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

class NormalWebView : FrameLayout {

    companion object {
        val MSG_LOAD_URL = 0
    }

    /**
     * Time in milliseconds of the previous back press, used for the 2000 ms double-press exit
     * window in exitOnDoubleBack.
     */
    private var lastBackPressTime: Long = 0L
    private lateinit var binding: WebViewBindingBase
    /**
     * titleFlag and statusFlag are only stored by loadUrl and passed on as intent extras by
     * restartInMainActivity.
     */
    private var titleFlag: Boolean = false
    private var statusFlag: Boolean = false
    /**
     * Pending file-chooser callback from onShowFileChooser; it must be answered once, either with
     * the picked URIs or with null through clearUploadCallback.
     */
    var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    /**
     * Set by openCamera before the camera starts, so the result handler can locate the captured
     * file.
     */
    var currentPhotoPath: String? = null
        private set
    private var lastPhotoPath: String? = null

    private var loadThread: Thread? = null
    /**
     * Cancelled on every progress update and on page finish through disposeDisposable.
     */
    var mDisposable: Disposable? = null

    /**
     * Receives each page title that does not match the error patterns in onReceivedTitle.
     */
    var titleCallback: ((String?) -> Unit)? = null

    constructor(context: Context) : super(context) {
        initWebView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initWebView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initWebView(context)
    }



    /**
     * Navigates back in web history if possible. With no history, the only launched instance
     * (launchCount == 1) goes through the double-press exit, and any other instance simply
     * finishes. A pending upload callback is answered with null before leaving the page, so the
     * WebView is not left waiting on it.
     */
    fun handleBack(act: BaseActivity) {
        if (binding.web.canGoBack()) { //如果有上一个页面
            clearUploadCallback()
            binding.web.goBack()
        } else {
            if (AppUtils.launchCount == 1) {
                exitOnDoubleBack(act)
            } else {
                clearUploadCallback()
                act.finish()
            }
        }
    }

    fun clearUploadCallback() {
        // Passing null reports the chooser as cancelled, which lets the page open another file
        // input later. Clearing the field stops a second answer to the same callback.
        uploadMessageAboveL?.let {
            it.onReceiveValue(null)
            uploadMessageAboveL = null
        }
    }

    // 清空缓存
    fun clearWebData() {
        // Resets pending permissions, cookies, the stored H5 version entry, the cache directory,
        // and the WebView's own cache and history, in that order.
        PermissionFlags.pendingPermissions.clear()
        CookieManager.getInstance().removeAllCookie()
        context.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE)
            .edit()
            .putString("h5Version" + "yunxing", "")
            .apply()

        CommonUtils.clearAppData(AppUtils.getCachePath(), true)
        binding.web.clearCache(true)
        binding.web.clearHistory()
    }

    fun disposeDisposable() {
        if (mDisposable != null) {
            mDisposable!!.dispose()
            mDisposable = null
        }
    }


    /**
     * 提示显示代理信息
     */
    fun showProxyError(ip: String){
        // Clearing isPageLoaded keeps the error layout up when onProgressChanged later reaches
        // 100.
        isPageLoaded = false
        binding.errorView.show(false,"检测到网络代理,请断开代理后重试",ip, "点击重试", RetryListener(this))
        binding.errorLayout.visibility = VISIBLE
        binding.progressBar.visibility = GONE
        (context as? MainActivity)?.hideLoadingView()
    }


    /**
     * On the home or login page, two presses within 2000 ms exit the process. For example, with
     * lastBackPressTime = 0, a press at t = 10000 gives a 10000 ms gap, so the toast is shown and
     * the time is recorded. A second press at t = 11500 gives a 1500 ms gap, so the app exits. On
     * any other page a new MainActivity is opened at home and the current activity is finished.
     */
    fun exitOnDoubleBack(act: BaseActivity) {

        // binding.web.url can be null before the first load, so the last requested address is used
        // instead.
        val url = binding.web.url ?: currentUrl
        if (url.contains("https://app.example/car-h5/#/home") || url.contains("https://app.example/car-h5/#/login")){

            //再当前点击一次退出应用
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {

                LoadingToast.showLoadingToast(context,"再操作一次返回将退出程序",R.mipmap.ic_load_warn)
                lastBackPressTime = System.currentTimeMillis()

            } else {

                // The timer subscription is disposed and currentActivity is cleared before
                // exitProcess(0) ends the whole process.
                disposeDisposable()


                act.finish()
                AppUtils.currentActivity = null
                exitProcess(0)
            }
        }else {

            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("url", "https://app.example/car-h5/#/home")
            context.startActivity(intent)
            (AppUtils.currentActivity)?.finish()

        }

    }


    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView(context: Context) {

        binding = WebViewBindingBase.inflate(LayoutInflater.from(context), this, true)

        // Remote debugging of web contents is switched on only inside runInTestBuild.
        AppUtils.runInTestBuild {
            AppUtils.setWebContentsDebuggingEnabled(it)
        }


        val appCacheDir = AppUtils.getCachePath()
        binding.web.settings.apply {

            javaScriptEnabled = true
            // These settings let pages loaded from file URLs read other file URLs and any origin,
            // and let HTTP resources load inside HTTPS pages.
            allowFileAccessFromFileURLs = true
            allowUniversalAccessFromFileURLs = true
            //设置自动播放
            mediaPlaybackRequiresUserGesture = false
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

            allowFileAccess = true
            allowContentAccess = true
            //设置是否加载宽视图
            useWideViewPort = true
            //设置是否支持缩放
            setSupportZoom(false)
            textSize = WebSettings.TextSize.NORMAL
            textZoom = 100
            setDefaultTextEncodingName("utf-8")
            setGeolocationEnabled(true)

            //缓存模式
            cacheMode = if (CommonUtils.isNetworkConnected(context)) {
                WebSettings.LOAD_DEFAULT
            } else {
                //无网络时只使用本地缓存
                WebSettings.LOAD_CACHE_ONLY
            }

            // 1024 * 1024 * 10 = 10,485,760 bytes. The app cache and the database both use the
            // same directory returned by AppUtils.getCachePath().
            setAppCacheMaxSize((1024 * 1024 * 10).toLong())//缓存的最大值 设置10M
            setAppCacheEnabled(true)//设置开启应用程序缓存
            setAppCachePath(appCacheDir)//设计web应用缓存 url
            domStorageEnabled = true//开启本地Dom storage
            setDatabaseEnabled(true)//启用数据库
            databasePath = appCacheDir

            var appName = "yunxing"
            if ("yunxing" == "sco") {
                appName = "SCO"
            }
            val userAgent = userAgentString + " $appName" + " AppVersion/1.2.8.2"

            userAgentString = userAgent
            LogUtils.debug("h5web", "Agent:$userAgent")

        }


        binding.web.apply {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            // Exposes BaseParamsJs to page scripts as window.android. It receives this view so
            // that native calls can act on it.
            addJavascriptInterface(BaseParamsJs(context,this@NormalWebView), "android")
            webChromeClient = object : WebChromeClient() {

                //当加载WebPage如果带有JavaScript的confirm对话框时调用的函数。
                override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                    LogUtils.debug("h5web", "弹窗：【onJsConfirm】:$message")
                    return super.onJsConfirm(view, url, message, result)
                }

                //当加载WebPage如果带有JavaScript的alert对话框时调用的函数。
                override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                    LogUtils.debug("h5web", "弹窗：【onJsAlert】:$message")
                    return super.onJsAlert(view, url, message, result)
                }

                //当加载WebPage如果带有JavaScript的Prompt对话框时调用的函数。
                override fun onJsPrompt(
                    view: WebView?,
                    url: String?,
                    message: String?,
                    defaultValue: String?,
                    result: JsPromptResult?
                ): Boolean {
                    LogUtils.debug("h5web", "弹窗：【onJsPrompt】:$message")
                    return super.onJsPrompt(view, url, message, defaultValue, result)
                }

                //直接允许网页获取定位
                override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                    // Grants location access to every origin, and the final true asks WebView to
                    // remember that grant.
                    callback?.invoke(origin, true, true)

                }

                // Chooses what is visible from the progress value and isPageLoaded. For example,
                // progress 60 with isPageLoaded true shows only the bar. Progress 100 with true
                // hides the error layout. Any progress with false hides the bar and leaves the
                // error layout visible.
                override fun onProgressChanged(view: WebView?, newProgress: Int) {

                    // Cancels whatever mDisposable holds each time the page makes progress.
                    disposeDisposable()

                    CommonUtils.logLine("stop==")

                    LogUtils.debug("h5web", "进度：" + newProgress)
                    if (newProgress == 100) {
                        (context as? MainActivity)?.hideLoadingView()
                    }

                    binding.progressBar.progress = newProgress
                    binding.progressBar.visibility = VISIBLE

                    if (newProgress == 100 && !isPageLoaded) {
                        binding.progressBar.visibility = GONE
                        binding.errorLayout.visibility = VISIBLE


                    } else if (newProgress == 100 && isPageLoaded) {
                        binding.errorView.setLoadingShowing(false)
                        binding.errorLayout.visibility = GONE

                    } else if (!isPageLoaded) {

                        binding.progressBar.visibility = GONE
                        binding.errorLayout.visibility = VISIBLE
                    }


                }

                override fun onPermissionRequest(request: PermissionRequest?) {

                    try {
                        LogUtils.printObject("h5web",request,"onPermissionRequest")
                    }catch (e:Exception){
                        LogUtils.error("h5web","onPermissionRequest:$e")
                    }

                    // 只向容器自身页面的来源授予摄像头、麦克风等资源
                    if (request?.origin?.host == Uri.parse(currentUrl).host) request?.grant(request?.resources) else request?.deny()
                }

                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {


                    // Only ERROR-level console messages are reported to Bugly, together with the
                    // page address.
                    if (consoleMessage != null && consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {

                        CrashReport.postCatchedException(Throwable("[【JS】【webview】onConsoleMessage]js错误:${consoleMessage.message()}。地址:${binding.web.url}"))

                    }
                    return super.onConsoleMessage(consoleMessage)
                }

                override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                    fileChooserParams?.let {
                        if (it.acceptTypes.isNotEmpty() && it.acceptTypes[0].isNotEmpty()) {
                            uploadMessageAboveL = filePathCallback
                            val i = it.createIntent()
                            i.addCategory(Intent.CATEGORY_OPENABLE)
                            val type: String = it.acceptTypes[0]
                            LogUtils.debug("h5web", "文件类型：$type")
                            if (type.contains("image")) {
                                showUploadDialog(type)
                                return true
                            }
                            i.type = type
                            (context as Activity).startActivityForResult(Intent.createChooser(i, "File Chooser"), 204)
                            return true
                        }
                    }

                    uploadMessageAboveL = filePathCallback
                    showUploadDialog("image/*")
                    return true

                }


                // 加载标题 一部分加载错误 不需要再进行展示
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    LogUtils.info("h5web", "onReceivedTitle-$title")

                    // These checks are substring matches, and "Service", "Unavailable" and "error"
                    // ignore case. A title such as "Service Unavailable" therefore shows the retry
                    // error view and skips titleCallback.
                    if (title == "网页无法打开" || title == "Webpage not available" || "about:blank" == title
                            || (title ?: "").contains("404")
                            || (title ?: "").contains("500")
                            || (title ?: "").contains("503")
                            || (title ?: "").contains("Service", true)
                            || (title ?: "").contains("Unavailable", true)
                            || (title ?: "").contains("error", true)
                    ) {

                        //网页无法打开
                        try {
                            // Marks the page as failed so that onProgressChanged keeps the error
                            // layout up.
                            isPageLoaded = false
                            binding.errorView.show(false,"网页无法打开",title ?: "", "点击重试", RetryTitleListener(this@NormalWebView))
                            LogUtils.error("h5web", "错误标题:$title。地址:${binding.web.url}")

                            CrashReport.postCatchedException(Throwable("[【H5】【webview】onReceivedTitle]错误标题:$title。地址:${binding.web.url}"))
                        } catch (e: Exception) {

                            CrashReport.postCatchedException(Throwable("[【H5】【webview】onReceivedTitle]错误处理中的错误:$e。地址:${binding.web.url}"))
                        }
                    }else {
                        titleCallback?.invoke(title)
                        super.onReceivedTitle(view, title)
                    }


                }

            }

            webViewClient = object : WebViewClient() {

                // Runs for every resource. Until the proxy has been checked or detected, each call
                // starts another 15-second timer that delivers to TimerConsumer on the main
                // thread. The Disposable returned by subscribe is not stored here. Afterwards the
                // address bar shows the WebView's current URL.
                override fun onLoadResource(view: WebView?, url: String?) {
                    super.onLoadResource(view, url)

                    if(!PermissionFlags.checkedProxy && !PermissionFlags.detectedProxy){
                        Observable.timer(15, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(TimerConsumer(this@NormalWebView))
                    }


                    setAddress(view?.url ?: "")


                }


                // Only logs the failure and reports it to Bugly; isPageLoaded and the error views
                // are left untouched.
                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)

                    LogUtils.error("h5web", "${error?.errorCode}:${request?.url}::${JsonUtils.format(error)}")

                    if (error != null && error.errorCode == WebViewClient.ERROR_TIMEOUT) {
                        CrashReport.postCatchedException(Throwable("[【H5】【webview】onReceivedError]超时:${request?.url}"))

                    } else {
                        CrashReport.postCatchedException(Throwable("[【H5】【webview】onReceivedError]${error?.errorCode}:${request?.url}::${JsonUtils.format(error)}"))

                    }
                }


                // With a proxy active, the proxy error is shown and the default start handling is
                // skipped.
                override fun onPageStarted(view: WebView?, url: String?, favIcon: Bitmap?) {

                    LogUtils.debug("h5web-x5","onPageStarted")

                    if(CommonUtils.getProxyInfo().first){

                        showProxyError(CommonUtils.getProxyInfo().second)

                    }else {
                        super.onPageStarted(view, url, favIcon)
                    }

                }

                override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                    super.onReceivedHttpError(view, request, errorResponse)


                    // Missing favicons on sub-frame requests are ignored. Every other HTTP error
                    // is reported, and in test builds it is also shown as a toast when the stored
                    // flag is on.
                    if (request != null && !request.isForMainFrame) {

                        if (request.url?.path != null && request.url.path!!.endsWith("/favicon.ico")) {
                            return
                        }
                    }

                    AppUtils.runInTestBuild {

                        //是否显示错误
                        if (context.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE).getBoolean("ZSYCTESTSHOWERROR" + "yunxing", false)) {
                                LoadingToast.showLoadingToast(context,"请求:${request?.url},错误码:${errorResponse?.statusCode},错误描述:${errorResponse?.reasonPhrase}",R.mipmap.ic_load_fail)
                        }

                    }

                    CrashReport.postCatchedException(Throwable("[【H5】【webview】onReceivedHttpError]错误码:${errorResponse?.statusCode},错误描述:${errorResponse?.reasonPhrase},错误地址:${request?.url}"))

                    LogUtils.error("h5web", "错误码:${errorResponse?.statusCode},错误描述:${errorResponse?.reasonPhrase},错误地址:${request?.url}")
                }

                override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {

                    // If skipSslCheck is set the load continues despite the error. With a proxy
                    // active, the proxy error is shown and the load is cancelled. Otherwise the
                    // error code is mapped to its name, the SSL retry view is shown and the load
                    // is cancelled. An unlisted code leaves msg empty.
                    if(AppFlags.skipSslCheck){
                        handler?.proceed()

                    }else if(CommonUtils.getProxyInfo().first){

                        showProxyError(CommonUtils.getProxyInfo().second)

                        handler?.cancel()

                    }else {
                        var msg = ""
                        when (error?.primaryError) {
                            SslError.SSL_DATE_INVALID      -> msg="SSL_DATE_INVALID"
                            SslError.SSL_EXPIRED           -> msg="SSL_EXPIRED"
                            SslError.SSL_IDMISMATCH        -> msg="SSL_IDMISMATCH"
                            SslError.SSL_INVALID           -> msg="SSL_INVALID"
                            SslError.SSL_NOTYETVALID       -> msg="SSL_NOTYETVALID"
                            SslError.SSL_UNTRUSTED         -> msg="SSL_UNTRUSTED"
                            SslError.SSL_MAX_ERROR         -> msg="SSL_MAX_ERROR"
                        }

                        //网页无法打开
                        isPageLoaded = false
                        binding.errorView.show(false,"网页无法打开",msg, "点击重试", SslRetryListener(this@NormalWebView))

                        handler?.cancel()
                    }

                }


                // Called on a background thread, which is why the UI change is posted. While a
                // proxy is active, every request is answered with the bundled empty_favicon.ico
                // asset. Without a proxy, only favicon URLs are. If the asset cannot be opened,
                // null lets the request load normally.
                override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {

                    if (CommonUtils.getProxyInfo().first) {
                        // 本回调在后台线程，界面须回到主线程修改
                        post { showProxyError(CommonUtils.getProxyInfo().second) }
                        try {
                            return WebResourceResponse("image/png", null, BufferedInputStream(view.context?.assets?.open("empty_favicon.ico")))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        return null
                    }

                    if (url.lowercase(Locale.ROOT).contains("/favicon.ico")) {
                        try {
                            return WebResourceResponse("image/png", null, BufferedInputStream(view.context?.assets?.open("empty_favicon.ico")))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        return null
                    }
                    return null
                }


                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                    LogUtils.info("h5web", "shouldOverrideUrlLoading:$url")

                    if(CommonUtils.getProxyInfo().first){
                        showProxyError(CommonUtils.getProxyInfo().second)
                        return true
                    }else if (url!!.contains("platformapi/startapp")
                            || url.contains("platformapi")
                            || url.contains("startapp")
                            || url.contains("weixin://wap/pay")
                    ) {

                        try {
                            // Parses the link as an intent URI. Clearing component and selector
                            // makes the system resolve the intent by action, data and category
                            // rather than by a target named in the URL. If startActivity throws,
                            // the error is reported and control falls through to the default
                            // handling.
                            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.component = null
                            intent.selector = null
                            context.startActivity(intent)
                            return true

                        } catch (e: Exception) {

                            CrashReport.postCatchedException(Throwable("[【H5】【webview】打开支付宝微信错误]url:$url,error:${JsonUtils.format(e)}"))

                        }

                    } else if (url.contains("tel:")) {

                        // For "tel:12345" there is no slash, so indexOf gives -1, substring(0)
                        // keeps "tel:12345", and the dialer opens with that number.
                        val mobile = url.substring(url.indexOf("/") + 1)
                        LogUtils.debug("webview中的mobile----------->", mobile)
                        val phoneIntent = Intent(Intent.ACTION_DIAL, Uri.parse(mobile))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(phoneIntent)
                        return true
                    } else if (url.contains("sms:")) {
                        // For "sms:12345?body=hi", splitting on & and ? gives ["sms:12345",
                        // "body=hi"], so phone is 12345 and content is hi. Plain "sms:12345"
                        // yields only the phone. If decoding fails, both values stay empty.
                        var urlTemp = url
                        try {
                            urlTemp = URLDecoder.decode(url, "UTF-8")
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                            urlTemp = ""
                        }

                        var phone = ""
                        var content = ""
                        if (urlTemp.contains("&") || urlTemp.contains("?")) {
                            val items = urlTemp.split("&", "?")
                            //电话
                            phone = items[0].split(":")[1]
                            //信息
                            content = items[1].split("=").getOrElse(1) { "" }
                        } else {
                            val items = urlTemp.split(":")
                            if (items.size > 1) {
                                phone = items[1]
                            }
                        }
                        AppUtils.sendSms(phone, content)
                        return true
                    } else if (url.contains("sco://method")) {    //类似 sco://method?name=pop，return true则不会进行页面加载。
                        if (url.split("?").size > 1) {
                            val params = HashMap<String, String>()
                            val items = url.split("?")[1].split("&")
                            for (item in items) {
                                val kv = item.split("=")
                                params[kv[0]] = kv.getOrElse(1) { "" }
                            }
                            when (params["name"]) {
                                "pop" -> {
                                    if (AppUtils.launchCount > 1) {
                                        //结束顶部Top容器化
                                        LogUtils.debug("h5web", "关闭顶部容器")
                                        (AppUtils.currentActivity)?.finish()
                                    } else {
                                        //直接退出
                                        LogUtils.debug("h5web", "退出应用")
                                        (context as? BaseActivity)?.let { exitOnDoubleBack(it) }
                                    }
                                }
                                else -> {
                                    LoadingToast.showLoadingToast(context,"${params["name"]}方法暂不支持，请更新app",R.mipmap.ic_load_fail)

                                }
                            }
                        }
                        return true
                    } else if (url.contains("://") && !url.contains("http://") && !url.contains("https://")) {
                        //拦截非http和https的scheme链接
                        return true
                    }
                    return super.shouldOverrideUrlLoading(view, url)

                }


                override fun onPageFinished(view: WebView?, url: String?) {

                    // Finishing a page also cancels the pending mDisposable subscription.
                    disposeDisposable()

                    CommonUtils.logLine("stop==")


                    super.onPageFinished(view, url)
                }

            }


        }

        removeAllViews()
        addView(binding.root)


    }

    val webView: WebView get() = binding.web

    /**
     * Reopens MainActivity at currentUrl with the stored flags and finishes the host. The context
     * must be a BaseActivity, because the cast throws otherwise.
     */
    fun restartInMainActivity() {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("url",currentUrl)
        intent.putExtra("title",titleFlag)
        intent.putExtra("status",statusFlag)
        context.startActivity(intent)
        (context as BaseActivity).finish()
    }

    private var handler: Handler = Handler(MessageCallback(this))
    /**
     * Set to true by loadUrl and to false by the title, SSL and proxy error paths.
     * onProgressChanged reads it.
     */
    private var isPageLoaded = true
    /**
     * The last resolved target. It is used for the permission host check, the back-press fallback
     * and restarting.
     */
    var currentUrl: String = ""
    /**
     * 跳转url
     * @param url  要跳转的页面地址
     * @param titleFlag 是否延时获取标题
     */
    fun loadUrl(url: String?, titleFlag:Boolean? = null, statusFlag:Boolean? = null) {
        LogUtils.debug("h5web", "startLoad-url:$url")

        //真实地址
        currentUrl = if (url.isNullOrEmpty()) {
            "https://app.example/car-h5/#/home"
        } else if (!AppUtils.isUrl(url)) {
            "https://app.example" + url
        } else {
            url
        }

        LogUtils.debug("h5web", "startLoad:$currentUrl")

        setAddress(currentUrl)

        this.titleFlag = titleFlag ?: false
        this.statusFlag = statusFlag ?: false

        binding.errorView.setLoadingShowing(true)
        binding.errorLayout.visibility = VISIBLE
        //设置页面加载状态
        isPageLoaded = true
        //判断网络状态
        if (!CommonUtils.getProxyInfo().first && CommonUtils.isNetworkConnected(context)) {
            binding.web.loadUrl(currentUrl)
        } else if (CommonUtils.getProxyInfo().first) {
            showProxyError(CommonUtils.getProxyInfo().second)
        } else if (!CommonUtils.isNetworkConnected(context)) {
            binding.web.loadUrl(currentUrl)
            LoadingToast.showLoadingToast(context,"网络未连接",R.mipmap.ic_load_fail)
        }

        LogUtils.debug("h5web", "次数：openT:${PermissionFlags.openCount};;checkMP:${PermissionFlags.checkCount}")

        // When openCount is 1, checkCount is above 1 and needReload is set, the method clears web
        // data, restarts MainActivity and removes the cached version key from localStorage.
        // needReload is reset first, so this runs only once until it is set again.
        if (PermissionFlags.openCount == 1 && PermissionFlags.checkCount > 1 && PermissionFlags.needReload) {
            //开始重新加载
            LogUtils.debug("h5web", "重新加载！")
            PermissionFlags.needReload = false

            clearWebData()
            restartInMainActivity()

            val ls = "window.localStorage.removeItem('yx-mob:version');"

            binding.web.evaluateJavascript(ls,null)
        }

    }

    /**
     * 打开照相机
     */
    fun openCamera() {
        // The photo goes to a uniquely named temp file in the cache directory. Its path is saved
        // before the camera starts, and request code 203 identifies the result.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val uuid = UUID.randomUUID().toString()
        val uploadTempFile = File(AppUtils.getCacheDirectory(), "${uuid}_upload.png")
        val uri = CommonUtils.getFileUri(uploadTempFile,context)
        currentPhotoPath = uploadTempFile.absolutePath
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        (context as Activity).startActivityForResult(intent, 203)
    }


    /**
     * 显示上传图片Dialog
     *
     * @param str
     */
    @SuppressLint("RestrictedApi")
    fun showUploadDialog(str: String) {
        // Offers album, camera and cancel. FileChooserClickListener receives the accept type, and
        // dismissing the dialog goes to CancelListener.
        LogUtils.debug("h5web", "uploadPicture:$str")
        val items = arrayOf<CharSequence>("从相册", "拍照", "取消")
        val builder: QMUIDialog.MenuDialogBuilder = QMUIDialog.MenuDialogBuilder(CommonUtils.getDialogContext(context))
        builder.setSkinManager(QMUISkinManager.defaultInstance(context))
        builder.addItems(items, FileChooserClickListener(this, str))
        val dialog = builder.create(R.style.QMUI_Dialog)
        dialog.setOnCancelListener(CancelListener(this))
        dialog.show()
    }

    fun setAddress(url: String?) {
        // The address text is updated only when the current activity is a MainActivity.
        AppUtils.currentActivity?.let {
           if(it is MainActivity){
               it.getBinding().addressText?.text = "当前地址：${url ?: ""}"
           }

        }

    }

    fun setLastPhotoPath(path: String?) {
        lastPhotoPath = path
    }

    /**
     * Equivalent to assigning titleCallback directly.
     */
    fun setTitle(callback: (String?) -> Unit) {

        titleCallback = callback
    }
}
