/*
 * Shows a grid of top-up packages, lets the user pick one and pay for it through Alipay or WeChat,
 * and can open a QQ chat with customer service. start and onStart ask the presenter for the
 * package list and the balance, which setData and setUserInfo display. setData preselects the
 * first package and item clicks move the selection, and both record ids and price. Confirming the
 * pay dialog stores the channel in type and requests an order, and the reply in create_ali_pay is
 * routed by that stored type. A successful Alipay result reaches the main thread through mHandler,
 * is posted as a MessageEvent, and is caught by onEvent, which opens the success screen and closes
 * this one.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.alipay.sdk.app.PayTask
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.TopUpAdapter
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.PayBean
import com.dorromex.luoxiaoluo.bean.PersonalInfoBean
import com.dorromex.luoxiaoluo.bean.TopUpBean
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.mvp.contract.TopUpContract
import com.dorromex.luoxiaoluo.mvp.presenter.TopUpPresenter
import com.dorromex.luoxiaoluo.utils.DialogCallBack2
import com.dorromex.luoxiaoluo.utils.eventBus.MessageEvent
import com.dorromex.luoxiaoluo.utils.payali.AuthResult
import com.dorromex.luoxiaoluo.utils.payali.PayResult
import com.dorromex.luoxiaoluo.widget.MyDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_top_up.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.json.JSONException

class TopUpActivity : BaseActivity(), TopUpContract.View {
    /**
     * Read by create_ali_pay to pick the payment branch, so it has to be set in the dialog
     * callback before the order reply comes back.
     */
    var type = 0//0支付宝，其他微信
    private val adapter: TopUpAdapter by lazy { TopUpAdapter() }
    /**
     * Lazy, but the init block below touches it, so the presenter is built and attached while the
     * activity is being constructed.
     */
    internal val mPresenter: TopUpPresenter by lazy { TopUpPresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    /**
     * ids and price describe the selected package: ids goes with the order request and price is
     * forwarded to PaySuccessActivity. Both stay empty until setData runs.
     */
    var ids = ""
    var price = ""
    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "聊币充值"
        rv_1.layoutManager = GridLayoutManager(this, 2)
        rv_1.adapter = adapter

        tv_kf.onClick {

            var params = HttpParams()
            // Fetches the customer-service QQ number. If the response or its data is null, the
            // click does nothing and shows no message.
            OkGo.post<BaseResponse<String>>("https://app.example/index.php/Api/Public/get_serive_qq")
                .tag(this@TopUpActivity)
                .params(params)
                .execute(object :
                    JsonCallback<BaseResponse<String>>(this@TopUpActivity) {
                    override fun onSuccess(authorizationResponse: BaseResponse<String>?) {
                        if (authorizationResponse != null) {
                            val data = authorizationResponse.data
                            if (data != null) {
                                // The returned data is appended as the uin, so a reply of "12345"
                                // gives a URI ending in uin=12345.
                                var url = "mqqwpa://im/chat?chat_type=wpa&uin=" + data
                                if (isQQClientAvailable(this@TopUpActivity)) {
                                    val intent = Intent(
                                        Intent.ACTION_VIEW, Uri.parse(url)
                                    )
                                    // Checks that some installed activity accepts the URI, so
                                    // startActivity is not called on an intent nothing can handle.
                                    if (isValidIntent(this@TopUpActivity, intent)) {
                                        startActivity(intent)
                                    } else {
                                        toast("客服QQ异常")
                                    }
                                } else {
                                    toast("请先安装QQ客户端")
                                }
                            }
                        }
                    }
                })
        }

    }

    /**
     * Scans every installed package and returns true on the first whose name matches either QQ
     * package, ignoring case. Returns false if none match.
     */
    fun isQQClientAvailable(context: Context): Boolean {
        val pm: PackageManager = context.getPackageManager()
        val packages: List<PackageInfo> = pm.getInstalledPackages(0)
        if (packages != null) {
            for (i in packages.indices) {
                val pn: String = packages.get(i).packageName
                if (pn.equals("com.tencent.qqlite", ignoreCase = true)
                    || pn.equals("com.tencent.mobileqq", ignoreCase = true)
                ) {
                    return true
                }
            }
        }
        return false
    }

    fun isValidIntent(context: Context, intent: Intent): Boolean {
        val packageManager = context.packageManager
        // Any matching activity counts, and an empty list means the chat URI cannot be opened.
        val activities = packageManager.queryIntentActivities(intent, 0)
        return !activities.isEmpty()
    }

    override fun initData() {

        cz.onClick {
            MyDialog(this@TopUpActivity).DialogPrice(object :
                DialogCallBack2 {
                // type is saved first because create_ali_pay reads it later. Channel 0 sends "1"
                // with the order request, and any other channel sends "2".
                override fun onConfirm(type1: Int) {
                    type = type1
                    if (type1 == 0) {
                        mPresenter.create_ali_pay(ids, "1")
                    } else {
                        mPresenter.create_ali_pay(ids, "2")
                    }
                }
            })
        }

        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter1: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Keeps exactly one package selected: with four items and a click at position 2,
                // the states become 0,0,1,0 and ids and price take item 2's values.
                for (bean1 in adapter.data) {
                    bean1!!.state = 0
                }

                adapter.data[position]!!.state = 1
                ids=adapter.data[position]!!.id
                price = adapter.data[position]!!.money
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun start() {
        mPresenter.getData()

    }

    /**
     * Expects at least one package, because info[0] is read without a size check. The first
     * package starts selected, so paying works without a click.
     */
    override fun setData(info: List<TopUpBean>) {
        info[0].state = 1
        ids=info[0].id
        price = info[0].money
        adapter.setNewData(info)
    }

    override fun layoutId(): Int {
        return R.layout.activity_top_up
    }

    override fun onStart() {
        super.onStart()
        // onStart runs every time the screen becomes visible again, so the balance is refreshed
        // after returning from a payment app.
        mPresenter.getUserInfo()
    }

    override fun setUserInfo(bean: PersonalInfoBean) {
        tv_dz.text = bean.diamond_num
    }


    private val SDK_PAY_FLAG = 1
    private val SDK_AUTH_FLAG = 2
    /**
     * Built during construction on the main thread, so handleMessage runs there and can show
     * toasts. Results from the background pay thread arrive through it.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    val payResult =
                        PayResult(
                            msg.obj as String
                        )
                    val resultInfo = payResult.result // 同步返回需要验证的信息
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(
                            this@TopUpActivity,
                            "支付成功", Toast.LENGTH_SHORT
                        ).show()

                        // This activity receives the event itself in onEvent, which refreshes the
                        // balance again, opens the success screen and finishes.
                        val messageEvent = MessageEvent()
                        messageEvent.mesage = "支付成功"
                        EventBus.getDefault().post(messageEvent)
                        mPresenter.getUserInfo()

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // "8000"代表支付结果还在等待确认
                        Toast.makeText(
                            this@TopUpActivity,
                            "支付结果确认中", Toast.LENGTH_SHORT
                        ).show()

                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        if (TextUtils.equals(resultStatus, "4000")) {
                            // Status 4000 tells the user to install Alipay, 6001 is reported as
                            // cancelled, and every other code gets a generic failure toast.
                            Toast.makeText(
                                this@TopUpActivity,
                                "支付失败：请安装支付宝", Toast.LENGTH_SHORT
                            ).show()
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(
                                this@TopUpActivity,
                                "支付取消", Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@TopUpActivity,
                                "支付失败", Toast.LENGTH_SHORT
                            ).show()
                        }


                    }
                }
                SDK_AUTH_FLAG -> {
                    // msg.obj is cast to a string map without a check, so a sender of
                    // SDK_AUTH_FLAG must put a Map<String, String> there.
                    val authResult =
                        AuthResult(
                            msg.obj as Map<String, String>,
                            true
                        )
                    val resultStatus = authResult.resultStatus

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(
                            resultStatus,
                            "9000"
                        ) && TextUtils.equals(authResult.resultCode, "200")
                    ) {
                        // The authCode is shown on both the success and the failure path.
                        Toast.makeText(
                            this@TopUpActivity,
                            "授权成功\n" + String.format(
                                "authCode:%s", authResult.authCode
                            ), Toast.LENGTH_SHORT
                        ).show()
                    } else { // 其他状态值则为授权失败
                        Toast.makeText(
                            this@TopUpActivity,
                            "授权失败" + String.format(
                                "authCode:%s", authResult.authCode
                            ), Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun create_ali_pay(bean: PayBean) {
        if (type == 0) {//支付宝
            try {
                // PayTask.pay runs on its own thread. Its result string is passed back to the main
                // thread through mHandler as an SDK_PAY_FLAG message.
                val payRunnable = Runnable {
                    // 构造PayTask 对象
                    val alipay = PayTask(this@TopUpActivity)
                    // 调用支付接口，获取支付结果
                    val result = alipay.pay(
                        bean.alipay, true
                    )
                    val msg = Message()
                    msg.what = SDK_PAY_FLAG
                    msg.obj = result
                    mHandler.sendMessage(msg)
                }

                // 必须异步调用
                val payThread = Thread(payRunnable)
                payThread.start()
            } catch (e: Exception) {
            }

        } else {//微信
            try {

                val appid = bean.appid
                val noncestr = bean.noncestr
                val packageX = bean.packageX
                val partnerid = bean.partnerid
                val prepayid = bean.prepayid
                val sign = bean.sign
                // PayReq takes every field as a string, so the numeric timestamp is converted
                // here.
                val timestamp = bean.timestamp.toString()


                val req = PayReq()
                val msgApi = WXAPIFactory.createWXAPI(this, appid)
                // Without WeChat installed, the method returns before registering the app or
                // sending the request, and the progress dialog is not dismissed on this path.
                if (!msgApi.isWXAppInstalled) {
                    Toast.makeText(
                        this, "支付失败：请安装微信",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                msgApi.registerApp(appid)
                req.appId = appid
                req.partnerId = partnerid
                req.prepayId = prepayid
                req.packageValue = packageX
                req.nonceStr = noncestr
                req.timeStamp = timestamp
                req.sign = sign

                // Hands the signed request to the WeChat app. No payment result is read in this
                // method.
                msgApi.sendReq(req)
                progressDialog!!.dismiss()
            } catch (e: JSONException) {
                progressDialog!!.dismiss()
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT)
                    .show()
                e.printStackTrace()

            }

        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Runs on the main thread. It reacts to any MessageEvent carrying the success text, whatever
     * posted it, and passes the selected price to PaySuccessActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        val message = messageEvent.mesage
        if (message == "支付成功") {
            mPresenter.getUserInfo()
            startActivity<PaySuccessActivity>("price" to price)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view from the presenter that the init block attached.
        mPresenter.detachView()
    }
}
