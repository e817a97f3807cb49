/*
 * Used in two steps: builder creates the dialog and wires its one item, then show displays it. The
 * listener may be set before or after builder, because it is read when the item is tapped.
 */
package com.velmezo.banana.utils

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.velmezo.banana.R

/** Offers membership; tapping its item calls the listener and closes it. */
class VipDialog(private val activity: Activity) {
    private lateinit var dialog: Dialog
    private var listener: OnClickItemListener? = null

    fun builder(): VipDialog {
        dialog = Dialog(activity)
        dialog.setContentView(R.layout.dialog_vip)
        val item = dialog.findViewById<TextView>(R.id.tvVipOpen)
        item.click {
            listener?.onItemClick(0, item.text.toString())
            dialog.dismiss()
        }
        return this
    }

    fun setOnClickItemListener(listener: OnClickItemListener): VipDialog {
        this.listener = listener
        return this
    }

    /**
     * Calling show before builder throws, because the lateinit dialog has not been set yet.
     */
    fun show() = dialog.show()

    fun interface OnClickItemListener {
        fun onItemClick(position: Int, string: String)
    }
}
