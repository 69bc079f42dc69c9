/*
 * Reaches the beauty settings from Main's Me tab and checks the camera preview, the licence
 * refusal and the three seek bar values. The tests give the screen its surface by calling its
 * SurfaceHolder callbacks themselves, and on leaving they destroy the surface between stop and
 * destroy. Each slider stores progress/100 as a string through PreferenceUtils, and a new instance
 * reads these values back. The platform Camera is read through reflection on the activity's
 * cameraImpl.
 */
package com.dorromex.luoxiaoluo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;

import com.dorromex.luoxiaoluo.MainActivity;
import com.dorromex.luoxiaoluo.R;
import com.dorromex.luoxiaoluo.ui.activity.SkinSettingActivity;
import com.dorromex.luoxiaoluo.utils.PreferenceUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The job on its screen: the beauty settings opened from the Me tab. */
public class SkinSettingScreenJobTest extends ScreenJobTest {

    @Test
    public void beautySettingsPreviewTheCameraAndKeepTheSeekBarValues() throws Exception {
        // Camera is granted before Main opens, so the settings screen can open the camera without
        // asking.
        signIn("10001");
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        MainActivity m = open(MainActivity.class);
        ((BottomNavigationView) m.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_me);
        await("me tab", () -> m.findViewById(R.id.tv_my) != null);
        // The settings screen is reached from the Me tab's entry, and its Intent is reused for
        // both instances below.
        click(root(m), R.id.tv_my);
        Intent intent = awaitStarted(m, SkinSettingActivity.class);

        ActivityController<SkinSettingActivity> first = showSurface(intent);
        SkinSettingActivity a = first.get();
        // The licence check is refused, and the render module stays null, yet the plain camera
        // preview still starts.
        await("licence refused", () -> ShadowToast.showedToast("授权失败"));
        assertNull(a.getRenderModuleManager());
        await("preview", () -> camera(a) != null && shadowOf(camera(a)).isPreviewing());
        Camera camera = camera(a);
        // 1280 * 720 * 3 / 2 = 1,382,400 bytes is one 12-bit-per-pixel frame at 1280x720. The
        // first frame hides the cover image.
        shadowOf(camera).invokePreviewCallback(new byte[1280 * 720 * 3 / 2]);
        assertEquals(View.GONE, a.findViewById(R.id.ivCover).getVisibility());

        // The defaults are written asynchronously, so the test waits for ruddy's default before
        // moving any slider.
        await("defaults", () -> "0.5".equals(PreferenceUtils.getString("ruddy")));
        // The stored value is progress/100 as a decimal: 53 gives "0.53", 75 gives "0.75", and 20
        // gives "0.2" with no trailing zero.
        seekBar(a, R.id.sb_white).setProgress(53);
        seekBar(a, R.id.sb_smooth).setProgress(75);
        seekBar(a, R.id.sb_ruddy).setProgress(20);
        assertEquals("0.53", PreferenceUtils.getString("whitening"));
        assertEquals("0.75", PreferenceUtils.getString("smooth"));
        assertEquals("0.2", PreferenceUtils.getString("ruddy"));

        // Leaving must release the camera and clear the direct drawer.
        leave(first);
        await("camera released", () -> shadowOf(camera).isReleased());
        assertNull(a.getDirectDrawer());

        // A new instance built from the same Intent restores the three slider positions from the
        // stored strings.
        SkinSettingActivity again = showSurface(intent).get();
        await("values back", () -> seekBar(again, R.id.sb_ruddy).getProgress() == 20);
        assertEquals(53, seekBar(again, R.id.sb_white).getProgress());
        assertEquals(75, seekBar(again, R.id.sb_smooth).getProgress());
    }

    @Test
    public void slidersBeforeTheResourcesAndNoCameraPermissionDoNotCrashTheScreen() {
        signIn("10001");
        // Only create runs, so the screen has no surface and has not been started yet when the
        // slider moves.
        ActivityController<SkinSettingActivity> c = Robolectric.buildActivity(SkinSettingActivity.class,
                new Intent(context, SkinSettingActivity.class)).create();
        // The slider saves its value even at this early stage: 30 gives "0.3".
        seekBar(c.get(), R.id.sb_white).setProgress(30);
        assertEquals("0.3", PreferenceUtils.getString("whitening"));
        // No camera permission was granted in this test, so resuming makes the screen request
        // CAMERA instead of opening the camera.
        giveSurface(c.start().resume().visible());
        assertEquals(Manifest.permission.CAMERA, shadowOf(c.get()).getLastRequestedPermission().requestedPermissions[0]);
        leave(c);
        // Destroying the screen after a denied camera and an early slider must still complete.
        assertTrue(c.get().isDestroyed());
    }

    /** Opens the screen and gives it its surface, as the window does once the screen shows. */
    private ActivityController<SkinSettingActivity> showSurface(Intent intent) {
        return giveSurface(Robolectric.buildActivity(SkinSettingActivity.class, intent).setup());
    }

    private ActivityController<SkinSettingActivity> giveSurface(ActivityController<SkinSettingActivity> c) {
        SurfaceView v = c.get().findViewById(R.id.surfaceView);
        // Every registered callback gets surfaceCreated and then surfaceChanged with format 0,
        // width 720 and height 1280, which is the order a window uses.
        for (SurfaceHolder.Callback cb : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(v.getHolder());
            cb.surfaceChanged(v.getHolder(), 0, 720, 1280);
        }
        return c;
    }

    /** Leaves the screen: its surface goes away, then the activity. */
    private void leave(ActivityController<SkinSettingActivity> c) {
        // Pause and stop come first, then surfaceDestroyed, then destroy, following the order in
        // which a real window tears the screen down.
        c.pause().stop();
        SurfaceView v = c.get().findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback cb : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) cb.surfaceDestroyed(v.getHolder());
        c.destroy();
    }

    private static SeekBar seekBar(SkinSettingActivity a, int id) {
        return a.findViewById(id);
    }

    /** The platform camera that the screen's camera wrapper holds. */
    private static Camera camera(SkinSettingActivity a) throws Exception {
        // Two reflective hops: the wrapper's "camera" field holds an object whose own "camera"
        // field is the platform Camera.
        return (Camera) field(field(a.cameraImpl, "camera"), "camera");
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not inherited.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
