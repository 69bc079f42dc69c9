/*
 * Starts the app from its manifest launcher, with a local BackendServer answering, and follows the
 * splash to the login screen. The server's URL goes into the okgo.server system property before
 * any activity is built and is cleared afterwards. The test checks that nothing starts at once,
 * advances the main looper by 3 s, and expects LoginActivity to start while the splash finishes.
 * It then builds the login screen, prints its visible texts and draws its decor view into a PNG.
 * Native graphics mode makes that drawing produce real pixels.
 */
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * The start as Android does it, with the backend replacement answering: the manifest's launcher,
 * the splash's 3 s and its routing to the login screen, whose class and texts are printed and whose
 * picture is saved as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // Set before any activity is built, and cleared in tearDown so that later tests do not
        // inherit it.
        System.setProperty("okgo.server", server.url());
    }

    @After
    public void tearDown() {
        // Cleanup runs in reverse order of setUp: the property goes first, then the server stops.
        System.clearProperty("okgo.server");
        server.stop();
    }

    @Test
    public void launcherLeadsToLoginWhenLoggedOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These permissions are granted before the splash is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The launch Intent is resolved from the manifest's launcher entry, so the test follows
        // whatever class the manifest names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        String launcher = launch.getComponent().getClassName();
        assertEquals("com.dorromex.luoxiaoluo.ui.activity.SplashActivity", launcher);
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> splashClass = Class.forName(launcher).asSubclass(Activity.class);

        ActivityController<? extends Activity> splash = Robolectric.buildActivity(splashClass, launch).setup();
        // Nothing may start during setup; routing has to wait for the splash delay.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        // Advances the main looper's clock by 3 s and runs everything due by then, which includes
        // the splash's delayed routing.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.dorromex.luoxiaoluo.ui.activity.LoginActivity", next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        Activity login = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // One more second lets the login screen's posted work run before it is read and drawn.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = login.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Reached: " + login.getClass().getName());
        System.out.println("Texts on screen: " + texts);
        // createBitmap throws on a zero width or height, so an unmeasured root still yields a 1x1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out of the printed list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
