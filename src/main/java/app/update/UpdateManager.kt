/*
 * Drives the update flow: checkUpdate fetches version info, compares it with a fixed local
 * version, and either shows an UpdateDialog wired to retry callbacks or deletes an apk left at the
 * target path. The dialog's actions call downloadUpdate, which wraps startDownload; its
 * ProgressListener and DownloadBodyHandler lead to DownloadCompleteListener and then installApk.
 * progressDialog and isForceUpdate are shared state for those callbacks, so checkUpdate sets them
 * before any download starts.
 */
package app.update

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import app.network.ApiClient
import app.config.PermissionFlags
import app.ui.dialog.UpdateDialog
import base.util.ExtUtils
import com.tencent.bugly.crashreport.CrashReport
import com.meldatro.h5app.activity.MainActivity
import com.meldatro.h5app.activity.MainActivityX5
import com.meldatro.h5app.bean.BaseResponse
import com.meldatro.h5app.bean.VersionBean
import com.meldatro.h5app.bean.VersionBeanYL
import com.meldatro.h5app.bean.VersionRequest
import com.meldatro.h5app.bean.VersionRequestYL
import com.meldatro.h5app.local.R
import java.io.File

/**
 * 版本检查与下载更新管理器。
 */
object UpdateManager {

    // 下载进度对话框引用，供进度回调访问
    var progressDialog: UpdateDialog? = null

    /**
     * Set by checkUpdate before the dialog is shown. ProgressListener and installApk read it to
     * decide whether the dialog closes after the download, and while it is true the dialog cannot
     * be dismissed.
     */
    var isForceUpdate = false  // 全局变量标记是否为强制更新

    /**
     * Written by DownloadCompleteListener just before installApk runs.
     */
    var apkUri: Uri? = null

    /**
     * 检查更新。
     * 云旅版使用单独的请求方法和请求体，其他版本走标准版本检查。
     */
    @SuppressLint("CheckResult")
    fun checkUpdate(context: Context) {
        // Marks PermissionFlags.granted true at the start of every check.
        PermissionFlags.granted = true
        // Compares two fixed string literals: when they are equal, VersionRequestYL is posted
        // through postJson; otherwise VersionRequest goes through getJson.
        if ("yunxing" == "yunlv") {
            LogUtils.debug("dbg", "云旅版本检查")
            ApiClient.request(
                ApiClient.service().postJson(
                    "car-api/cp-admin-srv/api/version/v1/update/info",
                    VersionRequestYL()
                ),
                { bean: VersionBeanYL ->
                    if (bean.code() == "CMN000000") {
                        // Reached only when bean.code() equals the fixed code and the data is
                        // non-null. The apk path is the cache path plus AppData/apk plus
                        // ExtUtils.fileName of the url, with a current-time .apk name as its
                        // second argument.
                        bean.data()?.let {
                            @SuppressLint("SdCardPath")
                            val filePath =
                                "${AppUtils.getCachePath()}/AppData/apk/${ExtUtils.fileName(it.url(), "${System.currentTimeMillis()}.apk",)}"
                            //版本更新
                            val before = "1.2.8.2".replace(".", "").toIntOrNull() ?: 0
                            val current = it.version()?.replace(".", "")?.toIntOrNull() ?: 0
                            LogUtils.debug("dbg","版本更新检查：before：$before   current:$current")
                            //当前版本小于最新版本
                            if (before < current) {
                                LogUtils.debug("dbg", "云旅有版本更新哦")
                                // Copies the data into a VersionBean that the shared callbacks
                                // accept. Literal "/n" in the description becomes a line break,
                                // and forceFlag is true only when the server sends "F".
                                val updateBean = VersionBean(url = it.url(), description = it.description()?.replace("/n","\n"), forceFlag = it.forceFlag()=="F")
                                isForceUpdate = updateBean.isForce() ?: false
                                val dialog = UpdateDialog(context)
                                dialog.setDismissible(!isForceUpdate)
                                dialog.binding.description.text = updateBean.description()
                                dialog.onConfirm(NetworkRetryUpdate(context, updateBean, filePath))
                                dialog.onRetry(DismissRetryUpdate(context, updateBean, filePath))
                                // Stored before show() so ProgressListener, installApk and the
                                // retry callbacks can reach this dialog.
                                progressDialog = dialog
                                dialog.show()
                            } else {
                                // With no newer version, any apk at the target path is deleted; a
                                // failure is reported to CrashReport rather than thrown.
                                try {
                                    File(filePath).apply { if (exists()) {
                                        LogUtils.debug("dbg", "删除")
                                        delete()
                                    } }
                                } catch (e: Exception) {
                                   CrashReport.postCatchedException(Throwable("[【原生】【删除文件】错误]$e"))
                                }
                            }
                        }
                    }
                },
                errorCallbackYl
            )
        } else {
            LogUtils.debug("dbg", "版本检查")
            ApiClient.request(
                ApiClient.service().getJson("car-api/cp-admin-srv/api/version/v1/update/info", VersionRequest()),
                { response: BaseResponse ->
                    if (response.isSuccess()) {
                        val bean = response.data() as VersionBean?
                        bean?.let {
                            @SuppressLint("SdCardPath")
                            val filePath =
                                "${AppUtils.getCachePath()}/AppData/apk/${ExtUtils.fileName(it.url(), "${System.currentTimeMillis()}.apk")}"
                            // A versionCode above 14 shows the dialog, and a minVersion above 14
                            // makes the update forced. For example, versionCode 16 with minVersion
                            // 15 is forced, while 16 with 14 is optional.
                            if (it.versionCode() > 14) {

                                isForceUpdate = it.minVersion() > 14
                                val dialog = UpdateDialog(context)
                                dialog.setDismissible(!isForceUpdate)
                                dialog.binding.description.text = it.description()
                                dialog.onConfirm(NetworkRetryCheck(context, it, filePath))
                                dialog.onRetry(DismissRetryCheck(context, it, filePath))
                                progressDialog = dialog
                                dialog.show()
                            } else {
                                try {
                                    File(filePath).apply { if (exists()) {
                                        LogUtils.debug("dbg", "删除")
                                        delete()
                                    } }
                                } catch (e: Exception) {
                                    CrashReport.postCatchedException(
                                        Throwable("[【原生】【删除文件】错误]$e")
                                    )
                                }
                            }
                        }
                    }
                },
                errorCallback
            )
        }
    }


