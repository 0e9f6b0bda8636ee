/*
 * SSL error retry for X5WebView: each click restarts the view in MainActivity, with no checks.
 */
package app.h5.core.webview

import android.view.View
import com.meldatro.h5app.webview.X5WebView

/**
 * SSL 错误页“点击重试”：重新打开当前页面
 */
class RetrySslListener(private val view: X5WebView) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.restartInMainActivity()
    }
}
