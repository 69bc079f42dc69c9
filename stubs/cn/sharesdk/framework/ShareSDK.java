// Plain stand-in for ShareSDK's entry point (cn.sharesdk.framework): hands out Platform objects by
// name; their actions all fail (see Platform).
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) return new Wechat();
        return new Platform(name);
    }
}
