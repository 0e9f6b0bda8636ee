package app.update

import android.content.Context

/**
 * 强制更新时安装按钮的回调：安装已下载的 apk。
 */
class InstallCallback(private val context: Context) : () -> Unit {
    override fun invoke() {
        UpdateManager.installApk(UpdateManager.apkUri, context)
    }
}
