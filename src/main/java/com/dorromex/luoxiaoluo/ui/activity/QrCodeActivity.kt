/*
 * Shows the user's invite card and lets them copy the invite code or link, save a screenshot of
 * the card, or share the link from a bottom-sheet dialog. The presenter is created lazily and
 * attached in the init block, so it is ready before initData asks it for data. setData then fills
 * the card's views and the three fields that the copy and share handlers read later. onDestroy
 * detaches the view from the presenter.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.InviteCodeBean
import com.dorromex.luoxiaoluo.mvp.contract.QrCodeContract
import com.dorromex.luoxiaoluo.mvp.presenter.QrCodePresenter
import com.dorromex.luoxiaoluo.utils.ScreenshotUtil
import com.dorromex.luoxiaoluo.utils.ShearUtils
import com.dorromex.luoxiaoluo.utils.XImage

import kotlinx.android.synthetic.main.activity_qr_code.*

import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class QrCodeActivity : BaseActivity(), QrCodeContract.View {
    /**
     * Its first access is in the init block, during construction, so the presenter is created and
     * attached before any lifecycle callback runs.
     */
    private val mPresenter by lazy { QrCodePresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    /**
     * These fields are written only by setData. The copy and share handlers read them, so they
     * reflect the last data the presenter delivered.
     */
    var invitation_url: String = ""
    var invitation_code: String = ""
    var photo_path: String = ""

    override fun initView() {
        tv_code2.onClick {
            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.primaryClip = ClipData.newPlainText("Label", invitation_code)
            toast("复制成功")
        }
        tv_copy.onClick {
            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.primaryClip = ClipData.newPlainText("Label", invitation_url)
            toast("复制成功")
        }

        tv_save.onClick {
            // The hint is shown first. The background thread then waits 300 ms before capturing,
            // which leaves the UI thread free to draw the hint. The capture and the re-hiding go
            // through runOnUiThread because views may only be touched on the UI thread.
            tv_t.visibility = View.VISIBLE
            toast("保存成功")

            // Capture the card after a short delay, then hide the hint again
            Thread(Runnable {
                try {
                    Thread.sleep(300)
                    runOnUiThread {
                        ScreenshotUtil.saveScreenshotFromView(cardview, this@QrCodeActivity)
                        tv_t.visibility = View.GONE
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }).start()

        }

        tv_rq_code.onClick {
            share()
        }

        iv_left9.onClick {
            finish()
        }
    }

    override fun initData() {
        mPresenter.getData()
    }

    override fun setData(info: InviteCodeBean) {
        invitation_url = info.invitation_url
        invitation_code = info.invitation_code
        photo_path = info.photo_path

        // The avatar and QR image are loaded from their URLs; the other fields only set text.
        XImage.headImage(iv_head, info.photo_path, 1)
        tv_name.text = info.username
        tv_code.text = info.invitation_code
        XImage.loadImage(iv_qr_code, info.invitation_code_img)
    }

    fun share() {
        // The variable is declared before the dialog is built so the click lambdas below can
        // capture it. They can only fire after show(), by which time it is assigned, so the !!
        // calls find it non-null.
        var dialog: BottomSheetDialog? = null
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_item_share, null)
        val ivClose = dialogView.find<ImageView>(R.id.iv_close)
        val tvGone = dialogView.find<TextView>(R.id.tv_gone)
        // While hidden, this view cannot be tapped, so its handler below, which reopens this
        // activity, is not reachable from the UI.
        tvGone.visibility = View.GONE
        dialogView.find<TextView>(R.id.tv_yaoq).text = "分享"
        dialog = BottomSheetDialog(this, R.style.dialogNoBg)
        dialog?.setContentView(dialogView)

        dialogView.find<View>(R.id.tv_wechat).onClick {
            // Only the integer target differs among the four share buttons; all of them send the
            // same title, description and invitation_url.
            ShearUtils.share(
                    this@QrCodeActivity,
                    1, "秘约", "1V1视频聊天交友软件", invitation_url
            )
            dialog!!.dismiss()
        }
        dialogView.find<View>(R.id.tv_wechat_q).onClick {
            ShearUtils.share(
                    this@QrCodeActivity,
                    2, "秘约", "1V1视频聊天交友软件", invitation_url
            )
            dialog!!.dismiss()
        }
        dialogView.find<View>(R.id.tv_qq_h).onClick {
            ShearUtils.share(
                    this@QrCodeActivity,
                    3, "秘约", "1V1视频聊天交友软件", invitation_url
            )
            dialog!!.dismiss()
        }
        dialogView.find<View>(R.id.tv_qq_k).onClick {
            ShearUtils.share(
                    this@QrCodeActivity,
                    4, "秘约", "1V1视频聊天交友软件", invitation_url
            )
            dialog!!.dismiss()
        }
        tvGone.onClick {
            dialog?.dismiss()
            startActivity<QrCodeActivity>()
        }
        ivClose.onClick {
            dialog?.dismiss()
        }
        dialog?.show()
    }

    /**
     * Left empty; loading is started from initData instead.
     */
    override fun start() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_qr_code
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching tells the presenter this view is gone, so it should not be used after the
        // activity is destroyed.
        mPresenter.detachView()
    }


}
