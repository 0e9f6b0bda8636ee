package com.meldatro.h5app.bean

/**
 * 版本检查的请求参数，以查询参数发送（字段名即参数名）。
 */
class VersionRequest(
    private val platform: String = "android",
    private val appType: String = "yunxing",
    private val versionCode: Int = 14
)
