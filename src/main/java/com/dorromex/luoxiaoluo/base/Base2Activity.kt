/*
 * A base activity that locks the screen to portrait, styles the status bar with ImmersionBar, sets
 * the subclass layout and starts a one-shot Baidu location request that overwrites lat and lng. It
 * also prepares a loading dialog and an empty-state view. Then it calls initView, optionally
 * registers on EventBus, and calls initData and start, in that order. onDestroy stops the location
 * client and undoes the EventBus registration.
 */
package com.dorromex.luoxiaoluo.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.gyf.immersionbar.ImmersionBar
import com.dorromex.luoxiaoluo.R

import org.greenrobot.eventbus.EventBus

abstract class Base2Activity : AppCompatActivity() {
    protected open var mCurrentCounter = 0
    protected var progressDialog: Dialog? = null
    protected open var emptyView: View? = null
    var mLocationClient: LocationClient? = null
    protected open var p = 1
    /**
     * lat and lng hold a default coordinate as strings until the first location callback replaces
     * them, so reads made before a fix arrives see the default.
     */
    protected var lat = "35.065282"
    protected var lng = "118.326443"


    abstract fun initView()
    abstract fun layoutId():Int
    abstract fun initData()
    abstract fun start()

    /**
     * Subclasses return true to be registered on the default EventBus after initView and
     * unregistered in onDestroy; the answer must be the same at both points so that register and
     * unregister stay paired.
     */
    open fun useEventBus():Boolean{
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置屏幕为竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_white)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .keyboardEnable(true)
                .fitsSystemWindows(true)
                .init()
        // The layout must be set before initView, because subclasses look up their views there.
        setContentView(layoutId())
        //注册定位监听
        mLocationClient = LocationClient(this)
        mLocationClient?.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation) {
                // The callback stops the client after the first fix, so each start() updates lat
                // and lng once.
                lat = location.latitude.toString()
                lng = location.longitude.toString()
                mLocationClient?.stop()
            }
        })
        val option = LocationClientOption()
        // Asks the client to include address details in the BDLocation it delivers.
        option.setIsNeedAddress(true)
        mLocationClient?.setLocOption(option)
        //启动定位
        mLocationClient?.start()
        // The dialog is built but not shown; subclasses show and dismiss progressDialog
        // themselves.
        setDialog()
        // Inflated with no parent, so a subclass has to attach it wherever an empty state is
        // needed.
        emptyView = View.inflate(this, R.layout.empty_layout,null)
        initView()
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        initData()
        start()
    }


    private fun setDialog(){
        progressDialog = Dialog(this,R.style.progress_dialog)
        progressDialog?.setContentView(R.layout.dialog_commom)
        progressDialog?.setCancelable(true)
        progressDialog?.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        var msg = progressDialog?.findViewById<View>(R.id.id_tv_loadingmsg) as TextView
        msg.text="加载中..."
    }


    /**
     * @param mContext
     * 关闭软键盘
     */
    open fun hideKeyboard(mContext: Activity) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val v = window.peekDecorView()
        if (null != v) {
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    override fun onDestroy() {
        // Stops location updates before the activity is torn down, so the callback does not write
        // lat and lng after destruction.
        mLocationClient?.stop()
        super.onDestroy()
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }

}
