package project.android.imageprocessing.filter.effect;

/**
 * Cross-fades to the picture after while the picture before grows slightly.
 */
public class AlbumTemplateFilter extends BaseTransitionFilter {
    @Override
    protected int durationMs() {
        return 1000;
    }

    @Override
    protected String blendCode() {
        return "  vec2 zoomed = (uv - 0.5) / (1.0 + 0.1 * progress) + 0.5;\n  gl_FragColor = mix(texture2D(inputImageTexture0, zoomed), texture2D(inputImageTexture1, uv), progress);\n";
    }
}
