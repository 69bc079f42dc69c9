/*
 * A base activity that locks portrait orientation, blocks screenshots and runs a fixed startup
 * order: layout, loading dialog, empty view, initView, optional EventBus registration, a one-shot
 * Baidu location fix into lat and lng, then initData and start. It also opens chat, video-call and
 * voice-call screens. Each of these first stores the peer as an EaseUser contact through
 * DemoHelper. The call paths also need a live EMClient connection and four runtime permissions.
 * Before a call screen opens, the permissions are granted together in one combined RxPermissions
 * request.
 */
package com.dorromex.luoxiaoluo.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.gyf.immersionbar.ImmersionBar
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.domain.EaseUser
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.ease.DemoHelper
import com.dorromex.luoxiaoluo.ui.easeui.ChatActivity
import com.dorromex.luoxiaoluo.ui.easeui.VideoCallActivity
import com.dorromex.luoxiaoluo.ui.easeui.VoiceCallActivity
import com.tbruyelle.rxpermissions2.RxPermissions

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

abstract class Base3Activity : AppCompatActivity() {
    ///定位
    var mLocationClient: LocationClient? = null

    protected open var mCurrentCounter = 0
    /**
     * Subclasses may replace or show the dialog, while other classes can only read it because the
     * setter is protected.
     */
    var progressDialog: Dialog? = null
        protected  set

    protected open var emptyView: View? = null

    protected open var p = 1

    /**
     * Holds the default coordinate until onReceiveLocation overwrites it; like lng, it is a string
     * built from the Double via toString.
     */
    protected var lat = "35.065282"

    protected var lng = "118.326443"


    abstract fun initView()
    abstract fun layoutId(): Int
    abstract fun initData()
    abstract fun start()

    /**
     * When this returns true, the activity is registered on the default EventBus before the
     * location client starts and unregistered in onDestroy; the value must not change between the
     * two calls.
     */
    open fun useEventBus(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置屏幕为竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The keyboard is set not to be handled by ImmersionBar here, so subclasses deal with
        // layout changes caused by the soft keyboard themselves.
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .init()
        //禁止屏幕截屏操作
        window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE)
        // setContentView runs before setDialog and initView so that subclasses can find their
        // views in initView.
        setContentView(layoutId())
        setDialog()
        emptyView = View.inflate(this, R.layout.empty_layout, null)
        initView()
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        //注册定位监听
        mLocationClient = LocationClient(this)
        // Location starts only after initView and EventBus registration, so a fix can arrive while
        // initData or start is running. The listener stops the client after its first fix.
        mLocationClient?.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation) {
                lat = location.latitude.toString()
                lng = location.longitude.toString()
                mLocationClient?.stop()
            }
        })
        val option = LocationClientOption()
        option.setIsNeedAddress(true)
        mLocationClient?.setLocOption(option)
        //启动定位
        mLocationClient?.start()
        initData()
        start()
    }

    private fun setDialog(){
        progressDialog = Dialog(this,R.style.progress_dialog)
        progressDialog?.setContentView(R.layout.dialog_commom)
        progressDialog?.setCancelable(true)
        // The window is made transparent so only the dialog_commom content is visible; the call
        // assumes the dialog has a window.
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

    /**
     * The location client is stopped before super.onDestroy so it cannot deliver a fix to a
     * destroyed activity.
     */
    override fun onDestroy() {
        mLocationClient?.stop()
        super.onDestroy()
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }

    //跳转到聊天界面
    fun goChatActivity(emchat_username:String,nick_name:String,photo_path:String){
            // Saving the contact first gives the chat screen a nickname and avatar for this
            // username. The chat is opened with the username passed as the "userId" extra.
            var user = EaseUser(emchat_username)
            user.nickname = nick_name
            user.avatar = photo_path
            DemoHelper.getInstance().saveContact(user)
        startActivity<ChatActivity>("userId" to emchat_username)
    }

    //跳转视频通话界面
    fun goVideoCallActivity(emchat_username:String,nick_name:String,photo_path:String){
        // Without a server connection, only a toast is shown and no contact is saved or call
        // started.
        if (!EMClient.getInstance().isConnected())
            Toast.makeText(this, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show()
        else {
            var user = EaseUser(emchat_username)
            user.nickname = nick_name
            user.avatar = photo_path
            // type 1 selects VideoCallActivity in getPersimmions; any other value opens the voice
            // screen.
            DemoHelper.getInstance().saveContact(user)
            //是否允许录音权限
            getPersimmions(emchat_username,1)
        }
    }

    //跳转语音通话界面
    fun goVoiceCallActivity(emchat_username:String,nick_name:String,photo_path:String){
        if (!EMClient.getInstance().isConnected())
            Toast.makeText(this, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show()
        else {

            var user = EaseUser(emchat_username)
            user.nickname = nick_name
            user.avatar = photo_path
            // Passes type 2, which falls to the else branch of getPersimmions and opens
            // VoiceCallActivity.
            DemoHelper.getInstance().saveContact(user)
            //是否允许录音权限
            getPersimmions(emchat_username,2)
        }
    }

    @SuppressLint("CheckResult")
    private fun getPersimmions(userId:String,type:Int) {
        val rxPermissions = RxPermissions(this)
        // requestEachCombined emits one combined result, and granted is true only when all four
        // permissions are granted. For example, if CAMERA is denied, no call screen opens even for
        // a voice call.
        rxPermissions
                .requestEachCombined(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO)
                .subscribe { permission ->
                    if (permission.granted) {
                        when(type){
                            // Both call screens receive the username and isComingCall = false,
                            // which marks this as an outgoing call.
                            1->startActivity(Intent(this, VideoCallActivity::class.java).putExtra("username", userId)
                                    .putExtra("isComingCall", false))
                            else->startActivity(Intent(this, VoiceCallActivity::class.java).putExtra("username", userId)
                                    .putExtra("isComingCall", false))
                        }

                    } else if (permission.shouldShowRequestPermissionRationale) {
                    } else {
                    }
                }
    }

}
