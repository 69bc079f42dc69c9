// Plain stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the signed-in account of a
// platform. Nobody ever signs in here, so it stays empty.
package cn.sharesdk.framework;

public class PlatformDb {
    private final String platformName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    /** The platform's user id; null, since no account is signed in. */
    public String getUserId() {
        return null;
    }

    @Override
    public String toString() {
        return "PlatformDb{platform=" + platformName + ", userId=null}";
    }
}
