package app.update

import com.tencent.bugly.crashreport.CrashReport

/**
 * 版本检查失败：只记录日志并上报，不打扰用户。
 */
val errorCallback: (Throwable) -> Unit = { e ->
    LogUtils.error("dbg", "版本检查失败:$e")
    CrashReport.postCatchedException(Throwable("[【原生】【版本检查】错误]$e"))
}

/**
 * 云旅版版本检查失败：只记录日志并上报，不打扰用户。
 */
val errorCallbackYl: (Throwable) -> Unit = { e ->
    LogUtils.error("dbg", "云旅版本检查失败:$e")
    CrashReport.postCatchedException(Throwable("[【原生】【云旅版本检查】错误]$e"))
}
