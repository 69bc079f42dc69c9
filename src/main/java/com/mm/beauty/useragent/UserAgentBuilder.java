/*
 * Assembles an HTTP User-Agent string from the SDK init config, device model, Android release, a
 * Google-apps probe, the default locale and the manufacturer. Model and manufacturer are
 * URL-encoded when hasNonAsciiOrControl finds a character outside printable ASCII.
 */
package com.mm.beauty.useragent;

import android.os.Build;
import android.text.TextUtils;

import com.galravan.beauty.CosmosBeautySDK;

import java.net.URLEncoder;
import java.util.Locale;

public class UserAgentBuilder {

    public UserAgentBuilder() {
    }

    public static String buildUserAgent() {
        String mUserAgent;
        // Throws until the SDK init config has been set.
        if (CosmosBeautySDK.INSTANCE.getInitConfig() == null) {
            throw new IllegalArgumentException("need call BeautySDKInnerConfig.init");
        } else {
            String appVersionName = CosmosBeautySDK.INSTANCE.getInitConfig().getUserVersionName();
            int appVersionCode = CosmosBeautySDK.INSTANCE.getInitConfig().getUserVersionCode();
            StringBuffer uaBuilder = new StringBuffer();
            // The result looks like "CosmosBeauty/1.3.0/<name> Android/5000/<code> (<model>;
            // Android <release>; Gapps 1; en_US; 1; <manufacturer>)".
            uaBuilder.append("CosmosBeauty/").append("1.3.0").append("/").append(appVersionName);
            uaBuilder.append(" ");
            uaBuilder.append("Android/").append(5000).append("/").append(appVersionCode);
            uaBuilder.append(" ");
            uaBuilder.append("(");
            // An empty model becomes "unknown", and a model containing "é" is percent-encoded, so
            // "Café" becomes "Caf%C3%A9".
            String model = (TextUtils.isEmpty(Build.MODEL)?"unknown":(hasNonAsciiOrControl(Build.MODEL)? encodeUrl(Build.MODEL):Build.MODEL)) + ";";
            uaBuilder.append(model);
            uaBuilder.append(" ");
            uaBuilder.append("Android " + Build.VERSION.RELEASE + ";");
            uaBuilder.append(" ");
            boolean hasGapps = true;

            // Gapps is reported as 1 only if this class can be loaded.
            try {
                Class.forName("com.google.android.maps.MapActivity");
            } catch (Throwable e) {
                hasGapps = false;
            }

            uaBuilder.append("Gapps" + " " + (hasGapps ? "1" : "0") + ";");
            uaBuilder.append(" ");
            uaBuilder.append(Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry() + ";");
            uaBuilder.append(" ");
            uaBuilder.append("1;");
            uaBuilder.append(" ");
            String manufacturer = Build.MANUFACTURER;
            manufacturer = TextUtils.isEmpty(manufacturer)?"unknow manufacturer":(hasNonAsciiOrControl(manufacturer)? encodeUrl(manufacturer):manufacturer);
            uaBuilder.append(manufacturer);
            uaBuilder.append(")");

            try {
                // If decoding the bytes as UTF-8 throws, the builder text is used unchanged.
                mUserAgent = new String(uaBuilder.toString().getBytes(), "UTF-8");
            } catch (Exception e) {
                mUserAgent = uaBuilder.toString();
            }

            return mUserAgent;
        }
    }

    public static boolean hasNonAsciiOrControl(String text) {
        char[] chars;
        int i;
        int length;
        if (!TextUtils.isEmpty(text)) {
            for(length = (chars = text.toCharArray()).length, i = 0; i < length; ++i) {
                char ch = chars[i];
                // Codes 0–31 and 127 and above match, so a tab (9) or "é" (233) returns true while
                // a space (32) does not.
                if (ch <= 31 || ch >= 127) {
                    return true;
                }
            }
        }

        return false;
    }

    public static String encodeUrl(String text) {
        // This default is returned if encoding throws.
        String result = "unknown";

        try {
            result = URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            ;
        }

        return result;
    }
}
