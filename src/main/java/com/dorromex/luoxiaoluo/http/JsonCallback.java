/*
 * Request flow follows OkGo's callback order: onStart may show the dialog, convertResponse reads
 * the body and checks the envelope's status, and then onSuccess(Response) unwraps to onSuccess(T)
 * or onError toasts the failure. onFinish closes the dialog after either outcome. The static Gson
 * is shared by all callbacks and reads Void payloads as null.
 */
package com.dorromex.luoxiaoluo.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.dorromex.luoxiaoluo.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.exception.StorageException;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

/**
 * Parses the backend's JSON into T (a BaseResponse&lt;X&gt;, the type argument of the subclass) with
 * Gson. A response whose status is 0 is a failure: onError then receives an IllegalStateException
 * whose message is the envelope's info. Callers get the parsed body through onSuccess(T).
 * The default onError toasts what went wrong. With showDialog the loading dialog (message, or
 * "加载中..." when empty) is shown while the request runs.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    // Void has no constructor that Gson may reach on JDK 9+: its payloads are read as null.
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Void.class, new TypeAdapter<Void>() {
        @Override
        public void write(JsonWriter out, Void value) throws IOException {
            out.nullValue();
        }

        @Override
        public Void read(JsonReader in) throws IOException {
            // skipValue consumes the whole value, object or array, so the reader stays in step
            // with the rest of the envelope.
            in.skipValue();
            return null;
        }
    }).create();

    private final Context context;
    private final boolean showDialog;
    private final String message;
    /**
     * Only onStart sets this field and onFinish clears it, so each request shows at most one
     * dialog from this callback.
     */
    private ProgressDialog dialog;

    public JsonCallback(Context context) {
        this(context, false, "");
    }

    public JsonCallback(Context context, boolean showDialog) {
        this(context, showDialog, "");
    }

    public JsonCallback(Context context, boolean showDialog, String message) {
        this.context = context;
        this.showDialog = showDialog;
        this.message = message;
    }

    public abstract void onSuccess(T t);

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        // The dialog needs an Activity window, so a finishing Activity or a non-Activity context
        // gets no dialog and the request runs without one.
        if (showDialog && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(true);
            dialog.setMessage(TextUtils.isEmpty(message) ? "加载中..." : message);
            dialog.show();
        }
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IllegalStateException("服务器异常");
        }
        // T is read from the subclass's generic superclass. This works only for a direct subclass
        // with a concrete type argument, e.g. new JsonCallback<BaseResponse<UserInfoBean>>(ctx)
        // {...}. A raw subclass, or one reached through another class, fails this cast.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // A body that is not JSON makes the parser throw a Gson parse exception, not
        // IllegalStateException, so onError handles it in its last branch.
        JsonElement json = JsonParser.parseString(body.string());
        if (!json.isJsonObject()) {
            throw new IllegalStateException("服务器异常");
        }
        JsonObject object = json.getAsJsonObject();
        JsonElement status = object.get("status");
        // A missing or null status fails just like 0, and any other number passes, e.g. 1 or 2.
        // The exception's message is info, or empty when info is absent, and onError shows no
        // toast for an empty message.
        if (status == null || status.isJsonNull() || status.getAsInt() == 0) {
            JsonElement info = object.get("info");
            throw new IllegalStateException(info == null || info.isJsonNull() ? "" : info.getAsString());
        }
        // A Void payload has nothing to read: drop whatever data came with it.
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (args.length == 1 && args[0] == Void.class) {
                object.remove("data");
            }
        }
        // Gson fills T from the already parsed tree, matching fields to keys by their exact names.
        return GSON.fromJson(object, type);
    }

    @Override
    public void onSuccess(Response<T> response) {
        // Unwraps OkGo's Response, so subclasses see only the parsed body.
        onSuccess(response.body());
    }

    @Override
    public void onError(Response<T> response) {
        if (response == null) {
            return;
        }
        Throwable exception = response.getException();
        if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
            ToastUtils.myToast("网络连接失败,请连接网络");
        } else if (exception instanceof SocketTimeoutException || exception instanceof SocketException) {
            ToastUtils.myToast("网络请求超时");
        } else if (exception instanceof HttpException) {
            ToastUtils.myToast("服务器异常");
        } else if (exception instanceof StorageException) {
            ToastUtils.myToast("sd卡不存在或者没有权限");
        } else if (exception instanceof IllegalStateException) {
            if (!TextUtils.isEmpty(exception.getMessage())) {
                ToastUtils.myToast(exception.getMessage());
            }
        } else if (exception != null) {
            ToastUtils.myToast("服务器异常");
        }
    }

    @Override
    public void onFinish() {
        // Runs after success or error, so the dialog closes either way; clearing the field lets
        // the same callback be used again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
