/*
 * Handler callback that passes MSG_LOAD_URL messages to the view's loadUrl, with msg.obj as a
 * String or null.
 */
package app.h5.base.web

import android.os.Handler
import android.os.Message
import com.meldatro.h5app.webview.NormalWebView

/**
 * MSG_LOAD_URL 消息：加载 msg.obj 的地址
 */
class MessageCallback(private val view: NormalWebView) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == NormalWebView.MSG_LOAD_URL) {
            view.loadUrl(msg.obj as? String)
        }
        // It returns true for every message, including other what codes, so the Handler counts
        // each one as consumed.
        return true
    }
}
