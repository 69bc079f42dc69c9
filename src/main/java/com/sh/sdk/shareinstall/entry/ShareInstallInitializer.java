/*
 * Singleton entry point that sets up the SDK and turns each public request into a cloud config
 * request handled by a matching callback class. The first init call does one-time setup: startup
 * and context registration, the first-launch flag, key and environment, modules, a daily reset of
 * task records, net and cache implementations, and core start with a session observer. Every init
 * call, repeats included, then requests cloud config with an InitCallback. reportRegister,
 * getInstall and getWakeUp use the stored application context, so init must run first.
 * pendingSession is shared state, written by SessionListener and read by the callbacks.
 */
package com.sh.sdk.shareinstall.entry;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lockscreen.news.util.ObjectUtils;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.business.manager.CloudConfigManager;
import com.sh.sdk.shareinstall.business.manager.ContextRegistry;
import com.sh.sdk.shareinstall.business.manager.ModuleManager;
import com.sh.sdk.shareinstall.business.manager.StartupManager;
import com.sh.sdk.shareinstall.business.manager.TaskManager;
import com.sh.sdk.shareinstall.business.util.AppEnvironment;
import com.sh.sdk.shareinstall.business.util.KeyHolder;
import com.sh.sdk.shareinstall.business.util.ManifestUtils;
import com.sh.sdk.shareinstall.business.util.PreferenceUtils;
import com.sh.sdk.shareinstall.business.util.TaskCondition;
import com.sh.sdk.shareinstall.business.util.TaskRecordUtils;
import com.sh.sdk.shareinstall.core.CoreManager;
import com.sh.sdk.shareinstall.core.cache.CacheClient;
import com.sh.sdk.shareinstall.core.cache.CacheDispatcher;
import com.sh.sdk.shareinstall.core.net.NetClient;
import com.sh.sdk.shareinstall.core.net.NetDispatcher;
import com.sh.sdk.shareinstall.core.session.Session;
import com.sh.sdk.shareinstall.core.setup.SetupManager;
import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.sh.sdk.shareinstall.listener.AppGetWakeUpListener;
import com.sh.sdk.shareinstall.listener.OnReportRegisterListener;
import com.sh.sdk.shareinstall.listener.SDKInitListener;
import com.sh.sdk.shareinstall.support.cache.LocalCacheManager;
import com.sh.sdk.shareinstall.support.component.DefaultComponent;
import com.sh.sdk.shareinstall.support.net.NetManager;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ShareInstallInitializer {

    /**
     * Application context set by init; it stays null until then.
     */
    protected Context appContext;
    protected String appKey;
    /**
     * Loaded from the is_si_first preference during the first init; InitCallback stores false
     * after a successful config.
     */
    protected AtomicBoolean isFirstLaunch = new AtomicBoolean(true);
    private static ShareInstallInitializer instance;

    public static ShareInstallInitializer getInstance() {
        if (instance == null) {
            // Double-checked creation so concurrent first calls build one instance.
            synchronized (ShareInstall.class) {
                if (instance == null) {
                    instance = new ShareInstallInitializer();
                }
            }
        }
        return instance;
    }

    private ShareInstallInitializer() {
    }

    /**
     * True until the first init gets past the context and app key checks; later calls skip setup
     * and only send the config request.
     */
    private AtomicBoolean initOnce = new AtomicBoolean(true);

    /**
     * A null context or a missing manifest app key reports an error to the listener and returns
     * before any setup.
     */
    public final void init(Context context, String key, SDKInitListener listener) {
        if (ObjectUtils.isNull((Object) context)) {
            notifyError(listener, "context不能为空");
            return;
        }
        appContext = context.getApplicationContext();
        // The app key is read from the manifest; the key argument goes only to KeyHolder.
        appKey = ManifestUtils.getAppKey(appContext);
        if (TextUtils.isEmpty(appKey)) {
            notifyError(listener, "请在AndroidManifest.xml中配置ShareInstall提供的AppKey");
            return;
        }
        if (ObjectUtils.isNull(initOnce)) {
            initOnce = new AtomicBoolean(true);
        }
        if (initOnce.get()) {
            // Cleared before setup starts, so a second init call made meanwhile skips setup.
            initOnce.set(false);
            Context ctx = appContext;
            if (!ObjectUtils.isNull((Object) ctx)) {
                StartupManager.getInstance().init(ctx);
                ContextRegistry.register(ctx);
                if (ObjectUtils.isNull(isFirstLaunch)) {
                    isFirstLaunch = new AtomicBoolean(true);
                }
                isFirstLaunch.set(PreferenceUtils.getBoolean(ctx, "is_si_first", true));
                KeyHolder.setKey(key);
                AppEnvironment.getInstance().init(ctx);
                ModuleManager.getInstance().init(appContext);
                // When the condition says skip, both the task record reset and TaskManager setup
                // are left out.
                if (!TaskCondition.shouldSkip(ctx)) {
                    long saveTime = TaskRecordUtils.getLong(ctx, "sp_task_save_time", 0);
                    if (saveTime > 0) {
                        // clear the task records once a new day has started
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(saveTime);
                        int saveYear = calendar.get(Calendar.YEAR);
                        int saveDay = calendar.get(Calendar.DAY_OF_YEAR);
                        calendar = Calendar.getInstance();
                        int currentYear = calendar.get(Calendar.YEAR);
                        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
                        if (currentYear > saveYear) {
                            TaskRecordUtils.clear(ctx);
                        }
                        if (currentYear == saveYear && currentDay > saveDay) {
                            TaskRecordUtils.clear(ctx);
                        }
                    }
                    TaskManager.getInstance().init(ctx);
                }
            }
            SetupManager.getInstance().configure(false, false).setTag("main_");
            NetManager netManager = NetManager.getInstance();
            // The net and cache implementations are handed to their dispatchers only when
            // registering under "1" returns true.
            if (netManager.registerNet("1")) {
                NetDispatcher.getInstance().setNetImpl((NetClient) netManager.getNetImpl("1"));
            }
            LocalCacheManager cacheManager = LocalCacheManager.getInstance();
            if (cacheManager.registerCache("1")) {
                CacheDispatcher.getInstance().setCacheImpl((CacheClient) cacheManager.getCacheImpl("1"));
            }
            CoreManager.getInstance().addComponent(new DefaultComponent());
            // The observer is set before start so session events reach pendingSession.
            CoreManager.getInstance().setSessionObserver(new SessionListener(this));
            CoreManager.getInstance().start(appContext, appKey);
        }
        // This runs on every call, so each init sends a fresh config request and notifies its own
        // listener.
        CloudConfigManager.getInstance().request(appContext, new InitCallback(this, listener));
    }

    public final void reportRegister(OnReportRegisterListener listener) {
        CloudConfigManager.getInstance().request(appContext, new ReportCallback(this, listener));
    }

    public final boolean isFirstLaunch() {
        // With no flag object the launch is treated as first.
        if (ObjectUtils.isNull(isFirstLaunch)) {
            return true;
        }
        return isFirstLaunch.get();
    }

    public final void getInstall(AppGetInstallListener listener) {
        CloudConfigManager.getInstance().request(appContext, new InstallCallback(this, listener));
    }

    public final void getWakeUp(Intent intent, AppGetWakeUpListener listener) {
        CloudConfigManager.getInstance().request(appContext, new WakeUpCallback(this, intent, listener));
    }

    private static void notifyError(SDKInitListener listener, String errorMsg) {
        if (ObjectUtils.isNull(listener)) {
            return;
        }
        listener.onError(errorMsg);
    }


    /**
     * Written by SessionListener when a session is created; callbacks check it for null before
     * use.
     */
    Session pendingSession;

    public final Context getContext() {
        return appContext;
    }
}
