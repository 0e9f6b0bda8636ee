/*
 * Cancel handler for the upload dialog. It answers the pending upload callback with null and then
 * drops it.
 */
package app.h5.core.webview

import android.content.DialogInterface
import com.meldatro.h5app.webview.X5WebView

/**
 * 上传选择框取消：给页面回空结果
 */
class DialogCancelListener(private val view: X5WebView) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        view.uploadMessageAboveL?.onReceiveValue(null)
        // Once cleared, later cancel or choice paths find nothing to answer.
        view.uploadMessageAboveL = null
    }
}
