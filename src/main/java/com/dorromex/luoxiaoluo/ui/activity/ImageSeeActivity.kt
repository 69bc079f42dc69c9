/*
 * Shows a burn-after-reading photo. The image loads blurred, and while isDestruction is "0" a long
 * press shows it sharp, asks the server to destroy it and starts a countdown. When the countdown
 * ends or the finger lifts, the photo switches to its burned view. start() fetches the viewing
 * seconds and VIP/certification flags through the presenter, which delivers them to setData. Those
 * flags later pick the upgrade hint that setWC shows. onDestroy cancels the countdown before
 * detaching the presenter.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.FSBean
import com.dorromex.luoxiaoluo.mvp.contract.ImageSeeContract
import com.dorromex.luoxiaoluo.mvp.presenter.ImageSeePresenter
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.dorromex.luoxiaoluo.utils.DrawableUtils
import com.lzy.okgo.model.HttpParams

import jp.wasabeef.glide.transformations.BlurTransformation

import kotlinx.android.synthetic.main.activity_image_see.*

import org.jetbrains.anko.sdk27.coroutines.onClick

import kotlin.math.floor

class ImageSeeActivity : BaseActivity(), ImageSeeContract.View {
    override fun setData2(info: String) {
    }

    var isEnd: Int = 0
    var vipe: String = "0"
    var is_state: String = "0"
    var vip_burn_time: String = "0"
    private val mPresenter: ImageSeePresenter by lazy { ImageSeePresenter(this) }

    /**
     * Runs at construction, so the presenter holds this view before onCreate until detachView in
     * onDestroy.
     */
    init {
        mPresenter.attachView(this)
    }

    var sex: String = "1"
    var isDestruction = "0"
    /**
     * Default of 6000 ms, kept whenever the server's second value is not positive.
     */
    var seeTime = (6 * 1000).toLong()
    var record_id = ""
    var iamge_url = ""
    private var countdown: Animator? = null
    override fun setData(info: FSBean) {
        var time = info.second.toLong()
        vipe = info.is_vip
        vip_burn_time = info.vip_burn_time
        is_state = info.is_state
        // "0" comes from the is_item extra and means the photo is still viewable, so a
        // press-and-hold prompt is shown; any other value jumps straight to the burned view.
        if (isDestruction == "0") {
            info1.text = ("阅后即焚")
            info2.text = ("按住照片查看")
            info2.visibility = (View.VISIBLE)
            iamge2.visibility = (View.VISIBLE)
            vip.visibility = (View.GONE)
            DrawableUtils.setTextImage(this, R.mipmap.com_photo_yhjf_gray, info1, 1)
            //阅后即焚
            Glide.with(this).load(iamge_url)
                    .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 10)))
                    .into(iamge)
        } else {
            iamge2.visibility = (View.GONE)
            setWC()
        }
        // For example, second = 10 gives seeTime 10000 ms, while 0 or a negative value leaves the
        // previous duration.
        if (time>0) {
            seeTime = time * 1000
        }

    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = ("图片")
    }

    override fun initData() {
        // The !! throws if the starting intent lacks any of these three extras.
        record_id = intent.getStringExtra("record_id")!!
        isDestruction = intent.getStringExtra("is_item")!!
        iamge_url = intent.getStringExtra("iamge_url")!!
        //阅后即焚
        Glide.with(this).load(iamge_url)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 10)))
                .into(iamge)
        // Acts only while unburned; setWC later sets isDestruction to "1", so further long presses
        // do nothing. Returning true consumes the press.
        iamge.setOnLongClickListener {
            if (isDestruction == "0") {
                mk.visibility = (View.VISIBLE)
                ll.visibility = (View.GONE)
                Glide.with(this).load(iamge_url).into(iamge)
                setTime(seeTime)
                val params = HttpParams()
                params.put("token", AccountUtils.getUserToken())
                params.put("record_id", record_id)
                mPresenter.getData2("/Api/Show/destroy_photo", params)
            }
            true
        }
        // Lifting the finger burns the photo early, even mid-countdown.
        iamge.setOnUpListener {
            isDestruction_2()
        }
        vip.onClick {
            vip.text.toString()
        }
    }

    override fun start() {
        getNet()
    }

    private fun getNet() {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        mPresenter.getData("/Api/Show/browse_photo", params)
    }

    private fun isDestruction_2() {
        // Both finger release and countdown end land here; isEnd lets only the first apply setWC.
        if (isEnd == 0) {
            isEnd = 1
            setWC()
        }
    }

    private fun setWC() {
        ll.visibility = (View.VISIBLE)
        vip.visibility = (View.VISIBLE)
        mk.visibility = (View.GONE)
        // sex "1" offers VIP as the way to longer viewing, any other value offers real-person
        // certification; flags equal to "0" show the hint and the vip view.
        if (sex == "1") {
            if (vipe == "0") {
                vip.visibility = (View.VISIBLE)
                info2.visibility = (View.VISIBLE)
                info2.text = ("会员可延长查看时间长达${vip_burn_time}秒")
            } else {
                vip.visibility = (View.GONE)
                info2.visibility = (View.GONE)
            }
        } else {
            if (is_state == "0") {
                info2.text = ("真人认证可延长查看时间长达${vip_burn_time}秒")
                vip.visibility = (View.VISIBLE)
                info2.visibility = (View.VISIBLE)
            } else {
                vip.visibility = (View.GONE)
                info2.visibility = (View.GONE)
            }
        }
        info1.text = ("照片已焚毁")
        DrawableUtils.setTextImage(this, R.mipmap.com_photo_yhjf_yfh, info1, 1)
        // Reloads the blurred image so the sharp version is no longer visible after burning.
        Glide.with(this).load(iamge_url)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 10)))
                .into(iamge)
        // Marks the photo burned so the long-press handler ignores later presses.
        isDestruction = "1"
    }

    override fun layoutId(): Int {
        return R.layout.activity_image_see
    }

    private fun setTime(time: Long) {
        mk.setmMax(1f)
        var objectAnimator = ObjectAnimator.ofFloat(0f, 1f)
        countdown = objectAnimator
        objectAnimator.setDuration(time)
        // Shown remaining seconds are floor(seconds − seconds × progress); with 6000 ms, progress
        // 0.5 shows 3 and progress 0.9 shows 0.
        val seconds = time / 1000f
        objectAnimator.addUpdateListener {
            //根据当前进度更新倒计时显示
            val value = it.getAnimatedValue() as Float
            mk.setmCurrent(value, "${floor(seconds - seconds * value).toInt()}")
        }
        objectAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator?) {
            }

            // Natural end of the countdown burns the photo and hides the countdown mask.
            override fun onAnimationEnd(animation: Animator?) {
                isDestruction_2()
                mk.visibility = (View.GONE)
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        objectAnimator.start()
    }

    override fun onDestroy() {
        // Listeners are removed first because cancel() also fires onAnimationEnd, which would
        // otherwise touch this activity's views during destruction.
        countdown?.removeAllListeners()
        countdown?.cancel()
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onRestart() {
        super.onRestart()
    }
}
