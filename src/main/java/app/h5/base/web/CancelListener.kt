/*
 * When the upload chooser dialog is cancelled, tells the NormalWebView to clear its pending upload
 * callback.
 */
package app.h5.base.web

import android.content.DialogInterface
import com.meldatro.h5app.webview.NormalWebView

/**
 * 上传选择框取消：给页面回空结果
 */
class CancelListener(private val view: NormalWebView) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        view.clearUploadCallback()
    }
}
