/*
 * Blends two still images in a timed transition built from a chain of child filters. The "before"
 * image is scaled by 0.9259259 and colour-graded through a lookup table, then enters slot 0 of a
 * DownwardFilter. The "after" image feeds that filter's slot 1 directly, and its output is the
 * group's result. setTimeStamp must be called before each frame. setTransferFieldImage starts the
 * clock, after which each newTextureReady derives offset and mixture from the time elapsed since
 * the first frame after the start.
 */
package project.android.imageprocessing.filter.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.colour.ImageColorChangingFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.inter.IVideoTrackTime;

public class ThreeGradualEffectFilter extends GroupFilter implements IVideoTrackTime {

    // 切换前名称
    private FrameAdpterBlurFilter frameAdaptFilterBefore;
    // 切换后名称
    private FrameAdpterBlurFilter frameAdaptFilterAfter;
    // 下滑
    private DownwardFilter downwardFilter;
    // 色值
    private ImageColorChangingFilter imageColorChangingFilter;
    // 放大
    private ImageScaleFilter imageScaleFilter;

    /**
     * Set by startAnimation and never cleared here, so once started the offset and mixture are
     * recomputed on every frame.
     */
    private boolean hasChanged = false;

    /**
     * The value -1 means the clock is not yet anchored; the next frame copies currentTime into it,
     * making that frame time zero of the transition.
     */
    private long lastFrameTime = -1;
    private long currentTime = -1;
    private float offset = 0;
    private float mixture = 0;
    private final float timeMargin = 600.0f;

    private final float offsetMargin = 0.333f;

    private String lookupPath;
    private Bitmap lookup;
    /**
     * Stays true until a decoded lookup has been handed to the colour stage, so the bitmap is
     * applied at most once.
     */
    private boolean noBitmap = true;

    public ThreeGradualEffectFilter() {
        frameAdaptFilterBefore = new FrameAdpterBlurFilter();
        frameAdaptFilterAfter = new FrameAdpterBlurFilter();
        downwardFilter = new DownwardFilter();

        imageColorChangingFilter = new ImageColorChangingFilter();

        imageScaleFilter = new ImageScaleFilter();

        frameAdaptFilterBefore.addTarget(imageScaleFilter);
        imageScaleFilter.addTarget(imageColorChangingFilter);
        imageColorChangingFilter.addTarget(downwardFilter);
        frameAdaptFilterAfter.addTarget(downwardFilter);

        // Slot indices fix the input order: the colour-graded before-image is input 0 and the
        // after-image is input 1.
        downwardFilter.registerFilterLocation(imageColorChangingFilter, 0);
        downwardFilter.registerFilterLocation(frameAdaptFilterAfter, 1);
        downwardFilter.addTarget(this);
        downwardFilter.setMixture(0.2f);

        imageScaleFilter.setScale(0.9259259f);

        registerInitialFilter(frameAdaptFilterBefore);

        registerInitialFilter(frameAdaptFilterAfter);

        registerTerminalFilter(downwardFilter);
    }

    @Override
    public synchronized void destroy(){
        super.destroy();
        // The decoded lookup bitmap is owned here and recycled at most once, on destroy.
        if(lookup != null && !lookup.isRecycled()){
            lookup.recycle();
            lookup = null;
        }
    }

    @Override
    public synchronized void newTextureReady(final int texture, final GLTextureOutputRenderer source, final boolean newData) {
        // A lookup loaded by setLookupPath only reaches the colour stage on the next frame, at
        // full intensity.
        if(lookup!= null && noBitmap) {
            imageColorChangingFilter.setLookupBitmap(lookup);
            imageColorChangingFilter.setIntensity(1.0f);
            noBitmap = false;
        }
        if (lastFrameTime == -1) {
            lastFrameTime = currentTime;
        }
        if (hasChanged) {
            // Worked example: an elapsed time of 800 gives offset 800/1500 ≈ 0.533 and mixture
            // 600/1500 + 0.2 = 0.6; mixture reaches 1.0 at 1400 and is clamped after that, and
            // offset reaches 1.0 at 1500.
            long timeDuration = currentTime - lastFrameTime;
            if(timeDuration < 1500){
                offset = timeDuration/1500.0f;
            }else{
                offset = 1.0f;
            }
            if(timeDuration < 200){
                mixture = 0.2f;
            }else{
                mixture = (timeDuration - 200)/1500.0f + 0.2f;
            }
            if(mixture > 1.0f){ mixture = 1.0f;}
            downwardFilter.setOffset(offset);
            downwardFilter.setMixture(mixture);
        }
        super.newTextureReady(texture, source, newData);
    }

    /**
     * @param inImage  切换前的图片
     * @param outImage 切换后的图片
     */
    public void setTransferFieldImage(Bitmap inImage, Bitmap outImage) {
        // The two bitmaps go to the entry filters only when both filters exist, but the animation
        // restarts either way.
        if (frameAdaptFilterBefore != null && frameAdaptFilterAfter != null) {
            frameAdaptFilterBefore.setImageInfo(inImage);
            frameAdaptFilterAfter.setImageInfo(outImage);
        }
        startAnimation();
    }

    private synchronized void startAnimation() {
        // Resetting the anchor makes elapsed time restart from zero on the next frame, and the
        // downward filter ends with mixture 0.2 and offset 0, so the first frame after a switch
        // does not show the previous end state.
        lastFrameTime = -1;
        hasChanged = true;
        downwardFilter.setOffset(offset);
        downwardFilter.setMixture(0.2f);
        downwardFilter.setOffset(0);

    }

    @Override
    public void setTimeStamp(long time) {
        currentTime = time;
    }

    private boolean exist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        return file.exists();
    }

    public synchronized void setLookupPath(String path){
        // The file name is appended to the given directory; when that file is absent, any
        // previously decoded lookup is kept.
        lookupPath = path + "/lookup3.jpg";
        if (exist(lookupPath)) {
            lookup = BitmapFactory.decodeFile(lookupPath);
        }
    }

}
