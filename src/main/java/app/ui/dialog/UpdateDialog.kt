/*
 * Wraps an update prompt whose content is inflated once at construction and then switched between
 * states by chained calls. showLoading swaps the confirm button for a progress bar reset to zero,
 * updateProgress writes the percentage, and onInstall swaps the progress for an install button.
 * Confirm and cancel are wired to dismiss in init. onConfirm, onRetry and onInstall attach caller
 * actions, and setDismissible decides whether the user can back out.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.databinding.DialogBinding
import app.update.LogUtils
import app.util.onDebouncedClick
import com.meldatro.h5app.local.R

class UpdateDialog(ctx: Context) : Dialog(ctx, R.style.update_dialog) {

    lateinit var binding: DialogBinding

    fun showLoading() {
        // INVISIBLE rather than GONE keeps the confirm button's space, so the layout does not
        // shift when loading starts.
        binding.confirm.visibility = View.INVISIBLE
        binding.progressBar.visibility = View.VISIBLE
        binding.tvProgress.visibility = View.VISIBLE
        binding.tvRetry.visibility = View.GONE

        binding.progressBar.progress = 0
    }

    init {
        binding = DialogBinding.inflate(LayoutInflater.from(context), null, true)
        setContentView(binding.root)

        onConfirm {
            dismiss()
        }

        binding.cancel.onDebouncedClick {
            dismiss()
        }
    }

    fun setDismissible(canDismiss: Boolean): UpdateDialog {
        setCancelable(canDismiss)
        // Outside touches never dismiss, whatever the flag; only the back key and the cancel
        // button follow it.
        setCanceledOnTouchOutside(false)
        binding.cancel.visibility = if (canDismiss) View.VISIBLE else View.INVISIBLE
        return this
    }

    @SuppressLint("StringFormatMatches")
    fun updateProgress(progress: Int) {
        // A progress of 42 fills the update_progress resource's format with 42, and the same value
        // sets the bar.
        val p = String.format(context.resources.getString(R.string.update_progress), progress)
        LogUtils.debug("setProgress", p)
        binding.tvProgress.text = String.format(context.resources.getString(R.string.update_progress), progress)
        binding.progressBar.progress = progress
        LogUtils.debug("setProgress  getText", binding.tvProgress.text.toString())
    }

    fun onConfirm(action: () -> Unit): UpdateDialog {
        binding.confirm.onDebouncedClick { action.invoke() }
        return this
    }

    fun onRetry(action: () -> Unit): UpdateDialog {
        binding.tvRetry.onDebouncedClick { action.invoke() }
        return this
    }

    /**
     * Download finished on a forced update: the install button replaces the progress.
     */
    fun onInstall(action: () -> Unit): UpdateDialog {
        binding.install.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
        binding.tvProgress.visibility = View.GONE
        binding.install.onDebouncedClick { action.invoke() }
        return this
    }
}
