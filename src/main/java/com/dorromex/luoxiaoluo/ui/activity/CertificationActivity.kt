/*
 * Shows the user's real-person certification status: a presenter created during construction
 * fetches a CertificationBean, and setData fills the profile fields and switches between status
 * panels. Data is requested in initData and again on every onRestart, so coming back from the
 * authentication screens refreshes the shown state. The presenter is detached in onDestroy.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.view.View

import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.CertificationBean
import com.dorromex.luoxiaoluo.mvp.contract.CertificationContract
import com.dorromex.luoxiaoluo.mvp.presenter.CertificationPresenter
import com.dorromex.luoxiaoluo.utils.XImage

import kotlinx.android.synthetic.main.activity_certification.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class CertificationActivity : BaseActivity(), CertificationContract.View {
    /**
     * The init block reads this delegate, so the presenter is built while the activity is
     * constructed, not on first use later.
     */
    private val mPresenter by lazy { CertificationPresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "真人认证"

        tv_go.onClick {
            startActivity<AuthenticationOneActivity>()
        }
        tv_recertification.onClick {
            startActivity<AuthenticationOneActivity>()
        }
        tv_idcard.onClick {
            startActivity<Certification2Activity>()
        }
    }

    override fun initData() {
        mPresenter.getData()
    }

    override fun onRestart() {
        super.onRestart()
        mPresenter.getData()
    }

    override fun setData(info: CertificationBean) {
        XImage.headImage(iv_head, info.photo_path, 1)
        tv_name.text = info.nick_name
        tv_id.text = "ID:" + info.nick_id
        // Any sex value other than "1", including an empty string, gets the second icon.
        if (info.sex == "1") {
            iv_sex.setImageResource(R.mipmap.sousu_iocn_nan)
        } else {
            iv_sex.setImageResource(R.mipmap.common_iocn_nv)
        }
        tv_renzheng.text = info.identity_name
        // Show the panel matching the certification state
        when (info.is_identity) {
            "0" -> {
                // A status outside "0" to "3" matches no branch and changes no visibility, leaving
                // the layout defaults or the previous call's panels in place.
                ll_1.visibility = View.VISIBLE
                ll_cg.visibility = View.GONE
                ll_sb.visibility = View.GONE
                tv_go.visibility = View.VISIBLE
            }
            "1" -> {
                ll_cg.visibility = View.VISIBLE
                ll_sb.visibility = View.GONE
                ll_1.visibility = View.GONE
            }
            "2" -> {
                iv_shibai.setImageResource(R.mipmap.common_iocn_cuowu)
                ll_sb.visibility = View.VISIBLE
                // In Kotlin, a null remark would show here as the text "null".
                tv_shibaiyuany.text = "失败原因：" + info.remark
                ll_cg.visibility = View.GONE
                ll_1.visibility = View.GONE
            }
            "3" -> {
                // Status "3" sets iv_shibai's icon even though ll_sb stays hidden, and reuses ll_1
                // with tv_go hidden.
                iv_shibai.setImageResource(R.mipmap.renzheng_iocn_dengdi)
                ll_cg.visibility = View.GONE
                ll_sb.visibility = View.GONE
                tv_go.visibility = View.GONE
                ll_1.visibility = View.VISIBLE
            }
        }
    }

    override fun start() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_certification
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

}
