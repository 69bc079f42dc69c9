/*
 * Shows the signed-in user's photo album as a three-column grid and lets the user add photos to
 * it. The presenter loads pages into setData, which appends an empty placeholder item that the
 * grid treats as an add button. Tapping that placeholder or the add view opens PictureSelector.
 * The picker's result reaches onActivityResult, which fills images and calls save; save uploads
 * the files through OSSOperUtils and then asks the presenter to create album entries from the
 * joined URLs. The presenter answers through creatAlbum or onError, and a successful create, a
 * pull-to-refresh or a matching EventBus message each reload from page one.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.adapter.MyPhotoalbumAdapter
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.bean.MyPhotoBean
import com.dorromex.luoxiaoluo.holder.GlideEngine
import com.dorromex.luoxiaoluo.mvp.contract.MyPhotoalbumContract
import com.dorromex.luoxiaoluo.mvp.presenter.MyPhotoalbumPresenter
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.utils.eventBus.MessageEvent
import com.dorromex.luoxiaoluo.utils.ossoperator.OSSOperUtils
import com.dorromex.luoxiaoluo.utils.ossoperator.OssCallBack
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_my_photoalbum.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class MyPhotoalbumActivity : BaseActivity(), MyPhotoalbumContract.View {

    /**
     * The adapter is created on first access in initView, so the same instance serves every later
     * setData call.
     */
    private val adapter by lazy { MyPhotoalbumAdapter() }
    val mPresenter by lazy { MyPhotoalbumPresenter(this) }
    /**
     * Holds the latest picker selection. Each result replaces the list rather than adding to it.
     * Because save reads it with !!, initView must run before any result arrives.
     */
    internal var images: MutableList<LocalMedia>? = null

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Attaching in the constructor gives the presenter its view before any lifecycle callback
     * runs; onDestroy detaches it.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int {

        return R.layout.activity_my_photoalbum
    }

    override fun initView() {
        images = mutableListOf<LocalMedia>()

        iv_left.onClick {
            finish()
        }
        tv_title.setText("我的相册")
        rv.layoutManager = GridLayoutManager(this@MyPhotoalbumActivity, 3)
        rv.adapter = adapter


    }

    override fun initData() {
        // Resetting p to 1 makes setData replace the grid rather than append to it.
        swipeRfreshlayout.setOnRefreshListener {
            p = 1
            mPresenter.getData(p)
        }
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val item = adapter.getItem(i)

                if (view.id == R.id.iv_1) {
                    // an item without an image is the trailing "add" placeholder
                    if (item?.img_url.isNullOrEmpty()) {
                        // Caps the pick at the slots left under 30, and never at more than 9 at
                        // once. The size includes the placeholder, so 24 photos give 30 - 25 + 1 =
                        // 6. With 5 photos the formula gives 25, which is capped to 9.
                        val max = if (30 - adapter.getData().size + 1 <= 9) {
                            30 - adapter.getData().size + 1
                        } else {
                            9
                        }
                        PictureSelector.create(this@MyPhotoalbumActivity)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .selectionMode(PictureConfig.MULTIPLE)
                                .maxSelectNum(max)
                                .compress(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                    } else {
                        // Only real photos are passed on, so the viewer receives a list without
                        // the placeholder, along with the tapped position.
                        val list = arrayListOf<MyPhotoBean>()
                        adapter.getData().forEach {
                            if (it.img_url.isNotEmpty()) {
                                list.add(it)
                            }
                        }
                        startActivity<MyPhotoTypeActivity>(
                                "index" to i,
                                "bean" to list
                        )
                    }

                } else if (view.id == R.id.tv_add) {
                    // This uses the same cap as the placeholder tap.
                    val max = if (30 - adapter.getData().size + 1 <= 9) {
                        30 - adapter.getData().size + 1
                    } else {
                        9
                    }
                    PictureSelector.create(this@MyPhotoalbumActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .selectionMode(PictureConfig.MULTIPLE)
                            .maxSelectNum(max)
                            .compress(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST)

                }
            }

        })
    }

    /**
     * Shows the spinner before the first load so that setData can clear it.
     */
    override fun start() {
        swipeRfreshlayout.isRefreshing = true
        mPresenter.getData(p)
    }

    /**
     * The placeholder is added only when at least one photo exists and fewer than 30 came back. An
     * empty album therefore shows the empty view instead, and a full one offers no add slot.
     */
    override fun setData(info: MutableList<MyPhotoBean>) {
        // append an empty placeholder item that acts as the "add" button
        if (info.isNotEmpty() && info.size < 30) {
            info.add(MyPhotoBean().apply {
                img_url = ""
                type = "1"
            })

        }
        swipeRfreshlayout.isRefreshing = false
        adapter?.loadMoreComplete()
        if (p == 1) {
            adapter?.setNewData(info)
            if (info!!.isEmpty()) {
                // With no data on page one, the empty view offers its own button that opens the
                // picker with a fixed limit of 9, since no photos count against the 30.
                adapter?.emptyView = emptyView
                var content: TextView = emptyView!!.findViewById(R.id.tv_hintCenter)
                var hintImg: ImageView = emptyView!!.findViewById(R.id.hintImg)
                content.setText("暂无相册")
                hintImg.setImageResource(R.mipmap.qsy_pic_zwnr)

                var tvOk: TextView = emptyView!!.findViewById(R.id.tv_ok)
                tvOk.setText("添加照片")
                tvOk.visibility = View.VISIBLE
                tvOk.onClick {
                    PictureSelector.create(this@MyPhotoalbumActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .selectionMode(PictureConfig.MULTIPLE)
                            .maxSelectNum(9)
                            .compress(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            }


        } else {
            // Pages after the first are appended to the existing items.
            adapter?.addData(info)
        }
        // mCurrentCounter records the adapter's total item count, with the placeholder included.
        mCurrentCounter = adapter!!.data!!.size
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        // Reloads page one only for this one message text; all other events are ignored.
        if (messageEvent.mesage == "解锁照片") {
            p = 1
            mPresenter.getData(p)
        }
    }

    /**
     * Called after create_album succeeds. It dismisses the upload dialog and reloads so the new
     * photos appear.
     */
    override fun creatAlbum(info: String) {
        progressDialog?.dismiss()
        p = 1
        mPresenter.getData(p)
    }

    override fun onError() {
        progressDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks are ignored. Only CHOOSE_REQUEST results replace images and trigger the
        // upload.
        if (resultCode === Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    images?.clear()
                    images?.addAll(selectList)
                    save()
                }
            }

        }
    }

    fun save() {
        // An empty selection shows a toast and uploads nothing.
        if (images!!.isEmpty()) {
            val toast = Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT)
            toast.show()

        } else {
            val names = java.util.ArrayList<String>()
            val srcPath = java.util.ArrayList<String>()
            val buffer = StringBuffer()

            val user = PreferenceUtils.getString("id")


            // All files in a batch share one timestamp, with the loop index appended, so names
            // stay distinct within a batch. For example, with timestamp T and three images, the
            // keys end in T0.jpg, T1.jpg and T2.jpg under the user's id folder.
            val mobclickAgent_name = System.currentTimeMillis().toString()
            images!!.indices.forEach {
                names.add("miyue" + "/" + user + "/" + mobclickAgent_name + it + ".jpg")
                // compressPath is used because the picker was opened with compress(true).
                srcPath.add(images!![it].compressPath)
                if (buffer.isNotEmpty()) {
                    buffer.append(",")
                }
                // buffer collects the URLs in the same order as names, separated by commas, and
                // create_album receives this joined string.
                buffer.append("http://oss-bucket.example/miyue/" + user + "/" + mobclickAgent_name + it + ".jpg")
            }
            progressDialog?.show()
            OSSOperUtils.newInstance(this).putObjectMethod2(names, srcPath, object : OssCallBack {
                override fun onSuccess() {
                    // runOnUiThread puts the presenter call on the main thread, whatever thread
                    // the upload callback arrives on.
                    runOnUiThread {
                        mPresenter.create_album(
                                buffer.toString(), "0"
                        )

                    }
                }

                // On upload failure only the dialog is dismissed. Nothing is retried and no album
                // entry is created.
                override fun onFailure() {
                    runOnUiThread {
                        progressDialog?.dismiss()
                    }
                }
            })

        }

    }
}
