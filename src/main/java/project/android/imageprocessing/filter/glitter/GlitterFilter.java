/*
 * Builds a glitter pass over each frame. A full-size NormalFilter copy feeds two quarter-size
 * branches, an expand filter and a halo blur, which meet in a highlight extractor. The highlights
 * go through an iso-height blur, a star filter and a blurred star; those three are mixed down, and
 * the result is combined with the full-size copy in MixGlitterFilter. The graph is created on the
 * first frame whose source reports a non-zero size, because the quarter-size filters need that
 * size when they are constructed.
 */
package project.android.imageprocessing.filter.glitter;

import project.android.imageprocessing.filter.colour.NormalFilter;
import project.android.imageprocessing.filter.processing.fdk.BaseTimeGroupFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * Glitter effect; the filter chain is built lazily once the source size is known.
 */
public class GlitterFilter extends BaseTimeGroupFilter {

    NormalFilter normalFilter;
    ExpandFilter expandFilter;
    HaloBlurFilter gaussianBlurFilter;
    ExtractHighLightFilter highLightFilter;
    IsoHeightBlurFilter isoHeightBlurFilter;
    StarFilter starFilter;
    BlurStarFilter blurStar;
    MixDownStarFilter mixStar;
    MixGlitterFilter mixGlitterFilter;

    int renderWidth;
    int renderHeight;

    private boolean init = false;

    /**
     * Every intermediate filter runs at a quarter of the source size using integer division. For
     * example, a 1280x720 source gives 320x180, and any dimension under 4 becomes 0.
     */
    private void initGlitterFilter(int width, int height) {
        renderWidth = width;
        renderHeight = height;
        normalFilter = new NormalFilter();
        expandFilter = new ExpandFilter(renderWidth / 4, renderHeight / 4);
        gaussianBlurFilter = new HaloBlurFilter(renderWidth / 4, renderHeight / 4);
        gaussianBlurFilter.setRenderSize(renderWidth / 4, renderHeight / 4);
        highLightFilter = new ExtractHighLightFilter();
        isoHeightBlurFilter = new IsoHeightBlurFilter(renderWidth / 4, renderHeight / 4);
        isoHeightBlurFilter.setRenderSize(renderWidth / 4, renderHeight / 4);
        starFilter = new StarFilter(renderWidth / 4, renderHeight / 4);
        blurStar = new BlurStarFilter(renderWidth / 4, renderHeight / 4);
        mixStar = new MixDownStarFilter();
        mixStar.setMixCoeff(0.8f, 0.6f, 1.4f);
        mixGlitterFilter = new MixGlitterFilter();
        mixGlitterFilter.setColor(1f, 1f, 1f);// #ffffff 255 255 255
        mixGlitterFilter.setTone(1f, 1f, 1f);
        mixGlitterFilter.setFx(0f, 0f, 0f);

        normalFilter.addTarget(expandFilter);
        normalFilter.addTarget(gaussianBlurFilter);
        expandFilter.addTarget(highLightFilter);
        gaussianBlurFilter.addTarget(highLightFilter);

        // highLightFilter takes the expanded image at slot 0 and the blurred image at slot 1.
        highLightFilter.registerFilterLocation(expandFilter, 0);
        highLightFilter.registerFilterLocation(gaussianBlurFilter, 1);

        highLightFilter.addTarget(isoHeightBlurFilter);
        highLightFilter.addTarget(starFilter);
        starFilter.addTarget(blurStar);

        isoHeightBlurFilter.addTarget(mixStar);
        // starFilter feeds both blurStar and mixStar directly, so mixStar receives the star image
        // both before and after blurring.
        starFilter.addTarget(mixStar);
        blurStar.addTarget(mixStar);
        // These inputs are registered without an index, in the order iso-height blur, star,
        // blurred star.
        mixStar.registerFilterLocation(isoHeightBlurFilter);
        mixStar.registerFilterLocation(starFilter);
        mixStar.registerFilterLocation(blurStar);

        normalFilter.addTarget(mixGlitterFilter);
        mixStar.addTarget(mixGlitterFilter);

        // The final mix receives the unprocessed copy and the star mix, registered in that order.
        mixGlitterFilter.registerFilterLocation(normalFilter);
        mixGlitterFilter.registerFilterLocation(mixStar);

        mixGlitterFilter.addTarget(this);
        registerInitialFilter(normalFilter);
        registerFilter(expandFilter);
        registerFilter(gaussianBlurFilter);
        registerFilter(highLightFilter);
        registerFilter(isoHeightBlurFilter);
        registerFilter(starFilter);
        registerFilter(blurStar);
        registerFilter(mixStar);
        registerTerminalFilter(mixGlitterFilter);
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        // If the source is null or reports zero width or height, init stays false and creation is
        // retried on the next frame, but the texture is still handed to the superclass.
        if (!init) {
            if (source != null && source.getWidth() != 0 && source.getHeight() != 0) {
                initGlitterFilter(source.getWidth(), source.getHeight());
                init = true;
            }
        }
        super.newTextureReady(texture, source, newData);
    }
}
