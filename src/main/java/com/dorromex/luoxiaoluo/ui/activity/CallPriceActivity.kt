/*
 * Shows the user's current voice and video call prices and lets them pick a new price level from a
 * bottom sheet. initData asks the presenter for personal info, which returns through setData to
 * fill the two labels and store the current levels. Tapping a label records the call type and
 * requests the level list, which arrives in get_level_list and is shown in a dialog. Picking an
 * enabled row sends that level to edit_personal_info, whose result message is toasted before
 * personal info is reloaded.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.CallPriceAdapter
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.CallPriveBean
import com.dorromex.luoxiaoluo.bean.PersonalInfoBean
import com.dorromex.luoxiaoluo.mvp.contract.CallPriceContract
import com.dorromex.luoxiaoluo.mvp.presenter.CallPricePresenter

import kotlinx.android.synthetic.main.activity_call_price.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class CallPriceActivity : BaseActivity(), CallPriceContract.View {
    override fun start() {

    }

    override fun layoutId(): Int = R.layout.activity_call_price

    private val mPresenter by lazy { CallPricePresenter(this) }
    private val adapter by lazy { CallPriceAdapter() }

    /**
     * Attaching here, during construction, forces the lazy presenter to be created before any
     * lifecycle callback runs; it is detached in onDestroy.
     */
    init {
        mPresenter.attachView(this)
    }

    /**
     * "0" means voice and "1" means video. It is set by the tap that requested the list and read
     * later when marking rows and saving, so it must be set before get_level_list is called.
     */
    var type = ""
    /**
     * Filled in setData and compared against each bean's level. They stay empty until the first
     * getData result arrives.
     */
    var voice_price = ""
    var video_price = ""

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "通话价格"
        tv_voice.onClick {
            type = "0"
            mPresenter.get_level_list(type)
        }
        tv_video.onClick {
            type = "1"
            mPresenter.get_level_list(type)
        }
        tv_web.onClick {
            startActivity<WebActivity>("title" to "等级规则说明", "url" to "https://app.example/index.php/Api/Public/get_article_info")
        }
    }

    override fun initData() {
        mPresenter.getData()
    }

    override fun setData(info: PersonalInfoBean) {
        voice_price = info.voice_price
        video_price = info.video_price
        tv_voice.text = info.voice_price_name
        tv_video.text = info.video_price_name
    }

    /**
     * Builds a new dialog on every call but reuses the single adapter.
     */
    override fun get_level_list(info: List<CallPriveBean>) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_item_call, null)
        val tv_cancle = dialogView.findViewById<TextView>(R.id.tv_cancle)
        val rv_data = dialogView.findViewById<RecyclerView>(R.id.rv_data)
        val dialog = BottomSheetDialog(this@CallPriceActivity, R.style.dialogNoBg)
        dialog.setContentView(dialogView)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        rv_data.layoutManager = LinearLayoutManager(this@CallPriceActivity)
        rv_data.adapter = adapter

        // Mark the level that is currently set for the chosen call type
        if (type == "0") {
            // For example, if voice_price is "3", only beans with level "3" get select true. Every
            // other bean is set to false, which clears marks left from an earlier list.
            for (bean in info) {
                bean.select = bean.level == voice_price
            }
        } else {
            for (bean in info) {
                bean.select = bean.level == video_price
            }
        }

        adapter.setNewData(info)
        // Taps on rows whose is_select is not 1 do nothing and leave the dialog open.
        adapter.setOnItemClickListener { _, _, position ->
            if ((adapter.data[position] as CallPriveBean).is_select == 1) {
                val series = if (type == "0") {
                    (adapter.data[position] as CallPriveBean).level
                } else {
                    (adapter.data[position] as CallPriveBean).level
                }
                // The voice level goes in the first argument and the video level in the second,
                // with an empty string for the price not being changed.
                if (type == "0") {
                    mPresenter.edit_personal_info(series, "")
                    dialog.dismiss()
                } else {
                    mPresenter.edit_personal_info("", series)
                    dialog.dismiss()
                }
            }

        }
        tv_cancle.onClick {
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun edit_personal_info(info: String) {
        val toast = Toast.makeText(this@CallPriceActivity, info, Toast.LENGTH_SHORT)
        toast.show()
        // Reloading refreshes the labels and stored levels, so the next dialog marks the new
        // choice.
        mPresenter.getData()
    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
