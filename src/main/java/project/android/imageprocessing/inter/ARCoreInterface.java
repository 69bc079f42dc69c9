package project.android.imageprocessing.inter;

import com.google.ar.core.Frame;
import com.google.ar.core.Session;

/**
 * Filters that draw with the AR session's current frame (camera pose, planes).
 */
public interface ARCoreInterface {
    void updateFrameInfo(Frame frame, Session session);
}
