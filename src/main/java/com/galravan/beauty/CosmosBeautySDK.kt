/*
 * Acts as the SDK's single entry point. init stores a normalized config and starts authentication,
 * then either prepares detector resources through CVCenter or reports them ready at once.
 * Authentication results pass through AuthStateDelegate into the shared authResult, which
 * authorizationStatus reads back. Both network steps check connectivity first and fail fast when
 * offline. The create methods return a new module instance behind the SDK's interfaces, and the
 * logcat methods switch MDLog output on or off.
 */
package com.galravan.beauty

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.galravan.beauty.inter.OnAuthenticationStateListener
import com.galravan.beauty.inter.OnBeautyResourcePreparedListener
import com.galravan.beauty.model.AuthResult
import com.galravan.beauty.model.BeautySDKInitConfig
import com.galravan.beauty.module.IMMRenderModuleManager
import com.galravan.beauty.module.beauty.IBeautyModule
import com.galravan.beauty.module.lookup.ILookupModule
import com.galravan.beauty.module.sticker.IStickerModule
import com.galravan.mdlog.MDLog
import com.galravan.mdlog.XLogImpl
import com.talvetra.cvcenter.CVCenter
import com.talvetra.doki.DokiContextHolder
import com.mm.beauty.core.DetectorCallback
import com.mm.beauty.core.ResourceCache
import com.mm.beauty.core.ThreadTask
import com.mm.beauty.lookup.LookupFilterModule
import com.mm.beauty.module.FaceBeautyModule
import com.mm.beauty.render2.RenderModuleManager
import com.mm.beauty.sticker.StickerModule
import com.mm.mmutil.NetUtils
import com.mm.mmutil.app.AppContext
import com.mm.mmutil.task.ThreadUtils
import com.mm.mmutil.toast.Toaster

/**
 * Holds process-wide state. authResult is written only by AuthStateDelegate and stays null until
 * the first result arrives. initConfig is a lateinit set in init, so reading it earlier, including
 * through AppIdConfig, throws UninitializedPropertyAccessException.
 */
object CosmosBeautySDK {
    /**
     * 鉴权结果
     */
    var authResult: AuthResult? = null
    /** App鉴权参数 */
    lateinit var initConfig: BeautySDKInitConfig

    private fun checkParams(context: Context, beautySDKInitConfig: BeautySDKInitConfig): BeautySDKInitConfig {
        // Rebuilds the caller's config and fills a missing version code or name from the app's own
        // package info. For example, if userVersionCode is null and the package lookup fails, the
        // code falls back to -1; in the same case the name falls back to "".
        val builder = BeautySDKInitConfig.Builder(beautySDKInitConfig.appid)
            .setUid(beautySDKInitConfig.uid)
            .setUserVersionCode(beautySDKInitConfig.userVersionCode ?: run {
                var versionCode = -1
                try {
                    versionCode = context.packageManager.getPackageInfo(
                        context.packageName, 0
                    ).versionCode
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                versionCode
            })
            .setUserVersionName(beautySDKInitConfig.userVersionName ?: run {
                var versionName: String? = ""
                try {
                    versionName = context.packageManager.getPackageInfo(
                        context.packageName,
                        0
                    ).versionName
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }

                versionName
            })
            .setCvModelPath(beautySDKInitConfig.cvModelPath)
        return builder.build()
    }

    /**
     * 初始化CV环境
     */
    private fun initCV() {
        // Needs AppContext.init to have run and initConfig to be set, because AppIdConfig reads
        // the appid from it.
        CVCenter.getInstance().init(
            AppContext.getContext(),
            AppIdConfig()
        )
    }

    /**
     * 鉴权状态
     */
    fun authorizationStatus(): AuthResult? {
        // Returns null until the first authentication result has arrived.
        return authResult
    }

    fun closeLogcat() {
        MDLog.setConsoleLogOpen(false)
        MDLog.setLevel(7)
    }

    /**
     * Each factory call returns a new instance; nothing is cached or shared between calls.
     */
    fun createBeautyModule(): IBeautyModule {
        return FaceBeautyModule()
    }

    fun createLoopupModule(): ILookupModule {
        return LookupFilterModule()
    }

    fun createRenderModuleManager(): IMMRenderModuleManager {
        return RenderModuleManager()
    }

    fun createStickerModule(): IStickerModule {
        return StickerModule()
    }

    /**
     * 初始化CosmosBeauty
     */
    fun init(
        context: Context,
        beautySDKInitConfig: BeautySDKInitConfig,
        authenticationStateListener: OnAuthenticationStateListener,
        onBeautyResourcePreparedListener: OnBeautyResourcePreparedListener
    ) {
        // The context holders are initialized first because checkParams, initCV and the network
        // checks depend on the application context.
        DokiContextHolder.init(context)
        AppContext.init(context)
        val app = context.applicationContext
        initConfig = checkParams(app, beautySDKInitConfig)
        Toaster.doEnable(app)

        // Authentication is only started here. When online, its result arrives later on a worker
        // thread, while resource preparation continues independently.
        requestAuthentication(authenticationStateListener)

        // needCvCenter is true only when cvModelPath is null or empty. In that case models are
        // prepared through CVCenter; with local paths supplied, success is reported immediately.
        if (initConfig.needCvCenter()) {
            initCV()
            prepareBeautyResource(onBeautyResourcePreparedListener)
        } else {
            onBeautyResourcePreparedListener.onResult(true)
        }
    }

    /**
     * 打开日志输出
     *
     * @param path 日志路径
     */
    fun openLogcat(path: String? = null) {
        // File logging is set up only for a non-empty path, with files prefixed "mdlog_" and a
        // maximum size of 1024 * 300 = 307200. Console output and stack info are enabled either
        // way.
        if (!TextUtils.isEmpty(path)) {
            XLogImpl.open(true, 0, null, path, "mdlog_")
            XLogImpl.appenderSetMaxFileSize(1024 * 300)
            MDLog.setLogImp(XLogImpl())
        }
        MDLog.setOpenStackInfo(true)
        MDLog.setConsoleLogOpen(true)
        MDLog.setLevel(0)
    }

    /**
     * 准备美颜SDK必需资源
     *
     * @param listener 结果回调
     */
    fun prepareBeautyResource(listener: OnBeautyResourcePreparedListener? = null) {
        // The offline check runs before the cache, so even an already-prepared detector reports
        // false when there is no network.
        if (!NetUtils.isNetworkAvailable()) {
            listener?.onResult(false)
            return
        }

        // A cached non-null readiness is reused. Null means it is not yet known, so CVCenter is
        // asked to prepare the detector, with the listener wrapped in DetectorCallback.
        val detectorReady = ResourceCache.detectorReady
        if (detectorReady != null) {
            listener?.onResult(detectorReady)
        } else {
            CVCenter.getInstance().prepareDetector(DetectorCallback(listener), 1)
        }
    }

    fun requestAuthentication(listener: OnAuthenticationStateListener?) {
        // Every outcome goes through the delegate, so authResult is updated even when listener is
        // null.
        val wrapListener = AuthStateDelegate(listener)

        if (!NetUtils.isNetworkAvailable()) {
            // When offline, the failure is delivered synchronously on the caller's thread.
            wrapListener.onResult(AuthResult(false, Constants.ClientErrorCode.NoNetError, "无网络"))
        } else {
            ThreadUtils.execute(2, ThreadTask(wrapListener))
        }
    }
}
