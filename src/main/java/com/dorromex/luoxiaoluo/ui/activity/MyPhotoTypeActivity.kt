/*
 * Shows the photos passed in the intent as a swipeable pager and lets the user delete the current
 * photo or switch its type between "0" and "1" from a bottom sheet. Both actions post to the
 * server. On success they change the in-memory list, post an EventBus MessageEvent and refresh the
 * pager. moreDialog(), called at the end of initView, creates the sheet and fills the view fields.
 * The page listener then reads those fields to keep the sheet's highlighted option matching the
 * current photo's type. vp.currentItem always picks the photo a request acts on.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.Adapter3Viewpager
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.MyPhotoBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.MyPhotoTypeContract
import com.dorromex.luoxiaoluo.mvp.presenter.MyPhotoTypePresenter
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.dorromex.luoxiaoluo.utils.DialogCallBack
import com.dorromex.luoxiaoluo.utils.eventBus.MessageEvent
import com.dorromex.luoxiaoluo.widget.MyDialog
import com.dorromex.luoxiaoluo.widget.MyViewPager
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_my_photo_type.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class MyPhotoTypeActivity : BaseActivity(), MyPhotoTypeContract.View {
    /**
     * Bottom sheet built by moreDialog() and shown when tv_edit_type is tapped.
     */
    var dialog: BottomSheetDialog? = null

    /**
     * These views live inside the bottom sheet and stay null until moreDialog() runs, which is why
     * every use goes through safe calls.
     */
    var tv_cancle_order: TextView? = null
    var tv_cancle: TextView? = null
    var tv_detail: TextView? = null
    var iv_1: ImageView? = null
    var iv_2: ImageView? = null
    override fun start() {
    }

    /**
     * List taken from the intent and handed to the adapter; unlock_member_photo and del change it
     * in place.
     */
    var bean: MutableList<MyPhotoBean>? = null

    var adapter: Adapter3Viewpager? = null

    private val mPresenter by lazy { MyPhotoTypePresenter(this) }

    /**
     * attachView runs while the activity is being constructed, which forces the lazy presenter to
     * be created then; onDestroy detaches it.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun layoutId() = R.layout.activity_my_photo_type


    override fun initView() {
        iv_left.onClick {
            finish()
        }
        // The "bean" extra must be a serializable MutableList<MyPhotoBean>.
        bean = intent.getSerializableExtra("bean") as MutableList<MyPhotoBean>
        var index = intent.getIntExtra("index", 0)
        adapter = Adapter3Viewpager(this, bean, vp)
        vp.adapter = adapter
        // The title counts from one, so index 2 in a list of 5 shows "3/5".
        tv_title.text = (index + 1).toString() + "/" + bean!!.size
        vp.currentItem = index
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            // Runs on every scroll callback and reads vp.currentItem rather than position. Type
            // "1" shows the (阅后即焚) label and highlights the tv_detail option with iv_2. Any other
            // value is shown as an ordinary photo with tv_cancle_order and iv_1.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Needed because del() can empty the list while the pager stays on screen.
                if (bean!!.isEmpty()) return
                if (bean!![vp.currentItem].type == "1") {
                    tv_type.text = "(阅后即焚)"
                    tv_cancle_order?.setTextColor(
                            Color.parseColor("#333333"))
                    tv_detail?.setTextColor(
                            Color.parseColor("#FF5FA1"))

                    iv_1?.visibility = View.GONE
                    iv_2?.visibility = View.VISIBLE
                } else {

                    tv_type.text = "(普通照片)"
                    tv_cancle_order?.setTextColor(
                            Color.parseColor("#FF5FA1"))
                    tv_detail?.setTextColor(
                            Color.parseColor("#333333"))
                    iv_1?.visibility = View.VISIBLE
                    iv_2?.visibility = View.GONE
                }
            }

            override fun onPageSelected(position: Int) {
                tv_title.text = (position + 1).toString() + "/" + bean!!.size
            }
        })
        tv_del?.onClick {
            // The delete request is sent only after the user confirms in the dialog.
            MyDialog(this@MyPhotoTypeActivity).getDialogDate(object : DialogCallBack {
                override fun onConfirm() {
                    del()
                }

            }, "提醒", "是否删除相册内容？", "确定")

        }
        tv_edit_type?.onClick {

            dialog?.show()
        }
        moreDialog()
    }

    override fun initData() {
    }

    /**
     * Sends the token, the current photo's id and the chosen type ("0" or "1" from the sheet). The
     * current photo must have a non-null id.
     */
    fun unlock_member_photo(type: String) {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        params.put("id", bean!![vp.currentItem].id!!)
        params.put("type", type)
        OkGo.post<BaseResponse<Nothing>>("https://api.photoapp.example/index.php/Api/MemberAlbum/edit_photo")
                .tag(this)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Nothing>>(this, true) {
                    override fun onSuccess(success: BaseResponse<Nothing>?) {

                        var mdssage = MessageEvent()
                        // The local type changes only after the server reports success, so the
                        // scroll listener and the adapter then show the new type.
                        bean!![vp.currentItem].type = type
                        mdssage.setMesage("解锁照片")
                        EventBus.getDefault().post(mdssage)
                        adapter?.notifyDataSetChanged()
                    }
                })
    }

    fun del() {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        params.put("id", bean!![vp.currentItem].id!!)

        OkGo.post<BaseResponse<Nothing>>("https://api.photoapp.example/index.php/Api/MemberAlbum/del_photo")
                .tag(this)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Nothing>>(this, true) {
                    override fun onSuccess(success: BaseResponse<Nothing>?) {

                        var mdssage = MessageEvent()
                        mdssage.setMesage("解锁照片")
                        EventBus.getDefault().post(mdssage)
                        // The item is removed before a new adapter is built; the new adapter
                        // starts the pager at its first page, which is why the title is reset to
                        // "1/n".
                        bean!!.removeAt(vp.currentItem)
                        adapter = Adapter3Viewpager(this@MyPhotoTypeActivity, bean, vp)
                        vp.adapter = adapter
                        // When the last photo is gone, both buttons are disabled so that no
                        // request can index the empty list through vp.currentItem.
                        if (bean!!.isEmpty()) {
                            tv_title.text = "0/0"
                            tv_del?.isEnabled = false
                            tv_edit_type?.isEnabled = false
                        } else {
                            tv_title.text = "1" + "/" + bean!!.size
                        }

                    }
                })
    }

    /**
     * Inflates the sheet layout, stores its views in the fields above and wires each option.
     * Tapping an option updates the highlight at once, before the server request finishes.
     */
    private fun moreDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_item_more2, null)


        tv_cancle = view.findViewById(R.id.tv_cancle)
        tv_detail = view.findViewById(R.id.tv_detail)
        iv_1 = view.findViewById(R.id.iv_1)
        iv_2 = view.findViewById(R.id.iv_2)
        var rl = view.findViewById<RelativeLayout>(R.id.rl)
        tv_cancle_order = view.findViewById(R.id.tv_cancle_order)
        // This option requests type "0".
        tv_cancle_order?.onClick {
            tv_cancle_order?.setTextColor(
                    Color.parseColor("#FF5FA1"))
            tv_detail?.setTextColor(
                    Color.parseColor("#333333"))

            iv_1?.visibility = View.VISIBLE
            iv_2?.visibility = View.GONE
            unlock_member_photo("0")
        }
        // The whole rl row requests type "1".
        rl.onClick {
            tv_cancle_order?.setTextColor(
                    Color.parseColor("#333333"))
            tv_detail?.setTextColor(
                    Color.parseColor("#FF5FA1"))

            iv_1?.visibility = View.GONE
            iv_2?.visibility = View.VISIBLE

            unlock_member_photo("1")
        }
        dialog = BottomSheetDialog(this, R.style.dialogNoBg)
        dialog?.setContentView(view)
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)

        tv_cancle?.onClick {
            dialog?.dismiss()
        }
    }


    /**
     * Pairs with the attachView call in init.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun setData(info: String) {
    }
}
