/*
 * Shows a full-width dialog pinned to the bottom of the screen, with one tappable row per string
 * and a separate cancel button. Rows are built in code when the view is created. Tapping a row
 * dismisses the dialog and then reports the row's index to the callback. The window is styled when
 * the dialog is created, and its size and gravity are set in onStart.
 */
package app.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.databinding.DialogBottomBinding
import app.util.dp
import app.util.onDebouncedClick
import com.meldatro.h5app.local.R

/** 底部弹出列表对话框 Fragment。 */
class BottomListDialogFragment(
    private val items: List<String> = emptyList(),
    private val onItemSelected: (Int) -> Unit = {},
) : DialogFragment() {

    // Assigned in onCreateView. onViewCreated reads it, which works because the fragment calls
    // onCreateView first.
    lateinit var binding: DialogBottomBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogBottomBinding.inflate(LayoutInflater.from(context), null, true)

        // 动态创建每条item
        binding.container.removeAllViews()
        // With the default empty list no rows are added and only the cancel button remains; a
        // fragment built with no arguments also ignores selections.
        items.forEachIndexed { index, item ->
            val textView = TextView(context).apply {
                text = item
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setTextColor(resources.getColor(R.color.black))
                setBackgroundColor(Color.WHITE)

                // The first row gets the top drawable and the last row the bottom one. With a
                // single item, index 0 matches the first branch, so that row only gets the top
                // drawable. Middle rows keep the plain white background.
                if (index == 0) {
                    background = resources.getDrawable(R.drawable.popwindow_bg_top2)
                } else if (index == items.size - 1) {
                    background = resources.getDrawable(R.drawable.popwindow_bg_bottom2)
                }
                gravity = Gravity.CENTER

                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dp(44),
                )
                // Every row but the last gets a 1dp gap below it, so three rows produce two gaps.
                if (index != items.size - 1) lp.bottomMargin = dp(1)
                layoutParams = lp

                onDebouncedClick {
                    // Dismissal comes before the callback, so the callback runs while the dialog
                    // is already closing.
                    dialog?.dismiss()
                    onItemSelected.invoke(index)
                }
            }
            binding.container.addView(textView)
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // 宽度控制
        dialog?.window?.apply {
            // 关键：让 DialogFragment 的根布局宽度不再包裹
            val params = attributes
            params?.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
            }
        }
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.cancel.onDebouncedClick {
            dialog?.dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature has to be requested here, while the dialog is created and before
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val window = dialog.window
        window?.let {
            // 背景透明
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setWindowAnimations(R.style.animate_dialog)
        }
        // Tapping outside the window cancels the dialog, just like the cancel button.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }
}