    /**
     * 下载更新。
     */
    fun downloadUpdate(context: Context, bean: VersionBean, filePath: String) {
        // Exceptions thrown while startDownload runs are reported to CrashReport and passed to
        // DownloadFailureHandler. The same handler is also given to ApiClient.download.
        try {
            startDownload(context,bean,filePath)

        } catch (e: Exception) {

            CrashReport.postCatchedException(Throwable("[【原生】【下载更新】错误]$e"))
            // 更新框离开加载状态，显示"重试"
            DownloadFailureHandler(context, filePath).invoke(e)
        }
    }

    /**
     * 开始 apk 下载任务：配置请求地址、创建下载器、触发下载。
     *
     * @param context 用于弹出 toast 提示
     * @param bean 版本信息，提供下载地址
     * @param filePath apk 保存路径
     */
    fun startDownload(context: Context, bean: VersionBean?, filePath: String) {
        // 清理主页面 WebView 缓存
        if(context is MainActivityX5){
            // Only MainActivityX5 and MainActivity have their WebView cleared, each through its
            // own method.
            context.webView?.clearWebCache()
        }else if ( context is MainActivity){
            context.webView?.clearWebData()
        }
        progressDialog?.showLoading()
        // 从完整 URL 中提取 baseUrl 和 fileUrl
        // 拿一个中间变量进行分割，拼接出baseUrl根路径
        val url = bean?.url() ?: ""
        val baseUrl = url.split("/")[0] + "//" + url.split("/").getOrElse(2) { "" }
        ExtUtils.logEvent("Update-downLoad")

        // 验证 URL 合法性
        if (!AppUtils.isUrl(baseUrl)) {
            //非法地址
            CrashReport.postCatchedException(Throwable("[【原生】【网络请求】那边更新]地址错误，地址:$url"))
            //地址错误
            LoadingToast.showLoadingToast(context, "请求地址异常，请稍后重试", R.mipmap.ic_load_fail)
        } else {
            // 清理已存在的文件
            val file = File(filePath)
            if (file.exists()) {
                LogUtils.debug("dbg", "删除")
                file.delete()
            }

            // 动态配置 ApiClient 的下载环境
            val downloader = ApiClient.downloader(baseUrl, ProgressListener(context))

            // 从完整 URL 中提取 apk 的相对路径（去除 baseUrl 前缀）
            val fileUrl = url.substring(baseUrl.length)

            // 发起下载：成功时写入文件，失败时交给失败处理器
            ApiClient.download(
                downloader.buildCall(fileUrl),
                DownloadBodyHandler(filePath, context),
                DownloadFailureHandler(context, filePath)
            )
        }
    }

    /*
    * 安装apk文件
    * */
    fun installApk(uri: Uri?, context: Context) {
        // Any failure while building or launching the install intent is only logged.
        try {
            // 仅在更新框仍可见时才执行收尾操作。
            if (progressDialog?.isShowing == true) {
                // Sets the progress to 100 and closes the dialog for an optional update. A forced
                // update keeps it open, so the install action set by ProgressListener stays
                // reachable.
                progressDialog?.updateProgress(100)
                // 根据是否强制更新决定是否关闭框.
                if (!isForceUpdate) {
                    progressDialog?.dismiss()
                }
            }


            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // From Android 7.0 the receiving installer gets read and write grants on the Uri;
            // older versions add the default category instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
                // 安装时需添加flag
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            } else {
                intent.addCategory(Intent.CATEGORY_DEFAULT)
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtils.error("dbg", "安装错误:$e")
        }
    }

}
