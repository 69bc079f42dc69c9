/*
 * Checks that RenderModuleManager.syncModulesAndCamera passes each frame's camera facing on to the
 * modules it holds. Here that is a StickerModule, whose adjust filter records whether the camera
 * is front-facing.
 */
package com.mm.beauty.render2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galravan.beauty.model.MMRenderFrameParams;
import com.galravan.beauty.model.datamode.CameraDataMode;
import com.mm.beauty.sticker.StickerModule;
import com.talvetra.doki.DokiContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A frame from the other camera turns the sticker module's masks to it. */
@RunWith(RobolectricTestRunner.class)
public class RenderModuleManagerTest {

    @Test
    public void cameraSwitchReachesTheStickerModule() {
        DokiContextHolder.init(RuntimeEnvironment.getApplication());
        RenderModuleManager manager = new RenderModuleManager();
        StickerModule module = new StickerModule();
        // The module is registered by adding it to the list returned by getModules.
        manager.getModules().add(module);

        // Front first and then back, so the flag must follow every frame, not just the first one.
        manager.syncModulesAndCamera(frame(true));
        assertTrue(module.getMStickerAdjustExtFilter().isDefaultCameraFront());
        manager.syncModulesAndCamera(frame(false));
        assertFalse(module.getMStickerAdjustExtFilter().isDefaultCameraFront());
    }

    private static MMRenderFrameParams frame(boolean front) {
        // The two frames differ only in the facing flag given to CameraDataMode; the buffer, the
        // sizes and the rotation of 90 stay the same.
        return new MMRenderFrameParams(new CameraDataMode(front, 90), new byte[6], 2, 2, 2, 2, 0);
    }
}
