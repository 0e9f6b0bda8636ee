package app.update

import android.annotation.SuppressLint
import android.content.Context

/**
 * 屏幕与状态栏尺寸。
 */
object StatusBarUtil {
    /** 屏幕宽度（px） */
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    /** 状态栏高度（dp），供 H5 使用 */
    fun getStatusBarHeight(context: Context): Int {
        val density = context.resources.displayMetrics.density
        return Math.round(getStatusBarHeightOriginal(context) / density)
    }

    /** 状态栏高度（px），取不到时为 0 */
    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    fun getStatusBarHeightOriginal(context: Context): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }
}
