package app.update

/**
 * 当前使用的 WebView 内核：true 为 X5，false 为系统 WebView。
 */
object WebConfig {
    var isX5 = false
}
