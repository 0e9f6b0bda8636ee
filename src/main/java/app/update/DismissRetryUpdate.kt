/*
 * Retry action used by the branch that builds its dialog from VersionBeanYL data. With a network
 * it returns the shared progressDialog to loading and reruns downloadUpdate with the same bean and
 * path; otherwise it warns that there is no connection.
 */
package app.update

import android.content.Context
import app.common.CommonUtils
import app.update.UpdateManager.downloadUpdate
import app.update.UpdateManager.progressDialog
import com.meldatro.h5app.bean.VersionBean
import com.meldatro.h5app.local.R

/**
 * 网络可用时恢复进度展示并下载更新，否则提示无网络。
 */
class DismissRetryUpdate(
    private val context: Context,
    private val bean: VersionBean,
    private val filePath: String
) : () -> Unit {
    override fun invoke() {
        if (CommonUtils.isNetworkConnected(context)) {
            progressDialog?.showLoading()
            downloadUpdate(context, bean, filePath)
        } else {
            LoadingToast.showLoadingToast(context, "无网络连接", R.mipmap.ic_load_warn)
        }
    }
}
