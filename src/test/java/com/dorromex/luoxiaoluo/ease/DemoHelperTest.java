/*
 * Checks, under Robolectric, how an incoming call is routed once the helper is running. Before
 * each test it resets the EMRemote state, initialises DemoHelper with the test application, logs a
 * user in and drains the main looper. The test then has EMRemote place a call, checks which screen
 * was started and with what extras, and checks that a second call finds the line busy.
 */
package com.dorromex.luoxiaoluo.ease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMRemote;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DemoHelperTest {
    private Application app;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        EMRemote.reset();
        DemoHelper.getInstance().init(app);
        EMClient.getInstance().login("lxl10001", "pw", new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // Runs whatever the login queued on the main looper before any test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anIncomingCallOpensTheCallScreenAsTheCalledSide() {
        assertTrue(EMRemote.call("lxl10002", true));
        // Idling lets the main-looper work queued by the call run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dorromex.luoxiaoluo.ui.easeui.VideoCallActivity", started.getComponent().getClassName());
        assertEquals("lxl10002", started.getStringExtra("username"));
        assertTrue(started.getBooleanExtra("isComingCall", false));
        assertFalse("a second caller finds the line busy", EMRemote.call("lxl10003", false));
    }
}
