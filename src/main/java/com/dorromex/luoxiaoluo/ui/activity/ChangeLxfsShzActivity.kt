package com.dorromex.luoxiaoluo.ui.activity

import android.view.View

import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity

import kotlinx.android.synthetic.main.activity_authentication_shz.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Shown after a new contact WeChat was submitted ("res" "1"): the change waits for review. Uses
 * the review-result layout of the certification steps.
 */
class ChangeLxfsShzActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_authentication_shz
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.setText("联系方式")
        rztext.setText("确认")
        rests.setText("提交成功等待管理审核！")
        rests1.setVisibility(View.GONE)
        rests2.setVisibility(View.GONE)
        iv.setImageResource(R.mipmap.zrrz_icon_cg)
    }

    override fun initData() {
        rz.onClick {
            finish()
        }
    }

    override fun start() {
    }
}
