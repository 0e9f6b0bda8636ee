/*
 * SSL error page click handler: each click restarts the view in MainActivity unconditionally.
 */
package app.h5.base.web

import android.view.View
import com.meldatro.h5app.webview.NormalWebView

/**
 * SSL 错误页“点击重试”：重新打开当前页面
 */
class SslRetryListener(private val view: NormalWebView) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.restartInMainActivity()
    }
}
