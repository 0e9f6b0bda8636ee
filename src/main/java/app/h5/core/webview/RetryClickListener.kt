/*
 * Retry handler for the X5WebView proxy error page. It restarts the page in MainActivity only
 * after CommonUtils stops reporting a proxy.
 */
package app.h5.core.webview

import android.view.View
import app.common.CommonUtils
import app.update.LoadingToast
import com.meldatro.h5app.local.R
import com.meldatro.h5app.webview.X5WebView

/**
 * 代理错误页“点击重试”：代理未断开时只提示
 */
class RetryClickListener(private val view: X5WebView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The has-proxy flag is re-read on every click, so disconnecting the proxy lets the next
        // click restart.
        if (CommonUtils.getProxyInfo().first) {
            LoadingToast.showLoadingToast(view.context, "请先断开网络代理", R.mipmap.ic_load_warn)
        } else {
            view.restartInMainActivity()
        }
    }
}
