// Replacement for OSSOperUtils2 (com.fucheng.yuewan.util.eventBus), another project's upload helper
// for the Aliyun object store that the app imports. It stores into the local object-store stand-in
// (objectstore.LocalObjectStore): putObjectMethod2 copies each local file under its object key, in
// order, and then calls onSuccess, or onFailure at the first file that can't be stored; the callback
// runs on the calling thread once the copies are done. del removes the object behind a URL.
package com.fucheng.yuewan.util.eventBus;

import android.content.Context;
import android.util.Log;

import com.dorromex.luoxiaoluo.utils.eventBus.OssCallBack2;

import java.io.IOException;
import java.util.List;

import objectstore.LocalObjectStore;

public class OSSOperUtils2 {

    private final Context context;

    private OSSOperUtils2(Context context) {
        this.context = context;
    }

    public static OSSOperUtils2 newInstance(Context context) {
        return new OSSOperUtils2(context);
    }

    /** Uploads localPaths[i] under objectKeys[i]. */
    public void putObjectMethod2(List<String> objectKeys, List<String> localPaths, OssCallBack2 callBack) {
        try {
            if (objectKeys.size() != localPaths.size()) throw new IOException("keys and files differ in number");
            for (int i = 0; i < objectKeys.size(); i++) {
                LocalObjectStore.put(context, objectKeys.get(i), localPaths.get(i));
            }
        } catch (IOException e) {
            Log.w("OSSOperUtils2", "upload failed", e);
            callBack.onFailure();
            return;
        }
        callBack.onSuccess();
    }

    /** Deletes the object that the URL names. */
    public void del(String url) {
        LocalObjectStore.delete(context, url);
    }
}
