// Plain stand-in for the JPush (Jiguang) push SDK (cn.jpush.android.api), a native SDK with a push
// server, not served here. There is no push service: setAlias registers nothing and logs that.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    public static void setAlias(Context context, int sequence, String alias) {
        Log.i("JPushInterface", "push service not available: alias " + alias + " (sequence " + sequence
                + ") not registered");
    }
}
