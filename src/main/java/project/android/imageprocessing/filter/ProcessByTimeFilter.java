/*
 * Runs a wrapped filter only on frames whose timestamp falls inside a start/stop window, and
 * otherwise passes the incoming texture straight to that filter's downstream targets. The wrapped
 * filter sits alone in this filter's own target list. Every target added later goes to the wrapped
 * filter, so both paths reach the same outputs. updateFrameTimestamp must be called before each
 * onDrawFrame, or the previous frame's timestamp decides the path.
 */
package project.android.imageprocessing.filter;

import java.util.List;

import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;

public class ProcessByTimeFilter extends BasicFilter implements OnUpdateFrameTimestamp {
    private BasicFilter holdFilter;
    private long curFramePts;
    private long startRenderPts;
    private long stopRenderPts;

    /**
     * A null filter is replaced by a plain BasicFilter that forwards textures unchanged.
     * super.addTarget is used so the held filter goes into this filter's own list, not into its
     * own target list through the redirecting addTarget.
     */
    public ProcessByTimeFilter(BasicFilter filter) {
        if (filter != null) {
            holdFilter = filter;
        } else {
            holdFilter = new BasicFilter() {
                @Override
                public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean isNew) {
                    super.newTextureReady(texture, source, isNew);
                }
            };
        }
        super.addTarget(holdFilter);
    }

    public void setStartPts(long startRenderFrameTimeStamp) {
        startRenderPts = startRenderFrameTimeStamp;
    }

    public void setStopRenderPts(long stopRenderFrameTimeStamp) {
        stopRenderPts = stopRenderFrameTimeStamp;
    }

    @Override
    public void onDrawFrame() {
        if (holdFilter != null) {
            // Both bounds are inclusive and default to 0. Example: with start 1000000 and stop
            // 2000000, a frame at 1500000 goes through holdFilter, while a frame at 2500000 skips
            // it.
            if (curFramePts >= startRenderPts && curFramePts <= stopRenderPts) {
                for (GLTextureInputRenderer target : targets) {
                    if (target != null) {
                        target.newTextureReady(texture_in, this, true);
                    }
                }
            } else {
                // This is the bypass path: the unprocessed input goes directly to the held
                // filter's targets.
                for (GLTextureInputRenderer target : this.holdFilter.getTargets()) {
                    if (target != null) {
                        target.newTextureReady(texture_in, this, true);
                    }
                }
            }
        } else {
            super.onDrawFrame();
        }
    }

    /**
     * Targets attach behind the held filter, so processed output and bypassed input reach the same
     * renderers.
     */
    @Override
    public synchronized void addTarget(GLTextureInputRenderer target) {
        if (holdFilter != null) {
            holdFilter.addTarget(target);
        } else {
            super.addTarget(target);
        }
    }

    @Override
    public void removeTarget(GLTextureInputRenderer target) {
        if (holdFilter != null) {
            holdFilter.removeTarget(target);
        } else {
            super.removeTarget(target);
        }
    }

    @Override
    public void clearTarget() {
        if (holdFilter != null) {
            holdFilter.clearTarget();
        } else {
            super.clearTarget();
        }
    }

    @Override
    public List<GLTextureInputRenderer> getTargets() {
        if (holdFilter != null) {
            return holdFilter.getTargets();
        } else {
            return super.getTargets();
        }
    }

    @Override
    public void updateFrameTimestamp(long currentPresentationTimeUs) {
        // The value is stored as given and compared against the start/stop bounds on the next
        // onDrawFrame.
        curFramePts = currentPresentationTimeUs;
    }

    @Override
    public void destroy() {
        // The held filter is owned by this wrapper and is released with it.
        if (holdFilter != null) {
            holdFilter.destroy();
        }
        super.destroy();
    }
}
