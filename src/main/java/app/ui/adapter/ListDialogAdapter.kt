/*
 * Shows a plain list of strings inside a dialog that the caller owns. The adapter keeps the
 * ListDialog only to reach its item listener, and the Dialog only to close it after a pick.
 */
package app.ui.adapter

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.ListDialog
import com.velmezo.banana.R
import com.velmezo.banana.base.BaseActivity
import com.velmezo.banana.utils.click

/** One row per item; a tap hands (position, text) to the ListDialog's listener and closes the dialog. */
class ListDialogAdapter(
    private val activity: BaseActivity,
    private val items: List<String>,
    private val listDialog: ListDialog,
    private val dialog: Dialog
) : RecyclerView.Adapter<ListDialogAdapter.Holder>() {
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_list_dialog, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvItem).text = items[position]
        holder.itemView.click {
            // The position is read when the row is tapped, and the same index picks the text, so
            // the listener gets a matching pair; tapping the third row passes 2 and items[2].
            val at = holder.bindingAdapterPosition
            // If no listener is set, the call is skipped, but the dialog still closes.
            listDialog.onItemClickListener?.onItemClick(at, items[at])
            dialog.dismiss()
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
