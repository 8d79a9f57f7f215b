// Stand-in for KProgressHUD (not served here): a plain progress dialog with the label as its title
// and the details as its message.
package com.kaopiz.kprogresshud

import android.app.ProgressDialog
import android.content.Context

class KProgressHUD private constructor(context: Context) {

    enum class Style { SPIN_INDETERMINATE }

    private val dialog = ProgressDialog(context)

    fun setStyle(style: Style) = apply { dialog.isIndeterminate = true }
    fun setLabel(label: String) = apply { dialog.setTitle(label) }
    fun setDetailsLabel(details: String) = apply { dialog.setMessage(details) }
    fun setCancellable(cancellable: Boolean) = apply { dialog.setCancelable(cancellable) }
    fun setAnimationSpeed(speed: Int) = this
    fun setDimAmount(dimAmount: Float) = apply { dialog.window?.setDimAmount(dimAmount) }
    fun show() = apply { dialog.show() }
    fun dismiss() = dialog.dismiss()

    companion object {
        @JvmStatic
        fun create(context: Context?) = KProgressHUD(context!!)
    }
}
