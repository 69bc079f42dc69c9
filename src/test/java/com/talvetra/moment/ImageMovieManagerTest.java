package com.talvetra.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import com.core.glcore.config.Size;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;
import project.android.imageprocessing.filter.effect.TransFilterChooser;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * The photo movie's preview timeline: the photos come in their order, the first one shown for
 * the show time less one transition (2 s), each later one for the whole show time (3 s).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageMovieManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Notes the time of each drawn frame and of each new pair of photos, with the incoming photo's
     * width. It runs no transition of its own, so every photo keeps the manager's default times.
     */
    static class Transitions extends TransFilterChooser {
        final List<Long> frames = new ArrayList<>();
        final List<Long> times = new ArrayList<>();
        final List<Integer> widths = new ArrayList<>();
        private final BasicFilter frameClock = new NormalFilter() {
            @Override
            public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
                synchronized (Transitions.this) {
                    frames.add(System.currentTimeMillis());
                }
                super.newTextureReady(texture, source, newData);
            }
        };

        @Override
        public BasicFilter getVideoProcessFilter() {
            return frameClock;
        }

        @Override
        public synchronized void setTransferFieldImage(Bitmap before, Bitmap after) {
            times.add(System.currentTimeMillis());
            widths.add(after == null ? -1 : after.getWidth());
        }

        synchronized int count() {
            return times.size();
        }
    }

    @Test
    public void previewShowsThePhotosInOrderTwoThenThreeSecondsEach() throws Exception {
        List<String> photos = new ArrayList<>();
        for (int width : new int[]{200, 220, 240}) {
            File file = folder.newFile("photo" + width + ".png");
            ImageIO.write(new BufferedImage(width, 320, BufferedImage.TYPE_INT_RGB), "png", file);
            photos.add(file.getPath());
        }
        ImageMovieManager manager = new ImageMovieManager();
        Transitions transitions = new Transitions();
        manager.setFilterChooser(transitions);

        manager.updateImageList(photos);
        manager.startPreview(new SurfaceTexture(0), new Size(720, 1280));
        long deadline = System.currentTimeMillis() + 20_000;
        while (transitions.count() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        manager.release();

        synchronized (transitions) {
            assertTrue("photos come in: " + transitions.widths, transitions.count() >= 3);
            assertEquals(Arrays.asList(200, 220, 240), transitions.widths.subList(0, 3));
            // The first photo's time runs from the end of the first frame drawn.
            long first = transitions.times.get(1) - transitions.frames.get(0);
            long second = transitions.times.get(2) - transitions.times.get(1);
            assertTrue("first photo shown " + first + " ms", first >= 2000 && first < 2600);
            assertTrue("second photo shown " + second + " ms", second >= 3000 && second < 3600);
        }
    }
}
