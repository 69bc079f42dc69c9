package com.dorromex.luoxiaoluo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start as Android does it: the manifest's launcher, then the splash's 3 s and its routing.
 * The screens are named, not imported, so that this compiles while they are still on
 * build/excluded.txt (the test is then skipped).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherLeadsToLoginWhenLoggedOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        String launcher = launch.getComponent().getClassName();
        assertEquals("com.dorromex.luoxiaoluo.ui.activity.SplashActivity", launcher);
        Class<? extends Activity> splashClass;
        try {
            splashClass = Class.forName(launcher).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            Assume.assumeTrue("SplashActivity is not compiled yet (build/excluded.txt)", false);
            return;
        }

        ActivityController<? extends Activity> splash = Robolectric.buildActivity(splashClass, launch).setup();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.dorromex.luoxiaoluo.ui.activity.LoginActivity", next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }
}
