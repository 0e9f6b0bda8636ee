/*
 * Runs when ExtUtils.writeToFile reports the apk file: it turns the file into a Uri with
 * CommonUtils.getFileUri and stores it in UpdateManager.apkUri. It then launches installApk, logs
 * the path and calls AppUtils.startX5Download.
 */
package app.update

import android.content.Context
import app.common.CommonUtils
import app.update.UpdateManager.apkUri
import app.update.UpdateManager.installApk
import java.io.File

/**
 * 文件下载完成监听器
 */
class DownloadCompleteListener(private val context: Context) : (File) -> Unit {
    override fun invoke(downloadedFile: File) {
        val uri = CommonUtils.getFileUri(downloadedFile, context)
        apkUri = uri
        installApk(uri, context)
        LogUtils.debug("dbg", "下载完成-${downloadedFile.absoluteFile}-${downloadedFile.exists()}")
       AppUtils.startX5Download(context,"Update-downLoad-success")
    }
}
