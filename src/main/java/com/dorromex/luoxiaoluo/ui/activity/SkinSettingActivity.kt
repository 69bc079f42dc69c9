/*
 * Shows a live front-camera preview with skin whitening, smoothing and ruddy effects that three
 * seek bars adjust and that are saved as strings in preferences. initView starts a camera handler
 * thread and the camera manager, and initData starts SDK authentication, filter resource
 * preparation and the surface callbacks. Once the surface exists and permission is granted,
 * initCamera opens the camera and preview frames arrive in onPreviewData. There the EGL surface is
 * set up on the first frame, the NV21 bytes become a texture, the render module chain processes
 * it, and the result is drawn to the surface. The auth, filter and CV-model callbacks each call
 * checkResouceReady, which builds the beauty module and restores the saved values.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.opengl.EGLSurface
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar

import com.core.glcore.cv.MMCVInfo
import com.galravan.beauty.CosmosBeautySDK
import com.galravan.beauty.inter.OnAuthenticationStateListener
import com.galravan.beauty.inter.OnBeautyResourcePreparedListener
import com.galravan.beauty.model.AuthResult
import com.galravan.beauty.model.BeautySDKInitConfig
import com.galravan.beauty.model.MMRenderFrameParams
import com.galravan.beauty.model.datamode.CameraDataMode
import com.galravan.beauty.module.IMMRenderModuleManager
import com.galravan.beauty.module.beauty.IBeautyModule
import com.galravan.beauty.module.beauty.SimpleBeautyType
import com.galravan.beauty.module.sticker.DetectRect
import com.galravan.beautydemo.camera.CameraImpl
import com.galravan.beautydemo.camera.CameraManager
import com.galravan.beautydemo.camera.ICamera
import com.galravan.beautydemo.camera.callback.OnPreviewDataCallback
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.base.BaseActivity
import com.dorromex.luoxiaoluo.momosetting.CostUtil
import com.dorromex.luoxiaoluo.momosetting.EGLHelper
import com.dorromex.luoxiaoluo.momosetting.FilterUtils
import com.dorromex.luoxiaoluo.momosetting.GLUtils
import com.dorromex.luoxiaoluo.momosetting.OnFilterResourcePrepareListener
import com.dorromex.luoxiaoluo.momosetting.filters.DirectDrawer
import com.dorromex.luoxiaoluo.momosetting.filters.FBOHelper
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import com.dorromex.luoxiaoluo.widget.AspectFrameLayout

import com.mm.mmutil.toast.Toaster

import kotlinx.android.synthetic.main.activity_skin_setting.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class SkinSettingActivity : BaseActivity(), OnPreviewDataCallback, IMMRenderModuleManager.CVModelStatusListener,
    IMMRenderModuleManager.IDetectGestureCallback, IMMRenderModuleManager.IDetectFaceCallback {
    /**
     * Set only on the UI thread after authentication succeeds; checkResouceReady reads it together
     * with the filter and CV-model flags.
     */
    var authSuccess = false
    private var beautyModule: IBeautyModule? = null
    /**
     * Handler on the "camera thread" looper; the camera manager runs on it, and the render module
     * chain is destroyed on it after the camera is released.
     */
    var cameraHander: Handler? = null
    private var cameraId = 0
    lateinit var cameraImpl: CameraManager
    private var crrentProgress = 0f
    private var cvModelSuccess = false
    /**
     * Doubles as the EGL setup flag: onPreviewData builds the EGL surface, FBO helper and drawer
     * while it is null, and surfaceDestroyed nulls it so a recreated surface gets a new EGL
     * surface.
     */
    var directDrawer: DirectDrawer? = null
    private var eglSurface: EGLSurface? = null
    private lateinit var fboHelper: FBOHelper
    private var filterResouceSuccess = false
    var height = 0
    var isInit = false
    /**
     * Counts failed CV-model loads; onCvModelStatus stops retrying once it reaches
     * TRY_LOAD_CVMODEL.
     */
    private var loadCVCount = 0

    var renderModuleManager: IMMRenderModuleManager? = null
    private var showFragment = 0
    lateinit var surfaceTexture: SurfaceTexture
    var width = 0

    override fun layoutId(): Int {

        return R.layout.activity_skin_setting
    }

    /**
     * Forwards the result for cameraRequestCode to the camera manager, and opens the camera only
     * if it reports the permission as granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int,  permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (cameraImpl.checkPersmissionResult(requestCode, permissions, grantResults)) {
            initCamera()
        }
    }
    override fun start() {

    }
    private val surfaceView: SurfaceView by lazy { findViewById<SurfaceView>(R.id.surfaceView) }
    private val ivCover: ImageView by lazy { findViewById<ImageView>(R.id.ivCover) }
    private val cameraPreview: AspectFrameLayout by lazy {
        findViewById<AspectFrameLayout>(R.id.cameraPreview_afl)

    }
    override fun initView() {
        iv_back.onClick {
            finish()
        }


        // The camera manager is bound to this thread's looper, so it must start before
        // CameraManager is built.
        val thread = HandlerThread("camera thread")
        thread.start()
        this.cameraHander = Handler(thread.looper)
        val cameraHandler = this.cameraHander!!
        val impl = CameraImpl()
        this.cameraImpl = CameraManager(cameraHandler, impl)
        this.cameraImpl.init(this)




        sb_white.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                // Maps SeekBar progress to the module's scale, e.g. 75 -> 0.75. The value is
                // stored as a string and read back by initBeautyModule; before the module exists
                // it is only stored.
                val floatNumber = progress/100.0f
                beautyModule?.setValue(SimpleBeautyType.SKIN_WHITENING, floatNumber)
                PreferenceUtils.putString("whitening",floatNumber.toString())
            }
        })

        sb_smooth.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

            // Same 0–100 to 0.0–1.0 mapping and storage as whitening, under the "smooth" key.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                val floatNumber = progress/100.0f
                beautyModule?.setValue(SimpleBeautyType.SKIN_SMOOTH, floatNumber)
                PreferenceUtils.putString("smooth",floatNumber.toString())

            }
        })
        sb_ruddy.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

            // Same mapping under the "ruddy" key.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                val floatNumber = progress/100.0f
                beautyModule?.setValue(SimpleBeautyType.RUDDY, floatNumber)
                PreferenceUtils.putString("ruddy",floatNumber.toString())
            }
        })
    }


    override fun initData() {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            // These sizes become the FBO size when the first preview frame arrives, so they must
            // be known before that frame.
            override fun surfaceChanged(surfaceHolder: SurfaceHolder, format: Int, width: Int, height: Int) {

                this@SkinSettingActivity.width = width
                this@SkinSettingActivity.height = height
            }

            // Teardown order: stop the preview, release the camera, then in its callback
            // unregister the beauty module and destroy the render chain on the camera thread.
            override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {

                cameraImpl.stopPreview()
                cameraImpl.release(object : ICamera.ReleaseCallBack {
                    override fun onCameraRelease() {

                        releaseRender()
                        cameraHander?.post(Runnable {

                            renderModuleManager?.destroyModuleChain()
                            renderModuleManager?.release()
                        })
                    }
                })
                // Without the camera permission initCamera never ran and there is no texture.
                if (::surfaceTexture.isInitialized) surfaceTexture.release()
                directDrawer = null
            }

            override fun surfaceCreated(surfaceHolder: SurfaceHolder) {

                // 720x1280 is a portrait buffer, the 1280x720 camera preview turned upright.
                surfaceHolder.setFixedSize(holderWidth, holderHeight)
                if (cameraImpl.checkAndRequestPermission(cameraRequestCode)) {
                    this@SkinSettingActivity.initCamera()
                }
            }
        })
        initSDK()
    }
    private var textureId = -1
    private var mtx = FloatArray(16)
    val cameraRequestCode = 12300
    /**
     * Needs the surface and the camera permission; it is reached from surfaceCreated or from
     * onRequestPermissionsResult.
     */
    fun initCamera() {
        // 0.5625 is 720/1280, so the preview frame keeps the portrait 9:16 ratio of the holder.
        cameraPreview.setAspectRatio(0.5625)
        textureId = GLUtils.generateTexure()
        surfaceTexture = SurfaceTexture(textureId)
        cameraImpl.open(true)
        cameraImpl.setPreviewSize(Size(1280, 720))
        cameraImpl.setPreviewFps(30, 30)
        cameraImpl.preview(surfaceTexture,this)
        isFrontCamera = true
    }

    val cosmosAppId = "YOUR_COSMOS_APP_ID"
    /**
     * Authentication and filter resources load in parallel; each success sets its flag and calls
     * checkResouceReady.
     */
    private fun initSDK() {
        val config = BeautySDKInitConfig.Builder(cosmosAppId)
            .setUserVersionCode(3)
            .setUserVersionName("1.1.3")
            .build()
        CosmosBeautySDK.init(this, config, object : OnAuthenticationStateListener {
            override fun onResult(authResult: AuthResult) {

                if (!authResult.isSucceed) {
                    Toaster.show("授权失败")
                } else {
                    // checkResouceReady runs before initRender here, so on the first success the
                    // beauty module is built while renderModuleManager is still null and is not
                    // registered; a later call, such as a successful CV-model load, registers a
                    // new one.
                    this@SkinSettingActivity.runOnUiThread(Runnable {

                        this@SkinSettingActivity.authSuccess = true
                        this@SkinSettingActivity.checkResouceReady()
                        initRender()
                        this@SkinSettingActivity.isInit = true
                    })
                }
            }
        }, object : OnBeautyResourcePreparedListener {
            override fun onResult(isSucceed: Boolean) {
                if (!isSucceed) {
                    Toaster.show("resource false")
                }
            }
        })
        FilterUtils.prepareResource(this, object : OnFilterResourcePrepareListener {
            override fun onFilterReady() {
                this@SkinSettingActivity.filterResouceSuccess = true
                this@SkinSettingActivity.checkResouceReady()
            }
        })
    }

    /**
     * After the first successful authentication, each resume creates a new render module manager
     * and prepares it again.
     */
    override fun onResume() {
        if (isInit) {
            initRender()
        }
        super.onResume()
    }

    override fun onGestureMiss() {

    }

    /**
     * Retries prepare on failure: with TRY_LOAD_CVMODEL = 3 the count goes 0→1, 1→2, 2→3, so after
     * the first failure there are at most three more attempts. On success it sets cvModelSuccess
     * and rebuilds the beauty module.
     */
    override fun onCvModelStatus(loadCvModelSuccess: Boolean) {

        if (!loadCvModelSuccess) {
            // retry preparing the CV model a limited number of times
            var loadCVCount: Int
            if (this.loadCVCount < TRY_LOAD_CVMODEL) {
                loadCVCount = this.loadCVCount+ 1
                this.loadCVCount = loadCVCount
                if (this.renderModuleManager != null) {
                    val iMMRenderModuleManager = this.renderModuleManager
                    iMMRenderModuleManager!!.prepare(true, this, this, this)
                }
            }
        } else {
            this.cvModelSuccess = true
            this.checkResouceReady()
        }
    }
    /**
     * prepare reports back through this activity's listeners: onCvModelStatus, the gesture
     * callback and the face callback.
     */
    fun initRender() {

        renderModuleManager = CosmosBeautySDK.createRenderModuleManager()
        renderModuleManager?.prepare(true, this, this, this)
    }
    private var isFrontCamera = true

    val holderWidth = 720
    val holderHeight = 1280
    private val coastUtil: CostUtil by lazy { CostUtil("RenderTime") }
    override fun onDetectHead(info: MMCVInfo?) {
    }

    override fun onDetectGesture(type: String, detect: DetectRect) {
    }
    /**
     * Frames are ignored until the camera reports a preview size.
     */
    override fun onPreviewData(byteArray: ByteArray) {

        if (cameraImpl.getPreviewSize() != null) {
            // GL setup happens on the thread that delivers frames, because the EGL context is made
            // current there and later draws must use that same thread.
            if (directDrawer == null) {
                EGLHelper.instance.init()
                this.eglSurface = EGLHelper.instance.genEglSurface(this.surfaceView.holder)
                EGLHelper.instance.makeCurrent(this.eglSurface)
                this.fboHelper = FBOHelper(this.width, this.height)
                this.fboHelper.setNeedFlip(this.isFrontCamera, cameraImpl.getOrientation(cameraImpl.getCurrentCameraId()))
                directDrawer = DirectDrawer()
            }
            val rotation = cameraImpl.getOrientation(cameraImpl.getCurrentCameraId())
            // Uploads the preview bytes with the camera rotation and returns the texture id that
            // the render chain and drawer use.
            var tex = fboHelper.update(byteArray, rotation, cameraImpl.getPreviewSize())
            if (renderModuleManager != null) {
                coastUtil.start()

                // The chain gets the raw NV21 bytes at preview size (e.g. 1280x720) plus the
                // 720x1280 output size, and its returned texture replaces tex; CostUtil times only
                // this step.
                val source = CameraDataMode(this.isFrontCamera, cameraImpl.getCameraRotation())
                val params = MMRenderFrameParams(
                    source,
                    byteArray,
                    cameraImpl.getPreviewSize()!!.width,
                    cameraImpl.getPreviewSize()!!.height,
                    holderWidth,
                    holderHeight,
                    ImageFormat.NV21
                )

                tex = renderModuleManager?.renderFrame(tex, params)!!
                coastUtil.end()
            }
            // Draws with the SurfaceTexture transform matrix, then latches the next image and
            // swaps buffers to show the frame.
            surfaceTexture.getTransformMatrix(mtx)
            directDrawer?.draw(tex, this.mtx, rotation)
            surfaceTexture.updateTexImage()
            EGLHelper.instance.swapBuffers(eglSurface)
            // Hides the cover image once the first frame is drawn, posting the change to the UI
            // thread; later frames skip the post because it is already GONE.
            if (ivCover.visibility != View.GONE) {
                runOnUiThread { ivCover.visibility = View.GONE }
            }
        }
    }

    private val TAG = "MainActivity_Detect"
    /**
     * Releases the camera with no callback, so the render chain here is only unregistered, not
     * destroyed.
     */
    override fun onDestroy() {

        cameraImpl.release(null)

        releaseRender()
        super.onDestroy()
    }

    /**
     * Unregisters only when both the module and the manager exist; otherwise it does nothing.
     */
    fun releaseRender() {

        if (beautyModule != null && renderModuleManager != null) {
            renderModuleManager?.unRegisterModule(beautyModule!!)
        }
    }

    /**
     * Each call creates a new module and registers it only if a manager exists. Each value falls
     * back to "0.5" when no value is stored.
     */
    private fun initBeautyModule() {
        beautyModule = CosmosBeautySDK.createBeautyModule()
        renderModuleManager?.registerModule(beautyModule!!)

        var whiteng = PreferenceUtils.getString("whitening")
        if (whiteng.isEmpty()){
            whiteng ="0.5"
        }
        beautyModule!!.setValue(SimpleBeautyType.SKIN_WHITENING, whiteng.toFloat())
        // Turns the stored value back into progress, e.g. "0.5" → 50. Setting progress fires
        // onProgressChanged when the value changes, which stores the same value again.
        sb_white.progress = Math.round(whiteng.toFloat()*100)
        var smooth = PreferenceUtils.getString("smooth")
        if (smooth.isEmpty()){
            smooth ="0.5"
        }
        beautyModule!!.setValue(SimpleBeautyType.SKIN_SMOOTH, smooth.toFloat())
        sb_smooth.progress = Math.round(smooth.toFloat()*100)
        var ruddy = PreferenceUtils.getString("ruddy")
        if (ruddy.isEmpty()){
            ruddy ="0.5"
        }
        beautyModule!!.setValue(SimpleBeautyType.RUDDY, ruddy.toFloat())
        sb_ruddy.progress = Math.round(ruddy.toFloat()*100)
    }

    /**
     * Reached from the auth, filter and CV-model callbacks; initBeautyModule runs on every call,
     * whatever the flags hold.
     */
    fun checkResouceReady() {
        if (this.authSuccess && this.filterResouceSuccess) {
            if (this.cvModelSuccess) {
            }
        }
        initBeautyModule()
    }


    /**
     * Limit on extra CV-model prepare attempts after a failure.
     */
    private val TRY_LOAD_CVMODEL = 3
}
