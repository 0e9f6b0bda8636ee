package com.meldatro.h5app.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.dialog.AddressItemClickListener
import app.update.PreferenceUtils
import app.util.dp
import com.meldatro.h5app.view.CustomRootView
import org.json.JSONObject
import java.io.File

/**
 * 两个容器（MainActivity / MainActivityX5）共用的部分
 */
internal object ContainerSupport {

    /**
     * status 为 false 时页面画到状态栏下面（状态栏透明）
     */
    @Suppress("DEPRECATION")
    fun applyStatusBar(activity: Activity, showStatus: Boolean) {
        if (showStatus) {
            return
        }
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /** 调试地址栏是否显示 */
    fun isAddressShown(activity: Activity): Boolean {
        return PreferenceUtils.getBoolean(activity, "ZSYCTESTSHOWADDRESS", false)
    }

    /**
     * 203 拍照 / 204 选文件的结果，取消或没有文件时为 null
     */
    fun uploadUris(requestCode: Int, resultCode: Int, data: Intent?, photoPath: String?): Array<Uri>? {
        if (resultCode != Activity.RESULT_OK) {
            return null
        }
        if (requestCode == 203) {
            val photo = photoPath?.let { File(it) } ?: return null
            return if (photo.exists()) arrayOf(Uri.fromFile(photo)) else null
        }
        val clip = data?.clipData
        if (clip != null && clip.itemCount > 0) {
            return (0 until clip.itemCount).mapNotNull { clip.getItemAt(it).uri }.toTypedArray()
        }
        return data?.data?.let { arrayOf(it) }
    }

    /** 扫码结果，交给页面的 nativeScanResult */
    fun scanResult(data: Intent): String {
        return JSONObject()
            .put("tag", data.getStringExtra("tag") ?: "")
            .put("result", data.getStringExtra("result") ?: "")
            .toString()
    }

    /**
     * 调试模式：根布局右侧加一个悬浮的“地址”按钮，点击弹出地址菜单
     */
    fun addAddressAnchor(root: ConstraintLayout) {
        val anchor = TextView(root.context)
        anchor.text = "地址"
        anchor.setTextColor(Color.WHITE)
        anchor.setBackgroundColor(0x99000000.toInt())
        anchor.setPadding(dp(8), dp(4), dp(8), dp(4))
        anchor.elevation = dp(8).toFloat()
        anchor.setOnClickListener { showAddressMenu(it) }

        val params = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        root.addView(anchor, params)
    }

    private fun showAddressMenu(anchor: View) {
        val context = anchor.context
        val addressShown = PreferenceUtils.getBoolean(context, "ZSYCTESTSHOWADDRESS", false)
        val errorShown = PreferenceUtils.getBoolean(context, "ZSYCTESTSHOWERROR", false)
        val items = linkedMapOf(
            "页面地址显示(当前: ${if (addressShown) "显示" else "隐藏"})" to "",
            "页面报错显示(当前: ${if (errorShown) "显示" else "隐藏"})" to "",
            "加载自定义地址" to "",
            "正式环境" to "https://h5.example/car-h5/#/home",
            "测试环境" to "https://app.example/car-h5/#/home",
        )

        val rootView = CustomRootView(context)
        rootView.listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, items.keys.toList())
        rootView.listView.onItemClickListener =
            AddressItemClickListener(items, rootView, addressShown, errorShown, anchor)

        val popup = PopupWindow(rootView, dp(240), ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        popup.isOutsideTouchable = true
        rootView.onDismissCallback = CustomRootView.OnDismissCallback { popup.dismiss() }
        popup.showAsDropDown(anchor)
    }
}
