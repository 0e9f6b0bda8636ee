package com.meldatro.h5app.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import app.update.LogUtils
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.sdk.TbsReaderView
import java.io.File

/** 用 X5 的 TbsReaderView 显示已下载的文档。 */
class TBSFileView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var readerView: TbsReaderView? = null
    var currentFile: File? = null

    fun displayFile(file: File) {
        currentFile = file
        try {
            val reader = readerView ?: TbsReaderView(context) { _, _, _ -> }.also {
                readerView = it
                addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }
            val tempDir = File(context.cacheDir, "TbsReaderTemp")
            if (!tempDir.exists()) tempDir.mkdirs()
            val bundle = Bundle()
            bundle.putString("filePath", file.path)
            bundle.putString("tempPath", tempDir.path)
            val extension = file.extension.lowercase()
            if (reader.preOpen(extension, false)) {
                reader.openFile(bundle)
            } else {
                LogUtils.error("TBSFileView", "文件无法打开:${file.path}")
            }
        } catch (e: Throwable) {
            LogUtils.error("TBSFileView", "文件打开失败:$e")
            CrashReport.postCatchedException(Throwable("[【原生】【文件预览】打开失败]$e。文件:${file.path}"))
        }
    }

    fun onStopDisplay() {
        readerView?.onStop()
    }
}
