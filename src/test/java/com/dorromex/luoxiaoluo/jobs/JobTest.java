package com.dorromex.luoxiaoluo.jobs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.dorromex.luoxiaoluo.base.BasePresenter;
import com.dorromex.luoxiaoluo.base.IBaseView;
import com.dorromex.luoxiaoluo.utils.AccountUtils;
import com.dorromex.luoxiaoluo.utils.PreferenceUtils;
import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;
import okhttp3.Dispatcher;

/**
 * Shared setup of the job tests: the backend replacement runs on a free port and OkGo is pointed at
 * it. A job's presenter, as the app has it, is driven with a view that records what it is handed,
 * the way the job's screen would receive it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected BackendServer server;
    protected Store store;
    protected final Context context = RuntimeEnvironment.getApplication();
    /** What the presenter handed its view: {method name, args...}. */
    protected final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startBackend() {
        server = BackendServer.start();
        store = server.store();
        System.setProperty("okgo.server", server.url());
        System.setProperty("resdownloader.server", server.url());
    }

    /** Screens that earlier tests left open in this JVM must not receive this test's events. */
    @Before
    public void freshEventBus() throws ReflectiveOperationException {
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        defaultBus.setAccessible(true);
        defaultBus.set(null, null);
    }

    @After
    public void stopBackend() throws InterruptedException {
        // Requests still in flight are cancelled and let end, so no late answer runs in the next test.
        Dispatcher http = OkGo.getInstance().getOkHttpClient().dispatcher();
        http.cancelAll();
        for (int i = 0; i < 500 && http.runningCallsCount() > 0; i++) Thread.sleep(10);
        // Image loads are ended the same way: a late one lays out this test's screen while the next
        // test starts, before its application exists.
        Glide.tearDown();
        System.clearProperty("okgo.server");
        System.clearProperty("resdownloader.server");
        server.stop();
    }

    /** Stores what a login stores for this account (token, sex, id, logged in). */
    protected Store.User signIn(String id) {
        Store.User u = store.byId(id);
        AccountUtils.setUserToken(store.issueToken(u));
        PreferenceUtils.putInt("sex", Integer.parseInt(u.sex));
        PreferenceUtils.putString("id", u.id);
        AccountUtils.setLogin(true);
        return u;
    }

    /** Attaches a recording view of type v to presenter p and returns p. */
    @SuppressWarnings("unchecked")
    protected <V extends IBaseView, P extends BasePresenter<V>> P attach(P p, Class<V> v) {
        p.attachView((V) Proxy.newProxyInstance(v.getClassLoader(), new Class<?>[]{v}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : "view";
            Object[] call = new Object[(args == null ? 0 : args.length) + 1];
            call[0] = m.getName();
            if (args != null) System.arraycopy(args, 0, call, 1, args.length);
            calls.add(call);
            return null;
        }));
        return p;
    }

    /** Waits for the view to be handed name(...) and returns its first argument. */
    @SuppressWarnings("unchecked")
    protected <T> T awaitView(String name) {
        Object[][] got = new Object[1][];
        await(name, () -> {
            synchronized (calls) {
                for (Object[] c : calls)
                    if (c[0].equals(name)) {
                        got[0] = c;
                        calls.remove(c);
                        return true;
                    }
            }
            return false;
        });
        return got[0].length > 1 ? (T) got[0][1] : null;
    }

    /** Runs the main looper until cond holds (up to 30 s: CI machines are loaded): the backend answers on OkHttp's threads. */
    protected void await(String what, Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                if (Boolean.TRUE.equals(cond.call())) return;
                if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until no OkGo request is running or queued. */
    protected void awaitNoRequestInFlight() {
        Dispatcher http = OkGo.getInstance().getOkHttpClient().dispatcher();
        await("no request in flight", () -> http.runningCallsCount() + http.queuedCallsCount() == 0);
    }

    /** Waits for the toast the error path shows (JsonCallback toasts the envelope's info). */
    protected void awaitToast(String text) {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
