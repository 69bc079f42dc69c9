package com.dorviria.xeengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.dorviria.xeview.XERenderView;
import com.dorviria.xeview.XERenderViewController;
import com.dorviria.xeview.XEViewConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Without its native library the engine refuses to start, and the view controller says so. */
@RunWith(RobolectricTestRunner.class)
public class XE3DEngineTest {

    @Test
    public void engineDoesNotStartWithoutItsLibrary() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            new XE3DEngine(app, "test");
            fail("the engine started without its library");
        } catch (IllegalStateException e) {
            assertEquals("引擎SO未正确加载无法启动引擎", e.getMessage());
        }
    }

    @Test
    public void viewControllerReportsThePrepareFailure() {
        XERenderView view = new XERenderView(RuntimeEnvironment.getApplication());
        XERenderViewController controller = new XERenderViewController(view);
        controller.config(new XEViewConfig());
        final String[] failure = new String[1];
        controller.prepare(new XERenderViewController.OnPreparedListener() {
            @Override
            public void onPreparedFailed(String errorMessage) {
                failure[0] = errorMessage;
            }

            @Override
            public void onPreparedProcess(int index, double process) {
            }

            @Override
            public void onPrepared() {
                failure[0] = "prepared";
            }

            @Override
            public void onSurfaceChanged(int width, int height) {
            }

            @Override
            public void onDestroyed() {
            }
        });
        assertEquals("引擎SO未加载", failure[0]);
        assertNull(controller.getEngine());
    }
}
