/*
 * Opens the "url" intent extra in the WebView under the "title" extra as the heading. The left
 * arrow closes the screen.
 */
package com.dorromex.luoxiaoluo.ui.activity

import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity

import kotlinx.android.synthetic.main.activity_web.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class WebActivity : BaseActivity() {
    override fun start() {
    }

    override fun initView() {
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")

        //左侧返回键
        iv_left.onClick {
            finish()
        }
        tv_title.text = title


        // The !! throws if the launching intent has no "url" extra.
        mWebView.loadUrl(url!!)
    }

    override fun initData() {
    }

    override fun layoutId() = R.layout.activity_web

    override fun onDestroy() {
        super.onDestroy()
    }
}
