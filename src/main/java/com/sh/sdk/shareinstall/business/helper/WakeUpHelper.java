package com.sh.sdk.shareinstall.business.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sh.sdk.shareinstall.listener.AppGetWakeUpListener;

import org.json.JSONObject;

/**
 * Reads the parameters of the link that woke the app (the intent's data URI query) into JSON
 * text; "" when the intent carries none.
 */
public class WakeUpHelper {

    public void getWakeUp(Context context, Intent intent, String appKey, AppGetWakeUpListener listener) {
        if (listener == null) {
            return;
        }
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || uri.isOpaque() || uri.getQueryParameterNames().isEmpty()) {
            listener.onGetWakeUpFinish("");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            for (String name : uri.getQueryParameterNames()) {
                json.put(name, uri.getQueryParameter(name));
            }
        } catch (Exception e) {
            listener.onGetWakeUpFinish("");
            return;
        }
        listener.onGetWakeUpFinish(json.toString());
    }
}
