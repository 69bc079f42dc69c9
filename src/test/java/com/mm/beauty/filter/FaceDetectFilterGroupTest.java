/*
 * Drives a FaceDetectFilterGroup with Step filters that log each run and add their id to the
 * texture number. The final texture value and the log together show which filters ran, and in what
 * order. They are checked after filters are added and again after each removal.
 */
package com.mm.beauty.filter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;

/**
 * The render chain's root group: filters added at the end run in order, and taking one out joins
 * its neighbours again.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceDetectFilterGroupTest {

    /** Passes the texture on plus its own number, and notes that it ran. */
    static class Step extends BasicFilter {
        /**
         * Added to the incoming texture number, so each step that runs leaves its mark on the
         * value the end filter receives.
         */
        final int id;
        final List<String> log;

        Step(int id, List<String> log) {
            this.id = id;
            this.log = log;
        }

        @Override
        public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
            log.add("step" + id);
            // Copies the target list before looping, so a change to the targets while a texture is
            // being passed on cannot disturb this iteration.
            for (GLTextureInputRenderer target : new ArrayList<>(getTargets())) {
                target.newTextureReady(texture + id, this, newData);
            }
        }
    }

    @Test
    public void framesRunThroughTheLineInOrder() {
        List<String> log = new ArrayList<>();
        Step head = new Step(1, log);
        Step a = new Step(10, log);
        Step b = new Step(100, log);
        // Head is the group's only initial filter; a and b are added after it, and the
        // TextureIdFilter at the end exposes the last texture number through getTextureId.
        FaceDetectFilterGroup group = new FaceDetectFilterGroup(Collections.<BasicFilter>singletonList(head));
        TextureIdFilter end = new TextureIdFilter();
        group.addTarget(end);
        group.addFilterToGroup(a);
        group.addFilterToGroup(b);

        group.newTextureReady(5, null, true);
        assertEquals(Arrays.asList("step1", "step10", "step100"), log);
        // 5 + 1 + 10 + 100 = 116: head, a and b each ran once.
        assertEquals(116, end.getTextureId());

        log.clear();
        // Removing a must link head straight to b, or b would stop receiving frames.
        group.removeFilterFromLine(a);
        group.newTextureReady(5, null, true);
        assertEquals(Arrays.asList("step1", "step100"), log);
        // 5 + 1 + 100 = 106, with b now directly after head.
        assertEquals(106, end.getTextureId());

        log.clear();
        group.removeFilterFromLine(b);
        group.newTextureReady(5, null, true);
        assertEquals(Arrays.asList("step1"), log);
        // With both added filters gone, head feeds the end directly: 5 + 1 = 6.
        assertEquals(6, end.getTextureId());
    }
}
