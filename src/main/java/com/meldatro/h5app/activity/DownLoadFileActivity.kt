package com.meldatro.h5app.activity

import android.os.Bundle
import app.databinding.DownloadBindingBase
import app.databinding.FileViewBindingBase
import app.network.ApiClient
import app.update.AppUtils
import app.update.LoadingToast
import app.update.LogUtils
import app.util.onDebouncedClick
import base.util.ExtUtils
import com.meldatro.h5app.base.BaseActivity
import com.meldatro.h5app.local.R
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.rxjava3.disposables.Disposable
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.io.File

/**
 * 文件预览：下载 url 指向的文件到缓存目录（显示进度），下载完成后用 TBSFileView 打开。
 * Intent extras：url、name（文件名，带扩展名）、fileId。
 */
class DownLoadFileActivity : BaseActivity() {

    private lateinit var binding: DownloadBindingBase
    private var fileBinding: FileViewBindingBase? = null
    private var disposable: Disposable? = null

    private var url = ""
    private var name = ""
    private var fileId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DownloadBindingBase.inflate(layoutInflater)
        setContentView(binding.root)

        url = intent.getStringExtra("url") ?: ""
        name = intent.getStringExtra("name") ?: ""
        fileId = intent.getStringExtra("fileId") ?: ""

        binding.title.setTitle(name)
        binding.textView2.text = name
        binding.circleProgressBar.maxValue = 100
        binding.startDownLoad.onDebouncedClick { startDownload() }
    }

    private fun startDownload() {
        val httpUrl = url.toHttpUrlOrNull()
        if (httpUrl == null) {
            CrashReport.postCatchedException(Throwable("[【原生】【文件下载】地址错误]地址:$url"))
            LoadingToast.showLoadingToast(this, "请求地址异常，请稍后重试", R.mipmap.ic_load_fail)
            return
        }
        val baseUrl = httpUrl.resolve("/").toString()
        val filePath = "${AppUtils.getCachePath()}/AppData/file/${localFileName()}"
        File(filePath).apply { if (exists()) delete() }

        binding.startDownLoad.isEnabled = false
        binding.circleProgressBar.setProgress(0, false)
        ExtUtils.logEvent("File-downLoad")

        val downloader = ApiClient.downloader(baseUrl) { progress, text, _ ->
            binding.circleProgressBar.setProgress(progress, false)
            binding.detProcess.text = text
        }
        disposable = ApiClient.download(
            downloader.buildCall(url),
            { body -> ExtUtils.writeToFile(body.contentLength(), body.byteStream(), filePath) { onDownloaded(it) } },
            { onFailure(it, filePath) }
        )
    }

    /** 下载完成：支持的类型切换到预览页，否则提示不支持。 */
    private fun onDownloaded(file: File) {
        if (isFinishing || isDestroyed) return
        LogUtils.debug("dbg", "文件下载完成-${file.absolutePath}")
        binding.startDownLoad.isEnabled = true
        if (extension() in AppUtils.documentExtensions) {
            val preview = FileViewBindingBase.inflate(layoutInflater)
            fileBinding = preview
            setContentView(preview.root)
            preview.title.setTitle(name)
            preview.fileView.displayFile(file)
        } else {
            LoadingToast.showLoadingToast(this, "暂不支持打开此类型的文件", R.mipmap.ic_load_warn)
        }
    }

    private fun onFailure(e: Throwable, filePath: String) {
        LogUtils.error("dbg", "文件下载失败:$e")
        File(filePath).apply { if (exists()) delete() }
        CrashReport.postCatchedException(Throwable("[【原生】【文件下载】下载失败]$e"))
        if (isFinishing || isDestroyed) return
        LoadingToast.showLoadingToast(this, "下载失败，请重试", R.mipmap.ic_load_fail)
        binding.startDownLoad.isEnabled = true
        binding.startDownLoad.text = "重新下载"
    }

    /** 扩展名（小写，不带点）：先取文件名的，没有时取 url 的。 */
    private fun extension(): String {
        val fromName = name.substringAfterLast('.', "")
        val ext = fromName.ifBlank { ExtUtils.fileName(url, "").substringAfterLast('.', "") }
        return ext.lowercase()
    }

    /** 本地文件名：fileId（没有时取 url 的文件名或 name），保留扩展名。 */
    private fun localFileName(): String {
        val base = fileId.ifBlank { ExtUtils.fileName(url, name) }
            .replace('/', '_')
            .ifBlank { System.currentTimeMillis().toString() }
        val ext = extension()
        return if (ext.isEmpty() || base.endsWith(".$ext", ignoreCase = true)) base else "$base.$ext"
    }

    override fun onDestroy() {
        fileBinding?.fileView?.onStopDisplay()
        disposable?.dispose()
        super.onDestroy()
    }
}
