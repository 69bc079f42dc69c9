/*
 * Lets the user edit their profile (avatar, nickname, signature, age, height, weight, work and
 * home town) and save it. initData asks the presenter for the profile and the option lists, and
 * the presenter hands them back through the View callbacks (setData, setDistrict, setTz, setSg,
 * setWork), which fill the fields and lists the pickers read. On tv_send, a remote or empty avatar
 * path is saved directly, while a local image is first uploaded and then saved with its remote
 * URL. The presenter answers with save or onError, which close the progress dialog.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.DistriceBean
import com.dorromex.luoxiaoluo.bean.PesonBean
import com.dorromex.luoxiaoluo.bean.WorkBean
import com.dorromex.luoxiaoluo.ease.DemoHelper
import com.dorromex.luoxiaoluo.holder.GlideEngine
import com.dorromex.luoxiaoluo.mvp.contract.MyInfoContract
import com.dorromex.luoxiaoluo.mvp.presenter.MyInfoPresenter
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.utils.TimeCallBack2
import com.dorromex.luoxiaoluo.utils.TimeGetData
import com.dorromex.luoxiaoluo.utils.XImage
import com.dorromex.luoxiaoluo.utils.ossoperator.OSSOperUtils
import com.dorromex.luoxiaoluo.utils.ossoperator.OssCallBack
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

import kotlinx.android.synthetic.main.activity_my_info.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

/**
 * Implements MyInfoContract.View, so the presenter calls back into the set* methods, save and
 * onError.
 */
class MyInfoActivity :BaseActivity(), MyInfoContract.View {
    var index = 0
    private var pvOptionsCity: OptionsPickerView<String>? = null
    private var pvOptionsCity2: OptionsPickerView<String>? = null

    /**
     * Options for the tv_xingzuo picker, filled by setTz; empty until that callback arrives.
     */
    var options1ItemsW: MutableList<String> = ArrayList()
    /**
     * Options for the tv_jaoyou picker, filled by setSg.
     */
    var options1ItemsH: MutableList<String> = ArrayList()

    override fun setTz(lists: List<String>) {
        // Clearing before adding means a repeated callback replaces the list rather than growing
        // it.
        options1ItemsW.clear()
        options1ItemsW.addAll(lists)
    }

    override fun setSg(lists: List<String>) {
        options1ItemsH.clear()
        options1ItemsH.addAll(lists)
    }

