// Plain stand-in for ShareSDK (cn.sharesdk.framework), MobTech's share/sign-in SDK, served only
// from its vendor's repository: the listener that hears how a platform action ended.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> data);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
