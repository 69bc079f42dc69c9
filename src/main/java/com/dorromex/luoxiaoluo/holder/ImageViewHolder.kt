package com.dorromex.luoxiaoluo.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.holder.Holder
import com.dorromex.luoxiaoluo.utils.XImage

/**
 * One page of the home banner: an image filling the page, loaded from the page's image url.
 */
class ImageViewHolder : Holder<String> {

    private var imageView: ImageView? = null

    override fun createView(context: Context): View {
        val iv = ImageView(context)
        iv.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView = iv
        return iv
    }

    override fun UpdateUI(context: Context, position: Int, data: String) {
        XImage.loadImage(imageView!!, data)
    }
}
