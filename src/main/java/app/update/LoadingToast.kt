/*
 * Shows a short toast near the top of the screen, with an icon and a message laid out from
 * R.layout.dialog_loading. One Toast held in toast is reused across calls and cancelled after two
 * seconds; failures are only logged.
 */
package app.update

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.meldatro.h5app.local.R

/**
 * 悬浮Toast工具类.
 */
object LoadingToast {

    var toast: Toast? = null

    /**
     * 显示toast
     */
    @SuppressLint("inflateParams")
    fun showLoadingToast(
        context: Context?,
        message: String?,
        iconRes: Int
    ) {
        // A null context cannot inflate the layout, so the call logs and returns without showing
        // anything.
        if (context == null) {
            LogUtils.error("dbg","toast的context提供有误")
            return
        }
        try {
            if (toast == null)
                toast = Toast(context)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
            toast?.setView(view)
            val icon = view.findViewById<ImageView>(R.id.icon)
            val msg = view.findViewById<TextView>(R.id.msg)

            icon.setImageResource(iconRes)
            icon.visibility =  View.VISIBLE
            msg.text = message
            toast?.view = view
            toast?.duration =  Toast.LENGTH_SHORT
            toast?.setGravity(Gravity.TOP, 0, context.resources.getDimension(R.dimen.sw_90dp).toInt())
            toast?.show()
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one; otherwise the exception is caught and logged below.
            Handler().postDelayed(Runnable {
                toast!!.cancel()
            }, 2000)
        } catch (e: Exception) {
            LogUtils.error("dbg","toast错误：$e")
        }
    }

}
