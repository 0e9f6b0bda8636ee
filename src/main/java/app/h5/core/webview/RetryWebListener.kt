/*
 * Title error retry for X5WebView: every click restarts the view in MainActivity unconditionally.
 */
package app.h5.core.webview

import android.view.View
import com.meldatro.h5app.webview.X5WebView

/**
 * 错误标题页“点击重试”：重新打开当前页面
 */
class RetryWebListener(private val view: X5WebView) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.restartInMainActivity()
    }
}
