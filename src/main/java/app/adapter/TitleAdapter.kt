/*
 * Lists folder titles for a picker. addItems swaps in the whole list and redraws it, and a tap on
 * any row reports that row's position and the tapped view to the one listener that was set.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmezo.banana.R
import com.velmezo.banana.bean.DeskClipBean
import com.velmezo.banana.utils.click

/** The folder picker's rows: one title each. */
class TitleAdapter : RecyclerView.Adapter<TitleAdapter.Holder>() {
    private val data = ArrayList<DeskClipBean.DataBean>()
    private var btnClickListener: ((Int, View) -> Unit)? = null

    /** Replaces the rows, so a row's position stays the position in the list handed in. */
    fun addItems(list: List<DeskClipBean.DataBean>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun setBtnClickListener(listener: (Int, View) -> Unit) {
        btnClickListener = listener
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_title, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = data[position].title
        // bindingAdapterPosition is read at tap time rather than bind time, so a reused row
        // reports where it sits now. The listener field is also read on each tap, so a listener
        // set after binding still gets the taps.
        holder.itemView.click { btnClickListener?.invoke(holder.bindingAdapterPosition, it) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
