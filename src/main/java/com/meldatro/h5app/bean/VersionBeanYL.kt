package com.meldatro.h5app.bean

/**
 * 云旅版版本检查的返回，成功时 code 为 "CMN000000"。
 */
class VersionBeanYL(
    private val code: String? = null,
    private val msg: String? = null,
    private val data: Data? = null
) {
    fun code(): String? = code

    fun data(): Data? = data

    /**
     * 版本信息：version 形如 "1.2.8.2"，forceFlag 为 "F" 时强制更新。
     */
    class Data(
        private val url: String? = null,
        private val version: String? = null,
        private val description: String? = null,
        private val forceFlag: String? = null
    ) {
        fun url(): String? = url

        fun version(): String? = version

        fun description(): String? = description

        fun forceFlag(): String? = forceFlag
    }
}
