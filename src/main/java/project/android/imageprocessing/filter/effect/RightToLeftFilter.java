package project.android.imageprocessing.filter.effect;

/**
 * Pushes the picture before out to the left while the picture after comes in from the right.
 */
public class RightToLeftFilter extends BaseTransitionFilter {
    @Override
    protected int durationMs() {
        return 500;
    }

    @Override
    protected String blendCode() {
        return "  if (uv.x < 1.0 - progress) {\n    gl_FragColor = texture2D(inputImageTexture0, vec2(uv.x + progress, uv.y));\n  } else {\n    gl_FragColor = texture2D(inputImageTexture1, vec2(uv.x - (1.0 - progress), uv.y));\n  }\n";
    }
}
