/*
 * Runnable that, when run, shows MainActivityX5's address view or hides it with GONE, which also
 * frees its layout space.
 */
package app.address

import android.view.View
import com.meldatro.h5app.activity.MainActivityX5

/**
 * 显示/隐藏调试地址栏
 */
class X5ActivityAddressAction(private val activity: MainActivityX5, private val show: Boolean) : Runnable {
    override fun run() {
        activity.mainBinding().address.visibility = if (show) View.VISIBLE else View.GONE
    }
}
