package app.update

/**
 * 应用运行时配置标志。
 */
object AppFlags {

    var debugMode: Boolean = false

    /** 为 true 时忽略 SSL 证书错误继续加载。 */
    var skipSslCheck: Boolean = false

    /**
     * 非 sco / yunxing / yunlv 版本时为 true。
     */
    val isOtherBuild: Boolean =
        !("yunxing" == "sco" || "yunxing" == "yunxing" || "yunxing" == "yunlv")
}
