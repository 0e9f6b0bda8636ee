/*
 * Process-wide counters and flags held in a singleton object. They are plain vars without
 * synchronization, and they start from these defaults each time the process starts, since nothing
 * here saves them.
 */
package app.config

/**
 * 进程内的启动计数与权限/X5 状态标记。
 */
object PermissionFlags {
    /** 累计打开次数 / 当前版本打开次数 */
    var openTimes: Int = 0
    var openVersionTimes: Int = 0

    /** 本次启动打开页面次数与检查次数，needReload 为真时页面需重新加载 */
    var openCount: Int = 0
    var checkCount: Int = 0
    var needReload: Boolean = false

    /** X5 内核状态 */
    var x5Loaded: Boolean = false
    var x5Downloading: Boolean = false

    /** 隐私协议已同意、待申请的权限 */
    var granted: Boolean = false
    /**
     * Being a set, adding the same permission twice keeps a single entry.
     */
    val pendingPermissions: MutableSet<String> = mutableSetOf()

    /** 代理检测 */
    var checkedProxy: Boolean = false
    var detectedProxy: Boolean = false

    /** 权限申请防重入标记，为 true 时可发起申请 */
    var yunlv: Boolean = true
    var yunxing: Boolean = true
    var sco: Boolean = true
}
