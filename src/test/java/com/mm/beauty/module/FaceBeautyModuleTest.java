/*
 * Two Robolectric tests of the beauty SDK. The first sets slider values on the module made by
 * CosmosBeautySDK and reads each one back from the filter field it should reach. It sets up
 * AppContext and DokiContextHolder with the application before asking for the module. The second
 * calls init with a placeholder app id, then waits on a queue for the authorization result and
 * checks that it was refused.
 */
package com.mm.beauty.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.galravan.beauty.Constants;
import com.galravan.beauty.CosmosBeautySDK;
import com.galravan.beauty.model.AuthResult;
import com.galravan.beauty.model.BeautySDKInitConfig;
import com.galravan.beauty.module.beauty.SimpleBeautyType;
import com.mm.beauty.beautyparams.BeautyDefaults;
import com.mm.beauty.facewarp.FaceWarpFilter;
import com.mm.mmutil.app.AppContext;
import com.talvetra.doki.DokiContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The beauty SDK as the settings screen drives it: the licence is refused, and the module made by
 * the SDK's factory hands each value to its filter.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceBeautyModuleTest {

    @Test
    public void setValueReachesEachFilterOfTheChain() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        DokiContextHolder.init(app);
        // The cast holds only if the factory returns a FaceBeautyModule; the test then reads that
        // module's filter fields directly, as it shares their package.
        FaceBeautyModule module = (FaceBeautyModule) CosmosBeautySDK.INSTANCE.createBeautyModule();

        module.setValue(SimpleBeautyType.SKIN_WHITENING, 0.3f);
        module.setValue(SimpleBeautyType.SKIN_SMOOTH, 0.4f);
        module.setValue(SimpleBeautyType.RUDDY, 0.6f);
        module.setValue(SimpleBeautyType.NOSE_LIFT, -0.5f);

        assertEquals(0.3f, module.skinWhiteningFilter.getAlpha(), 0f);
        assertEquals(0.4f, module.lightSkinFilter.getSmoothLevel(), 0f);
        assertEquals(0.6f, module.lookupFilter.getIntensity(), 0f);
        FaceWarpFilter warp = module.faceDetectFilter;
        // Nose lift reaches the warp filter twice: the beauty params get the value scaled by
        // BeautyDefaults.noseLiftScale, and the warp level params get the raw value.
        assertEquals(-0.5f * BeautyDefaults.noseLiftScale, warp.getFaceBeautyParams().nose_lift_, 1e-6f);
        assertEquals(-0.5f, warp.getWarpLevelParams().nose_lift_, 0f);
    }

    @Test
    public void theLicenceServerRefuses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Capacity 2 leaves room if the callback fires more than once, since add throws on a full
        // queue.
        BlockingQueue<AuthResult> results = new ArrayBlockingQueue<>(2);
        BeautySDKInitConfig config = new BeautySDKInitConfig.Builder("YOUR_COSMOS_APP_ID")
                .setUserVersionCode(3).setUserVersionName("1.1.3").build();
        // The first callback feeds each AuthResult into the queue; the second callback is ignored.
        CosmosBeautySDK.INSTANCE.init(app, config, results::add, ok -> { });

        // poll waits up to 30 seconds and returns null on timeout, in which case the next line
        // throws NullPointerException instead of failing an assertion.
        AuthResult result = results.poll(30, TimeUnit.SECONDS);
        assertFalse(result.isSucceed());
        assertEquals(Constants.ClientErrorCode.AuthError, result.getCode());
        // authorizationStatus must report the same result the callback delivered.
        assertEquals(result, CosmosBeautySDK.INSTANCE.authorizationStatus());
    }
}
