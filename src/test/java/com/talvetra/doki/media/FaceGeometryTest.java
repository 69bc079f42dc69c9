package com.talvetra.doki.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.core.glcore.cv.MMCVInfo;
import com.momocv.SingleFaceInfo;
import com.talvetra.doki.config.FaceWarpConfig;
import com.talvetra.doki.config.MakeupConfig;
import com.talvetra.doki.media.entity.BeautyFaceID;
import com.talvetra.doki.media.entity.FaceParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Landmarks to points and vertices, and the per-face parameters the config helpers keep.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceGeometryTest {

    /** Planar landmarks of 104 points: x at [i], y at [i + 104]. Point 0 is at (180, 320). */
    static float[] landmarks() {
        float[] l = new float[208];
        for (int i = 0; i < 104; i++) {
            l[i] = 180 + i;
            l[i + 104] = 320 + i;
        }
        return l;
    }

    static MMCVInfo frame(int... trackingIds) {
        MMCVInfo info = new MMCVInfo();
        info.width = 720;
        info.height = 1280;
        SingleFaceInfo[] faces = new SingleFaceInfo[trackingIds.length];
        for (int i = 0; i < faces.length; i++) {
            faces[i] = new SingleFaceInfo();
            faces[i].tracking_id_ = trackingIds[i];
            faces[i].landmarks_104_ = landmarks();
            faces[i].orig_landmarks_104_ = landmarks();
            faces[i].euler_angles_ = new float[]{0f, 10f, 0f};
            faces[i].face_rect_ = new float[]{100f, 200f, 300f, 400f};
        }
        info.videoInfo.facesinfo_ = faces.length == 0 ? null : faces;
        return info;
    }

    @Test
    public void landmarksBecomeUnitPointsAndGlVerticesWithYUp() {
        float[] points = FaceTriangulation.landMarkToPoint(landmarks(), 720, 1280, null);
        float[] vertices = FaceTriangulation.INSTANCE.landMarkToVertexPoint(landmarks(), 720, 1280, null);
        // (180, 320) in a 720 x 1280 frame: a quarter across, a quarter down
        assertEquals(0.25f, points[0], 1e-6f);
        assertEquals(0.75f, points[1], 1e-6f);
        assertEquals(-0.5f, vertices[0], 1e-6f);
        assertEquals(0.5f, vertices[1], 1e-6f);
        // the second point follows interleaved
        assertEquals(181f / 720f, points[2], 1e-6f);
    }

    @Test
    public void newHelperKeepsOneParameterPerTrackedFaceAndResetsOnCountChange() {
        NewFilterConfigHelper helper = new NewFilterConfigHelper();
        FaceWarpConfig warp = new FaceWarpConfig();
        MakeupConfig makeup = new MakeupConfig();

        helper.updateMMCVInfo(frame(7), warp, makeup);
        List<FaceParameter> faces = new ArrayList<>(helper.getFaceParameters());
        assertEquals(1, faces.size());
        FaceParameter face = faces.get(0);
        assertEquals(7, face.getFaceID());
        assertEquals(720, face.getPreviewWidth());
        assertEquals(0.25f, face.getPointLandMark104()[0], 1e-6f);
        assertSame(warp.transformFaceWarpConfig(), face.getXCameraWarpLevelParams());
        assertSame(makeup.getMakeup(), face.getMakeUp());

        // a frame with the same count keeps the tracked face object
        helper.updateMMCVInfo(frame(7), warp, makeup);
        assertSame(face, helper.getFaceParameters().iterator().next());
        // another face with the same count takes its place
        helper.updateMMCVInfo(frame(8), warp, makeup);
        assertEquals(8, helper.getFaceParameters().iterator().next().getFaceID());

        // no face clears the bookkeeping
        helper.updateMMCVInfo(frame(), warp, makeup);
        assertTrue(helper.getFaceParameters().isEmpty());
    }

    @Test
    public void helperStoresSliderValuesOnTheTrackedFace() {
        FilterConfigHelper helper = FilterConfigHelper.getInstance();
        helper.destroy();
        helper.setMMCVInfo(frame(3));
        // two-sided shapes take the slider doubled: 50 -> 1.0; one-sided ones as a fraction
        helper.changeBeautyFaceValue(BeautyFaceID.JAW_SHAPE, 50);
        helper.changeBeautyFaceValue(BeautyFaceID.THIN_FACE, 40);
        FaceParameter face = helper.getFaceParameters().iterator().next();
        assertEquals(1.0f, face.getXCameraWarpLevelParams().chin_width_, 1e-6f);
        assertEquals(0.4f, face.getXCameraWarpLevelParams().mm_thin_face_, 1e-6f);
        assertArrayEquals(new float[]{0f, 10f, 0f}, face.getEulerAngles(), 0f);
        // after destroy the next frame with the same face count is tracked again
        helper.destroy();
        helper.setMMCVInfo(frame(3));
        assertEquals(1, helper.getFaceParameters().size());
        helper.destroy();
    }
}
