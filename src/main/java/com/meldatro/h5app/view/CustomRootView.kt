package com.meldatro.h5app.view

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.ListView

/** 调试地址列表的根视图；点选后通过 onDismissCallback 关闭弹窗。 */
class CustomRootView(context: Context) : LinearLayout(context) {

    val listView = ListView(context)
    var onDismissCallback: OnDismissCallback? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        addView(listView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun interface OnDismissCallback {
        fun dismiss()
    }
}
