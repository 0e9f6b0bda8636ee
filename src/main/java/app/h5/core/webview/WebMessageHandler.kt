package app.h5.core.webview

import android.os.Handler
import android.os.Message
import com.meldatro.h5app.webview.X5WebView

/**
 * DEFAULT_STATE 消息：加载 msg.obj 的地址
 */
class WebMessageHandler(private val view: X5WebView) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == X5WebView.DEFAULT_STATE) {
            view.loadUrl(msg.obj as? String)
        }
        return true
    }
}
