package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmezo.banana.R
import com.velmezo.banana.bean.DeskClipBean
import com.velmezo.banana.utils.click

/**
 * The grid of folder and script cards. The listeners get the position, the tapped view and the
 * kind: "deskClip" for a folder (an entry with no content), "taiBen" for a script.
 */
class DeskClipAdapter : RecyclerView.Adapter<DeskClipAdapter.Holder>() {
    /**
     * Holds folders and scripts in one list, in the order they were added.
     */
    private val data = ArrayList<DeskClipBean.DataBean>()
    private var moreListener: ((Int, View, String) -> Unit)? = null
    private var btnClickListener: ((Int, View, String) -> Unit)? = null

    /**
     * Neither clearItems nor addItems notifies the adapter; the caller must refresh the list after
     * changing it.
     */
    fun clearItems() = data.clear()

    fun addItems(list: List<DeskClipBean.DataBean>) = data.addAll(list)

    /**
     * Returns the backing list itself, not a copy, so it reflects later clear and add calls.
     */
    fun getItems(): List<DeskClipBean.DataBean> = data

    fun setMoreListener(listener: (Int, View, String) -> Unit) {
        moreListener = listener
    }

    fun setBtnClickListener(listener: (Int, View, String) -> Unit) {
        btnClickListener = listener
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_desk_clip, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        // Only a null content marks a folder; an empty string still counts as a script.
        val kind = if (item.content == null) "deskClip" else "taiBen"
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
        // The position is read at tap time, not bind time, so it stays right after rows move; it
        // is -1 for a row being removed.
        holder.itemView.findViewById<View>(R.id.tvMore).click { moreListener?.invoke(holder.bindingAdapterPosition, it, kind) }
        val button = holder.itemView.findViewById<View>(R.id.btStart)
        // Only a script has something to prompt.
        button.visibility = if (kind == "deskClip") View.GONE else View.VISIBLE
        button.click { btnClickListener?.invoke(holder.bindingAdapterPosition, it, kind) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
