package com.dorromex.luoxiaoluo.utils.ossoperator;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import objectstore.LocalObjectStore;

/**
 * Uploads files to the object store under the keys the callers choose (e.g. "miyue/<id>/<time>.jpg");
 * the callers build the public URL from the same key. The store behind it is the local stand-in
 * objectstore.LocalObjectStore (stubs/). The callback runs on the calling thread once the batch
 * is done.
 */
public class OSSOperUtils {

    private final Context context;

    private OSSOperUtils(Context context) {
        this.context = context;
    }

    public static OSSOperUtils newInstance(Context context) {
        return new OSSOperUtils(context);
    }

    /**
     * Stores localPaths[i] under objectKeys[i], in order; onFailure at the first file that can't be
     * stored, else onSuccess.
     */
    public void putObjectMethod2(List<String> objectKeys, List<String> localPaths, OssCallBack callBack) {
        try {
            if (objectKeys.size() != localPaths.size()) throw new IOException("keys and files differ in number");
            for (int i = 0; i < objectKeys.size(); i++) {
                LocalObjectStore.put(context, objectKeys.get(i), localPaths.get(i));
            }
        } catch (IOException e) {
            Log.w("OSSOperUtils", "upload failed", e);
            callBack.onFailure();
            return;
        }
        callBack.onSuccess();
    }
}
