/*
 * Binds each PublicBean to a row inflated from item_public_image_text; convert puts the bean's
 * drawable into the icon view and its text into the label.
 */
package app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmezo.banana.R
import com.velmezo.banana.bean.PublicBean

/** Menu rows: an icon and its label. */
class PublicImageTextAdapter : BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.item_public_image_text) {
    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        holder.setImageResource(R.id.ivIcon, item.icon).setText(R.id.tvContent, item.content)
    }
}
