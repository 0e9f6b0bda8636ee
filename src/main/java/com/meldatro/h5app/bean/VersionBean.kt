package com.meldatro.h5app.bean

/**
 * 版本信息：服务端返回的 data 部分，字段名即 JSON 字段名。
 */
class VersionBean(
    private val url: String? = null,
    private val description: String? = null,
    private val forceFlag: Boolean? = null,
    private val versionCode: Int = 0,
    private val minVersion: Int = 0
) {
    fun url(): String? = url

    fun description(): String? = description

    fun versionCode(): Int = versionCode

    fun minVersion(): Int = minVersion

    fun isForce(): Boolean? = forceFlag
}
