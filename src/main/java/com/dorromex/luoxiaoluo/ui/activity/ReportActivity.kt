/*
 * Lets a user report another member by picking a reason from a server-fetched list, attaching up
 * to nine uploaded images, and submitting the reason text, member_id and a comma-joined image URL
 * string in one POST. initView wires the back, reason and submit controls and starts the reason
 * fetch, and start builds the image grid. Picker results arrive in onActivityResult, which passes
 * storage keys and local paths to updateImage. limage holds uploaded items only, while limage2
 * backs the grid and may end with a placeholder of type "0" that opens the picker.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cc.shinichi.library.tool.utility.ui.ToastUtil

import com.fucheng.yuewan.util.eventBus.OSSOperUtils2
import com.google.gson.Gson
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.ImageFbAdapter2
import com.dorromex.luoxiaoluo.adapter.ReportAdapter
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.ComplaintBean
import com.dorromex.luoxiaoluo.bean.ImageFbBean
import com.dorromex.luoxiaoluo.holder.GlideEngine
import com.dorromex.luoxiaoluo.http.BaseResponse
import com.dorromex.luoxiaoluo.http.JsonCallback
import com.dorromex.luoxiaoluo.utils.AccountUtils
import com.dorromex.luoxiaoluo.utils.UriTofilePath
import com.dorromex.luoxiaoluo.utils.eventBus.OssCallBack2
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.activity_report.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

class ReportActivity : BaseActivity() {
    /**
     * Grid adapter over limage2, assigned in start, so any use before start throws.
     */
    lateinit var adapter: ImageFbAdapter2
    private var dialog: ProgressDialog? = null
    var image_url = ""
    var member_id = ""
    var name = ""
    var path = ""
    /**
     * Uploaded media in pick order, with type "1" for images and "2" for video; its indexes are
     * used as grid positions when deleting, so it must stay aligned with limage2.
     */
    var limage: ArrayList<ImageFbBean> = arrayListOf()
    /**
     * Grid contents: limage's items plus a trailing ("", "0") placeholder while fewer than nine
     * images are present.
     */
    var limage2: ArrayList<ImageFbBean> = arrayListOf()
    var img_url = ""
    var video_url = ""
    /**
     * Storage keys for the current upload batch, parallel by index with imagepath's local file
     * paths.
     */
    val listpath = java.util.ArrayList<String>()
    val imagepath = java.util.ArrayList<String>()
    var selectList: MutableList<LocalMedia> = arrayListOf()
    override fun initView() {
        iv_left.onClick {
            hideKeyboard(this@ReportActivity)
            finish()
         }
        tv_title.setText("举报")
        // The !! makes the activity crash if it is launched without a member_id extra.
        member_id = intent.getStringExtra("member_id")!!
        // Only reveals panel ll; the chosen reason is copied into input_yy by tv_sure, wired in
        // get_complaint_type_list.
        input_yy.onClick {
            ll.visibility=(View.VISIBLE)
        }
        commit.onClick {
            if(input_yy.text.isNullOrBlank()){
                toast("请先选择举报原因")
                return@onClick;
            }
            if(limage.size==0){
                toast("请先上传举报照片")
                return@onClick;
            }
            val params2 = HttpParams()
            params2.put("member_id", member_id)
            params2.put("content", input_yy.text.toString())
            // Example: items a (type 1), v (type 2), b (type 1) give img_url "a,b," trimmed to
            // "a,b" and video_url "v"; only img_url goes into the params.
            if (limage.size > 0) {
                // Reset so a repeated tap does not append to the previous attempt's string.
                img_url = ""
                for (item in limage) {
                    if (item.type == "2") {
                        video_url = item.url
                    } else {
                        img_url += item.url + ","
                    }
                }
                val gson = Gson()
                if (img_url.isNotBlank()) {
                    // Drops the trailing comma; guarded because a batch of only videos leaves
                    // img_url empty.
                    img_url = img_url.substring(0, img_url.length - 1)
                }

            }
            params2.put("pic", img_url)
            params2.put("token", AccountUtils.getUserToken())
            OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/Index/get_complaint_type_list")
                .tag(this@ReportActivity)
                .params(params2)
                .execute(object : JsonCallback<BaseResponse<Void?>?>(this@ReportActivity) {
                    // The screen closes only when the response carries info; otherwise it stays
                    // open.
                    override fun onSuccess(response: BaseResponse<Void?>?) {
                        if (response != null && response.info != null) {
                            progressDialog?.dismiss()
                            toast(response.info)
                            hideKeyboard(this@ReportActivity)
                            finish()
                        }
                    }

                    override fun onError(response: Response<BaseResponse<Void?>?>?) {
                        super.onError(response)
                        progressDialog?.dismiss()
                    }
                })
        }
        get_complaint_type_list()
    }

    /**
     * Fills rv22 with reasons and preselects the first, setting name to it, so tv_sure fills the
     * field with the first reason even if none is tapped.
     */
    private fun get_complaint_type_list() {
        val params = HttpParams()
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<List<ComplaintBean>>>("https://api.example/index.php/Api/Public/get_complaint_type_list")
            .tag(this)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<List<ComplaintBean>>?>(this@ReportActivity, false, "") {
                override fun onSuccess(response: BaseResponse<List<ComplaintBean>>?) {
                    // Throws if the response or its data is null.
                    var list = response!!.data!!
                    rv22.layoutManager = LinearLayoutManager(this@ReportActivity)
                    var adapter = ReportAdapter()
                    rv22.adapter = adapter
                    if (list != null && list.size > 0) {
                        list!![0].check = true
                        name = list!![0].name
                    }
                    adapter.setNewData(list)
                    // Single selection: every flag is cleared before the tapped one is set, then
                    // setNewData(list) redraws the list the adapter already holds.
                    adapter.setOnItemClickListener { _, _, position ->
                        for (i in adapter.data) {
                            i.check = false
                        }
                        adapter.data[position].check = true
                        adapter.setNewData(list)
                        name = adapter.data[position].name

                    }
                    // Cancel hides the panel without touching input_yy, but name keeps the last
                    // tapped reason for a later confirm.
                    tv_cancle.setOnClickListener {
                        ll.visibility = View.GONE
                    }
                    tv_sure.setOnClickListener {
                        input_yy.setText(name)
                        ll.visibility = View.GONE
                    }
                }
            })
    }

    /**
     * Overload that posts member_id and content to the same endpoint as submit and toasts the
     * reply's info.
     */
    private fun get_complaint_type_list(member_id: String, content: String) {
        val params = HttpParams()
        params.put("member_id", member_id)
        params.put("content", content)
        params.put("token", AccountUtils.getUserToken())
        OkGo.post<BaseResponse<Void>>("https://api.example/index.php/Api/Index/get_complaint_type_list")
            .tag(this)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void?>?>(this@ReportActivity) {
                override fun onSuccess(response: BaseResponse<Void?>?) {
                    ToastUtil.getInstance()._short(this@ReportActivity, response!!.info);
                }
            })
    }

    override fun layoutId(): Int {
        return R.layout.activity_report
    }

    override fun start() {
        rv.layoutManager = GridLayoutManager(this, 3)
        adapter = ImageFbAdapter2(limage2)
        // Seeds the placeholder so the empty grid shows one add cell.
        limage2.add(ImageFbBean("", "0"))
        adapter.bindToRecyclerView(rv)
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as ImageFbBean
            if (item.type == "0") {
                // The picker opens only from the placeholder and while fewer than nine are
                // uploaded; maxSelectNum caps the batch at the remaining slots, e.g. 6 uploaded
                // allows 3 more.
                if (limage.size != 9) {
                    hideKeyboard(this)
                    PictureSelector.create(this@ReportActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .maxSelectNum(9 - limage.size)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .enablePreviewAudio(false)
                        .isCamera(true)
                        .compress(true)
                        .glideOverride(160, 160)
                        .videoMaxSecond(60)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                }
            }
        }
        // Deletes the remote object, then the same index from both lists, which matches because
        // the placeholder is always last.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            OSSOperUtils2.newInstance(this@ReportActivity).del(limage[position].url)
            limage.removeAt(position)
            limage2.removeAt(position)
            // With a placeholder present, limage2.size - 1 is the uploaded count.
            findViewById<TextView>(R.id.tv_count)?.setText("${limage2.size - 1}/9")
            // A size of 8 after removal means the grid was full with no placeholder, so one is
            // re-added. Example: 9 items, delete one, counter shows 8/9 and the add cell returns.
            if (limage.size == 8) {
                //最后一个
                findViewById<TextView>(R.id.tv_count)?.setText("${limage2.size}/9")
                limage2.add(ImageFbBean("", "0"))
            }
            // Covers a grid with no placeholder that the delete emptied, such as one holding only
            // a video, so the add cell returns.
            if (limage2.size == 0) {
                findViewById<TextView>(R.id.tv_count)?.setText("${limage2.size}/9")
                limage2.add(ImageFbBean("", "0"))
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Uploads the batch; on success it appends the public URL for each key to limage and rebuilds
     * limage2 inside runOnUiThread because the grid and counter are touched.
     */
    private fun updateImage(
        mImageList: ArrayList<String>,
        localPath: ArrayList<String>,
        type: String
    ) {
        OSSOperUtils2.newInstance(this@ReportActivity)
            .putObjectMethod2(mImageList, localPath, object : OssCallBack2 {
                override fun onSuccess() {
                    dialog?.dismiss()
                    runOnUiThread {
                        img_url = ""
                        limage2.clear()
                        mImageList.forEach {
                            limage.add(ImageFbBean("http://oss.example/${it}", type))
                        }
                        // For images the counter is set before the placeholder is added, so it
                        // counts uploads only; for video the grid mirrors limage with no
                        // placeholder or counter update.
                        if (type == "1") {
                            if (limage.size < 9) {
                                limage2.addAll(limage)
                                findViewById<TextView>(R.id.tv_count)?.setText("${limage2.size}/9")
                                limage2.add(ImageFbBean("", "0"))
                            } else {
                                limage2.addAll(limage!!)
                                findViewById<TextView>(R.id.tv_count)?.setText("${limage2.size}/9")
                            }
                        } else {
                            limage2.addAll(limage!!)
                        }
                        adapter.setNewData(limage2)
                    }
                }

                // On failure limage and the grid are left unchanged.
                override fun onFailure() {
                    runOnUiThread {
                        toast("上传失败")
                    }
                    dialog?.dismiss()
                }
            })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Any OK result is read as a picker result before the request code is checked.
            selectList = PictureSelector.obtainMultipleResult(data)
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    dialog?.show()
                    listpath.clear()
                    imagepath.clear()
                    val mediaType: String
                    // The first pick's MIME type decides the kind of the whole batch.
                    if (selectList[0].mimeType.contains("image/")) {
                        selectList.forEachIndexed { index, it ->
                            if (it.isCompressed) {
                                val path = it.compressPath
                                val type = path?.substring(path.lastIndexOf("."))
                                listpath.add("uploads/${System.currentTimeMillis()}$index$type")
                                imagepath.add(path)
                            }
                        }
                        mediaType = "1"
                    } else {
                        // A video replaces all earlier uploads, and only the first selected item
                        // is used.
                        limage.clear()
                        selectList[0].path
                        val path =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                UriTofilePath.getAbsoluteImagePath(this, Uri.parse(selectList[0].path))
                            } else {
                                selectList[0].path
                            }
                        val type = path?.substring(path.lastIndexOf("."))
                        listpath.add("uploads/${System.currentTimeMillis()}0$type")
                        imagepath.add(path)
                        mediaType = "2"
                    }
                    updateImage(listpath, imagepath, mediaType)
                }
            }
        }
    }

    override fun initData() {
        // show() in onActivityResult relies on this having run; updateImage's callbacks dismiss
        // it.
        dialog = ProgressDialog(this)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        dialog?.setMessage("上传中...")
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
