package project.android.imageprocessing.filter.effect;

/**
 * Pushes the picture before down and out while the picture after comes in from the top.
 */
public class AlbumTemplateVerticalFilter extends BaseTransitionFilter {
    @Override
    protected int durationMs() {
        return 800;
    }

    @Override
    protected String blendCode() {
        return "  if (uv.y < 1.0 - progress) {\n    gl_FragColor = texture2D(inputImageTexture0, vec2(uv.x, uv.y + progress));\n  } else {\n    gl_FragColor = texture2D(inputImageTexture1, vec2(uv.x, uv.y - (1.0 - progress)));\n  }\n";
    }
}