    /**
     * Builds the two-level work picker: each WorkBean name becomes a first-level entry, and its
     * child names become the matching second-level list. Unlike setTz, this appends without
     * clearing, so calling it twice doubles the entries.
     */
    override fun setWork(lists: List<WorkBean>) {

        for (i in lists.indices) {
            options1Province2.add(lists[i].name)
            val CityList: ArrayList<String> = ArrayList()
            for (c in lists[i].child.indices) {
                val rea_name = lists[i].child[c].name
                CityList.add(rea_name)
            }
            options2Items2.add(CityList)
        }


        // Only the second-level name is shown: options1 = 2 with option2 = 0 displays
        // options2Items2[2][0]. setSelectOptions(0, 1) opens on the first group and its second
        // item.
        pvOptionsCity2 = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v -> //返回的分别是三个级别的选中位置
            tv_marriage.text = options2Items2[options1][option2]
            tv_marriage.setTextColor(Color.parseColor("#333333"))
        })
            .setTitleText("请选择工作")
            .setCancelText("取消")
            .setSubmitText("确定")
            .setSubmitColor(Color.parseColor("#FF5FA1"))
            .setCancelColor(Color.parseColor("#999999"))
            .setTitleColor(Color.parseColor("#333333"))
            .setTitleSize(15)
            .setSubCalSize(13)
            .setTextColorCenter(Color.parseColor("#333333"))
            .setSelectOptions(0, 1)
            .build<String>()
        // Until this point pvOptionsCity2 is null, so tapping tv_marriage earlier does nothing
        // because of the safe call.
        pvOptionsCity2?.setPicker(options1Province2, options2Items2)




    }


    /**
     * The init block below touches mPresenter, so the lazy presenter is created and attached while
     * the activity is being constructed, before initView or initData run.
     */
    private val mPresenter by lazy { MyInfoPresenter(this) }
    init {
        mPresenter.attachView(this)
    }
    override fun layoutId(): Int {
        return R.layout.activity_my_info
    }
    /**
     * Holds either the server avatar URL from setData or a local compressed path chosen in
     * onActivityResult. Its prefix decides whether tv_send uploads.
     */
    var path = ""
    var nick_name = ""
    /**
     * setData fills this with the raw server value, but a pick from the age picker stores text
     * with the "岁" suffix, for example "25岁".
     */
    var age = ""
    var birthday = ""
    var make_friend = ""
    var constellation = ""
    var marriage = ""
    var location = ""
    var home_town = ""

    override fun initView() {

        iv_left.onClick {
            hideKeyboard(this@MyInfoActivity)
            finish()
        }

        et_nickname2.onClick {
            val str=et_nickname2.text
            // Request code 9 is matched in onActivityResult, which copies the returned "text12"
            // extra back into et_nickname2. Request code 10 does the same for et_nickname.
            startActivityForResult<AutographActivity>(9,"bg" to "个性签名","content" to str)
        }
        et_nickname.onClick {
            val str=et_nickname.text
            startActivityForResult<AutographActivity>(10,"bg" to "昵称","content" to str)
        }
        tv_title.text = "资料编辑"
        img_head.onClick {
            moreDialog()
        }

        tv_old.onClick {
            hideKeyboard(this@MyInfoActivity)
            // Builds 83 entries, "18岁" through "100岁".
            val list = ArrayList<String>()
            for (i in 18..100) {
                val s = i.toString() + "岁"
                list.add(s)
            }

            TimeGetData(this@MyInfoActivity).getType2("请选择您的年龄", object : TimeCallBack2 {
                override fun onSuccess(date: String) {
                    tv_old.text = date
                    age = date
                    tv_old.setTextColor(Color.parseColor("#333333"))
                }
            }, list, 2)
        }
        tv_bir.onClick {
            hideKeyboard(this@MyInfoActivity)
            TimeGetData(this@MyInfoActivity).getTimeDate2(object : TimeCallBack2 {
                override fun onSuccess(date: String) {
                    birthday = date
                    tv_bir.text = date
                    tv_bir.setTextColor(Color.parseColor("#333333"))
                }
            }, "请选择您的生日")


        }
        tv_jaoyou.onClick {
            hideKeyboard(this@MyInfoActivity)
            TimeGetData(this@MyInfoActivity).getType2("请选择您的体重", object : TimeCallBack2 {
                override fun onSuccess(date: String) {
                    tv_jaoyou.text = date
                    tv_jaoyou.setTextColor(Color.parseColor("#333333"))
                }
            }, options1ItemsH, 5)

        }
        tv_marriage.onClick {
            hideKeyboard(this@MyInfoActivity)
            index=0
            pvOptionsCity2?.show()
        }
        tv_xingzuo.onClick {
            hideKeyboard(this@MyInfoActivity)
            TimeGetData(this@MyInfoActivity).getType2("请选择您的体重", object : TimeCallBack2 {
                override fun onSuccess(date: String) {
                    tv_xingzuo.text = date
                    tv_xingzuo.setTextColor(Color.parseColor("#333333"))
                }
            }, options1ItemsW, 10)

        }
        tv_wz.onClick {
            hideKeyboard(this@MyInfoActivity)
            index=1
            pvOptionsCity?.show()
        }

        // Profile values are read back from the on-screen text at send time, so whatever a view
        // shows (including placeholders such as "去填写") is what gets saved.
        tv_send.onClick {
            nick_name=et_nickname.text.toString()
            birthday=tv_jaoyou.text.toString()
            make_friend=tv_marriage.text.toString()
            constellation=et_nickname2.text.toString()
            location=tv_xingzuo.text.toString()
            home_town=tv_wz.text.toString()

            // An empty path, or one starting with "http", needs no upload. A path such as
            // "/storage/…/x.jpg" takes the else branch.
            if (path.isEmpty() || path.startsWith("http")) {
                mPresenter.save(
                    nick_name,
                    path,
                    age,
                    birthday,
                    make_friend,
                    constellation,
                    marriage,
                    location,
                    home_town
                )
                // These local profile and preference updates run right after the save request is
                // issued, without waiting for the presenter's reply.
                DemoHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(nick_name)
                DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(path)
                PreferenceUtils.putString("headPic",path)
                PreferenceUtils.putString("nickname",nick_name)
            } else {
                // Local image: upload it first, then save the profile with the uploaded URL
                val oss_key = ArrayList<String>()
                val oss_local = ArrayList<String>()
                // buffer.append returns the same StringBuffer, so buffer and append hold the same
                // URL, and both toString calls below give the same string.
                val buffer: StringBuffer = StringBuffer()
                val id = PreferenceUtils.getString("id")
                val timeMillis = System.currentTimeMillis().toString()
                // The object key is built from the stored user id and the current millisecond
                // time, for example "miyue/42/1700000000000.jpg", and the public URL below reuses
                // the same id and time.
                oss_key.add("miyue/" + id + "/" + timeMillis + ".jpg")
                oss_local.add(path)
                val append = buffer.append("http://media.example/miyue/" + id + "/" + timeMillis + ".jpg")
                // Shown only on this upload path. It is dismissed by onFailure here, or by the
                // presenter's save or onError callbacks.
                progressDialog?.show()
                OSSOperUtils.newInstance(this@MyInfoActivity)
                    .putObjectMethod2(oss_key,oss_local,object :OssCallBack{
                        override fun onSuccess() {
                            // runOnUiThread makes the presenter call and UI work run on the main
                            // thread, whichever thread delivers the OSS callback.
                            this@MyInfoActivity.runOnUiThread {
                                mPresenter.save(
                                    nick_name,
                                    buffer.toString(),
                                    age,
                                    birthday,
                                    make_friend,
                                    constellation,
                                    marriage,
                                    location,
                                    home_town
                                )
                                DemoHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(nick_name)
                                DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(append.toString())
                                PreferenceUtils.putString("headPic",append.toString())
                                PreferenceUtils.putString("nickname",nick_name)

                            }
                        }

                        override fun onFailure() {
                            this@MyInfoActivity.runOnUiThread {
                                progressDialog?.dismiss()
                            }
                        }

                    })

            }

        }
        btn_ok.onClick {

        }


    }
    /**
     * Province names and per-province city lists for pvOptionsCity. The lists at each index must
     * line up, because the picker reads options2Items[options1][option2].
     */
    val options1Province: ArrayList<String> =ArrayList()
    val options1Province2: ArrayList<String> = ArrayList()
    val options2Items: ArrayList<List<String>> = ArrayList()
    val options2Items2: ArrayList<List<String>> = ArrayList()
    /**
     * Each request answers asynchronously through its matching View callback. The pickers exist
     * only after setDistrict and setWork have run.
     */
    override fun initData() {
        mPresenter.getData()
        mPresenter.get_district_code()
        mPresenter.getTz()
        mPresenter.getsg()
        mPresenter.getWork()

    }



    override fun setData(info: PesonBean) {
        // Seeds path with the server avatar, so tv_send skips the upload unless a new image is
        // picked.
        path=info.photo_path
        nick_name = info.nick_name
        age = info.age
        if (info.slogan.isEmpty()) {
            // An empty slogan shows a placeholder instead of a blank field.
            et_nickname2.text = "去填写"
        } else {
            et_nickname2.text = info.slogan
        }
        tv_marriage.text=info.work
        XImage.headImage(img_head, path, 1)

        et_nickname.text = nick_name
        tv_old.text = age + "岁"
        tv_jaoyou.text = info.height
        tv_xingzuo.text=info.weight
        tv_wz.text=info.home_town
        // Sex "1" shows 男, and every other value shows 女.
        tv_sex.text=if(info.sex=="1"){
            "男"
        }else{
            "女"
        }
    }
    /**
     * Text results (requests 9 and 10) are handled first. Image results then come back from the
     * picker with RESULT_OK and request codes CHOOSE_REQUEST or 909.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && requestCode == 9) {
            val string = data.getStringExtra("text12")
            et_nickname2.text = string
        }
        if (data != null && requestCode == 10) {
            val string = data.getStringExtra("text12")
            et_nickname.text = string
        }
        when (resultCode) {
            Activity.RESULT_OK -> {
                // Called for every RESULT_OK result, including requests 9 and 10, but the list is
                // only indexed in the two image branches below.
                val selectList =
                    PictureSelector.obtainMultipleResult(data)
                when (requestCode) {
                    PictureConfig.CHOOSE_REQUEST ->{
                        // Single-selection mode returns one item, and compress(true) makes
                        // compressPath the file to upload.
                        path = selectList[0].compressPath
                        XImage.headImage(img_head, path,1)
                    }
                    909 ->{
                        path = selectList[0].compressPath
                        XImage.headImage(img_head, path,1)
                    }

                }
            }
        }

    }

    /**
     * Builds the province/city picker the same way setWork builds the work picker, appending to
     * options1Province and options2Items without clearing them.
     */
    override fun setDistrict(lists: List<DistriceBean>) {
        for (i in lists.indices) {//遍历省份
            options1Province.add(lists[i].name)
            val CityList: ArrayList<String> = ArrayList()
            for (c in lists[i].child.indices) {//遍历该省份的所有城市
                val rea_name = lists[i].child[c].name
                CityList.add(rea_name)
            }
            options2Items.add(CityList)
        }


        /*结束解析地址*/pvOptionsCity = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v -> //返回的分别是三个级别的选中位置
            home_town=options2Items[options1][option2]
            tv_wz.text = home_town
        })
            .setTitleText("城市选择")
            .setCancelText("取消")
            .setSubmitText("确定")
            .setSubmitColor(Color.parseColor("#FF5FA1"))
            .setCancelColor(Color.parseColor("#999999"))
            .setTitleColor(Color.parseColor("#333333"))
            .setTitleSize(15)
            .setSubCalSize(13)
            .setTextColorCenter(Color.parseColor("#333333"))
            .setSelectOptions(0, 1)
            .build<String>()
        pvOptionsCity?.setPicker(options1Province, options2Items)

    }

    /**
     * Success callback from the presenter: closes the dialog, shows the server message and leaves
     * the screen.
     */
    override fun save(info: String) {
        progressDialog?.dismiss()
        Toast.makeText(this,info,Toast.LENGTH_SHORT).show()
        hideKeyboard(this@MyInfoActivity)
        finish()
    }

    override fun onError() {
        progressDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view from the presenter when the activity is destroyed.
        mPresenter.detachView()


    }


    /**
     * This bottom sheet offers gallery, camera and cancel. Both sources crop to 1:1 and compress a
     * single image. The gallery returns request code PictureConfig.CHOOSE_REQUEST (188) and the
     * camera returns 909.
     */
    private fun moreDialog() {
        // Declared before the click handlers so that each one can dismiss the same dialog.
        var dialog: BottomSheetDialog? = null
        val inflate =
            LayoutInflater.from(this).inflate(R.layout.dialog_item_more, null)
        val tvCancel: TextView = inflate.findViewById(R.id.tv_cancel)
        val tv_order_detail: TextView = inflate.findViewById(R.id.tv_detail)
        val tv_cancle_order: TextView = inflate.findViewById(R.id.tv_cancle_order)
        dialog = BottomSheetDialog(this, R.style.dialogNoBg)
        dialog?.setContentView(inflate)
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        tv_order_detail.onClick {
            PictureSelector.create(this@MyInfoActivity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)
                .isCamera(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .withAspectRatio(1,1)
                .compress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)
            dialog?.dismiss()

        }
        tv_order_detail.text = "从相册选择"
        tv_cancle_order.text = "拍照"
        tv_cancle_order.onClick {
            // The camera option closes the sheet before launching, while the gallery option closes
            // it after.
            dialog?.dismiss()
            PictureSelector.create(this@MyInfoActivity)
                .openCamera(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .withAspectRatio(1,1)
                .compress(true)
                .forResult(909)

        }
        tvCancel.onClick {
            dialog?.dismiss()
        }

        dialog?.show()
    }
    override fun start() {
    }


}
