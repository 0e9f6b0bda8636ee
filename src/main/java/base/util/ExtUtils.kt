package base.util

import android.os.Handler
import android.os.Looper
import app.update.LogUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object ExtUtils {
    /**
     * 把流写入 path（自动创建父目录），写完关闭流并在主线程回调 onDone。
     * 写入失败时删除残留文件并抛出异常，由调用方的失败处理接手。
     * @param length 内容长度，未知时为 -1，仅用于日志
     */
    @Throws(IOException::class)
    fun writeToFile(length: Long, stream: InputStream, path: String, onDone: (File) -> Unit) {
        val file = File(path)
        try {
            file.parentFile?.mkdirs()
            stream.use { input ->
                FileOutputStream(file).use { output -> input.copyTo(output) }
            }
        } catch (e: IOException) {
            file.delete()
            throw e
        }
        LogUtils.debug("download", "写入完成：$path，长度：$length，实际：${file.length()}")
        Handler(Looper.getMainLooper()).post { onDone(file) }
    }

    /**
     * url 最后一段路径（去掉 query 与 fragment），为空时返回 default。
     */
    fun fileName(url: String?, default: String): String {
        val address = url?.substringBefore('#')?.substringBefore('?') ?: return default
        // 去掉 scheme 与 host，只看路径部分
        val path = if ("://" in address) address.substringAfter("://").substringAfter('/', "") else address
        val name = path.substringAfterLast('/')
        return if (name.isBlank()) default else name
    }

    fun logEvent(name: String) {
        LogUtils.debug("event", name)
    }
}
