/*
 * Builds and shows the app's pop-up dialogs and bottom sheets on a host Activity: confirm and
 * cancel prompts, a payment-method picker, balance, notice and certification dialogs, a
 * privacy-agreement gate, a first-chat prompt, and user profile sheets. The profile sheets copy
 * the shown user's id, fan count, follow flag and block flag into the instance fields. They also
 * keep the follow button and fan-count view, so follow, moreDialog, black and get_complaint later
 * act on that user and update those views. Network actions are OkGo POSTs tagged with the Activity
 * and carrying the stored user token, and their results come back as toasts. Call buttons go
 * through getPersimmions, which must get runtime permissions before a call screen starts. Because
 * these fields are shared, opening another profile on the same instance overwrites the state that
 * the earlier sheet's buttons read.
 */
package com.dorromex.luoxiaoluo.widget

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.domain.EaseUser
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.ReportAdapter
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.UserInfoBean
import com.dorromex.luoxiaoluo.ease.DemoHelper
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.ui.activity.CertificationActivity
import com.dorromex.luoxiaoluo.ui.activity.MemberExclusiveActivity
import com.dorromex.luoxiaoluo.ui.activity.TopUpActivity
import com.dorromex.luoxiaoluo.ui.activity.WebActivity
import com.dorromex.luoxiaoluo.ui.easeui.ChatActivity
import com.dorromex.luoxiaoluo.ui.easeui.VideoCallActivity
import com.dorromex.luoxiaoluo.ui.easeui.VoiceCallActivity
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.dorromex.luoxiaoluo.utils.DialogCallBack
import com.dorromex.luoxiaoluo.utils.DialogCallBack2
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.utils.XImage
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.makeramen.roundedimageview.RoundedImageView
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class MyDialog(context: Activity) {
    /**
     * Host used to inflate layouts, build dialogs and start screens. getPersimmions casts it to
     * FragmentActivity, so that path throws ClassCastException when a plain Activity is passed in.
     */
    internal var context: Activity = context
    /**
     * Fan count of the profile last shown, kept as a decimal string. follow parses it and writes
     * back one more or one less, so "12" becomes "13" after a successful follow.
     */
    var fans_num: String = ""
    /**
     * User that moreDialog's block and report actions target. Starts as "0"; showUserInfo sets it
     * when the sheet opens, and showUserInfo2 sets it only inside its More click handler.
     */
    var member_id: String = "0"
    /**
     * 0 means not followed and any other value means followed. It decides which type the profile
     * sheets pass to follow, and follow flips it after each successful response.
     */
    var is_follow: Int = 0
    /**
     * 1 means the shown user is blocked by the viewer. moreDialog uses it for the block item's
     * label and for the type sent to black; only opening a profile sheet refreshes it.
     */
    var is_black: Int = 0
    /**
     * Follow button of the profile sheet opened last; follow's callback re-enables it and swaps
     * its image.
     */
    var iv_gz: ImageView? = null
    /**
     * Optional. It is told the new is_follow value after each successful follow toggle.
     */
    private var mOnItemClickListener: OnItemClickListener? = null



    /**
     * Fan-count view of the profile sheet opened last, rewritten by follow.
     */
    var tv_fs: TextView? = null

    @SuppressLint("CheckResult")
    private fun getPersimmions(userId: String, type: Int) {
        // Asks for phone-state, storage, camera and microphone permissions together.
        // requestEachCombined emits one combined Permission, so a single denial blocks the call.
        // Type 1 starts VideoCallActivity and any other type starts VoiceCallActivity, both for
        // userId and both marked as outgoing with isComingCall false.
        RxPermissions(context as FragmentActivity).requestEachCombined(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        ).subscribe(object : Consumer<Permission> {
            override fun accept(permission: Permission?) {
                // Both denial branches below just return, so no call screen opens and nothing is
                // shown to the user.
                if (permission!!.granted) {
                    if (type == 1) {
                        context.startActivity(
                            Intent(context, VideoCallActivity::class.java).putExtra("username", userId)
                                .putExtra("isComingCall", false)
                        )
                    } else {
                        context.startActivity(
                            Intent(context, VoiceCallActivity::class.java).putExtra("username", userId)
                                .putExtra("isComingCall", false)
                        )
                    }
                } else if (permission.shouldShowRequestPermissionRationale) { //用户已经拒绝过一次，再次弹出权限申请对话框需要给用户一个解释
                    return
                } else {// 用户拒绝了权限申请，同时也点击了也不在询问，需要提醒用户到设置中去打开相应的权限
                    return
                }
            }
        })
    }

    //取消/确定dialog
    fun getDialogDate(callBack: DialogCallBack, title: String, message: String, right: String) {
        // Confirm/cancel dialog with the given title, message and confirm text. callBack.callback
        // runs only on confirm, and the cancel button just dismisses. The view is inflated with no
        // parent, so the dialog decides its size.
        val view = LayoutInflater.from(context).inflate(R.layout.my_dialog, null)
        val tvYes = view.findViewById<TextView>(R.id.tv_yes)
        val tvNo = view.findViewById<TextView>(R.id.tv_no)

        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvMessage = view.findViewById<TextView>(R.id.tv_message)

        tvTitle.text = title
        tvMessage.text = message
        tvYes.text = right

        val dialog = AlertDialog.Builder(context).create()
        val window = dialog.window
        // A transparent window background stops the default dialog frame from showing around the
        // inflated layout.
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        dialog.setView(view)
        //确定
        tvYes.onClick {
            // The dialog is already closed when callBack.callback runs.
            dialog.dismiss()
            callBack.callback()
        }

        //取消
        tvNo.onClick {
            dialog.dismiss()
        }

        dialog.show()
    }

    //支付方式选择dialog
    fun DialogPrice(callBack: DialogCallBack2) {
        // Payment-method picker. The last row tapped decides payType: 0 for the Alipay row and 1
        // for the WeChat row. Confirm passes that value to callBack.callback, and cancel drops it.
        val view = LayoutInflater.from(context).inflate(R.layout.my_dialog_2, null)
        val tvYes = view.findViewById<TextView>(R.id.tv_yes)
        val tvNo = view.findViewById<TextView>(R.id.tv_no)
        // The click lambdas capture and change this variable, and its value at confirm time is
        // what gets reported. If no row is tapped, 0 is reported and the checkbox images stay as
        // the layout sets them.
        var payType = 0
        val llAlipay = view.findViewById<LinearLayout>(R.id.ll_alipay)
        val llWechat = view.findViewById<LinearLayout>(R.id.ll_wechat)
        val ivWechat = view.findViewById<ImageView>(R.id.iv_wechat)
        val ivAlipay = view.findViewById<ImageView>(R.id.iv_alipay)

        llAlipay.onClick {
            payType = 0
            // The two checkbox images are swapped by hand so the selection on screen matches
            // payType.
            ivWechat.setImageResource(R.mipmap.wechat_checkbox)
            ivAlipay.setImageResource(R.mipmap.recharge_checkbox_selected)
        }
        llWechat.onClick {
            payType = 1
            ivWechat.setImageResource(R.mipmap.recharge_checkbox_selected)
            ivAlipay.setImageResource(R.mipmap.wechat_checkbox)
        }

        val dialog = AlertDialog.Builder(context).create()
        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }

        dialog.setView(view)


        //确定
        tvYes.onClick {
            dialog.dismiss()
            callBack.callback(payType)

        }

        //取消
        tvNo.onClick {
            dialog.dismiss()
        }

        dialog.show()
    }

    //充值
    fun showDilaogTopUp(mes: String?) {
        // One-button notice that shows mes; the OK button only dismisses. A null mes gives an
        // empty text line.
        val view = LayoutInflater.from(context).inflate(R.layout.my_dialog_top_up, null)
        val tvOk = view.findViewById<TextView>(R.id.tv_ok)
        val tv2 = view.findViewById<TextView>(R.id.tv_2)

        tv2.text = mes
        //设置对话框布局
        val builder = AlertDialog.Builder(context, R.style.dialogNoBg)
        builder.setView(view)

        val dialog = builder.create() //创建对话框

        tvOk.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show() //显示对话框
    }

    //余额不足
    fun showDilaog(mes: String?) {
        // Low-balance dialog. The close icon only dismisses, while OK opens TopUpActivity and then
        // dismisses.
        val view = LayoutInflater.from(context).inflate(R.layout.my_dialog_chat, null)
        val tvOk = view.findViewById<TextView>(R.id.tv_ok)
        val tv2 = view.findViewById<TextView>(R.id.tv_2)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        tv2.text = mes

        //设置对话框布局
        val builder = AlertDialog.Builder(context, R.style.dialogNoBg)
        builder.setView(view)

        val dialog = builder.create() //创建对话框

        ivClose.setOnClickListener {
            dialog.dismiss()
        }

        tvOk.setOnClickListener {
            val intent = Intent(context, TopUpActivity::class.java)
            context.startActivity(intent)
            dialog.dismiss()
        }

        dialog.show() //显示对话框
    }

    //主弹窗
    fun showMainDialog(str: String, sub: String) {
        // Notice that must be acknowledged: str is rendered as HTML and sub as plain text. Back
        // press and outside taps are turned off, so only OK closes it.
        val view = LayoutInflater.from(context).inflate(R.layout.my_dialog_main, null)
        val tvOk = view.findViewById<TextView>(R.id.tv_ok)
        val tv2 = view.findViewById<TextView>(R.id.tv_2)
        val tv1 = view.findViewById<TextView>(R.id.tv_1)
        tv1.text = sub
        tv2.text = Html.fromHtml(str)

        // 设置对话框布局
        val builder = AlertDialog.Builder(context, R.style.dialogNoBg)
            .setView(view).create()
        builder.setCancelable(false)
        builder.setCanceledOnTouchOutside(false)
        tvOk.setOnClickListener {
            builder.dismiss()
        }
        builder.show()
    }

    //认证
    fun showDilaogCertification(str: String) {
        // Same blocking pattern as showMainDialog, with str rendered as HTML and only OK able to
        // close it.
        val view = LayoutInflater.from(context).inflate(R.layout.my_dialog_certifiction2, null)
        val tvOk = view.findViewById<TextView>(R.id.tv_ok)
        val tv2 = view.findViewById<TextView>(R.id.tv_2)

        tv2.text = Html.fromHtml(str)
        // 设置对话框布局
        val builder = AlertDialog.Builder(context, R.style.dialogNoBg).setView(view).create()
        builder.setCancelable(false)
        builder.setCanceledOnTouchOutside(false)
        tvOk.setOnClickListener {
            builder.dismiss()
        }
        builder.show()
    }

    //隐私协议
    fun showDialogYsxy() {
        // Privacy-agreement gate. The two text links open WebActivity with a page title and an
        // agreement URL. Declining dismisses and finishes the host Activity, and accepting stores
        // isFirst = true. The dialog stays cancelable, so back or an outside tap closes it with
        // neither outcome.
        val view = LayoutInflater.from(context).inflate(R.layout.my_dialog_fwxy, null)
        val tvFwxy = view.findViewById<TextView>(R.id.fwxy)
        val tvYsxy = view.findViewById<TextView>(R.id.ysxy)
        val tvNo = view.findViewById<TextView>(R.id.tv_no)
        val tvYes = view.findViewById<TextView>(R.id.tv_yes)
        // 设置对话框布局
        val builder = AlertDialog.Builder(context, R.style.dialogNoBg).setView(view).create()

        tvFwxy.setOnClickListener {
            context.startActivity<WebActivity>(
                "title" to "服务协议",
                "url" to "http://dev-server.example/Api/Public/get_agreement_info?type=2"
            )
        }

        tvYsxy.setOnClickListener {
            context.startActivity<WebActivity>(
                "title" to "隐私协议",
                "url" to "http://dev-server.example/Api/Public/get_agreement_info?type=3"
            )
        }
        tvNo.setOnClickListener {
            builder.dismiss()
            // Finishing the host closes the screen that opened this dialog.
            context.finish()
        }
        tvYes.setOnClickListener {
            //记录已同意隐私协议
            PreferenceUtils.putBoolean("isFirst", true)
            builder.dismiss()
        }

        builder.show()
    }

    //认证
    fun showDilaogCertification(): Dialog {
        // Builds the certification prompt without showing it; the caller must show and dismiss the
        // returned Dialog. OK starts CertificationActivity and leaves the dialog open.
        val view = LayoutInflater.from(context).inflate(R.layout.my_dialog_certifiction, null)
        val tvOk = view.findViewById<TextView>(R.id.tv_ok)
        val tv2 = view.findViewById<TextView>(R.id.tv_2)


        // 设置对话框布局
        val builder = AlertDialog.Builder(context, R.style.dialogNoBg).setView(view).create()

        tvOk.setOnClickListener {
            val intent = Intent(context, CertificationActivity::class.java)
            context.startActivity(intent)
        }

        return builder
    }

    //用户信息
    fun showUserInfo(bean: UserInfoBean) {
        // Declared before the click lambdas and assigned at the end. Handlers only run after the
        // sheet is shown, so their dismiss calls reach it.
        var bottomDialog: BottomSheetDialog? = null
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_item_find, null)
        val ivHead = view.findViewById<ImageView>(R.id.iv_head)
        val ivVoice = view.findViewById<ImageView>(R.id.iv_voice)
        val ivVideo = view.findViewById<ImageView>(R.id.iv_video)
        val ivEase = view.findViewById<ImageView>(R.id.iv_ease)
        // Kept in the field, not a local, so that follow's callback can update this sheet's
        // button.
        iv_gz = view.findViewById<ImageView>(R.id.iv_gz)
        val tvNickName = view.findViewById<TextView>(R.id.tv_nick_name)
        val tvNickId = view.findViewById<TextView>(R.id.tv_nick_id)
        val tvMore = view.findViewById<TextView>(R.id.tv_more)
        //关注
        val tvFollowNum = view.findViewById<TextView>(R.id.tv_follow_num)
        //粉丝数量
        tv_fs = view.findViewById<TextView>(R.id.tv_fans_num)
        val llB = view.findViewById<LinearLayout>(R.id.ll_b)
        val llGz = view.findViewById<LinearLayout>(R.id.ll_gz)

        XImage.headImage(ivHead, bean.photo_path, 1)
        // The logged-in user's stored id, compared with bean.id to detect the viewer's own
        // profile.
        val myId = PreferenceUtils.getString("id")
        // The block row is hidden in every case. On the viewer's own profile the follow controls
        // and More are hidden too.
        llB.visibility = View.GONE
        if(myId == bean.id) {
            llB.visibility = View.GONE
            iv_gz?.visibility = View.GONE
            llGz?.visibility = View.GONE
            tvMore.visibility = View.GONE
        } else {
            iv_gz?.visibility = View.VISIBLE
            llGz?.visibility = View.VISIBLE
        }
        // Copies the shown user's state into the fields that follow, moreDialog and black read
        // later.
        member_id = bean.id
        fans_num = bean.fans_num
        is_black = bean.is_black
        is_follow = bean.is_follow
        tvNickName.text = bean.nick_name
        // Shows nick_id, two spaces, then age with the years suffix; for example "A1" and "20"
        // give "A1  20岁".
        tvNickId.text = bean.nick_id + "  " + bean.age + "岁"
        tvFollowNum.text = bean.follow_num
        tv_fs!!.text = bean.fans_num
        // A follow flag of 0 shows the follow image, and any other value shows the followed image.
        if(bean.is_follow == 0) {
            iv_gz!!.setImageResource(R.mipmap.common_bth_guanzhu)
        } else {
            iv_gz!!.setImageResource(R.mipmap.common_bth_yiguanzhu)
        }
        // The button is disabled until follow's callback enables it again, so repeated taps do not
        // send overlapping requests. Type "0" is sent while not followed and "1" while followed.
        iv_gz!!.onClick {
            iv_gz?.isClickable = false
            if (is_follow == 0) {
                follow(bean.id, "0")
            } else {
                follow(bean.id, "1")
            }
        }
        // Closes this sheet and opens the More sheet, which acts on the member_id set above.
        tvMore.onClick {
            bottomDialog?.dismiss()
            moreDialog()
        }

        // Chat. If either side has blocked the other, only a toast is shown. Otherwise the user is
        // saved as a contact with nickname and avatar before ChatActivity opens with the chat
        // username.
        ivEase.onClick {
            bottomDialog?.dismiss()
            if (bean.is_black == 1) {
                val toast = Toast.makeText(context, "对方已被您拉黑", Toast.LENGTH_SHORT)
                toast.show()
                return@onClick
            }
            if (bean.is_black_he == 1) {
                val toast = Toast.makeText(context, "您已被对方拉黑", Toast.LENGTH_SHORT)
                toast.show()
                return@onClick
            }
            val user = EaseUser(bean.emchat_username)
            user.nickname = bean.nick_name
            user.avatar = bean.photo_path
            DemoHelper.getInstance().saveContact(user)
            context.startActivity<ChatActivity>("userId" to bean.emchat_username)


        }
        // The video button closes the sheet and shows a toast when is_video is "1"; it starts no
        // call from this sheet.
        ivVideo.onClick {
            bottomDialog?.dismiss()
            if (bean.is_video == "1") {
                val toast = Toast.makeText(context, "对方已开启视频免打扰", Toast.LENGTH_SHORT)
                toast.show()
                return@onClick
            }
        }
        ivVoice.onClick {

            bottomDialog?.dismiss()
            if (bean.is_voice == "1") {
                val toast = Toast.makeText(context, "对方已开启语音免打扰", Toast.LENGTH_SHORT)
                toast.show()
                return@onClick
            } else {
                val app = bean.is_voice
                System.out.println(app)
            }
        }

        // Created after every handler is attached. Back press and outside taps can close it.
        bottomDialog = BottomSheetDialog(context, R.style.dialogNoBg)
        bottomDialog.setContentView(view)
        bottomDialog.setCancelable(true)
        bottomDialog.setCanceledOnTouchOutside(true)
        bottomDialog.show()
    }

    //用户信息
    fun showUserInfo2(bean: UserInfoBean) {
        // Profile sheet that also shows VIP status and anchor level and can start calls. Its
        // follow controls and block row are shown only when the viewer's stored sex differs from
        // bean.sex.
        val sex = PreferenceUtils.getInt("sex")
        val myId = PreferenceUtils.getString("id")
        var bottomDialog: BottomSheetDialog? = null
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_item_find, null)
        val ivHead = view!!.findViewById<ImageView>(R.id.iv_head)
        val ivVoice = view.findViewById<ImageView>(R.id.iv_voice)
        val ivVideo = view.findViewById<ImageView>(R.id.iv_video)
        val ivEase = view.findViewById<ImageView>(R.id.iv_ease)
        val ivVip = view.findViewById<ImageView>(R.id.iv_vip)
        iv_gz = view.findViewById<ImageView>(R.id.iv_gz)
        val tvNickName = view.findViewById<TextView>(R.id.tv_nick_name)
        val tvNickId = view.findViewById<TextView>(R.id.tv_nick_id)
        val tvMore = view.findViewById<TextView>(R.id.tv_more)
        //关注
        val tvFollowNum = view.findViewById<TextView>(R.id.tv_follow_num)
        //粉丝数量
        tv_fs = view.findViewById<TextView>(R.id.tv_fans_num)
        val llB = view.findViewById<LinearLayout>(R.id.ll_b)
        val llGz = view.findViewById<LinearLayout>(R.id.ll_gz)
        //主播等级
        val tvAchor = view.findViewById<TextView>(R.id.tv_achor)
        XImage.headImage(ivHead, bean.photo_path, 1)
        //同性别时隐藏关注等操作
        if (sex.toString() == bean.sex) {
            llB.visibility = View.GONE
            iv_gz?.visibility = View.GONE
            llGz?.visibility = View.GONE
        } else {
            llB.visibility = View.VISIBLE
            iv_gz?.visibility = View.VISIBLE
            llGz?.visibility = View.VISIBLE
        }

        // Anchor level is hidden when bean.sex is "1". For any other value it is shown with
        // achor_level.
        if (bean.sex == "1") {
            tvAchor.visibility = View.GONE
        } else {
            tvAchor.visibility = View.VISIBLE
            tvAchor.text = bean.achor_level
        }
        if(myId == bean.id) {
            tvMore.visibility = View.GONE
        }
        // The VIP badge shows only when is_vip is exactly "1".
        if (bean.is_vip == "1") {
            ivVip!!.visibility = View.VISIBLE
        } else {
            ivVip!!.visibility = View.GONE
        }
        tvNickName.text = bean.nick_name
        tvNickId.text = bean.nick_id + "  " + bean.age
        // Unlike showUserInfo, member_id is not set here; it is assigned only in the More handler
        // below.
        fans_num = bean.fans_num
        is_black = bean.is_black
        tvFollowNum.text = bean.follow_num
        tv_fs!!.text = bean.fans_num
        is_follow = bean.is_follow
        if(is_follow == 0) {
            iv_gz!!.setImageResource(R.mipmap.common_bth_guanzhu)
        } else {
            iv_gz!!.setImageResource(R.mipmap.common_bth_yiguanzhu)
        }
        // Same disable-then-toggle flow as in showUserInfo, with follow enabling the button again.
        iv_gz!!.onClick {
            iv_gz!!.isClickable = false
            if (is_follow == 0) {
                follow(bean.id, "0")
            } else {
                follow(bean.id, "1")
            }
        }
        tvMore.visibility = View.GONE
        tvMore.onClick {
            bottomDialog?.dismiss()
            member_id = bean.id
            moreDialog()
        }
        ivEase.onClick {
            bottomDialog?.dismiss()
            if (bean.is_black == 1) {
                val toast = Toast.makeText(context, "对方已被您拉黑", Toast.LENGTH_SHORT)
                toast.show()
                return@onClick
            }
            if (bean.is_black_he == 1) {
                val toast = Toast.makeText(context, "您已被对方拉黑", Toast.LENGTH_SHORT)
                toast.show()
                return@onClick
            }
            val user = EaseUser(bean.emchat_username)
            user.nickname = bean.nick_name
            user.avatar = bean.photo_path
            DemoHelper.getInstance().saveContact(user)

            context.startActivity<ChatActivity>("userId" to bean.emchat_username)


        }
        // Video and voice both check, in order: blocking in either direction, then their own
        // do-not-disturb flag, then a live chat connection. Only then is the contact saved and
        // getPersimmions called, with type 1 here for video.
        ivVideo.onClick {
            bottomDialog?.dismiss()
            if (bean.is_black == 1) {
                val toast = Toast.makeText(context, "对方已被您拉黑", Toast.LENGTH_SHORT)
                toast.show()
                return@onClick
            }
            if (bean.is_black_he == 1) {
                val toast = Toast.makeText(context, "您已被对方拉黑", Toast.LENGTH_SHORT)
                toast.show()
                return@onClick
            }
            if (bean.is_video == "1") {
                val toast = Toast.makeText(context, "对方已开启视频免打扰", Toast.LENGTH_SHORT)
                toast.show()
                return@onClick
            }

            // Without a connection to the chat server, a toast reports it and no permission
            // request is made.
            val instance = EMClient.getInstance()
            if (instance.isConnected()) {
                val user = EaseUser(bean.emchat_username)
                user.nickname = bean.nick_name
                user.avatar = bean.photo_path
                DemoHelper.getInstance().saveContact(user)
                getPersimmions(bean.emchat_username, 1)
            } else {
                Toast.makeText(context, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
            }

        }
        ivVoice.onClick {
            bottomDialog?.dismiss()
            if (bean.is_black == 1) {
                val toast = Toast.makeText(context, "对方已被您拉黑", Toast.LENGTH_SHORT)
                toast.show()
                return@onClick
            }
            if (bean.is_black_he == 1) {
                val toast = Toast.makeText(context, "您已被对方拉黑", Toast.LENGTH_SHORT)
                toast.show()
                return@onClick
            }
            if (bean.is_voice == "1") {
                val toast = Toast.makeText(context, "对方已开启语音免打扰", Toast.LENGTH_SHORT)
                toast.show()
                return@onClick
            }

            val instance = EMClient.getInstance()
            if (instance.isConnected()) {
                val user = EaseUser(bean.emchat_username)
                user.nickname = bean.nick_name
                user.avatar = bean.photo_path
                DemoHelper.getInstance().saveContact(user)
                // Type 2 makes getPersimmions open the voice call screen.
                getPersimmions(bean.emchat_username, 2)
            } else {
                Toast.makeText(context, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
            }

        }

        bottomDialog = BottomSheetDialog(context, R.style.dialogNoBg)
        bottomDialog.setContentView(view)
        bottomDialog.setCancelable(true)
        bottomDialog.setCanceledOnTouchOutside(true)
        bottomDialog.show()
    }

    //关注/取消关注
    fun follow(member_id: String, type: String) {


        // Sends the follow toggle with the target id, the type and the user token. Both profile
        // sheets pass "0" to follow and "1" to unfollow. Tagging with the Activity groups the
        // request under that tag in OkGo.
        val params = HttpParams()
        params.put("member_id", member_id)
        params.put("type", type)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://api-server.example/index.php/Api/User/follow")
            .tag(context)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(context) {
                override fun onSuccess(response: BaseResponse<Void>?) {
                    if (response != null) {
                        // Local state changes only when the response carries non-null info, and
                        // that info is shown as a toast.
                        response.info?.let {
                            val toast = Toast.makeText(context, it, Toast.LENGTH_SHORT)
                            toast.show()
                            // The button is enabled again here or in onError; a success with null
                            // info leaves it disabled.
                            iv_gz?.isClickable = true
                            // The toggle follows the local is_follow, not the type that was sent.
                            // For example, is_follow 0 and fans_num "12" become 1 and "13", and
                            // unfollowing turns "13" back into "12". Integer.parseInt throws if
                            // fans_num is not a decimal integer string.
                            if (is_follow == 0) {
                                is_follow = 1
                                iv_gz!!.setImageResource(R.mipmap.common_bth_yiguanzhu)
                                fans_num = (Integer.parseInt(fans_num) + 1).toString()
                                tv_fs!!.text = fans_num
                            } else {
                                is_follow = 0
                                iv_gz!!.setImageResource(R.mipmap.common_bth_guanzhu)
                                fans_num = (Integer.parseInt(fans_num) - 1).toString()
                                tv_fs!!.text = fans_num
                            }
                            // The listener receives the new follow state, 0 or 1.
                            mOnItemClickListener?.onItemClick(is_follow)
                        }
                    }

                }
                override fun onError(response: Response<BaseResponse<Void>>?) {
                    // The base callback's error handling runs first, then the button is enabled so
                    // the user can retry.
                    super.onError(response)
                    iv_gz?.isClickable = true
                }
            })

    }

    //更多
    private fun moreDialog() {
        // More sheet for member_id. The block item's label and the type sent to black depend on
        // is_black: "0" blocks and "1" unblocks. black does not change is_black afterwards.
        var bottomDialog: BottomSheetDialog? = null
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_item_more, null)
        val tvReport = view.findViewById<TextView>(R.id.tv_report)
        val tvDetail = view.findViewById<TextView>(R.id.tv_detail)
        val tvCancelOrder = view.findViewById<TextView>(R.id.tv_cancle_order)

        bottomDialog = BottomSheetDialog(context, R.style.dialogNoBg)
        bottomDialog.setContentView(view)
        bottomDialog.setCancelable(true)
        bottomDialog.setCanceledOnTouchOutside(true)
        if (is_black == 1) {
            tvCancelOrder.text = "取消拉黑"
        } else {
            tvCancelOrder.text = "拉黑"
        }
        //举报
        tvDetail.onClick {
            get_complaint_type_list()

            bottomDialog?.dismiss()
        }
        //拉黑
        tvCancelOrder.onClick {
            if (is_black == 1) {
                black(member_id, "1")
            } else {
                black(member_id, "0")
            }
            bottomDialog?.dismiss()
        }
        // This item only closes the sheet.
        tvReport.onClick {
            bottomDialog?.dismiss()
        }

        bottomDialog.show()
    }

    //获取举报类型
    fun get_complaint_type_list() {
        // Fetches the report categories with the user token and passes a non-null list to
        // get_complaint. A null response or null data shows nothing.
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<List<ComplaintBean>>>("https://api-server.example/index.php/Api/Public/get_complaint_type_list")
            .tag(context)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<List<ComplaintBean>>>(context) {
                override fun onSuccess(response: BaseResponse<List<ComplaintBean>>?) {
                    if (response != null) {
                        response.data?.let {
                            get_complaint(it)
                        }
                    }
                }

            })
    }

    //拉黑接口
    fun black(member_id: String, type: String) {
        // Posts the block toggle for the target id with the type and the token. On success only
        // the server's info toast appears.
        val params = HttpParams()
        params.put("member_id", member_id)
        params.put("type", type)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://api-server.example/index.php/Api/User/black")
            .tag(context)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(context) {
                override fun onSuccess(response: BaseResponse<Void>?) {
                    if (response != null) {
                        response.info?.let {
                            val toast = Toast.makeText(context, it, Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }

                }
            })
    }

    //举报弹窗
    fun get_complaint(bean: List<ComplaintBean>) {
        // Lists the report reasons. Tapping one reports member_id with that reason's name through
        // complaint and closes the dialog. The dialog is shown first and the list fills once
        // setNewData runs.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_item_report, null)
        val dialog = AlertDialog.Builder(context, R.style.dialogNoBg)
            .setView(view).create()
        dialog.show()

        val rv10 = view.findViewById<RecyclerView>(R.id.rv_10)
        rv10.layoutManager = LinearLayoutManager(context)
        val mAdapter = ReportAdapter()
        rv10.adapter = mAdapter
        mAdapter.setNewData(bean)
        // position indexes the adapter's current data, which is the list passed in.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.data[position] as ComplaintBean
            complaint(member_id, item.name)
            dialog.dismiss()
        }
        // This button closes the dialog without sending a report.
        val tvReport = view.findViewById<TextView>(R.id.tv_report)
        tvReport.onClick {
            dialog.dismiss()
        }
    }

    //首次聊天dialog
    fun showFirstChatDialog(headPic: String, info: String){
        // First-chat prompt that shows the other user's avatar and a price. The close icon and
        // btn_yes only dismiss, and btn_no opens MemberExclusiveActivity and then dismisses.
        val view = LayoutInflater.from(context).inflate(R.layout.my_dialog_chat_first, null)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val ivImage = view.findViewById<RoundedImageView>(R.id.iv_image)
        val tvInfo = view.findViewById<TextView>(R.id.tv_info)
        val btnYes = view.findViewById<Button>(R.id.btn_yes)
        val btnNo = view.findViewById<Button>(R.id.btn_no)


        //设置对话框布局
        val builder = AlertDialog.Builder(context, R.style.dialogNoBg)
        builder.setView(view)

        val dialog = builder.create() //创建对话框

        ivClose.setOnClickListener {
            dialog.dismiss()

        }

        btnYes.setOnClickListener {
            dialog.dismiss()


        }

        XImage.headImage(ivImage, headPic, 1)
        // Appends the coin unit to the amount; for example, info "10" shows as "10聊币".
        tvInfo.text = "${info}聊币"

        btnNo.setOnClickListener {
            //跳转到会员专属界面
            context.startActivity<MemberExclusiveActivity>()
            dialog.dismiss()
        }

        dialog.show() //显示对话框

    }

    fun complaint(member_id: String, content: String) {
        // Sends the report with the target id, the chosen reason name as content, and the user
        // token. A non-null info in the response is shown as a toast.
        val params = HttpParams()
        params.put("member_id", member_id)
        params.put("content", content)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://api-server.example/index.php/Api/Index/get_complaint_type_list")
            .tag(context)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(context) {
                override fun onSuccess(response: BaseResponse<Void>?) {
                    if (response != null) {
                        response.info?.let {
                            val toast = Toast.makeText(context, it, Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }

                }
            })
    }

    /**
     * Callback for follow state changes. Its parameter is named position but carries is_follow
     * after a successful toggle.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        // Replaces any earlier listener, since only one is kept.
        this.mOnItemClickListener = mOnItemClickListener;
    }

    fun OnItemClickListener() {}

}
