/*
 * Lets the user edit one text value and hands it back to the screen that opened it. The "bg" extra
 * becomes the title and the "content" extra becomes the hint. Only the "个性签名" title shows a length
 * counter, which is updated on every keystroke. Save rejects blank input, otherwise returns the
 * text as "text12" with result code 11. The presenter is attached when the activity is constructed
 * and detached in onDestroy.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.mvp.contract.AutographContract
import com.dorromex.luoxiaoluo.mvp.presenter.AutographPresenter
import kotlinx.android.synthetic.main.activity_autograph.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

class AutographActivity : BaseActivity(), AutographContract.View {

    private val mPresenter:AutographPresenter by lazy { AutographPresenter(this) }

    /**
     * The init block runs at construction, so the lazy presenter is created here, before any
     * lifecycle callback.
     */
    init {
        mPresenter.attachView(this)
    }

    var bt = ""

    override fun initView() {
        iv_left.onClick {
            hideKeyboard(this@AutographActivity)
            finish()
        }
        // The "!!" throws if "bg" is missing, so every caller must pass it.
        bt = intent.getStringExtra("bg")!!
        tv_title.text = bt
    }

    override fun initData() {
        val title = intent.getStringExtra("bg")
        val content = intent.getStringExtra("content")
        // For this title the counter starts at the current text length, so an empty field shows
        // "（0/50）"; any other title hides the counter.
        if (title == "个性签名"){
            edit.hint = content
            val length = edit.text.length
            num.text = "（$length/50）"
        }else{
            edit.hint = content
            num.visibility = View.GONE
        }
    }

    override fun start() {
        edit.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Reads the length from edit rather than s, so typing three characters shows "（3/50）".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val length = edit.text.length
                num.text = "（$length/50）"
            }
        })
        save.onClick {
            val toString = edit.text.toString()
            // Whitespace-only input counts as blank, and the toast names the current title.
            if (toString.isBlank()){
                toast("${bt}不能为空")
            }else{
                // This is the launching intent, so its original extras travel back with "text12";
                // callers must check for result code 11.
                val intent = intent
                intent.putExtra("text12",toString)
                setResult(11,intent)
                hideKeyboard(this@AutographActivity)
                finish()
            }
        }
    }
    override fun layoutId(): Int {
        return R.layout.activity_autograph
    }

    override fun onBackPressed() {
        hideKeyboard(this@AutographActivity)
        super.onBackPressed()
    }

    override fun setData(info: String) {

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
