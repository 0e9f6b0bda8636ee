package com.meldatro.h5app.bean

/**
 * 云旅版版本检查的请求体（JSON）。
 */
class VersionRequestYL(
    private val platform: String = "android",
    private val appType: String = "yunlv",
    private val version: String = "1.2.8.2"
)
