package app.update

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View

/**
 * 隐私弹窗“不同意”：关闭弹窗并退出
 */
class CancelClickListener(private val dialog: Dialog, private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        (context as? Activity)?.finish()
    }
}
