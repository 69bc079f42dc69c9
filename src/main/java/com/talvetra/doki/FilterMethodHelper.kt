package com.talvetra.doki

/**
 * GLSL functions shared by the doki shaders (blend modes, lookup tables, shapes), each returned as
 * source text to paste before `main`, and the same `mix` on the CPU side.
 *
 * The blend functions follow the usual separable blend formulas: `blendBaseAlpha(Cb, Cs, B)`
 * composites the blended colour B over the base by the source alpha, and needs `normalBlend`,
 * which needs `premultiply` and `unpremultiply`. The `...Group` functions bring their
 * dependencies with them.
 */
object FilterMethodHelper {

    fun mix(x: Float, y: Float, a: Float): Float = x * (1f - a) + y * a

    fun premultiply(): String =
        "vec4 premultiply(vec4 s) {\n" +
                "    return vec4(s.rgb * s.a, s.a);\n" +
                "}\n"

    fun unpremultiply(): String =
        "vec4 unpremultiply(vec4 s) {\n" +
                "    if (s.a <= 0.0) return vec4(0.0);\n" +
                "    return vec4(s.rgb / s.a, s.a);\n" +
                "}\n"

    /**
     * Source-over of Cs on Cb. With [keepBaseAlpha] the result keeps the alpha of the base (for
     * drawing on a frame that must stay opaque).
     */
    @JvmOverloads
    fun normalBlend(keepBaseAlpha: Boolean = false): String =
        "vec4 normalBlend(vec4 Cb, vec4 Cs) {\n" +
                "    vec4 dst = premultiply(Cb);\n" +
                "    vec4 src = premultiply(Cs);\n" +
                "    vec4 r = unpremultiply(src + dst * (1.0 - src.a));\n" +
                (if (keepBaseAlpha) "    r.a = Cb.a;\n" else "") +
                "    return r;\n" +
                "}\n"

    fun normalBlendGroup(): String = premultiply() + unpremultiply() + normalBlend()

    fun blendBaseAlpha(): String =
        "vec4 blendBaseAlpha(vec4 Cb, vec4 Cs, vec4 B) {\n" +
                "    vec4 Cr = vec4((1.0 - Cb.a) * Cs.rgb + Cb.a * clamp(B.rgb, 0.0, 1.0), Cs.a);\n" +
                "    return normalBlend(Cb, Cr);\n" +
                "}\n"

    fun overlayBlendSingleChannel(): String =
        "float overlayBlendSingleChannel(float b, float s) {\n" +
                "    return b < 0.5 ? (2.0 * s * b) : (1.0 - 2.0 * (1.0 - b) * (1.0 - s));\n" +
                "}\n"

    fun overlayBlend(): String =
        "vec4 overlayBlend(vec4 Cb, vec4 Cs) {\n" +
                "    vec4 B = vec4(overlayBlendSingleChannel(Cb.r, Cs.r), overlayBlendSingleChannel(Cb.g, Cs.g), " +
                "overlayBlendSingleChannel(Cb.b, Cs.b), Cs.a);\n" +
                "    return blendBaseAlpha(Cb, Cs, B);\n" +
                "}\n"

    fun overlayBlendGroup(): String =
        normalBlendGroup() + blendBaseAlpha() + overlayBlendSingleChannel() + overlayBlend()

    fun multiplyBlend(): String =
        "vec4 multiplyBlend(vec4 Cb, vec4 Cs) {\n" +
                "    vec4 B = clamp(vec4(Cb.rgb * Cs.rgb, Cs.a), vec4(0.0), vec4(1.0));\n" +
                "    return blendBaseAlpha(Cb, Cs, B);\n" +
                "}\n"

    fun softLightBlendSingleChannelD(): String =
        "float softLightBlendSingleChannelD(float b) {\n" +
                "    return b <= 0.25 ? (((16.0 * b - 12.0) * b + 4.0) * b) : sqrt(b);\n" +
                "}\n"

