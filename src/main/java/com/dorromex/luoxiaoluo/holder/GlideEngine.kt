/*
 * Loads PictureSelector images through Glide for the two ImageEngine calls. The constructor is
 * private, so createGlideEngine hands out the single instance built when the companion loads.
 */
package com.dorromex.luoxiaoluo.holder

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.engine.ImageEngine

/**
 * PictureSelector's image loader, drawn with Glide: full pictures as they are, grid thumbnails
 * centre-cropped to 200 px.
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
                .load(url)
                .into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions().override(200, 200).centerCrop())
                .into(imageView)
    }

    companion object {
        private val instance = GlideEngine()

        @JvmStatic
        fun createGlideEngine(): GlideEngine = instance
    }
}
