/*
 * Handles clicks in the upload chooser dialog for a NormalWebView. Index 0 opens a system content
 * picker for the given MIME type, index 1 opens the camera, and any other index clears the pending
 * upload.
 */
package app.h5.base.web

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import com.meldatro.h5app.webview.NormalWebView

/**
 * 上传选择框：0 从相册，1 拍照，2 取消
 */
class FileChooserClickListener(private val view: NormalWebView, private val type: String) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            0 -> {
                dialog.dismiss()
                // The picker result returns to the web view's Activity under request code 204; the
                // cast throws if the view's context is not an Activity.
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                    .setType(type)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                (view.context as Activity).startActivityForResult(Intent.createChooser(intent, "File Chooser"), 204)
            }
            1 -> {
                dialog.dismiss()
                view.openCamera()
            }
            else -> {
                view.clearUploadCallback()
                dialog.cancel()
            }
        }
    }
}
