package project.android.imageprocessing.filter.effect;

/**
 * Slides the picture after in from the right over the picture before.
 */
public class AlbumTemplateOverlapFilter extends BaseTransitionFilter {
    @Override
    protected int durationMs() {
        return 800;
    }

    @Override
    protected String blendCode() {
        return "  if (uv.x >= 1.0 - progress) {\n    gl_FragColor = texture2D(inputImageTexture1, vec2(uv.x - (1.0 - progress), uv.y));\n  } else {\n    gl_FragColor = texture2D(inputImageTexture0, uv);\n  }\n";
    }
}
