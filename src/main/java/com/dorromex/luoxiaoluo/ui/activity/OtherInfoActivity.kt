/*
 * Shows another user's profile page and handles what a viewer can do on it: follow, block, report,
 * chat, start voice or video calls and unlock a contact. initView reads userId and sex from the
 * launching intent and builds the tab strip and an empty pager. initData asks OtherInfoPresenter
 * for the profile and for the viewer's own info, and results come back through the overridden
 * OtherInfoContract.View methods. setData is the hub: it copies call prices, block and
 * do-not-disturb flags into fields, fills the pager and wires the click handlers, so the bottom
 * sheets act on whatever the last load stored. Both loads run again on onRestart and on a payment
 * event.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hyphenate.chat.EMCallStateChangeListener
import com.hyphenate.chat.EMClient
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.MyViewPagerAdapter
import com.dorromex.luoxiaoluo.adapter.ReportAdapter
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.PersonalInfoBean
import com.dorromex.luoxiaoluo.bean.UserInfo2Bean
import com.dorromex.luoxiaoluo.mvp.contract.OtherInfoContract
import com.dorromex.luoxiaoluo.mvp.presenter.OtherInfoPresenter
import com.dorromex.luoxiaoluo.ui.fragment.PhotoAlbumFragment
import com.dorromex.luoxiaoluo.ui.fragment.UserDataFragment
import com.dorromex.luoxiaoluo.ui.fragment.UserDynamicFragment
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.utils.ToastUtils
import com.dorromex.luoxiaoluo.utils.XImage
import com.dorromex.luoxiaoluo.utils.eventBus.MessageEvent
import com.dorromex.luoxiaoluo.widget.MyDialog

import kotlinx.android.synthetic.main.activity_other_info.*

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

class OtherInfoActivity : BaseActivity(),OtherInfoContract.View
{
    // Starts empty and is filled only in setData. The adapter is bound to this same list instance,
    // so clearing it, refilling it and calling notifyDataSetChanged is how the pages change.
    private lateinit var fragmentList: MutableList<Fragment>
    private var adapter: MyViewPagerAdapter? = null
    // Read only at the end of setData: when it is 1 there, the contact dialog opens once and the
    // flag is reset to 0.
    var is_zhijiekan = 0
    /* 0 未拉黑 1 已拉黑*/
    var is_black = 0

    /*是否关注 0/1*/
    var is_follow = 0

    /**
     * 是否被对方拉黑
     */
    var is_black_he = 0

    // Sex of the profile being viewed, taken from the intent. "1" gives two tabs and hides the
    // price and rating views; any other value gives three tabs. This is separate from the viewer's
    // own sex, which is read from PreferenceUtils.
    var sex: String = "1"

    /**
     * 是否开启视频免打扰，1 为开启
     */
    var is_video = "1"

    /**
     * 是否开启语音免打扰，1 为开启
     */
    var is_voice = "1"

    var userId: String = ""
    var nick_name = "0"
    var emchat_username = ""
    var photo_path = ""
    // Both prices are parsed with toInt() when a call is started, so they must hold whole numbers
    // by then. They stay empty until setData has run.
    var video_price = ""
    var voice_price = ""
    var isjiesuo = "0"
    // Viewer's balance, replaced by personal_info and compared against the prices in moreDialog2.
    var diamond_num = "0"
    lateinit var mDataList: MutableList<String>

    var list: ArrayList<String> = arrayListOf( "", "", "", "")
    val mPresenter by lazy {
        OtherInfoPresenter(this)
    }

    // Runs during construction, so the presenter exists and is attached before any lifecycle
    // callback. It is paired with detachView in onDestroy.
    init {
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_other_info
    }

    override fun initView() {
        // Both extras are required: !! throws if the launching intent lacks either one.
        userId = intent.getStringExtra("userId")!!
        sex = intent.getStringExtra("sex")!!

        toolbar.setNavigationOnClickListener { finish() }

        // sort opens the voice/video call sheet; iv_more opens the report/block sheet.
        sort.onClick { moreDialog2() }

        iv_more.onClick { moreDialog() }

        mDataList = ArrayList()
        fragmentList = arrayListOf()
        // The titles added here must match the number of fragments setData adds for the same sex
        // value: 2 for "1", 3 otherwise.
        if (sex=="1"){
            spth.visibility = View.GONE
            sp.visibility = View.GONE
            mDataList.add("资料")
            mDataList.add("动态")
            hpl.visibility = View.GONE
            rl.visibility = View.GONE
        } else {
            hpl.visibility = View.VISIBLE
            spth.visibility = View.VISIBLE
            sp.visibility = View.VISIBLE
            rl.visibility = View.VISIBLE
            mDataList.add("资料")
            mDataList.add("相册")
            mDataList.add("动态")
        }

        // The adapter gets the still-empty fragmentList, so no page exists until setData fills it.
        adapter = MyViewPagerAdapter(supportFragmentManager)
        adapter?.bind(fragmentList)
        viewpager.adapter = adapter
        // Branches on the viewer's stored sex, not the profile's. This currentItem is set while
        // fragmentList is still empty; for profiles whose sex is not "1", setData selects page 1
        // again after adding pages.
        if (PreferenceUtils.getInt("sex")==1){
            viewpager.currentItem = 1
            viewpager.offscreenPageLimit = 3
        }else{

            viewpager.offscreenPageLimit = 2
        }



        val commonNavigator = CommonNavigator(this)
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.isAdjustMode = true
        commonNavigator.isSkimOver = false
        // The tab count comes from mDataList, not from fragmentList, so the two lists must stay
        // the same length.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = mDataList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ColorTransitionPagerTitleView(context)
                titleView.text = mDataList[index]
                titleView.normalColor = Color.GRAY
                titleView.selectedColor = Color.BLACK
                // Tapping a title jumps the pager to the same index.
                titleView.setOnClickListener { viewpager.currentItem = index }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return indicator
            }
        }
        magic_indicator.navigator = commonNavigator

        // Forwards pager events to the indicator. Without this the underline and title colours
        // would not follow swipes.
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) = magic_indicator.onPageScrollStateChanged(p0)
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) = magic_indicator.onPageScrolled(p0, p1, p2)
            override fun onPageSelected(p0: Int) = magic_indicator.onPageSelected(p0)
        })
    }

    override fun initData() {
        mPresenter.getData(userId)
        mPresenter.personal_info()
    }

    // Bottom sheet with report, block/unblock and close. The label and the flag passed to black()
    // follow is_black at the moment the sheet opens: "1" when already blocked, "0" otherwise. The
    // local flag changes only in the black() callback.
    private fun moreDialog() {

        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_item_more, null)
        val tv_close = contentView.findViewById<TextView>(R.id.tv_close)
        val tv_detail = contentView.findViewById<TextView>(R.id.tv_detail)
        val tv_cancle_order = contentView.findViewById<TextView>(R.id.tv_cancle_order)
        val mBottomSheetDialog = BottomSheetDialog(this, R.style.dialogNoBg)
        mBottomSheetDialog.setContentView(contentView)
        mBottomSheetDialog.setCancelable(true)
        mBottomSheetDialog.setCanceledOnTouchOutside(true)
        if (is_black == 1) {
            tv_cancle_order.text = "取消拉黑"

        } else {
            tv_cancle_order.text = "拉黑"
        }

        tv_detail.onClick {
            // ReportActivity receives the viewed user's id as member_id.
            startActivity<ReportActivity>("member_id" to userId)
            mBottomSheetDialog.dismiss()
        }
        tv_cancle_order.onClick {
            if (is_black == 1) {
                mPresenter.black(userId,"1")
            } else {
                mPresenter.black(userId,"0")
            }

            mBottomSheetDialog.dismiss()

        }
        tv_close.onClick {
            mBottomSheetDialog.dismiss()
        }

        mBottomSheetDialog.show()
    }

    // Bottom sheet with a voice button (tv_detail) and a video button (tv_cancle_order). Each
    // button checks, in order: the viewer blocked them, they blocked the viewer, do-not-disturb.
    // Only then does it try to call.
    private fun moreDialog2() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_item_more3, null)
        val tv_close = contentView.findViewById<TextView>(R.id.tv_close)
        val tv_detail = contentView.findViewById<LinearLayout>(R.id.tv_detail)
        val tv_cancle_order = contentView.findViewById<LinearLayout>(R.id.tv_cancle_order)
        val mBottomSheetDialog = BottomSheetDialog(this, R.style.dialogNoBg)
        mBottomSheetDialog.setContentView(contentView)
        mBottomSheetDialog.setCancelable(true)
        mBottomSheetDialog.setCanceledOnTouchOutside(true)
        tv_detail.onClick {

            if (is_black == 1) {
                Toast.makeText(this@OtherInfoActivity, "对方已被您拉黑", Toast.LENGTH_SHORT).show()
                return@onClick
            }

            if (is_black_he == 1) {
                Toast.makeText(this@OtherInfoActivity, "您已被对方拉黑", Toast.LENGTH_SHORT).show()
                return@onClick
            }

            // is_voice defaults to "1", so voice calls are refused until setData supplies the real
            // value.
            if (is_voice == "1") {
                Toast.makeText(this@OtherInfoActivity, "对方已开启语音免打扰", Toast.LENGTH_SHORT).show()
                return@onClick
            }

            val callManager = EMClient.getInstance().callManager()
            // If a call is already in progress, nothing starts and the sheet just closes.
            if (callManager.callState == EMCallStateChangeListener.CallState.IDLE) {
                // Viewers whose stored sex is 2 skip the balance check. Otherwise, diamond_num
                // "30" and voice_price "50" gives 30 < 50, so the recharge dialog shows; with "50"
                // and "50" the call starts.
                if (PreferenceUtils.getInt("sex") != 2 && diamond_num.toInt() < voice_price.toInt()) {
                    MyDialog(this@OtherInfoActivity).showDilaog("充值后即可通话")
                } else {
                    goVoiceCallActivity(emchat_username, nick_name, photo_path)
                }
            }
            // Reached on every path that does not return early, including when the call manager is
            // not idle.
            mBottomSheetDialog.dismiss()
        }
        tv_cancle_order.onClick {
            if (is_black == 1) {
                Toast.makeText(this@OtherInfoActivity, "对方已被您拉黑", Toast.LENGTH_SHORT).show()
                return@onClick
            }

            if (is_black_he == 1) {
                Toast.makeText(this@OtherInfoActivity, "您已被对方拉黑", Toast.LENGTH_SHORT).show()
                return@onClick
            }

            // Same gate as voice, but checks is_video, which also defaults to "1".
            if (is_video == "1") {
                Toast.makeText(this@OtherInfoActivity, "对方已开启视频免打扰", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            val callManager = EMClient.getInstance().callManager()
            if (callManager.callState == EMCallStateChangeListener.CallState.IDLE) {
                // Same balance rule as voice, compared against video_price.
                if (PreferenceUtils.getInt("sex") != 2 && diamond_num.toInt() < video_price.toInt()) {
                    MyDialog(this@OtherInfoActivity).showDilaog("充值后即可通话")
                } else {
                    goVideoCallActivity(emchat_username, nick_name, photo_path)
                }
            }
            mBottomSheetDialog.dismiss()
        }
        tv_close.onClick {
            mBottomSheetDialog.dismiss()
        }
        mBottomSheetDialog.show()
    }
    // Shows the complaint reasons in a dialog. Picking one sends its name with userId to
    // mPresenter.complaint and closes the dialog; the reply arrives in complaint().
    override fun get_complaint(bean: List<ComplaintBean>) {
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_item_report, null)
        val mSelectDialog = AlertDialog.Builder(this, R.style.dialogNoBg)
                .setView(contentView)
                .create()
        mSelectDialog.show()
        val rv = contentView!!.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(this)
        val adapter: ReportAdapter = ReportAdapter()
        rv.adapter = adapter
        adapter.setNewData(bean)
            // Reads the item by position from adapter.data, which is the list passed to setNewData
            // just above.
            adapter.setOnItemClickListener{_, _, i ->  mPresenter.complaint(userId,adapter.data.get(i).name)
                mSelectDialog.dismiss()
            }

        val tv_close = contentView.findViewById<TextView>(R.id.tv_close)
        tv_close.onClick {
            mSelectDialog.dismiss()
        }

    }

    // Main-thread EventBus handler. Only the message "支付成功" reloads the profile and the balance,
    // so diamond_num is current before the next call attempt.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        if (messageEvent.mesage == "支付成功") {
            mPresenter.getData(userId)
            mPresenter.personal_info()

        }
    }

    // Toggles is_black instead of reading a value from the reply, which keeps it in step with the
    // label moreDialog builds. The next setData replaces it with info.is_black.
    override fun black(info: String) {
        if (is_black==1){
            is_black = 0
        }else{
            is_black = 1

        }
        Toast.makeText(this,info,Toast.LENGTH_SHORT).show()
    }

    // Toggles is_follow and swaps which button shows: follow while not following, follow2 while
    // following.
    override fun follow(info: String) {
        Toast.makeText(this,info,Toast.LENGTH_SHORT).show()
        if (is_follow == 0){
            is_follow=1
            follow2.visibility = View.VISIBLE
            follow.visibility = View.GONE
        }else{
            follow.visibility = View.VISIBLE
            is_follow=0
            follow2.visibility = View.GONE
        }
    }

    // Stores the viewer's balance for the balance check in moreDialog2.
    override fun personal_info(bean: PersonalInfoBean) {
        diamond_num = bean.diamond_num
    }

    // Runs on every profile load, including reloads after onRestart and payment events. It
    // therefore rebuilds the contact dialog, the pages and the click listeners each time, and the
    // listeners set here replace the earlier ones.
    override fun setData(info: UserInfo2Bean) {
        emchat_username=info.emchat_username
        nick_name= info.nick_name
        photo_path=info.photo_path
        video_price=info.video_price
        voice_price=info.voice_price

        // Each badge shows only when its flag is exactly "1".
        if (info.is_vip == "1") {
            vip.visibility = View.VISIBLE
        } else {
            vip.visibility = View.GONE
        }

        if (info.is_identity == "1") {
            tv_zr.visibility = View.VISIBLE
        } else {
            tv_zr.visibility = View.GONE
        }


        // Builds the contact dialog without showing it. It opens from jiesuo once the contact is
        // unlocked, or at the end of this method when is_zhijiekan is 1.
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_wx_look, null)
        val mSelectDialog = AlertDialog.Builder(this, R.style.dialogNoBg)
                .setView(contentView)
                .create()


        contentView.findViewById<TextView>(R.id.tvwx).text=info.wechat
        contentView.findViewById<TextView>(R.id.tv_tsy).text = "解锁微信只展示" + info.unlock_time + "小时"
        contentView.findViewById<ImageView>(R.id.tv_jb).setOnClickListener { mSelectDialog.dismiss() }

        // Copies the full wechat value to the clipboard, shows a toast and closes the dialog.
        contentView.findViewById<View>(R.id.tv_fzwx).setOnClickListener {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Creates a new text clip to put on the clipboard
            val clip = ClipData.newPlainText("Label", info.wechat)
            // Set the clipboard's primary clip.
            cm.setPrimaryClip(clip)
            ToastUtils.myToast("复制成功")
            mSelectDialog.dismiss() }

        contentView.findViewById<View>(R.id.tvjb).setOnClickListener {
            startActivity<ReportActivity>("member_id" to userId)
            mSelectDialog.dismiss()
        }


        XImage.loadImage(iv_image,info.photo_path)


        // The level, unlock texts and unlock buttons are set only for profiles with sex "2". For
        // other profiles only the level view is hidden, and the unlock views keep whatever they
        // held before.
        if (info.sex == "2") {
            tv_lv.text = info.achor_level
            tv_lv.visibility = View.VISIBLE
            ts1.text = info.unlock_text
            tsjs.text = info.is_unlock_text
            // With is_unlock "1" the button reads as a view action and opens the contact dialog.
            // Any other value opens the dialog1 panel with isjiesuo set to "0".
            if (info.is_unlock.equals("1"))
            {

                jiesuo.text = "查看"
            }
            else
            {

                jiesuo.text = "解锁"
            }

            jiesuo.onClick {
                if (info.is_unlock.equals("1"))
                {
                    mSelectDialog.show()
                }
                else
                {
                    isjiesuo = "0"
                    dialog1.visibility = View.VISIBLE
                }
            }


            // man_is_vip "0" offers VIP. Otherwise is_unlock_num "1" keeps the button usable, and
            // any other value greys it and replaces the text set just above with the used-up
            // message.
            if (info.man_is_vip.equals("0"))
            {
                btn_vip.text = "成为VIP会员免费解锁"
            }
            else
            {
                btn_vip.text = "使用会员机会解锁"

                if (info.is_unlock_num.equals("1"))
                {
                    btn_vip.setBackgroundResource(R.mipmap.tc_liaobi_tq_bg)
                }
                else
                {
                    btn_vip.setBackgroundResource(R.drawable.bg_666)
                    btn_vip.text = "会员机会已用光"
                }
            }






            btn_ok.text = "赠送TA  " +info.unlock_money + "聊币解锁"

            // This tvwx is the activity's own view and shows wechat_processing; the dialog's tvwx,
            // set above through contentView, holds the full wechat.
            tvwx.text =info.wechat_processing
        }
        else
        {
            tv_lv.visibility = View.GONE
        }

        // Clearing first keeps repeated loads from stacking pages. The data and album fragments
        // share the same bundle3, so both receive the bean and userId.
        fragmentList.clear()
        if (sex == "1") {
            val dataFragment = UserDataFragment()
            val bundle3 = Bundle()
            bundle3.putSerializable("bean", info)
            bundle3.putString("userId", userId)
            dataFragment.arguments = bundle3

            fragmentList.add(dataFragment)

            val dynamicFragment = UserDynamicFragment()
            val bundle1 = Bundle()
            bundle1.putString("userId", userId)
            dynamicFragment.arguments = bundle1
            fragmentList.add(dynamicFragment)
            adapter?.notifyDataSetChanged()
        } else {
            val dataFragment = UserDataFragment()
            val bundle3 = Bundle()
            bundle3.putSerializable("bean", info)
            bundle3.putString("userId", userId)
            dataFragment.arguments = bundle3

            fragmentList.add(dataFragment)
            val photoAlbumFragment = PhotoAlbumFragment()
            photoAlbumFragment.arguments = bundle3
            fragmentList.add(photoAlbumFragment)

            val dynamicFragment = UserDynamicFragment()
            val bundle1 = Bundle()
            bundle1.putString("userId", userId)
            dynamicFragment.arguments = bundle1
            fragmentList.add(dynamicFragment)
            adapter?.notifyDataSetChanged()
            // For these profiles the album tab is selected after the pages are added.
            viewpager.setCurrentItem(1)


        }

        XImage.loadImage(iv_head,info.photo_path)
        hpl.text = "好评率"+info.rate
        is_follow = info.is_follow
        if (info.is_follow == 0) {
            follow2.visibility = View.GONE
            follow.visibility = View.VISIBLE
        } else {
            follow2.visibility = View.VISIBLE
            follow.visibility = View.GONE
        }
        tv_zx.text = info.online_text
        tv_zx?.setBackgroundResource(R.drawable.bg_9)
        tv_zx?.textColor = Color.parseColor("#FF639C")
        // moreDialog and moreDialog2 read these fields, so this is where server values replace the
        // defaults and any local toggles.
        is_black = info.is_black
        is_black_he = info.is_black_he
        is_voice = info.is_voice
        is_video = info.is_video


        // follow is visible while not following and sends "0"; follow2 sends "1". The reply flips
        // the state in follow().
        follow.onClick { mPresenter.follow(info.id,"0") }
        follow2.onClick {
            mPresenter.follow(info.id,"1")
        }

        // A viewer with stored sex 1 must unlock first. If is_unlock is not "1", the button opens
        // dialog1 with isjiesuo "1" instead of the chat. The block checks here read info from this
        // load, not the is_black field that black() toggles.
        chare.onClick {
            if (PreferenceUtils.getInt("sex") == 1) {
                if (info.is_unlock.equals("1"))
                {
                    if (info.is_black == 1) {
                        Toast.makeText(this@OtherInfoActivity, "对方已被您拉黑", Toast.LENGTH_SHORT).show()
                        return@onClick
                    }

                    if (info.is_black_he == 1) {
                        Toast.makeText(this@OtherInfoActivity, "您已被对方拉黑", Toast.LENGTH_SHORT).show()
                        return@onClick
                    }
                    goChatActivity(info.emchat_username, info.nick_name, info.photo_path)


                }

                else
                {

                    XImage.loadImage(iv_image,info.photo_path)
                    isjiesuo = "1"
                    dialog1.visibility = View.VISIBLE



                }


            } else {
                if (info.is_black == 1) {
                    Toast.makeText(this@OtherInfoActivity, "对方已被您拉黑", Toast.LENGTH_SHORT).show()
                    return@onClick
                }

                if (info.is_black_he == 1) {
                    Toast.makeText(this@OtherInfoActivity, "您已被对方拉黑", Toast.LENGTH_SHORT).show()
                    return@onClick
                }


                goChatActivity(info.emchat_username, info.nick_name, info.photo_path)


            }
        }


        // Both unlock buttons hand this activity and the current info to their handlers.
        btn_vip.onClick {
            unlockAction(this@OtherInfoActivity,info)
        }

        btn_ok.onClick {
            OtherInfoSetData9(this@OtherInfoActivity,info).unlock()
        }

        // The panel is a view inside the layout, not a dialog, so closing it only hides it.
        iv_close.onClick { dialog1.visibility = View.GONE }
        name.text = info.nick_name
        ids.text  = "ID:" + info.nick_id
        spth.text = info.voice_diamond_text
        sp.text = info.video_diamond_text
        jl.text = "距离:"+info.distance_text


        // One-shot: resetting the flag to 0 keeps later reloads from reopening the dialog.
        if (is_zhijiekan ==1){
            is_zhijiekan = 0
            mSelectDialog.show()

        }
    }

    // Reloads the profile and balance whenever the activity comes back to the foreground, so
    // changes made on other screens appear.
    override fun onRestart() {
        super.onRestart()
        initData()
    }

    override fun start() {

    }

    // Detaches the presenter after the activity is destroyed, pairing with the attach in init.
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    // Shows the server's reply to a complaint sent from get_complaint.
    override fun complaint(info: String) {
        Toast.makeText(this,info,Toast.LENGTH_SHORT).show()
    }
}
