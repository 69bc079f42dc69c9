/*
 * Profile-completion screen where the user picks an avatar, sex, age, height, weight, city and
 * job, may enter an invitation code, and submits. initView wires every control and ends by asking
 * the presenter for district, weight, height and work data. That data arrives through setDistrict,
 * setTz, setSg and setWork, which fill the option lists and build the two OptionsPickerViews.
 * Submit validates the fields and uploads the avatar from path to OSS, then sends the form through
 * the presenter. setData then stores the account and logs in to the Hyphenate chat client, and
 * logEmchat opens MainActivity on a fresh task.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.hyphenate.EMCallBack
import com.hyphenate.EMError
import com.hyphenate.chat.EMClient
import com.dorromex.luoxiaoluo.HMSPushHelper
import com.dorromex.luoxiaoluo.MainActivity
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.DistriceBean
import com.dorromex.luoxiaoluo.bean.LoginBean
import com.dorromex.luoxiaoluo.bean.WorkBean
import com.dorromex.luoxiaoluo.ease.DemoHelper
import com.dorromex.luoxiaoluo.ease.db.DemoDBManager
import com.dorromex.luoxiaoluo.holder.GlideEngine
import com.dorromex.luoxiaoluo.mvp.contract.EditDataContract
import com.dorromex.luoxiaoluo.mvp.presenter.EditDataPresenter
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.utils.TimeCallBack2
import com.dorromex.luoxiaoluo.utils.TimeGetData
import com.dorromex.luoxiaoluo.utils.XImage
import com.dorromex.luoxiaoluo.utils.ossoperator.OSSOperUtils
import com.dorromex.luoxiaoluo.utils.ossoperator.OssCallBack
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.ImageEngine

import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_edit_data.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class EditDataActivity : BaseActivity(), EditDataContract.View {
    /**
     * Work picker, built in setWork; until then the safe call on tv_work taps does nothing.
     */
    private var pvOptionsCity2: OptionsPickerView<String>? = null
    /**
     * City picker, built in setDistrict; tv_cs taps do nothing while it is still null.
     */
    private var pvOptionsCity: OptionsPickerView<String>? = null

    override fun initData() {

    }

    /**
     * Weight choices from setTz, handed to TimeGetData when tv_tz is tapped; the list object
     * itself is passed, so it must be filled before the tap to show anything.
     */
    var options1ItemsW: MutableList<String> = ArrayList()
    /**
     * Height choices from setSg, used the same way for tv_sg.
     */
    var options1ItemsH: MutableList<String> = ArrayList()

    /**
     * Clears before adding, so a repeated delivery replaces the list instead of doubling it.
     */
    override fun setTz(lists: List<String>) {
        options1ItemsW.clear()
        options1ItemsW.addAll(lists!!)
    }

    override fun setSg(lists: List<String>) {
        options1ItemsH.clear()
        options1ItemsH.addAll(lists!!)
    }

    /**
     * The init block below touches this lazy value, so the presenter is created and attached while
     * the activity is being constructed, before initView runs.
     */
    private val mPresenter by lazy {
        EditDataPresenter(this)
    }

    init {
        mPresenter.attachView(this)
    }

    /**
     * Starts as "2", which matches the nv button; man sets "1". Sent unchanged as the "sex"
     * parameter.
     */
    var sexcode: String = "2"

    /**
     * Builds a two-level list: options1Province2[i] is a group name and options2Items2[i] holds
     * that group's child names, so both lists stay aligned by index.
     */
    override fun setWork(lists: List<WorkBean>) {
        for (i in lists!!.indices) {
            options1Province2.add(lists!![i].name)
            var city2 = ArrayList<String>()
            for (j in lists!![i].getChild()!!
                .indices) {
                city2.add(lists!![i].getChild()!![j].name)
            }
            options2Items2.add(city2)
        }
        // On confirm only the child name is shown, for example selection (1, 2) shows
        // options2Items2[1][2]; the group name is not kept.
        pvOptionsCity2 = OptionsPickerBuilder(
            this@EditDataActivity,
            OnOptionsSelectListener { options1, option2, options3, v ->
                findViewById<TextView>(R.id.tv_work).setText(options2Items2[options1][option2]
                )
                findViewById<TextView>(R.id.tv_work).setTextColor(Color.parseColor("#333333"))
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
            .build()
        pvOptionsCity2?.setPicker(options1Province2, options2Items2)
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        // A code handed over by SplashActivity is prefilled; when it is non-empty, the four calls
        // below make the field read-only, yet submit still reads it back from et_code.
        var invite_code: String = SplashActivity.invite_code
        et_code.setText(invite_code)
        if (invite_code.length > 0) {
            et_code.setClickable(false);
            et_code.setFocusable(false);
            et_code.setKeyListener(null);
            et_code.setEnabled(false)
        }

        tv_work.onClick {
            hideKeyboard(this@EditDataActivity)
            pvOptionsCity2?.show()
        }

        // The man and nv handlers each set sexcode, swap both button backgrounds and show only
        // their own check mark, so exactly one looks selected.
        man.onClick {
            sexcode = "1"
            man.setBackgroundResource(R.drawable.bg_8l)
            nv.setBackgroundResource(R.drawable.bg_8r)
            check.visibility = View.VISIBLE
            check2.visibility = View.GONE
        }
        nv.onClick {
            sexcode = "2"
            man.setBackgroundResource(R.drawable.bg_8)
            nv.setBackgroundResource(R.drawable.bg_8r2)
            check.visibility = View.GONE
            check2.visibility = View.VISIBLE
        }
        tv_title.text = "资料编辑"
        // Opens the gallery for one image with a square crop and compression; the result comes
        // back in onActivityResult under CHOOSE_REQUEST.
        img_head.onClick {
            PictureSelector.create(this@EditDataActivity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine() as ImageEngine)
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .withAspectRatio(1, 1)
                .compress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }

        tv_sg.onClick {
            hideKeyboard(this@EditDataActivity)
            TimeGetData(this@EditDataActivity).getType2(
                "请选择您的身高",
                object : TimeCallBack2 {
                    override fun onSuccess(str: String?) {
                        tv_sg.text = str
                        tv_sg.setTextColor(Color.parseColor("#333333"))
                    }

                }, options1ItemsH, 5
            )
        }

        tv_tz.onClick {
            hideKeyboard(this@EditDataActivity)

            TimeGetData(this@EditDataActivity).getType2(
                "请选择您的体重",
                object : TimeCallBack2 {
                    override fun onSuccess(str: String?) {
                        tv_tz.text = str
                        tv_tz.setTextColor(Color.parseColor("#333333"))
                    }

                }, options1ItemsW, 10
            )
        }

        tv_old.onClick {
            hideKeyboard(this@EditDataActivity)
            // Rebuilt on every tap as "18岁" to "100岁", 83 entries; the chosen text, suffix
            // included, becomes the "age" value, for example "25岁".
            var oldList: MutableList<String> = ArrayList()
            for (i in 18..100) {
                oldList!!.add(i.toString() + "岁")
            }

            TimeGetData(this@EditDataActivity).getType2(
                "请选择您的年龄",
                object : TimeCallBack2 {
                    override fun onSuccess(str: String?) {
                        tv_old.text = str
                        tv_old.setTextColor(Color.parseColor("#333333"))
                    }

                }, oldList, 2
            )
        }
        tv_cs.onClick {
            hideKeyboard(this@EditDataActivity)
            pvOptionsCity?.show()
        }


        tv_submit.onClick {
            // The "请选择" prefix is stripped from the age, city and work texts before checking;
            // height and weight are only tested with isBlank, and age has no emptiness check at
            // all.
            val old = tv_old.text.toString().replace("请选择", "")
            val sg = tv_sg.text.toString()
            val tz = tv_tz.text.toString()
            val cs = tv_cs.text.toString().replace("请选择", "")
            val nick_name = et_nickname.text.toString()
            val work = tv_work.text.toString().replace("请选择", "")
            invite_code = et_code.text.toString()
            if (nick_name.isBlank()) {
                Toast.makeText(this@EditDataActivity, "昵称不能为空", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (sg.isBlank()) {
                Toast.makeText(this@EditDataActivity, "请选择身高", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (tz.isBlank()) {
                Toast.makeText(this@EditDataActivity, "请选择体重", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (cs.length == 0) {
                Toast.makeText(this@EditDataActivity, "请选择城市", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (work.length == 0) {
                Toast.makeText(this@EditDataActivity, "请选择职业", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            hideKeyboard(this@EditDataActivity)
            // The avatar is checked last, so a missing field above is reported before a missing
            // photo.
            if (path.length > 0) {
                val strings1: MutableList<String> = java.util.ArrayList()
                var str: java.util.ArrayList<String> = java.util.ArrayList<String>();
                val stringBuilder = java.lang.StringBuffer()
                val id = PreferenceUtils.getString("id")
                var t1 = System.currentTimeMillis().toString()
                strings1.add("miyue/" + id + "/" + t1 + ".jpg")
                str.add(path!!)
                stringBuilder.append("http://oss-bucket.example/miyue/" + id + "/" + t1 + ".jpg")
                // The dialog stays up across upload and request; it is dismissed in onFailure,
                // onError or setData, and logEmchat shows it again.
                progressDialog?.show()
                OSSOperUtils.newInstance(this@EditDataActivity)
                    .putObjectMethod2(strings1, str, object : OssCallBack {
                        override fun onSuccess() {
                            // Switches to the UI thread before building the parameters and calling
                            // the presenter, since the callback thread is not guaranteed.
                            this@EditDataActivity.runOnUiThread(Runnable {
                                val paramsHashMap: HttpParams = HttpParams()
                                paramsHashMap.put(
                                    "photo_path",
                                    stringBuilder.toString()
                                )
                                paramsHashMap.put(
                                    "nick_name",
                                    nick_name
                                )
                                paramsHashMap.put(
                                    "age", old
                                )
                                paramsHashMap.put(
                                    "height", sg
                                )
                                paramsHashMap.put(
                                    "weight", tz
                                )
                                paramsHashMap.put(
                                    "home_town",
                                    cs
                                )
                                paramsHashMap.put(
                                    "sex", sexcode
                                )
                                paramsHashMap.put(
                                    "work", work
                                )
                                paramsHashMap.put(
                                    "invitation_code",
                                    invite_code
                                )
                                paramsHashMap.put("token", AccountUtils.getUserToken())
                                // The reply comes back through setData on success or onError
                                // otherwise.
                                mPresenter.getData(paramsHashMap)
                            })
                        }

                        // An upload failure only hides the dialog; no message is shown and the
                        // form stays filled for another try.
                        override fun onFailure() {
                            this@EditDataActivity.runOnUiThread(Runnable {
                                progressDialog?.dismiss()
                            })

                        }
                    })
            } else {
                Toast.makeText(this@EditDataActivity, "请选择头像", Toast.LENGTH_SHORT).show()
            }

        }
        // These four requests feed the set* callbacks that build the pickers and option lists.
        mPresenter.get_district_code()
        mPresenter.getTz()
        mPresenter.getsg()
        mPresenter.getWork()
    }

    /**
     * Stores sex and id for later use; the id is the one submit uses in the upload key. Each of
     * the four chat and profile fields must be non-null, because logEmchat is reached through !!.
     */
    override fun setData(info: LoginBean) {
        progressDialog?.dismiss()
        PreferenceUtils.putInt("sex", info!!.sex!!)
        PreferenceUtils.putString("id", info!!.id)
        val emchat_username = info.emchat_username
        val emchat_password = info.emchat_password
        val nick_name = info.nick_name
        val photo_path = info.photo_path
        logEmchat(
            emchat_username!!,
            emchat_password!!,
            nick_name!!,
            photo_path!!
        )
    }

    override fun onError() {
        progressDialog?.dismiss()
    }

    /**
     * Same two-level layout as setWork: options1Province[i] pairs with options2Items[i], and
     * confirming writes only the second-level name into tv_cs.
     */
    override fun setDistrict(lists: List<DistriceBean>) {
        for (i in lists!!.indices) {
            options1Province.add(lists!![i].name)
            var city = java.util.ArrayList<String>()
            for (j in lists!![i].child!!.indices) {
                city!!.add(lists!![i].child!![j].name)
            }
            options2Items.add(city!!)
        }

        pvOptionsCity = OptionsPickerBuilder(
            this@EditDataActivity,
            OnOptionsSelectListener { options1, option2, options3, v ->
                tv_cs.text = options2Items[options1]!![option2]
                tv_cs.setTextColor(Color.parseColor("#333333"))
            })
            .setTitleText("请选择城市")
            .setCancelText("取消")
            .setSubmitText("确定")
            .setSubmitColor(Color.parseColor("#FF5FA1"))
            .setCancelColor(Color.parseColor("#999999"))
            .setTitleColor(Color.parseColor("#333333"))
            .setTitleSize(15)
            .setSubCalSize(13)
            .setTextColorCenter(Color.parseColor("#333333"))
            .setSelectOptions(0, 1)
            .build()
        pvOptionsCity?.setPicker(options1Province, options2Items)
    }

    /**
     * First level of the work picker, aligned by index with options2Items2.
     */
    val options1Province2 = ArrayList<String>()

    /**
     * First level of the city picker, aligned by index with options2Items.
     */
    val options1Province = ArrayList<String>()

    private val options2Items = ArrayList<List<String>>()
    private val options2Items2 = ArrayList<List<String>>()
    /**
     * Local compressed avatar path set by onActivityResult; while it is empty, submit stops with
     * the "请选择头像" toast.
     */
    var path: String = ""
    override fun start() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_edit_data
    }

    /**
     * PictureConfig.CHOOSE_REQUEST (188) matches the request code used for the avatar gallery.
     * Selection is single, so index 0 is the only item. compressPath is set because compression is
     * enabled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    path = selectList.get(0).compressPath
                    XImage.headImage(img_head, path, 1)
                }
            }
        }
    }

    /**
     * Closes the chat database and sets the current user name before login. On success it saves
     * the avatar URL and nickname both in preferences and in the chat profile, loads groups and
     * conversations, and marks the account as logged in.
     */
    internal fun logEmchat(
        currentUsername: String,
        currentPassword: String,
        nick_name: String,
        photo_path: String
        ) {
        DemoDBManager.getInstance().closeDB()
        // reset current user name before login
        DemoHelper.getInstance().setCurrentUserName(currentUsername)

        val start = System.currentTimeMillis()

        progressDialog?.show()
        // call login method
        EMClient.getInstance().login(currentUsername, currentPassword, object : EMCallBack {
            override fun onSuccess() {
                // Requests the push token right after login succeeds, before the profile is
                // stored.
                HMSPushHelper.getInstance().getHMSToken(this@EditDataActivity)
                PreferenceUtils.putString("headPic", photo_path)
                PreferenceUtils.putString("nickname", nick_name)
                DemoHelper.getInstance().userProfileManager.updateCurrentUserNickName(nick_name)
                DemoHelper.getInstance().userProfileManager.setCurrentUserAvatar(photo_path)

                // Set again after login, on top of the earlier call before login.
                DemoHelper.getInstance().setCurrentUserName(currentUsername)
                EMClient.getInstance().groupManager().loadAllGroups()
                EMClient.getInstance().chatManager().loadAllConversations()
                AccountUtils.setLogin(true)

                val intent = Intent(this@EditDataActivity, MainActivity::class.java)

                // CLEAR_TASK with NEW_TASK starts MainActivity on a new task, so this screen and
                // everything under it leave the back stack.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
                        Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)

                progressDialog?.dismiss()

            }

            override fun onProgress(progress: Int, status: String) {
            }

            override fun onError(code: Int, message: String) {
                // For every error code the dialog is hidden first; only USER_ALREADY_LOGIN leads
                // to further action.
                println(message)
                progressDialog?.dismiss()
                // For error code 200 (EMError.USER_ALREADY_LOGIN) a logout is forced. Only a
                // failed logout retries the login, with the same arguments. A successful logout
                // just dismisses the dialog and leaves the user on this screen.
                if (code == EMError.USER_ALREADY_LOGIN) {
                    progressDialog?.show()
                    DemoHelper.getInstance().logout(true, object : EMCallBack {

                        override fun onSuccess() {
                            progressDialog?.dismiss()
                        }

                        override fun onProgress(p0: Int, p1: String?) {
                        }

                        override fun onError(p0: Int, p1: String?) {
                            logEmchat(currentUsername, currentPassword, nick_name, photo_path)
                        }

                    })
                }
            }
        })
    }

    /**
     * Detaches after super, pairing with the attachView made in the init block.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
