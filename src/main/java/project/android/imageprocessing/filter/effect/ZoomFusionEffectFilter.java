package project.android.imageprocessing.filter.effect;

/**
 * Zooms into the picture before while fading to the picture after, which settles from a slight zoom.
 */
public class ZoomFusionEffectFilter extends BaseTransitionFilter {
    @Override
    protected int durationMs() {
        return 500;
    }

    @Override
    protected String blendCode() {
        return "  vec2 inUv = (uv - 0.5) / (1.0 + progress) + 0.5;\n  vec2 outUv = (uv - 0.5) / (1.5 - 0.5 * progress) + 0.5;\n  gl_FragColor = mix(texture2D(inputImageTexture0, inUv), texture2D(inputImageTexture1, outUv), progress);\n";
    }
}
