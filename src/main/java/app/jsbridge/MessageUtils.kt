/*
 * Builds the toast text and icon, then shows it through LoadingToast via runOnMainThread, so
 * bridge code on any thread can call it.
 */
package app.jsbridge

import android.content.Context
import app.update.LoadingToast
import com.meldatro.h5app.local.R

/**
 * 在界面之上弹出提示（悬浮 Toast）。
 */
object MessageUtils {

    /** 弹出警告提示 */
    fun popupWarning(ctx: Context, title: String, msg: String) {
        popup(ctx, title, msg, true)
    }

    /**
     * 弹出提示，title 不为空时显示为 "title：msg"。
     * @param warning true 为警告图标，false 为成功图标
     */
    fun popup(ctx: Context, title: String, msg: String, warning: Boolean) {
        // An empty title leaves the message alone. Otherwise a full-width colon joins them, so
        // ("提示", "x") gives "提示：x".
        val text = if (title.isEmpty()) msg else "$title：$msg"
        val icon = if (warning) R.mipmap.ic_load_warn else R.mipmap.ic_load_suc
        runOnMainThread(ctx) {
            LoadingToast.showLoadingToast(ctx, text, icon)
        }
    }
}
