package com.meldatro.h5app.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.util.dp

/**
 * 加载 / 出错状态视图：居中的进度圈、标题、详情和按钮。
 * 全部在代码里创建，不依赖主题属性。
 */
class QMUIEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    val loadingView = ProgressBar(context)
    val titleView = TextView(context)
    val detailView = TextView(context)
    val button = Button(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val padding = dp(24)
        setPadding(padding, padding, padding, padding)

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        titleView.setTextColor(Color.parseColor("#333333"))
        titleView.gravity = Gravity.CENTER
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        detailView.setTextColor(Color.parseColor("#999999"))
        detailView.gravity = Gravity.CENTER

        addView(loadingView, params(0))
        addView(titleView, params(12))
        addView(detailView, params(8))
        addView(button, params(16))

        for (child in listOf<View>(loadingView, titleView, detailView, button)) {
            child.visibility = GONE
        }
    }

    private fun params(topMargin: Int) =
        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
            it.gravity = Gravity.CENTER_HORIZONTAL
            it.topMargin = dp(topMargin)
        }

    /** 显示出错信息；loading 为 true 时同时显示进度圈。空的标题 / 详情不显示。 */
    fun showError(loading: Boolean, title: String, detail: String, btnText: String, listener: OnClickListener) {
        loadingView.visibility = if (loading) VISIBLE else GONE
        titleView.text = title
        titleView.visibility = if (title.isEmpty()) GONE else VISIBLE
        detailView.text = detail
        detailView.visibility = if (detail.isEmpty()) GONE else VISIBLE
        button.text = btnText
        button.setOnClickListener(listener)
        button.visibility = VISIBLE
    }

    /** true：只显示进度圈；false：隐藏进度圈。 */
    fun showLoading(loading: Boolean) {
        if (loading) {
            loadingView.visibility = VISIBLE
            titleView.visibility = GONE
            detailView.visibility = GONE
            button.visibility = GONE
        } else {
            loadingView.visibility = GONE
        }
    }

    fun setLoading(loading: Boolean) = showLoading(loading)
}
