/*
 * Screen with two switches that turn the video and voice settings on or off. initData asks the
 * presenter for the user's profile, and setData sets each switch from the returned is_video and
 * is_voice values. Tapping a row flips its switch at once and sends only that setting to the
 * presenter, with "1" for on and "2" for off. The other setting is sent as an empty string. The
 * save callback ignores the server's reply.
 */
package com.dorromex.luoxiaoluo.ui.activity

import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.PersonalInfoBean
import com.dorromex.luoxiaoluo.mvp.contract.ModeSettingContract
import com.dorromex.luoxiaoluo.mvp.presenter.ModeSettingPresenter

import kotlinx.android.synthetic.main.activity_mode_setting.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 勿扰模式设置
 */
class ModeSettingActivity : BaseActivity(), ModeSettingContract.View {
    private val mPresenter by lazy { ModeSettingPresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_mode_setting
    }

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "勿扰模式"
        // The first argument carries video. Example: with switch1 on, a tap turns it off and sends
        // ("2", "").
        ll_video.onClick {
            if (switch1.isChecked) {
                switch1.isChecked = false
                mPresenter.edit_personal_info("2", "")
            } else {
                switch1.isChecked = true
                mPresenter.edit_personal_info("1", "")
            }
        }
        // The second argument carries voice, so this row leaves the video argument empty.
        ll_voice.onClick {
            if (switch2.isChecked) {
                switch2.isChecked = false
                mPresenter.edit_personal_info("", "2")
            } else {
                switch2.isChecked = true
                mPresenter.edit_personal_info("", "1")
            }
        }
    }

    override fun initData() {
        mPresenter.getData()
    }

    /**
     * These hold the values from the last load; taps do not update them.
     */
    var voice = ""
    var video = ""
    override fun start() {
    }

    override fun setData(info: PersonalInfoBean) {
        voice = info.is_voice
        video = info.is_video
        // Only "1" turns a switch on; any other value, including an empty one, turns it off.
        if (video == "1") {
            switch1.isChecked = true
        } else {
            switch1.isChecked = false
        }
        if (voice == "1") {
            switch2.isChecked = true
        } else {
            switch2.isChecked = false
        }
    }

    /**
     * Nothing is done with the reply, so a failed save leaves the switch showing the new state.
     */
    override fun edit_personal_info(info: String) {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
