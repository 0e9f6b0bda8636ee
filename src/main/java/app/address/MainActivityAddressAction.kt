/*
 * Runnable that, when run, shows MainActivity's address view or hides it with GONE, which also
 * frees its layout space.
 */
package app.address

import android.view.View
import com.meldatro.h5app.activity.MainActivity

/**
 * 显示/隐藏调试地址栏
 */
class MainActivityAddressAction(private val activity: MainActivity, private val show: Boolean) : Runnable {
    override fun run() {
        activity.getBinding().address.visibility = if (show) View.VISIBLE else View.GONE
    }
}
