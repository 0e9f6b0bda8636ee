/*
 * Click handler that restarts the current web view in MainActivity whatever view was clicked.
 */
package app.h5.base.web

import android.view.View
import com.meldatro.h5app.webview.NormalWebView

/**
 * 错误标题页“点击重试”：重新打开当前页面
 */
class RetryTitleListener(private val view: NormalWebView) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.restartInMainActivity()
    }
}
