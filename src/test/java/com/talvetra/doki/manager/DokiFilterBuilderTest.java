/*
 * Builds DokiFilter groups with DokiFilterBuilder and walks the target links between filters to
 * check the wiring. Options are bit flags combined with OR. The group exposes its first and last
 * filters, and each inner filter's first target is the next step in the chain.
 */
package com.talvetra.doki.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talvetra.doki.DokiContextHolder;
import com.talvetra.doki.config.FaceWarpConfig;
import com.talvetra.doki.filter.NothingFilter;
import com.talvetra.doki.filter.beauty.BigEyeFilter;
import com.talvetra.doki.filter.beauty.skin.CXSkinWhiteningFilter;
import com.talvetra.doki.filter.beauty.skin.LightSkinSmoothGroupFilter;
import com.talvetra.doki.filter.warp.DokiFaceWarpFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * The builder makes the doki group of the features asked for, in the group's fixed order.
 */
@RunWith(RobolectricTestRunner.class)
public class DokiFilterBuilderTest {

    @Test
    public void buildsTheChainOfTheChosenFeatures() {
        DokiContextHolder.init(RuntimeEnvironment.getApplication());
        FaceWarpConfig warp = new FaceWarpConfig();
        // The three features are combined with bitwise OR, so the order they are written in does
        // not set the chain order.
        DokiFilter filter = new DokiFilterBuilder()
                .openFilterOptions(DokiOptions.FACE_WARP | DokiOptions.SKIN_SMOOTH | DokiOptions.SKIN_WHITENING)
                .setFaceWarpConfig(warp)
                .build();

        assertSame(warp, filter.getFaceWarpConfig());
        // One entry filter, the warp, and one exit filter, the whitening.
        assertEquals(1, filter.getInitialFilters().size());
        assertTrue(filter.getInitialFilters().get(0) instanceof DokiFaceWarpFilter);
        assertEquals(1, filter.getTerminalFilters().size());
        BasicFilter last = filter.getTerminalFilters().get(0);
        assertTrue(last instanceof CXSkinWhiteningFilter);
        // The last filter targets the group itself, so output leaves through the DokiFilter.
        assertTrue(last.getTargets().contains(filter));

        // warp -> big eye -> smoothing -> whitening
        BasicFilter warpFilter = filter.getInitialFilters().get(0);
        // Big eye follows warp even though only FACE_WARP, SKIN_SMOOTH and SKIN_WHITENING were
        // asked for.
        BasicFilter bigEye = (BasicFilter) warpFilter.getTargets().get(0);
        assertTrue(bigEye instanceof BigEyeFilter);
        assertTrue(bigEye.getTargets().get(0) instanceof LightSkinSmoothGroupFilter);
        // The smoothing filter's first target is the very same whitening object that the group
        // reports as terminal.
        assertSame(last, ((BasicFilter) bigEye.getTargets().get(0)).getTargets().get(0));
    }

    @Test
    public void noFeatureStillGivesAPassThroughGroup() {
        // NIL selects no feature; the builder still puts one NothingFilter in the group.
        DokiFilter filter = new DokiFilterBuilder().openFilterOptions(DokiOptions.NIL).build();
        assertTrue(filter.getInitialFilters().get(0) instanceof NothingFilter);
        // That single filter is both the first and the last of the group.
        assertSame(filter.getInitialFilters().get(0), filter.getTerminalFilters().get(0));
    }
}
