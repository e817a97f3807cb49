/*
 * Feeds the carousel from a mixed list. Each page is a full-size, center-cropped ImageView made in
 * code, filled from either a drawable resource or an image that Glide loads.
 */
package app.prompter.core.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter

/** Each entry is a drawable id or an image's address. */
class HomeBannerAdapter(list: List<Any>) : BannerAdapter<Any, HomeBannerAdapter.Holder>(list) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): Holder {
        val image = ImageView(parent.context)
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        return Holder(image)
    }

    override fun onBindView(holder: Holder, data: Any, position: Int, size: Int) {
        // An Int is taken as a drawable id and set at once. Anything else, such as an address
        // string, goes to Glide, which loads it in the background into the same view.
        if (data is Int) {
            holder.image.setImageResource(data)
        } else {
            Glide.with(holder.image).load(data).into(holder.image)
        }
    }

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)
}
