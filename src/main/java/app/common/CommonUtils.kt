/*
 * Stateless helpers shared across screens: emptying a directory, checking connectivity, reading
 * the JVM's HTTP proxy properties, building FileProvider Uris, choosing a context for dialogs and
 * writing debug lines through LogUtils.
 */
package app.common

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import androidx.core.content.FileProvider
import app.update.AppUtils
import app.update.LogUtils
import java.io.File

object CommonUtils {
    /**
     * 清空目录内容，目录本身保留。
     * @param recursive true 时递归删除子目录，false 时只删除目录下的文件
     */
    fun clearAppData(path: String, recursive: Boolean) {
        // listFiles returns null when the path is not a directory or cannot be read, and in that
        // case the method does nothing.
        val children = File(path).listFiles() ?: return
        for (child in children) {
            if (child.isDirectory) {
                // With recursive false, subdirectories and everything inside them stay in place.
                if (recursive) child.deleteRecursively()
            } else {
                child.delete()
            }
        }
    }

    /** 当前是否有可用网络连接 */
    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /**
     * 系统代理：first 为是否设置了代理，second 为 "host:port"（未设置时为 ""）。
     */
    fun getProxyInfo(): Pair<Boolean, String> {
        val host = System.getProperty("http.proxyHost")
        // A missing or non-numeric port becomes -1, so it counts as no proxy.
        val port = System.getProperty("http.proxyPort")?.toIntOrNull() ?: -1
        // Example: host "h" with port "8080" gives (true, "h:8080"); the same host with port "0",
        // or an empty host, gives (false, "").
        return if (!host.isNullOrEmpty() && port > 0) Pair(true, "$host:$port") else Pair(false, "")
    }

    /** 经 FileProvider（authority 为 包名.fileprovider）取文件 Uri */
    fun getFileUri(file: File, context: Context): Uri {
        return FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    }

    /** 弹窗用的 Activity 上下文 */
    fun getDialogContext(context: Context): Context {
        // Fallback order: the given Activity, then AppUtils.currentActivity, then the original
        // context when that is null.
        return if (context is Activity) context else AppUtils.currentActivity ?: context
    }

    fun logLine(msg: String) {
        LogUtils.debug("line", msg)
    }
}
