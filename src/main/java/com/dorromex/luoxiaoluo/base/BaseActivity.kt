/*
 * Supplies the shared setup for the app's screens: onCreate fixes portrait mode, applies immersive
 * bars and a secure window flag, and sets the subclass layout. It also builds a loading dialog and
 * an empty view, then calls the subclass hooks initView, initData and start in that order. Between
 * those hooks it starts a one-shot location request whose callback fills the lat, lng and address
 * fields. The chat and call helpers store the peer as a contact through DemoHelper; the call
 * helpers also need an IM server connection and runtime permissions before opening a call screen.
 * onDestroy stops location and undoes the EventBus registration made in onCreate.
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

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Created in onCreate, then stopped both after the first location callback and in onDestroy;
     * it is null before onCreate runs.
     */
    var mLocationClient: LocationClient? = null
    /**
     * Built by setDialog during onCreate but not shown here; subclasses show and dismiss it, and
     * only subclasses may replace it.
     */
    var progressDialog: Dialog? = null
        protected set

    abstract fun layoutId(): Int

    protected open var p = 1

    protected open var emptyView: View? = null

    protected open var mCurrentCounter = 0

    //地址
    protected var lat: String = "35.065282"
    /**
     * lat and lng keep these defaults until the first location callback overwrites them with the
     * reported values as decimal strings. The four address fields stay empty until then, and also
     * whenever the result lacks that part.
     */
    protected var lng: String = "118.326443"
    protected var province: String = ""
    protected var city: String = ""
    protected var county: String = ""
    protected var street: String = ""

    /**
     * Subclasses return true to be registered with EventBus in onCreate and unregistered in
     * onDestroy, so the returned value must be the same at both calls.
     */
    open fun useEventBus(): Boolean {
        return false
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ImmersionBar.with(this)
            .keyboardEnable(true)
                .init()

        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays for
        // every subclass screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        );
        // The layout is set before initView so that subclass views already exist when initView
        // looks them up.
        setContentView(layoutId())
        setDialog()
        //初始化View如果Fragment中涉及刷新的View也可以一并初始化了
        emptyView = View.inflate(this, R.layout.empty_layout, null)
        initView()
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        mLocationClient = LocationClient(this);
        mLocationClient?.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation) {
                // The callback can arrive after onCreate has returned, so initData and start may
                // still read the default coordinates.
                lat = location.getLatitude().toString() + ""
                lng = location.getLongitude().toString() + ""
                this@BaseActivity.province = location.getProvince() ?: ""
                this@BaseActivity.city = location.getCity() ?: ""
                this@BaseActivity.county = location.getDistrict() ?: ""
                this@BaseActivity.street = location.getStreet() ?: ""

                // Stopping after the first result makes this a single request per onCreate; a
                // subclass that wants a newer position must start mLocationClient again.
                mLocationClient?.stop()
            }
        })
        //声明LocationClientOption对象
        val option: LocationClientOption = LocationClientOption()
        //可选,是否需要地址信息，默认为不需要，即参数为false
        //如果开发者需要获得当前点的地址信息，此处必须为true
        option.setIsNeedAddress(true)
        mLocationClient?.setLocOption(option);
        mLocationClient?.start();

        //初始化数据
        initData()
        start()
    }

    /**
     * Builds a transparent loading dialog from dialog_commom that the back key can dismiss, and
     * sets its message text; the cast fails if that layout lacks id_tv_loadingmsg.
     */
    private fun setDialog() {
        progressDialog = Dialog(this, R.style.progress_dialog)
        progressDialog?.setContentView(R.layout.dialog_commom)
        progressDialog?.setCancelable(true)
        progressDialog?.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)

        val loadingTv = progressDialog?.findViewById(R.id.id_tv_loadingmsg) as TextView
        loadingTv.text = "加载中..."
    }


    /**
     * 隐藏软键盘
     *
     * @param mContext
     */
    open fun hideKeyboard(mContext: Activity) {
        // Works on this activity's own window; if the decor view has not been created yet,
        // peekDecorView returns null and nothing is hidden.
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // 隐藏软键盘 Activity
        val decorView = this.window.peekDecorView()
        if (decorView != null) {
            imm.hideSoftInputFromWindow(decorView.windowToken, 0)
        }
    }


    /**
     * 初始化View的代码写在这个方法中
     *
     * @return
     */
    abstract fun initView()

    /**
     * 初始化数据的代码写在这个方法中
     */
    abstract fun initData()

    /**
     * 本方法中添加在viewpager中lazyLoad的逻辑(若涉及)
     */
    abstract fun start()


    override fun onDestroy() {
        // Stops any pending location request first, then unregisters from EventBus only if
        // useEventBus still returns true.
        mLocationClient?.stop()
        super.onDestroy()
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 事件 单聊
     * @param emchat_username
     * @param nick_name
     * @param photo_path
     */
    fun goChatActivity(emchat_username: String, nick_name: String, photo_path: String) {
        // Saves the peer as an EaseUser with nickname and avatar through DemoHelper, then opens
        // ChatActivity with the IM id under the extra key userId. Unlike the call helpers, it does
        // not check the server connection.
        val user = EaseUser(emchat_username)
        user.setNickname(nick_name)
        user.setAvatar(photo_path)
        DemoHelper.getInstance().saveContact(user)
        startActivity<ChatActivity>(
            "userId" to emchat_username
            // 用户名
        )
    }


    /**
     * 视频
     * @param emchat_username
     * @param nick_name
     * @param photo_path
     */
    fun goVideoCallActivity(emchat_username: String, nick_name: String, photo_path: String) {
        // With no IM server connection only a toast is shown; otherwise the contact is saved and
        // getPersimmions decides whether VideoCallActivity opens, with type 1 selecting video.
        if (EMClient.getInstance().isConnected()) {
            val user = EaseUser(emchat_username)
            user.setNickname(nick_name)
            user.setAvatar(photo_path)
            DemoHelper.getInstance().saveContact(user)
            getPersimmions(emchat_username, 1)
        } else {
            Toast.makeText(this, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * 语音
     * @param emchat_username
     * @param nick_name
     * @param photo_path
     */
    fun goVoiceCallActivity(emchat_username: String, nick_name: String, photo_path: String) {
        // Same flow as goVideoCallActivity, but type 2 sends getPersimmions to VoiceCallActivity.
        if (EMClient.getInstance().isConnected()) {
            val user = EaseUser(emchat_username)
            user.setNickname(nick_name)
            user.setAvatar(photo_path)
            DemoHelper.getInstance().saveContact(user)
            getPersimmions(emchat_username, 2)
        } else {
            Toast.makeText(this, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 动态获取权限
     */
    @SuppressLint("CheckResult")
    private fun getPersimmions(userId: String, type: Int) {
        // requestEachCombined emits one combined result for the four permissions, so granted is
        // true only when the user allows all of them; any denial leaves the call screen unopened.
        val rxPermission = RxPermissions(this)
        rxPermission
                .requestEachCombined(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                )
                .subscribe { permission ->
                    when {
                        permission.granted -> {
                            // Type 1 opens the video screen and every other value opens the voice
                            // screen; both start outgoing calls, marked by isComingCall false and
                            // addressed by the username extra.
                            if (type == 1) {
                                startActivity(
                                        Intent(this, VideoCallActivity::class.java)
                                        .putExtra("username", userId)
                                        .putExtra("isComingCall", false)
                                )
                            } else {
                                startActivity(
                                        Intent(this, VoiceCallActivity::class.java)
                                        .putExtra("username", userId)
                                        .putExtra("isComingCall", false)
                                )
                            }
                        }
                        permission.shouldShowRequestPermissionRationale -> {

                        }
                        else -> {

                        }
                    }
                }
    }

}
