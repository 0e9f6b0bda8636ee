package app.util

import android.content.res.Resources
import android.os.SystemClock
import android.view.View

/** dp 转 px（按系统屏幕密度） */
fun dp(value: Int): Int {
    return (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}

/**
 * 防抖点击：上次点击后 500 ms 内的再次点击被忽略。
 */
fun View.onDebouncedClick(action: () -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        private var lastClick = 0L

        override fun onClick(v: View?) {
            val now = SystemClock.elapsedRealtime()
            if (lastClick != 0L && now - lastClick < 500) return
            lastClick = now
            action()
        }
    })
}
