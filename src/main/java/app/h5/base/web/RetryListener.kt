/*
 * Click handler for the proxy error page. It restarts the view in MainActivity only when
 * CommonUtils reports no active proxy.
 */
package app.h5.base.web

import android.view.View
import app.common.CommonUtils
import app.update.LoadingToast
import com.meldatro.h5app.local.R
import com.meldatro.h5app.webview.NormalWebView

/**
 * 代理错误页“点击重试”：代理未断开时只提示
 */
class RetryListener(private val view: NormalWebView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // first in the proxy info pair is the has-proxy flag. While it stays true, each click only
        // shows the warning toast.
        if (CommonUtils.getProxyInfo().first) {
            LoadingToast.showLoadingToast(view.context, "请先断开网络代理", R.mipmap.ic_load_warn)
        } else {
            view.restartInMainActivity()
        }
    }
}
