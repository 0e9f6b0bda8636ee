/*
 * Success handler for the download call: it streams the response body, with its declared content
 * length, into filePath through ExtUtils.writeToFile, and hands completion to
 * DownloadCompleteListener.
 */
package app.update

import android.content.Context
import base.util.ExtUtils
import okhttp3.ResponseBody

/**
 * 响应体处理器
 * @param filePath  需要下载到本地的文件路径
 * @param context   上下文
 */
class DownloadBodyHandler(
    private val filePath: String,
    private val context: Context
) : (ResponseBody) -> Unit {
    override fun invoke(body: ResponseBody) {
        ExtUtils.writeToFile(
            body.contentLength(),
            body.byteStream(),
            filePath,
            DownloadCompleteListener(context)
        )
    }
}
