/*
 * Click handler for the upload dialog. Item 0 opens a content picker, item 1 calls takePhoto, and
 * any other index answers the pending upload with null.
 */
package app.h5.core.webview

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import com.meldatro.h5app.webview.X5WebView

/**
 * 上传选择框：0 从相册，1 拍照，2 取消
 */
class FileChooserListener(private val view: X5WebView, private val type: String) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            0 -> {
                dialog.dismiss()
                // type is the MIME filter, and CATEGORY_OPENABLE keeps only streams that can be
                // opened. view.context must be an Activity for the cast, and the pick returns to
                // it with request code 204.
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                    .setType(type)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                (view.context as Activity).startActivityForResult(Intent.createChooser(intent, "File Chooser"), 204)
            }
            1 -> {
                dialog.dismiss()
                view.takePhoto()
            }
            else -> {
                // The field is cleared before cancel(), so a cancel listener that cancel()
                // triggers finds it already null.
                view.uploadMessageAboveL?.onReceiveValue(null)
                view.uploadMessageAboveL = null
                dialog.cancel()
            }
        }
    }
}
