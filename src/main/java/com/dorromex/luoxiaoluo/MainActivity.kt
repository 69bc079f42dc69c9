package com.dorromex.luoxiaoluo

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import cn.jpush.android.api.JPushInterface

import com.anbetter.danmuku.DanMuView
import com.anbetter.danmuku.model.DanMuModel
import com.anbetter.danmuku.model.utils.DimensionUtil
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.hyphenate.EMClientListener
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.exceptions.HyphenateException
import com.liuniukeji.lightlanguage.util.AppUtils
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.AgreementBean
import com.dorromex.luoxiaoluo.bean.DetailBean
import com.dorromex.luoxiaoluo.bean.VerifyBean
import com.dorromex.luoxiaoluo.bean.VersionsBean
import com.dorromex.luoxiaoluo.ease.DemoHelper
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.ui.fragment.DynamicFragment
import com.dorromex.luoxiaoluo.ui.fragment.FindFragment
import com.dorromex.luoxiaoluo.ui.fragment.HomeFragment
import com.dorromex.luoxiaoluo.ui.fragment.MeFragment
import com.dorromex.luoxiaoluo.ui.fragment.MessageFragment
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.widget.MyDialog
import com.dorromex.miyue.ui.dialog.VersionUpdateDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.mylhyl.circledialog.CircleDialog
import com.mylhyl.circledialog.callback.ConfigButton
import com.mylhyl.circledialog.params.ButtonParams

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {
    private var mHomeFragment: HomeFragment? = null
    private var mMessageFragment: MessageFragment? = null
    private var fragments: Array<Fragment?>? = null
    private var currentTabIndex = 0
    private var index = 0
    var unreadLabel: TextView? = null
    var updateDialog: BasePopupView? = null

    var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Each branch posts its own code again, so one initial send starts a repeating loop.
            // Code 17 runs every 5 min (1000 × 60 × 5 = 300,000 ms), code 18 every 30 min
            // (1,800,000 ms) and code 19 every 15 s (15,000 ms). onDestroy removes
            // these messages.
            if (msg.what == 17) {
                save_user_online_time()
                sendEmptyMessageDelayed(
                    17,
                    1000L * 60 * 5
                )
            } else if (msg.what == 18) {
                save_user_location()
                sendEmptyMessageDelayed(
                    18,
                    1000L * 60 * 30
                )
            }else if (msg.what == 19) {
               getDataFromServer()
                sendEmptyMessageDelayed(
                    19,
                    1000L * 15
                )
            }
        }
    }

    override fun initData() {
    }

    override fun initView() {
        initnBottomNavigationView()
        initFrament()
        // The HMS token is requested only for a logged-in account.
        if (AccountUtils.isLogin()) {
            //登录成功后去服务器获取token
            HMSPushHelper.getInstance().getHMSToken(this)
        }

        // The banner view is prepared before the first server poll can add items to it.
        danmaku_container_broadcast.prepare()

        //极光推送设置身份标识
        val alias = PreferenceUtils.getString("id")
        // The push alias is set only for a stored, non-blank user id. 1 is the sequence number
        // passed with the request.
        if(!alias.isNullOrBlank()){
            JPushInterface.setAlias(this, 1, alias)
        }

        checkPushSwitchStatus()

        //展示悬浮窗
        showFloatWindow()

        //校验网络协议是否同意
        if(PreferenceUtils.getInt("sex")==1&&PreferenceUtils.getBoolean("isFirst2",false)==false ){
            get_agreement_info();
        }

        // All three loops first fire 3 s after the view is built, then fall into their own
        // intervals from the handler.
        handler.sendEmptyMessageDelayed(17, 3000L)
        handler.sendEmptyMessageDelayed(18, 3000L)
        handler.sendEmptyMessageDelayed(19, 3000L)
    }

    fun initFrament() {
        mHomeFragment = HomeFragment()
        mMessageFragment = MessageFragment()
        // Six slots are allocated, but the navigation listener only selects indexes 0 to 4.
        fragments = arrayOfNulls<Fragment>(6)
        fragments?.set(0, mHomeFragment!!)
        fragments?.set(1, DynamicFragment())
        fragments?.set(2, FindFragment())
        fragments?.set(3, mMessageFragment!!)
        fragments?.set(4, MeFragment())
        fragments?.set(5, MeFragment())
        // Only home is added at start. The other fragments are added on first selection in
        // setFragmentShow.
        supportFragmentManager.beginTransaction()
            .add(R.id.container, mHomeFragment!!)
            .show(mHomeFragment!!).commit()
    }

    fun initnBottomNavigationView() {
        // ColorStateList uses the first matching state set. Unchecked (the negated attribute) is
        // listed first and maps to color_99, and checked maps to color_main.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
        )
        val colors = intArrayOf(
            resources.getColor(R.color.color_99),
            resources.getColor(R.color.color_main)
        )
        val colorStateList = ColorStateList(states, colors)
        // A null tint keeps the icons' own drawable colors instead of tinting them with the text
        // colors.
        navigation.itemIconTintList = null
        navigation.itemTextColor = colorStateList
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        // 获取 menu 的 view 容器
        val menu = navigation.getChildAt(0) as BottomNavigationMenuView

        // 获取想要添加的 item 的 view
        val item_xiaoxi = menu.getChildAt(3) as BottomNavigationItemView
        val view = LayoutInflater.from(this).inflate(
            R.layout.bottomnavigation_menu_count,
            menu, false
        )
        unreadLabel = view.findViewById(R.id.tv_msg_count)
        item_xiaoxi.addView(view)
    }

    fun get_agreement_info() {
        val httpParams = HttpParams()
        httpParams.put("type", 3)
        OkGo.post<BaseResponse<AgreementBean>>("https://api.example/index.php/Api/Public/get_agreement_info")
            .tag(this)
            .params(httpParams)
            .execute(object : JsonCallback<BaseResponse<AgreementBean>>(this) {
                override fun onSuccess(success: BaseResponse<AgreementBean>?) {
                    var desc_dialog = MyDialog(this@MainActivity)
                    desc_dialog.showMainDialog(
                        success!!.data!!.content,success.data!!.title
                    )
                }
            })
    }


    internal var configButton2 = object : ConfigButton() {
        override fun onConfig(params: ButtonParams) {
            params.textColor = resources.getColor(R.color.color_99)
        }
    }

    internal var configButton = object : ConfigButton() {
        override fun onConfig(params: ButtonParams) {
            params.textColor = Color.parseColor("#FF002B")
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun showFloatWindow() {
        // canDrawOverlays exists from API 23 on, so older devices skip the prompt entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this@MainActivity)) {
                try {
                    CircleDialog.Builder(this)
                        .setTitle("提醒")
                        .setText("悬浮窗权限没有被开启，点击去开启")
                        .setTextColor(Color.parseColor("#515151"))
                        .setPositive("确定", object : OnClickListener {
                            override fun onClick(v: View?) {
                                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                                intent.data = Uri.parse("package:" + packageName)
                                // The request code identifies the overlay settings screen when its
                                // result comes back.
                                startActivityForResult(intent, REQUEST_CODE_OVERLAY_PERMISSION)
                            }
                        })
                        .configPositive(configButton)
                        .show()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 检查通知权限是否打开
     */
    private fun checkPushSwitchStatus() {
        val notification = NotificationManagerCompat.from(this)
        val isOpened = notification.areNotificationsEnabled()
        if (!isOpened) {
            CircleDialog.Builder(this)
                .setTitle("提醒")
                .setText("通知权限没有被开启，点击去开启")
                .setTextColor(Color.parseColor("#515151"))
                .setPositive("确定", object : OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent()
                        try {
                            // Both the standard notification-settings extras and the
                            // "app_package"/"app_uid" extras are set, so more settings screens can
                            // read the package. If starting it throws, the same intent is
                            // retargeted to the app details screen.
                            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                            intent.putExtra(
                                "android.provider.extra.CHANNEL_ID",
                                applicationInfo.uid
                            )
                            intent.putExtra("app_package", packageName)
                            intent.putExtra("app_uid", applicationInfo.uid)
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                            intent.data = Uri.parse("package:" + packageName)
                            intent.putExtra("package", packageName)
                            startActivity(intent)
                        }

                    }
                })
                .configPositive(configButton)
                .setNegative("取消", null)
                .configNegative(configButton2)
                .show()
        }
    }


    // The index values point into the fragments array filled in initFrament, not into menu order.
    // Find is slot 2 and messages is slot 3, so a new tab needs both places changed together.
    private val mOnNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_home -> {
                    index = 0
                    setFragmentShow()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_dynamic -> {
                    index = 1
                    setFragmentShow()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_message -> {
                    index = 3
                    setFragmentShow()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_find -> {
                    index = 2
                    setFragmentShow()
                    return@OnNavigationItemSelectedListener true
                }

                R.id.navigation_me -> {
                    index = 4
                    setFragmentShow()
                    return@OnNavigationItemSelectedListener true
                }
            }
            false
        }


    // The current fragment is hidden before the target is shown, and a fragment is added to the
    // container only on its first selection. currentTabIndex starts at 0 to match the home
    // fragment added in initFrament. Re-selecting the same tab hides and shows it in one
    // transaction, so it stays visible.
    fun setFragmentShow() {
        val trx = supportFragmentManager.beginTransaction()
        trx.hide(fragments!![currentTabIndex]!!)
        if (!fragments!![index]!!.isAdded) {
            trx.add(R.id.container, fragments!![index]!!)
        }
        trx.show(fragments!![index]!!).commit()
        currentTabIndex = index
    }

    //获取layout
    override fun layoutId(): Int {
        return R.layout.activity_main
    }


    override fun start() {

    }

    companion object {
        public var price: String = ""
    }


    private val REQUEST_CODE_OVERLAY_PERMISSION: Int = 1006

    override fun onResume() {
        super.onResume()
        // Listeners are added here and removed in onStop. Message events are therefore only
        // handled while the activity is visible, and the badge is recounted on each return.
        EMClient.getInstance().chatManager().addMessageListener(messageListener)
        EMClient.getInstance().addClientListener(clientListener)
        updateUnreadLabel()

        getVersion()
    }

    private fun getVersion() {
        val httpParams = HttpParams()
        httpParams.put("type", 0)
        OkGo.post<BaseResponse<VersionsBean>>("https://api.example/index.php/Api/Public/version")
            .tag(this)
            .params(httpParams)
            .execute(object : JsonCallback<BaseResponse<VersionsBean>>(this) {
                override fun onSuccess(success: BaseResponse<VersionsBean>?) {
                    val versionCode = AppUtils.getVerCode(this@MainActivity)
                    val versionName = success?.data?.version

                    // The server's version field is compared as an integer build code against the
                    // installed version code, not as a version name.
                    if (versionCode < Integer.parseInt(versionName)) {

                        // Any dialog still showing is dismissed before a new one is built. Because
                        // this check runs on every onResume, this keeps a single update dialog on
                        // screen.
                        if (updateDialog != null && updateDialog!!.isShow) {
                            if (updateDialog != null) {
                                updateDialog!!.dismiss()
                            }
                        }
                        // Back press and outside touches are disabled, so the dialog can only be
                        // left through its own action, which opens version_link in a viewer.
                        updateDialog = XPopup.Builder(this@MainActivity)
                            .dismissOnBackPressed(false)
                            .dismissOnTouchOutside(false)
                            .asCustom(VersionUpdateDialog(this@MainActivity) {
                                val uri = Uri.parse(success?.data?.version_link)
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                this@MainActivity.startActivity(intent)
                            })
                            .show()
                    }
                }
            })
    }

    override fun onStop() {
        super.onStop()
        EMClient.getInstance().chatManager().removeMessageListener(messageListener)
        EMClient.getInstance().removeClientListener(clientListener)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    var messageListener: EMMessageListener = object : EMMessageListener {
        override fun onMessageReceived(messages: List<EMMessage>) {
            var isRedPackMessage: Boolean = false
            for (message in messages) {
                try {
                    // getStringAttribute throws HyphenateException when the message has no
                    // "giftId" attribute. The catch below then treats the message as an ordinary
                    // one, so only messages with a non-empty gift id take the server check.
                    if (message.getStringAttribute("giftId") != null && !message.getStringAttribute("giftId")
                            .equals("")
                    ) {
                        isRedPackMessage = true

                        val httpParams = HttpParams()
                        httpParams.put("member_id", message.from)
                        httpParams.put("type", "2")
                        httpParams.put("gift_id", message.getStringAttribute("giftId"))
                        httpParams.put("token", AccountUtils.getUserToken())
                        OkGo.post<BaseResponse<VerifyBean>>("https://api.example/index.php/Api/Chat/verify_woman")
                            .tag(this@MainActivity)
                            .params(httpParams)
                            .execute(object : JsonCallback<BaseResponse<VerifyBean>>(this@MainActivity) {
                                // A gift message alerts and refreshes only after the server
                                // answers with status "1". Any other status or an error leaves it
                                // silent.
                                override fun onSuccess(success: BaseResponse<VerifyBean>?) {
                                    if (success!!.data?.status.equals("1")) {
                                        DemoHelper.getInstance().getNotifier().vibrateAndPlayTone(message);
                                        refreshUIWithMessage()
                                    }
                                }

                                override fun onError(response: Response<BaseResponse<VerifyBean>>?) {
                                    super.onError(response)
                                    Log.d("lcx", "-----------" + response?.exception?.localizedMessage)
                                }
                            })
                    }
                } catch (e: HyphenateException) {
                    isRedPackMessage = false
                }

                if (!isRedPackMessage) {
                    DemoHelper.getInstance().getNotifier().vibrateAndPlayTone(message);
                }
            }
            // For gift messages the refresh is done inside the verify callback, so this refresh
            // runs only when the flag is false after the loop.
            if (!isRedPackMessage) {
                refreshUIWithMessage()
            }
        }

        override fun onCmdMessageReceived(messages: List<EMMessage>) {
                refreshUIWithMessage()
        }

        override fun onMessageRead(messages: List<EMMessage?>) {}
        override fun onMessageDelivered(message: List<EMMessage?>) {}
        override fun onMessageRecalled(messages: List<EMMessage?>) {
            refreshUIWithMessage()
        }

        override fun onMessageChanged(message: EMMessage, change: Any) {}
    }


    internal var clientListener: EMClientListener = object : EMClientListener {
        override fun onMigrate2x(success: Boolean) {
            Toast.makeText(
                this@MainActivity,
                "onUpgradeFrom 2.x to 3.x " + if (success) "success" else "fail",
                Toast.LENGTH_LONG
            ).show()
            // The message list is refreshed only after a successful migration. The toast is shown
            // in both cases.
            if (success) {
                refreshUIWithMessage()
            }
        }
    }

    fun updateUnreadLabel() {
        val count = getUnreadMsgCountTotal()
        // Zero or a negative count hides the badge. unreadLabel is null until
        // initnBottomNavigationView runs, hence the safe calls.
        if (count > 0) {
            unreadLabel?.setText(count.toString())
            unreadLabel?.setVisibility(View.VISIBLE)
        } else {
            unreadLabel?.setVisibility(View.GONE)
        }
    }

    fun getUnreadMsgCountTotal(): Int {
        var unreadMsgCountTotal = 0
        // The count is the chat manager's total unread messages across all conversations.
        unreadMsgCountTotal = EMClient.getInstance().chatManager().getUnreadMessageCount()

        return unreadMsgCountTotal
    }

    fun refreshUIWithMessage() {
        // Callers include the chat SDK listeners, which can run off the main thread. The badge and
        // the fragment are therefore always touched on the UI thread.
        runOnUiThread(object : Runnable {
            override fun run() {
                updateUnreadLabel()
                if (mMessageFragment != null) {
                    mMessageFragment?.refresh()
                }
            }
        })
    }

    internal var waitTime = 2000L

    //返回第一次时
    internal var touchTime: Long = 0

    override fun onBackPressed() {
        //当前时间
        var currentTime = System.currentTimeMillis()
        // touchTime starts at 0, so the first press always shows the toast. Example: press at t =
        // 10,000 ms records the time, and a second press at 11,500 ms (1,500 < 2,000) exits, while
        // one at 12,500 ms shows the toast again.
        if (currentTime - touchTime >= waitTime) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
            touchTime = currentTime

        } else {
            super.onBackPressed()
        }
    }

    fun save_user_location() {
        val httpParams = HttpParams()
        httpParams.put("token", AccountUtils.getUserToken())
        httpParams.put("lng", lng)
        httpParams.put("lat", lat)
        httpParams.put("city", city)
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/User/save_user_location")
            .tag(this)
            .params(httpParams)
            .execute(object : JsonCallback<BaseResponse<Void>>(this) {
                override fun onSuccess(success: BaseResponse<Void>?) {

                }
            })
    }

    fun save_user_online_time() {
        val httpParams = HttpParams()
        httpParams.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/User/save_user_online_time")
            .tag(this)
            .params(httpParams)
            .execute(object : JsonCallback<BaseResponse<Void>>(this@MainActivity) {
                override fun onSuccess(success: BaseResponse<Void>?) {

                }
            })
    }

    fun getDataFromServer() {
        val httpParams = HttpParams()
        httpParams.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<MutableList<DetailBean>?>>("https://api.example/index.php/Api/TimeTask/horse_race_lamp")
            .tag(this)
            .params(httpParams)
            .execute(object :
                JsonCallback<BaseResponse<MutableList<DetailBean>?>>(this@MainActivity) {
                override fun onSuccess(success: BaseResponse<MutableList<DetailBean>?>?) {

                    // A null response or null data leaves the banner's visibility as it was. An
                    // empty list hides the view, and a non-empty list shows it and queues one item
                    // per entry.
                    if (success != null) {
                        if (success.data != null) {
                            if (success.data!!.isEmpty()) {
                                findViewById<DanMuView>(R.id.danmaku_container_broadcast).visibility =
                                    View.GONE
                            } else {
                                findViewById<DanMuView>(R.id.danmaku_container_broadcast).visibility =
                                    View.VISIBLE
                                success.data!!.forEachIndexed { index, it ->
                                    val danMuModel = DanMuModel()
                                    // 设置弹幕类型
                                    danMuModel.displayType = 1
                                    // 设置弹幕的添加顺序，值越大越靠前
                                    danMuModel.priority = 50
                                    // 设置左边外间距
                                    danMuModel.marginLeft = DimensionUtil.dpToPx(this@MainActivity, 30)
                                    // 设置文字大小
                                    danMuModel.textSize = DimensionUtil.spToPx(this@MainActivity, 14)
                                    // 设置文字颜色
                                    danMuModel.textColor = Color.parseColor("#333333")
                                    // 设置文字左边外间距
                                    danMuModel.textMarginLeft =
                                        DimensionUtil.dpToPx(this@MainActivity, 5)
                                    // 设置文字内容
                                    danMuModel.text =
                                        Html.fromHtml(it.title)

                                    // Backgrounds alternate by position: even indexes (0, 2, …)
                                    // use bg_danmu and odd indexes use bg_danmu2.
                                    if (index % 2 == 0) {
                                        // 设置弹幕背景
                                        danMuModel.textBackground =
                                            ContextCompat.getDrawable(
                                                this@MainActivity,
                                                R.drawable.bg_danmu
                                            )
                                    } else {
                                        // 设置弹幕背景
                                        danMuModel.textBackground =
                                            ContextCompat.getDrawable(
                                                this@MainActivity,
                                                R.drawable.bg_danmu2
                                            )
                                    }

                                    // 设置文字背景左边外间距
                                    danMuModel.textBackgroundMarginLeft =
                                        DimensionUtil.dpToPx(this@MainActivity, 15)
                                    // 设置文字背景上边内间距
                                    danMuModel.textBackgroundPaddingTop =
                                        DimensionUtil.dpToPx(this@MainActivity, 3) // 设置文字背景下边内间距
                                    danMuModel.textBackgroundPaddingBottom =
                                        DimensionUtil.dpToPx(this@MainActivity, 3)
                                    // 设置文字背景右边内间距
                                    danMuModel.textBackgroundPaddingRight =
                                        DimensionUtil.dpToPx(this@MainActivity, 15)
                                    findViewById<DanMuView>(R.id.danmaku_container_broadcast).add(
                                        danMuModel
                                    )

                                }
                            }
                        }
                    }
                }
            })
    }
}
