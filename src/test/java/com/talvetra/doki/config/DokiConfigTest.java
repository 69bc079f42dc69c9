/*
 * Tests two config classes without any renderer. FaceWarpConfig stores values by face id and turns
 * them into one FaceBeautyParams. MakeupConfig scans a folder whose subfolders each hold a
 * metadata.json, and builds one MakeupLayer per subfolder. The TemporaryFolder rule gives each
 * test a fresh directory, which JUnit deletes afterwards.
 */
package com.talvetra.doki.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvetra.doki.media.entity.BeautyFaceID;
import com.talvetra.doki.media.entity.FaceBeautyParams;
import com.talvetra.doki.media.entity.MakeupLayer;
import com.talvetra.doki.media.entity.MetaDataConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * The face shape config maps ids to beauty params; the makeup config reads a makeup folder.
 */
@RunWith(RobolectricTestRunner.class)
public class DokiConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void faceWarpConfigMapsEachIdToItsParameter() {
        FaceWarpConfig config = new FaceWarpConfig();
        config.changeFaceWarpValue(BeautyFaceID.THIN_FACE, 0.6f);
        config.changeFaceWarpValue(BeautyFaceID.BIG_EYE, 0.3f);
        config.changeFaceWarpValue(BeautyFaceID.SKIN, 0.8f);
        // An id the config does not know changes no param and reads back as 0.
        config.changeFaceWarpValue("no_such_id", 0.9f);

        FaceBeautyParams params = config.transformFaceWarpConfig();
        assertEquals(0.6f, params.mm_thin_face_, 1e-6f);
        assertEquals(0.3f, params.eye_size_, 1e-6f);
        assertEquals(0.8f, params.skin_smooth, 1e-6f);
        // chin_width_ was never set, so it stays 0.
        assertEquals(0f, params.chin_width_, 0f);
        assertEquals(0.6f, config.getFaceWarpValue(BeautyFaceID.THIN_FACE), 1e-6f);
        assertEquals(0f, config.getFaceWarpValue("no_such_id"), 0f);

        config.clearFaceWarp();
        // clearFaceWarp resets the same params object returned earlier, so the old reference reads
        // 0 without transforming again.
        assertEquals(0f, params.mm_thin_face_, 0f);
    }

    @Test
    public void makeupConfigReadsOneLayerPerFolder() throws IOException {
        File root = tmp.newFolder("style");
        layer(root, "lips", "{\"type\":\"lipstick\",\"resourceNames\":[\"lip.png\"],"
                + "\"parameters\":{\"maskType\":\"yc\",\"highLighted\":true}}");
        layer(root, "blush", "{\"type\":\"blend\",\"resourceNames\":[\"a.png\",\"b.png\"],"
                + "\"parameters\":{\"landmarksType\":\"Face\",\"blendMode\":\"Multiply\"}}");
        // Neither the __MACOSX folder nor the loose text file may become a layer, which leaves
        // two.
        layer(root, "__MACOSX", "{}");
        new File(root, "readme.txt").createNewFile();

        MakeupConfig config = new MakeupConfig();
        config.setMakeup(root.getPath());
        config.setMakeupIntensity(0.7f);

        List<MakeupLayer> layers = config.getMakeup().getLayersList();
        assertEquals(2, layers.size());
        // The test does not rely on layer order; it finds lips by its id and takes the other layer
        // as blush.
        MakeupLayer lips = layers.get(0).getId().equals("lips") ? layers.get(0) : layers.get(1);
        MakeupLayer blush = lips == layers.get(0) ? layers.get(1) : layers.get(0);
        assertEquals(MetaDataConstants.TYPE_LIP_STICK, lips.getMetaData().type);
        assertTrue(lips.getMetaData().parameters.highLighted);
        // A layer's path is its folder with a trailing separator.
        assertTrue(lips.getPath().endsWith("lips" + File.separator));
        // Lips gets a max value of 0.5, although its metadata.json gives none.
        assertEquals(0.5f, lips.getMaxValue(), 0f);
        assertEquals(2, blush.getMetaData().resourceNames.size());
        assertEquals("Multiply", blush.getMetaData().parameters.blendMode);
        // The intensity set after loading is kept on the makeup object.
        assertEquals(0.7f, config.getMakeup().getValue(), 0f);

        config.clearMakeup();
        // clearMakeup empties the layer list of the makeup object.
        assertTrue(config.getMakeup().getLayersList().isEmpty());
    }

    /**
     * Writes name/metadata.json under root and creates the folder if needed; try-with-resources
     * closes the writer, so the file is complete before MakeupConfig reads it.
     */
    private static void layer(File root, String name, String metadata) throws IOException {
        File dir = new File(root, name);
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "metadata.json"))) {
            w.write(metadata);
        }
    }
}
