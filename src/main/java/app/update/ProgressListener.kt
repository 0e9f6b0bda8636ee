/*
 * Receives progress from the downloader made in startDownload and pushes the percentage into the
 * shared progressDialog while it is showing. When done, an optional update closes the dialog,
 * while a forced one keeps it open and attaches an InstallCallback.
 */
package app.update

import android.content.Context
import app.update.UpdateManager.isForceUpdate
import app.update.UpdateManager.progressDialog
import com.meldatro.h5app.base.BaseActivity

/**
 * 下载进度监听器
 */
class ProgressListener(private val context: Context) : (Int, String, Boolean) -> Unit {
    override fun invoke(progress: Int, progressText: String, done: Boolean) {
        if (progressDialog?.isShowing == true) {
            // 更新对话框进度
            progressDialog?.updateProgress(progress)
        }

        //非强制更新：下载完成后关闭对话框
        if (done && !isForceUpdate) {
            progressDialog?.dismiss()
        } else if (done && isForceUpdate) {
            //强制更新：为安装按钮设置点击回调
            progressDialog?.onInstall(InstallCallback(context))
            (context as BaseActivity).runOnUiThread{
            }
        }
        LogUtils.debug("dbg", "下载进度:$progress%...done$done")
    }
}
