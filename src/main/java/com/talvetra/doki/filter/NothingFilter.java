/*
 * Filter that draws nothing: for each frame it hands its unchanged input texture to every target,
 * holding listLock so the target list is not changed mid-loop.
 */
package com.talvetra.doki.filter;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.output.GLTextureInputRenderer;

public class NothingFilter  extends BasicFilter {
    @Override
    protected void drawFrame() {
        synchronized(listLock) {
            for (GLTextureInputRenderer output : targets) {
                output.newTextureReady(texture_in, NothingFilter.this, true);
            }
        }
    }

}