    fun softLightBlendSingleChannel(): String =
        "float softLightBlendSingleChannel(float b, float s) {\n" +
                "    return s <= 0.5 ? (b - (1.0 - 2.0 * s) * b * (1.0 - b))\n" +
                "                    : (b + (2.0 * s - 1.0) * (softLightBlendSingleChannelD(b) - b));\n" +
                "}\n"

    fun softLightBlend(): String =
        "vec4 softLightBlend(vec4 Cb, vec4 Cs) {\n" +
                "    vec4 B = vec4(softLightBlendSingleChannel(Cb.r, Cs.r), softLightBlendSingleChannel(Cb.g, Cs.g), " +
                "softLightBlendSingleChannel(Cb.b, Cs.b), Cs.a);\n" +
                "    return blendBaseAlpha(Cb, Cs, B);\n" +
                "}\n"

    fun colorBurnBlendSingleChannel(): String =
        "float colorBurnBlendSingleChannel(float b, float s) {\n" +
                "    if (b >= 1.0) return 1.0;\n" +
                "    if (s <= 0.0) return 0.0;\n" +
                "    return 1.0 - min(1.0, (1.0 - b) / s);\n" +
                "}\n"

    fun colorBurnBlend(): String =
        "vec4 colorBurnBlend(vec4 Cb, vec4 Cs) {\n" +
                "    vec4 B = vec4(colorBurnBlendSingleChannel(Cb.r, Cs.r), colorBurnBlendSingleChannel(Cb.g, Cs.g), " +
                "colorBurnBlendSingleChannel(Cb.b, Cs.b), Cs.a);\n" +
                "    return blendBaseAlpha(Cb, Cs, B);\n" +
                "}\n"

    /**
     * Colour lookup in a square LUT image of `dimension`^3 entries laid out as sqrt(dimension)
     * tiles per row (64 -> 8 x 8 tiles of 64 x 64 in a 512 x 512 image), blended with the input by
     * `intensity`.
     */
    fun colorLookup2DSquareLUT(): String =
        "vec4 colorLookup2DSquareLUT(vec4 color, int dimension, float intensity, sampler2D lut, float width, float height) {\n" +
                "    float dim = float(dimension);\n" +
                "    float row = floor(sqrt(dim) + 0.5);\n" +
                "    float tile = 1.0 / row;\n" +
                "    float blue = clamp(color.b, 0.0, 1.0) * (dim - 1.0);\n" +
                "    vec2 q1;\n" +
                "    q1.y = floor(floor(blue) / row);\n" +
                "    q1.x = floor(blue) - q1.y * row;\n" +
                "    vec2 q2;\n" +
                "    q2.y = floor(ceil(blue) / row);\n" +
                "    q2.x = ceil(blue) - q2.y * row;\n" +
                "    vec2 half = vec2(0.5 / width, 0.5 / height);\n" +
                "    vec2 inner = vec2(tile - 1.0 / width, tile - 1.0 / height);\n" +
                "    vec2 rg = clamp(color.rg, 0.0, 1.0);\n" +
                "    vec4 c1 = texture2D(lut, q1 * tile + half + inner * rg);\n" +
                "    vec4 c2 = texture2D(lut, q2 * tile + half + inner * rg);\n" +
                "    vec4 c = mix(c1, c2, fract(blue));\n" +
                "    return mix(color, vec4(c.rgb, color.a), intensity);\n" +
                "}\n"

    /** 2D rotation matrix of an angle in radians. */
    fun cxrotm(): String =
        "mat2 cxrotm(float angle) {\n" +
                "    float c = cos(angle);\n" +
                "    float s = sin(angle);\n" +
                "    return mat2(c, s, -s, c);\n" +
                "}\n"

    /**
     * Approximate signed distance to an ellipse with half-axes a (x) and b (y) turned by `roll`:
     * negative inside (down to -1 at the centre), 0 on the edge. Needs `cxrotm`.
     */
    fun cxSDFEclipse(): String =
        "float cxSDFEclipse(vec2 p, vec2 center, float a, float b, float roll) {\n" +
                "    vec2 q = cxrotm(roll) * (p - center);\n" +
                "    return length(q / vec2(a, b)) - 1.0;\n" +
                "}\n"
}
