package app.update

import android.content.Context
import android.view.View
import app.update.UpdateManager.progressDialog
import com.meldatro.h5app.local.R
import com.tencent.bugly.crashreport.CrashReport
import java.io.File

/**
 * 下载失败处理器：删除未下完的文件，提示失败，并在更新框中显示"重试"。
 * @param filePath  下载的目标文件路径
 */
class DownloadFailureHandler(
    private val context: Context,
    private val filePath: String
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        LogUtils.error("dbg", "下载失败:$e")
        try {
            File(filePath).apply { if (exists()) delete() }
        } catch (ex: Exception) {
            LogUtils.error("dbg", "删除文件错误:$ex")
        }
        LoadingToast.showLoadingToast(context, "下载失败，请重试", R.mipmap.ic_load_fail)
        progressDialog?.binding?.apply {
            tvRetry.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            tvProgress.visibility = View.GONE
        }
        CrashReport.postCatchedException(Throwable("[【原生】【下载更新】下载失败]$e"))
    }
}
