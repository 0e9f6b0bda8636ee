/*
 * Handler callback for X5WebView that loads msg.obj, taken as a String or null, on MSG_LOAD_URL.
 */
package app.h5.core.webview

import android.os.Handler
import android.os.Message
import com.meldatro.h5app.webview.X5WebView

/**
 * MSG_LOAD_URL 消息：加载 msg.obj 的地址
 */
class WebMessageHandler(private val view: X5WebView) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == X5WebView.MSG_LOAD_URL) {
            view.loadUrl(msg.obj as? String)
        }
        // It returns true for every message, so the Handler treats all of them as handled.
        return true
    }
}
