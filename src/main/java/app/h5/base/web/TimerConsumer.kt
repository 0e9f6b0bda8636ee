/*
 * Rx consumer run on a timer tick. It records that a proxy check ran, then flags and shows the
 * proxy error when one is found.
 */
package app.h5.base.web

import app.common.CommonUtils
import app.config.PermissionFlags
import com.meldatro.h5app.webview.NormalWebView
import io.reactivex.rxjava3.functions.Consumer

/**
 * 页面开始加载 15 秒后检查一次网络代理
 */
class TimerConsumer(private val view: NormalWebView) : Consumer<Long> {
    override fun accept(t: Long) {
        // This is set before the lookup, so the flag is true even when no proxy turns up.
        PermissionFlags.checkedProxy = true
        val (hasProxy, ip) = CommonUtils.getProxyInfo()
        if (hasProxy) {
            PermissionFlags.detectedProxy = true
            view.showProxyError(ip)
        }
    }
}
