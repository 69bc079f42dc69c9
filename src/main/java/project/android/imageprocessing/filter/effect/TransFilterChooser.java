package project.android.imageprocessing.filter.effect;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.processing.FrameCoverFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.inter.ProcessErrorListener;
import project.android.imageprocessing.inter.TransferFieldImageInterface;

/**
 * Picks the transition of a picture slideshow. Each new pair of pictures moves on to the next
 * transition in turn (the listener is told its index); the chosen transition's output goes
 * through the post watermark (when on) and the cover-frame reader to the targets of
 * {@link #getVideoProcessFilter()}.
 */
public class TransFilterChooser {
    public static final int FILTER_ALBUM_TEMPLATE_INDEX = 0;
    public static final int FILTER_DIFFUSION_INDEX = 1;
    public static final int FILTER_BOTTOM_TO_TOP_INDEX = 2;
    public static final int FILTER_RIGHT_TO_LEFT_INDEX = 3;
    public static final int FILTER_ZOOM_INDEX = 4;
    public static final int FILTER_ZOOM_FUSION_INDEX = 5;

    private final List<GroupFilter> transitions = new ArrayList<>();
    private final FrameCoverFilter coverFilter = new FrameCoverFilter();
    private final PostWatermarkFilter watermarkFilter = new PostWatermarkFilter();
    private final ChooserFilter chooserFilter = new ChooserFilter();
    private OnTransFieldFilterChangerListener transFieldFilterListener;
    private ProcessErrorListener processErrorListener;
    private int currentIndex = -1;
    private int frameRate = 25;
    private boolean postWatermark;

    public TransFilterChooser() {
        transitions.add(new AlbumTemplateGroupFilter());
        transitions.add(new AlbumTemplateOverlapGroupFilter());
        transitions.add(new AlbumTemplateVerticalGroupFilter());
        transitions.add(new RightToLeftGroupFilter());
        transitions.add(new ZoomEffectGroupFilter());
        transitions.add(new ZoomFusionEffectGroupFilter());
        coverFilter.addTarget(chooserFilter);
        watermarkFilter.addTarget(coverFilter);
        select(0);
    }

    /** The filter to put in the render chain. */
    public BasicFilter getVideoProcessFilter() {
        return chooserFilter;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setTransFieldFilterListener(OnTransFieldFilterChangerListener listener) {
        this.transFieldFilterListener = listener;
    }

    public void setProcessErrorListener(ProcessErrorListener listener) {
        this.processErrorListener = listener;
    }

    /** A new pair of pictures: the next transition runs from before to after. */
    public synchronized void setTransferFieldImage(Bitmap before, Bitmap after) {
        select((currentIndex + 1) % transitions.size());
        ((TransferFieldImageInterface) transitions.get(currentIndex)).setTransferFieldImage(before, after);
    }

    /** Holds one picture still (no transition). */
    public synchronized void lockFrame(Bitmap bitmap) {
        ((TransferFieldImageInterface) transitions.get(currentIndex)).setTransferFieldImage(bitmap, bitmap);
    }

    /** Shows the picture still and hands the next drawn frame to the callback as a bitmap. */
    public synchronized void lockCoverFrame(Bitmap bitmap, FrameCoverFilter.CoverFrameCallback callback) {
        lockFrame(bitmap);
        coverFilter.captureNextFrame(callback);
    }

    public synchronized void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        for (GroupFilter transition : transitions) {
            ((TransferFieldImageInterface) transition).setFrameRate(frameRate);
        }
    }

    /** Routes the output through the post watermark (true) or around it. */
    public synchronized void startPostWatermark(boolean start) {
        postWatermark = start;
        relink();
    }

    /** Back to the first transition. */
    public synchronized void reset() {
        currentIndex = -1;
        select(0);
    }

    /** Frame buffers are dropped so that they are made again on the current GL thread. */
    public synchronized void resetInternalStatusInEglThread() {
        for (GroupFilter transition : transitions) {
            transition.reInitialize();
        }
        coverFilter.reInitialize();
        watermarkFilter.reInitialize();
    }

    public synchronized void destroy() {
        for (GroupFilter transition : transitions) {
            transition.destroy();
        }
        coverFilter.destroy();
        watermarkFilter.destroy();
    }

    private void select(int index) {
        if (index == currentIndex) {
            return;
        }
        currentIndex = index;
        ((TransferFieldImageInterface) transitions.get(index)).setFrameRate(frameRate);
        relink();
        if (transFieldFilterListener != null) {
            transFieldFilterListener.onTransFieldFilterChanged(index);
        }
    }

    private void relink() {
        for (GroupFilter transition : transitions) {
            transition.clearTarget();
        }
        transitions.get(currentIndex).addTarget(postWatermark ? watermarkFilter : coverFilter);
    }

    /** Frames from outside go to the current transition; frames from the cover reader leave. */
    private class ChooserFilter extends BasicFilter {
        @Override
        public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
            if (source == coverFilter) {
                setWidth(source.getWidth());
                setHeight(source.getHeight());
                synchronized (listLock) {
                    for (int i = 0; i < targets.size(); i++) {
                        targets.get(i).newTextureReady(texture, this, newData);
                    }
                }
                return;
            }
            try {
                transitions.get(currentIndex).newTextureReady(texture, source, newData);
            } catch (RuntimeException e) {
                if (processErrorListener != null) {
                    processErrorListener.onProcessingError(-1, e.getMessage(), e);
                }
            }
        }
    }
}
