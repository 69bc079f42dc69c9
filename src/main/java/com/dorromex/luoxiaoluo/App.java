package com.dorromex.luoxiaoluo;

import android.app.Application;
import android.content.Context;

import com.dorromex.luoxiaoluo.ease.DemoHelper;
import com.sh.sdk.shareinstall.ShareInstall;

/**
 * The Application: keeps the application context for code that has no activity at hand (image
 * loading, preferences, toasts) and sets up at start the IM helper and the install-referral SDK
 * (whose parameters SplashActivity asks for).
 */
public class App extends Application {

    public static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        DemoHelper.getInstance().init(this);
        ShareInstall.getInstance().init(this);
    }
}
