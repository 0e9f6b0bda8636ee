/*
 * Handles taps on a list built from an ordered label-to-URL map. Two labels toggle display flags
 * stored in the "yunxing_sp" preferences. One label opens a text dialog for a typed address. Every
 * other entry launches the main activity with its map value as the "url" extra and finishes the
 * current activity.
 */
package app.ui.dialog

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.AdapterView
import app.address.MainActivityAddressAction
import app.address.X5ActivityAddressAction
import app.update.AppFlags
import app.update.AppUtils
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.meldatro.h5app.activity.MainActivity
import com.meldatro.h5app.activity.MainActivityX5
import com.meldatro.h5app.local.R
import com.meldatro.h5app.view.CustomRootView

/** 地址列表的 item 点击处理器。 */
internal class AddressItemClickListener(
    private val listItems: LinkedHashMap<String, String>,
    private val rootView: CustomRootView,
    private val addressShown: Boolean,
    private val errorShown: Boolean,
    private val anchorView: View,
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Debug mode routes both launch branches below to MainActivityX5; otherwise they go to
        // MainActivity.
        val mainActivityClass: Class<*> = if (AppFlags.debugMode) MainActivityX5::class.java else MainActivity::class.java

        // The row position indexes the map's insertion order, so with keys [A, B, C] position 1
        // selects B.
        val key = listItems.keys.toList()[position]
        // The substring checks run before the exact match and the URL fallback. Any label
        // containing either toggle text is therefore treated as a toggle.
        when {
            key.contains("页面地址显示") -> {
                // The stored value is the negation of the flag captured when this listener was
                // built, not a fresh read of the preferences.
                val show = !addressShown
                rootView.context.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE).edit()
                    .putBoolean("ZSYCTESTSHOWADDRESS" + "yunxing", show).apply()

                // Only the two known activity types get the change applied live on the UI thread.
                // For any other current activity, or none, the change is only saved.
                when (val activity = AppUtils.currentActivity) {
                    is MainActivityX5 -> AppUtils.runOnUiThread(X5ActivityAddressAction(activity, show))
                    is MainActivity -> AppUtils.runOnUiThread(MainActivityAddressAction(activity, show))
                    else -> {}
                }
            }
            key.contains("页面报错显示") -> {
                rootView.context.getSharedPreferences("yunxing_sp", Context.MODE_PRIVATE).edit()
                    .putBoolean("ZSYCTESTSHOWERROR" + "yunxing", !errorShown).apply()
            }
            key == "加载自定义地址" -> {
                val builder = QMUIDialog.EditTextDialogBuilder(anchorView.context)
                builder.setTitle("请输入需要加载的地址")
                builder.setSkinManager(QMUISkinManager.defaultInstance(anchorView.context))
                builder.setInputType(InputType.TYPE_CLASS_TEXT)
                builder.addAction(
                    0,
                    "取消",
                    QMUIDialogAction.ACTION_PROP_NEUTRAL,
                ) { dialog, _ -> dialog.dismiss() }
                builder.addAction(
                    0,
                    "确定",
                    QMUIDialogAction.ACTION_PROP_NEUTRAL,
                ) { dialog, _ ->
                    val text = builder.editText.text.toString()
                    dialog.dismiss()
                    // The typed text is passed as the "url" extra as entered, with no check here,
                    // even when it is empty.
                    val intent = Intent(anchorView.context, mainActivityClass)
                    intent.putExtra("url", text)
                    anchorView.context.startActivity(intent)
                    AppUtils.currentActivity?.finish()
                }
                builder.create(R.style.QMUI_Dialog).show()
            }
            else -> {
                val intent = Intent(anchorView.context, mainActivityClass)
                intent.putExtra("url", listItems[listItems.keys.toList()[position]])
                anchorView.context.startActivity(intent)
                AppUtils.currentActivity?.finish()
            }
        }

        // This runs after every branch, including right after the address dialog is shown, so the
        // list closes while that dialog waits for input.
        rootView.onDismissCallback?.dismiss()
    }
}
