// Plain stand-in for ShareSDK's Platform (cn.sharesdk.framework), a share/sign-in SDK served only
// from its vendor's repository and needing the platform's app and servers. Sign-in is never done:
// the listener's onCancel is called on the main thread, as when the user backs out of it.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public PlatformDb getDb() {
        return db;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Sign-in and user info: cancelled (onCancel with ACTION_USER_INFOR). */
    public void showUser(String account) {
        final PlatformActionListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onCancel(Platform.this, ACTION_USER_INFOR);
            }
        });
    }
}
