/*
 * Shows the outcome screen of real-person verification, choosing between a failure layout and a
 * submitted-for-review layout from the "res" extra. A presenter is created lazily and attached
 * during construction, then detached in onDestroy; setData ignores whatever it delivers. Both the
 * back arrow and the confirm button only close the screen.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.view.View

import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.mvp.contract.AuthenticationThreeContract
import com.dorromex.luoxiaoluo.mvp.presenter.AuthenticationThreePresenter

import kotlinx.android.synthetic.main.activity_authentication_shz.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class AuthenticationShzActivity : BaseActivity(),AuthenticationThreeContract.View {
    override fun setData(info: String) {
    }

    private val mPresenter by lazy { AuthenticationThreePresenter(this) }
    /**
     * Reading mPresenter here forces the lazy presenter to be built and attached before any
     * lifecycle callback runs.
     */
    init {
        mPresenter.attachView(this)
    }

    var image_url=""
    override fun layoutId(): Int {
        return R.layout.activity_authentication_shz
    }

    override fun initView() {
            iv_left.onClick {
            finish()
        }
        tv_title.setText("真人认证")
        // The extra is required; "!!" throws if it is missing. Only the exact string "0" picks the
        // failure layout, and any other value shows the success layout.
        image_url= intent.getStringExtra("res")!!
        if(image_url=="0"){
            rztext.setText("好的")
            rests.setText("认证失败")
            rests1.setVisibility(View.VISIBLE)
            rests2.setVisibility(View.VISIBLE)
            iv.setImageResource(R.mipmap.zrrz_icon_sb)
        }else{
            rztext.setText("确认")
            rests.setText("提交成功等待管理审核！")
            rests1.setVisibility(View.GONE)
            rests2.setVisibility(View.GONE)
            iv.setImageResource(R.mipmap.zrrz_icon_cg)
        }
    }

    override fun initData() {
              rz.onClick {
                  finish()
              }


    }

    override fun start() {
    }
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
