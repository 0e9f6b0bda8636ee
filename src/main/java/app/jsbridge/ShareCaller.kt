package app.jsbridge

/**
 * 微信分享失败时回传给 JS（shareToWeChatResult）的结果码。
 */
object ShareCaller {
    /** 分享功能暂不支持 */
    const val UNSUPPORTED = 1

    /** 微信未安装 */
    const val WX_NOT_INSTALL = 2

    /** 传入参数不齐全 */
    const val NO_PARAM = 3

    /** 传入参数异常 */
    const val PARAM_ERROR = 4
}
