package app.update

import android.app.Dialog
import android.content.Context
import android.view.View
import com.meldatro.h5app.activity.WelcomeActivity

/**
 * 隐私弹窗“同意”：保存同意，初始化SDK，继续启动
 */
class ConfirmClickListener(private val context: Context, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        PreferenceUtils.putBoolean(context, "ZSYCAGREE", true)
        dialog.dismiss()
        AppInitializer.initSdk(context)
        (context as? WelcomeActivity)?.openContainer()
    }
}
