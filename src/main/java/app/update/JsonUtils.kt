package app.update

import com.google.gson.Gson

/**
 * 对象/异常转文本，JSON 由 Gson 生成。
 */
object JsonUtils {
    private val gson = Gson()

    /** 供日志打印，不抛异常 */
    fun <T> toJsonString(any: T): String = format(any)

    fun toJson(any: Any?): String = gson.toJson(any)

    /**
     * 异常返回其 toString，其它对象返回 JSON；序列化失败时退回 toString，不抛异常。
     */
    fun format(any: Any?): String {
        if (any is Throwable) return any.toString()
        return try {
            toJson(any)
        } catch (e: Throwable) {
            any.toString()
        }
    }
}
