/*
 * Confirm action for the dialog built from VersionBeanYL data. It downloads straight away when
 * CommonUtils reports a connection, relying on startDownload to show loading, and otherwise shows
 * the network-error toast.
 */
package app.update

import android.content.Context
import app.common.CommonUtils
import app.update.UpdateManager.downloadUpdate
import com.meldatro.h5app.bean.VersionBean
import com.meldatro.h5app.local.R

/**
 * 网络可用时下载更新，否则显示网络异常提示。
 */
class NetworkRetryUpdate(
    private val context: Context,
    private val bean: VersionBean,
    private val filePath: String
) : () -> Unit {
    override fun invoke() {
        if (CommonUtils.isNetworkConnected(context)) {
            downloadUpdate(context, bean, filePath)
        } else {
            LoadingToast.showLoadingToast(context, "网络异常，请检查当前网络连接", R.mipmap.ic_load_fail)
        }
    }
}
