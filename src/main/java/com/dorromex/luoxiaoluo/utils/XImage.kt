/*
 * Loads images into ImageViews with Glide and opens the PictureSelector gallery for picking
 * several media items. Relative paths are turned into full addresses in two ways: getStringUrl,
 * used by headImage and loadImage with type 0, and a startsWith check inside loadImage(iv,
 * group_logo). loadImageBlur and loadImage2 load their string as given. Every Glide request is
 * started with App.getContext(), so loads follow the application's lifecycle rather than that of
 * the screen holding the view.
 */
package com.dorromex.luoxiaoluo.utils

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dorromex.luoxiaoluo.App
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.holder.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import jp.wasabeef.glide.transformations.BlurTransformation

object XImage {

    /**
     * Uses contains rather than startsWith, so "img/http_a.png" is left unprefixed here while
     * loadImage(iv, group_logo) would prefix it.
     */
    private fun getStringUrl(url: String): String {
        var urlText = url
        try {
            if (!url.contains("http")) {
                val sb = StringBuffer()
                sb.append("https://app.example/")
                sb.append(url)
                urlText = sb.toString()
            }
        } catch (e: Exception) {

        }
        return urlText
    }


    /**
     * 自定义样式
     */
    fun getImage2(num: Int, act: Activity) {
        // Results come back to act's onActivityResult with request code
        // PictureConfig.CHOOSE_REQUEST (188). Between 1 and num items can be picked.
        PictureSelector.create(act)
            .openGallery(PictureMimeType.ofAll())  //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
            .maxSelectNum(num)
            .minSelectNum(1)
            .imageSpanCount(4)
            .selectionMode(PictureConfig.MULTIPLE)
            .previewImage(false)
            .previewVideo(false)
            .enablePreviewAudio(false) // 是否可播放音频
            .isCamera(true)
            .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀,默认jpeg
            .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
            /**
             * glideOverride()此方法只针对单个列表创建有效，
             * 如多个地方重复调用它可能会造成最初的设置不在生效，
             * 所以请控制好尺寸的大小，具体设多少合适，看需求定。
             * 而且单个地方需要多种重复不同尺寸设置的就不要用了，坑会很大
             */
            .enableCrop(false)// 是否裁剪
            .compress(true)// 是否压缩
            .glideOverride(160, 160)// 尺寸不能比withAspectRatio大、不能多次，否则最后一次设置有效
            .withAspectRatio(3, 2)
            .hideBottomControls(false)
            .isGif(true)// 是否显示gif
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
            .circleDimmedLayer(false)// 是否圆形裁剪
            .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(false)// 是否开启点击声音
            .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
            .minimumCompressSize(100)// 小于多少kb的图片不压缩
            .synOrAsy(true)
            .videoMaxSecond(60) // 设置能预览视频 的最大长度 比如100秒
            .isDragFrame(false)// 是否可拖动裁剪框(固定)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }


    /**
     * A null or blank url starts no load, so the view keeps whatever it showed before. Type 0
     * resolves relative paths and any other type uses url as given.
     */
    fun headImage(view: ImageView, url: String?, type: Int) {
        if (url != null && !url.isBlank()) {
            val url2 = when (type) {
                0 -> {
                    getStringUrl(url)
                }
                else -> {
                    url
                }
            }
            // No placeholder is set, so the previous image stays until the load finishes, and a
            // failed load shows xxtx_bth_tx. RESOURCE caches the decoded result on disk rather
            // than the downloaded data.
            val options = RequestOptions()
                    .error(R.mipmap.xxtx_bth_tx)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

            Glide.with(App.getContext())
                    .load(url2)
                    .apply(options)
                    .into(view)
        }

    }


    @JvmStatic
    fun loadImage(iv: ImageView, group_logo: String) {
        val options = RequestOptions()
                .error(R.mipmap.common_bth_sctp)
                .placeholder(R.mipmap.common_bth_sctp)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        var url = ""
        if (!group_logo.startsWith("http")) {
            url = "https://app.example/"
        }
        url += group_logo
        Glide.with(App.getContext())
                .load(url)
                .apply(options)
                .into(iv)
    }

    /**
     * Unlike headImage, a null or blank url still loads the default common_bth_sctp image, and
     * view must be non-null in both branches.
     */
    fun loadImage(view: ImageView?, url: String?, type: Int) {
        if (url != null && !url.isBlank()) {
            val url2 = when (type) {
                0 -> {
                    getStringUrl(url)
                }
                else -> {
                    url
                }
            }
            val options = RequestOptions()
                    .error(R.mipmap.common_bth_sctp)
                    .placeholder(R.mipmap.common_bth_sctp)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

            Glide.with(App.getContext())
                    .load(url2)
                    .apply(options)
                    .into(view!!)

        } else {
            // Replaces any earlier image with the default one so that a reused view does not keep
            // showing stale content.
            Glide.with(App.getContext())
                    .load(R.mipmap.common_bth_sctp)
                    .into(view!!)
        }

    }

    /**
     * Blurs the image. No prefixing is done, so group_logo must already be a loadable address.
     */
    @JvmStatic
    fun loadImageBlur(iv: ImageView, group_logo: String) {
        val options = RequestOptions.bitmapTransform(BlurTransformation(25, 4))
                .error(R.mipmap.common_bth_sctp)
                .placeholder(R.mipmap.common_bth_sctp)
        Glide.with(App.getContext())
                .load(group_logo)
                .apply(options)
                .into(iv)
    }

    /**
     * Plain load with no prefixing, no placeholder, no error image and default caching.
     */
    @JvmStatic
    fun loadImage2(iv: ImageView, group_logo: String) {
        Glide.with(App.getContext()).load(group_logo).into(iv)
    }

    @JvmStatic
    fun loadImage3(iv: ImageView, group_logo: String) {

    }
}
