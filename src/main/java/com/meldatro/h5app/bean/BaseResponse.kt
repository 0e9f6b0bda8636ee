package com.meldatro.h5app.bean

/**
 * 版本检查的统一返回：code 为 200 时成功，data 为版本信息。
 */
class BaseResponse(
    private val code: Int = 0,
    private val msg: String? = null,
    private val data: VersionBean? = null
) {
    fun isSuccess(): Boolean = code == 200

    fun data(): VersionBean? = data
}
