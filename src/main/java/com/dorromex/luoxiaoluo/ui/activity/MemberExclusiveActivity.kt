/*
 * Shows a member's profile header and a list of VIP plans, and lets the user buy a plan through
 * Alipay or WeChat Pay. The presenter fetches data in onStart and hands it back through setData. A
 * tap on a plan's tv_kt button records its price, asks for a pay method in a dialog and requests
 * an order. The presenter's reply arrives in recharge_vip, which branches on the stored type. An
 * Alipay status of 9000 posts a MessageEvent that onEvent receives, refetches the data and opens
 * PaySuccessActivity with the stored price.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.MemberExclusiveAdapter
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.MemberExclusiveBean
import com.dorromex.luoxiaoluo.bean.PayBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.MemberExclusiveContract
import com.dorromex.luoxiaoluo.mvp.presenter.MemberExclusivePresenter
import com.dorromex.luoxiaoluo.utils.DialogCallBack2
import com.dorromex.luoxiaoluo.utils.XImage
import com.dorromex.luoxiaoluo.utils.eventBus.MessageEvent
import com.dorromex.luoxiaoluo.utils.payali.AuthResult
import com.dorromex.luoxiaoluo.utils.payali.PayResult
import com.dorromex.luoxiaoluo.widget.MyDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.json.JSONException

class MemberExclusiveActivity : BaseActivity(), MemberExclusiveContract.View {
    /**
     * Lazy, so the presenter is created on first use, which is the init block at the bottom; the
     * view is therefore attached during construction, before any lifecycle callback calls the
     * presenter.
     */
    private val mPresenter by lazy { MemberExclusivePresenter(this) }

    override fun initView() {
        val iv_left = findViewById<ImageView>(R.id.iv_left)
        iv_left.onClick {
            finish()
        }
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = "会员专享"
        val tv_kf = findViewById<TextView>(R.id.tv_kf)
        tv_kf.onClick {
            val httpParams = HttpParams()
            // Tagging the request with the activity ties it to this screen; the empty HttpParams
            // sends a POST with no form fields.
            OkGo.post<BaseResponse<String>>("https://api.example/index.php/Api/Public/get_serive_qq").tag(this@MemberExclusiveActivity).params(httpParams)
                .execute(object : JsonCallback<BaseResponse<String>>(this@MemberExclusiveActivity) {
                    override fun onSuccess(bean: BaseResponse<String>?) {
                        if (bean != null && bean.data != null) {
                            var url = "mqqwpa://im/chat?chat_type=wpa&uin=" + bean.data//uin是发送过去的qq号码
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        }
                    }
                })
        }
        val rv_1 = findViewById<RecyclerView>(R.id.rv_1)
        rv_1.layoutManager = LinearLayoutManager(this)
        rv_1.adapter = adapter
        rv_1.isNestedScrollingEnabled = false
    }

    override fun initData() {
        // Only taps on the tv_kt child of a row react; other child clicks fall through without
        // effect.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_kt) {
                // The price is captured at tap time because the payment result arrives much later,
                // in onEvent, and needs it for the success screen; the cast assumes every adapter
                // item is a VipListBean.
                price = (this@MemberExclusiveActivity.adapter.data[position] as MemberExclusiveBean.VipListBean).money
                MyDialog(this@MemberExclusiveActivity).DialogPrice(object : DialogCallBack2 {
                    override fun onConfirm(confirmType: Int) {
                        // Stored so that recharge_vip, which receives only the PayBean, can tell
                        // which SDK to drive.
                        type = confirmType
                        // Dialog choice 0 sends pay way "1" and is handled as Alipay in
                        // recharge_vip; any other choice sends "2" and takes the WeChat path.
                        if (confirmType == 0) {
                            mPresenter.recharge_vip(
                                (this@MemberExclusiveActivity.adapter.data[position] as MemberExclusiveBean.VipListBean).id,
                                "1"
                            )
                        } else {
                            mPresenter.recharge_vip(
                                (this@MemberExclusiveActivity.adapter.data[position] as MemberExclusiveBean.VipListBean).id,
                                "2"
                            )
                        }
                    }
                })
            }
        }
    }

    /**
     * Shared between the click handler that sets it and onEvent that forwards it; it stays empty
     * until a plan is tapped.
     */
    var price = ""
    private val adapter by lazy { MemberExclusiveAdapter() }

    /**
     * Called by the presenter after getData; it fills the header and replaces the whole list, so
     * refetches do not append duplicates.
     */
    override fun setData(info: MemberExclusiveBean) {
        XImage.headImage(findViewById<CircleImageView>(R.id.iv_head), info.photo_path, 1)
        findViewById<TextView>(R.id.tv_name).text = info.nick_name
        findViewById<TextView>(R.id.tv_1).text = info.vip_text
        adapter.setNewData(info.vip_list)
    }

    /**
     * The order response is routed by the type saved from the dialog, so type must be set before
     * the presenter call that leads here.
     */
    override fun recharge_vip(bean: PayBean) {
        if (type == 0) {
            try {
                // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread; its
                // result string is returned to the main thread through mHandler.
                val runnable = Runnable {
                    // 构造PayTask 对象
                    val alipay = PayTask(this@MemberExclusiveActivity)
                    // 调用支付接口，获取支付结果
                    val result = alipay.pay(bean.alipay, true)
                    val msg = Message()
                    msg.what = SDK_PAY_FLAG
                    msg.obj = result
                    // A message whose what is SDK_PAY_FLAG and whose obj is the raw result string,
                    // which handleMessage parses with PayResult.
                    mHandler.sendMessage(msg)
                }
                val payThread = Thread(runnable)
                payThread.start()
            } catch (e: Exception) {
            }
        } else {
            System.out.println(bean)
            try {
                val appId = bean.appid//appId
                val nonceStr = bean.noncestr//随机数
                val packages = bean.packageX//扩展字段
                val partnerId = bean.partnerid//商户号
                val prepayId = bean.prepayid//订单号
                val sign = bean.sign//签名
                // PayReq takes only string fields, so the numeric timestamp is converted here.
                val timeStamp = bean.timestamp.toString()//时间戳
                val req = PayReq()
                val msgApi = WXAPIFactory.createWXAPI(this, appId)
                val isPaySupported = msgApi.isWXAppInstalled
                // Without WeChat installed, the request is never built or sent.
                if (!isPaySupported) {
                    toast("支付失败：请安装微信")
                    return
                }
                // Registration must come before sendReq so that WeChat accepts requests under this
                // appId.
                msgApi.registerApp(appId)//将应用注册给微信
                req.appId = appId
                req.partnerId = partnerId
                req.prepayId = prepayId
                req.packageValue = packages
                req.nonceStr = nonceStr
                req.timeStamp = timeStamp
                req.sign = sign
                msgApi.sendReq(req)//发送支付信息到微信
                progressDialog!!.dismiss()
            } catch (e: JSONException) {
                progressDialog!!.dismiss()
                toast("支付失败")
                e.printStackTrace()
            }

        }
    }

    /**
     * Message codes that tell handleMessage how to decode msg.obj: a String for payment, a Map for
     * authorization.
     */
    private val SDK_PAY_FLAG = 1
    private val SDK_AUTH_FLAG = 2
    /**
     * Zero by default, which selects the Alipay branch.
     */
    var type = 0
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        @SuppressWarnings("unchecked")
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    val payResult = PayResult(msg.obj as String)
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    val resultInfo = payResult.result// 同步返回需要验证的信息
                    val resultStatus = payResult.resultStatus
                    // TextUtils.equals tolerates null, so a result missing its status falls to the
                    // final else and shows a failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(this@MemberExclusiveActivity, "支付成功", Toast.LENGTH_SHORT).show()
                        val messageEvent = MessageEvent()
                        messageEvent.mesage = "支付成功"
                        // The message text must equal the string compared in onEvent; otherwise
                        // the refresh and success screen never happen.
                        EventBus.getDefault().post(messageEvent)
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(this@MemberExclusiveActivity, "支付结果确认中", Toast.LENGTH_SHORT).show()
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        Toast.makeText(this@MemberExclusiveActivity, "支付失败：请安装支付宝", Toast.LENGTH_SHORT).show()
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(this@MemberExclusiveActivity, "支付取消", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@MemberExclusiveActivity, "支付失败", Toast.LENGTH_SHORT).show()
                    }
                }
                SDK_AUTH_FLAG -> {
                    val authResult = AuthResult(msg.obj as Map<String, String>, true)
                    val resultStatus = authResult.resultStatus
                    // 判断resultStatus 为“9000”且result_code  为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(
                            authResult.resultCode,
                            "200"
                        )) {
                        Toast.makeText(
                            this@MemberExclusiveActivity,
                            "授权成功\n" + String.format("authCode:%s", authResult.authCode),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(
                            this@MemberExclusiveActivity,
                            "授权失败" + String.format("authCode:%s", authResult.authCode),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_member_exclusive
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Fetching on every onStart refreshes VIP data whenever the screen becomes visible again, such
     * as after returning from a payment app.
     */
    override fun onStart() {
        super.onStart()
        mPresenter.getData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        // Reacts only to the exact success text posted by mHandler; on the main thread it reloads
        // membership data and passes the price captured at tap time.
        if (messageEvent.mesage == "支付成功") {
            mPresenter.getData()
            startActivity<PaySuccessActivity>("price" to price)
        }
    }

    override fun start() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in init so that the presenter drops its reference to this
        // destroyed view.
        mPresenter.detachView()
    }

    init {
        mPresenter.attachView(this)
    }
}
