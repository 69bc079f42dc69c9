/*
 * Posterises an image's lightness while keeping its colour. The fragment shader converts each
 * pixel from sRGB to CIE L*a*b*, with every channel normalised to [0,1]. It then rounds lightness
 * to seven levels, converts back and keeps the original alpha. Each private helper returns the
 * GLSL source of one conversion step. getFragmentShader concatenates them in dependency order,
 * because GLSL needs a function declared before it is called.
 */
package com.talvetra.doki.filter.comit

import project.android.imageprocessing.filter.BasicFilter

class ComicToneFilter : BasicFilter() {

    /**
     * Lightness is rounded to the nearest sixth: normalised L 0.43 gives floor(2.58 + 0.5) = 3 and
     * comes back as 0.5001. The seven possible levels run from 0 to 1.0002. The clamp keeps the
     * rounding input in [0,1], and a and b pass through unchanged.
     */
    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "\n" +
                rgb2Xyz() + "\n" +
                xyz2Lab() + "\n" +
                rgb2Lab() + "\n" +
                lab2Xyz() + "\n" +
                xyz2rgb() + "\n" +
                lab2rgb() +
                "\n" +
                "void main() {\n" +
                "    vec4 texel = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec3 color = clamp(rgb2Lab(texel.xyz), 0.0, 1.0);\n" +
                "    gl_FragColor = vec4(lab2rgb(vec3(floor(color.x * 6.0 + 0.5) * 0.1667, color.yz)), texel.a);\n" +
                "}\n"
    }

    /**
     * Inverts xyz2Lab. fy comes from L, and fx and fz add a/500 or subtract b/200. Each f above
     * 0.206897 is cubed, and each below uses (f - 16/116)/7.787. The result is scaled by the white
     * point 95.047, 100, 108.883, giving XYZ on a 0..100 scale.
     */
    private fun lab2Xyz(): String {
        return "vec3 lab2Xyz(vec3 c) {\n" +
                "   const float one_o_116 = 0.008620689655172;\n" +
                "   const float one_o_116_scale_16 = 0.137931034482759;\n" +
                "   const float one_o_7787 = 0.128419160138693;\n" +
                "   const float one_o_500 = 0.002;\n" +
                "   const float one_o_200 = 0.005;\n" +
                "   float fy = (c.x + 16.0) * one_o_116;\n" +
                "   vec3 f = vec3( (c.y * one_o_500 + fy), fy, (fy - c.z * one_o_200));\n" +
                "   bvec3 lowerMult = bvec3(f.x <= 0.206897, f.y <= 0.206897, f.z <= 0.206897);\n" +
                "   bvec3 upperMult = bvec3(f.x >= 0.206897, f.y >= 0.206897, f.z >= 0.206897);\n" +
                "   vec3 lower = ((f - one_o_116_scale_16) * one_o_7787) * vec3(lowerMult);\n" +
                "   vec3 upper = (f * f * f) * vec3(upperMult);\n" +
                "   vec3 fyxz = lower + upper;\n" +
                "   return fyxz * vec3(95.047, 100.000, 108.883);\n" +
                "}\n"
    }

    /**
     * Undoes the normalisation in rgb2Lab: L is multiplied by 100, and a and b become (channel -
     * 0.5)*254, e.g. normalised a 0.75 gives 63.5.
     */
    private fun lab2rgb(): String {
        return "vec3 lab2rgb(vec3 c) {\n" +
                "    return xyz2rgb(lab2Xyz((c - vec3(0.0, 0.5, 0.5)) * vec3(100.0, 254.0, 254.0)));\n" +
                "}\n"
    }

    /**
     * L is divided by 100, and a and b are scaled by 0.007874, halved and shifted by 0.5, so zero
     * chroma sits at 0.5. For example, a = 63.5 gives 63.5 * 0.007874 * 0.5 + 0.5 = 0.75.
     */
    private fun rgb2Lab(): String {
        return "vec3 rgb2Lab(vec3 rgbcolor) {\n" +
                "   const vec2 rgb2Lab_Coeffs = vec2(0.01, 0.007874015748031);\n" +
                "   vec3 lab = xyz2Lab(rgb2Xyz(rgbcolor));\n" +
                "   return lab * rgb2Lab_Coeffs.xyy * vec3(1.0, 0.5, 0.5) + vec3(0.0, 0.5, 0.5);\n" +
                "}\n"
    }

    /**
     * Linearises each sRGB channel with a linear segment at or below 0.04045 and a 2.4 power above
     * it. It selects between them by multiplying with boolean masks instead of branching.
     * Multiplying the row vector by the mat3 dots the colour with each listed vec3, so each vec3
     * acts as one output row. White (1,1,1) gives about (95.05, 100.00, 108.92).
     */
    private fun rgb2Xyz(): String {
        return "vec3 rgb2Xyz(vec3 rgbcolor) {\n" +
                "   const float rgb2xyz_linearseg_coeff = 0.077399380804954;\n" +
                "   const float rgb2xyz_powseg_coeff = 0.947867298578199;\n" +
                "   bvec3 lowerMult = bvec3(rgbcolor.x <= 0.04045, rgbcolor.y <= 0.04045, rgbcolor.z <= 0.04045);\n" +
                "   bvec3 upperMult = bvec3(rgbcolor.x >= 0.04045, rgbcolor.y >= 0.04045, rgbcolor.z >= 0.04045);\n" +
                "   vec3 lower = (rgbcolor * rgb2xyz_linearseg_coeff) * vec3(lowerMult);\n" +
                "   vec3 upper = (pow((rgbcolor + 0.055) * rgb2xyz_powseg_coeff, vec3(2.4))) * vec3(upperMult);\n" +
                "   vec3 xyzcolor = lower + upper;\n" +
                "   return 100.0 * xyzcolor * mat3(vec3(0.4124, 0.3576, 0.1805), vec3(0.2126, 0.7152, 0.0722), vec3(0.0193, 0.1192, 0.9505));\n" +
                "}\n"
    }

    /**
     * xyz2Lab_Coeff is the reciprocal of the white point used in lab2Xyz (95.047 * 0.010521 ≈ 1).
     * White therefore maps to 1 in each channel, giving L = 116 - 16 = 100 with a = b = 0. Scaled
     * values at or below 0.008856 take the linear segment, and larger ones take the cube root.
     */
    private fun xyz2Lab(): String {
        return "vec3 xyz2Lab(vec3 xyzcolor) {\n" +
                "   const vec3 xyz2Lab_Coeff = vec3(0.010521110608436, 0.01, 0.009184170164305);\n" +
                "   const vec3 xyz2Lab_powseg_term = vec3(0.333333333333333);\n" +
                "   const float xyz2Lab_linearseg_val = 0.137931034482759;\n" +
                "   vec3 tem = xyzcolor * xyz2Lab_Coeff;\n" +
                "   bvec3 lowerMult = bvec3(tem.x <= 0.008856, tem.y <= 0.008856, tem.z <= 0.008856);\n" +
                "   bvec3 upperMult = bvec3(tem.x >= 0.008856, tem.y >= 0.008856, tem.z >= 0.008856);\n" +
                "   vec3 lower = ((7.787 * tem) + xyz2Lab_linearseg_val) * vec3(lowerMult);\n" +
                "   vec3 upper = pow(tem, xyz2Lab_powseg_term) * vec3(upperMult);\n" +
                "   vec3 v = lower + upper;\n" +
                "   return vec3(v.y, v.x - v.y, v.y - v.z) * vec3(116.0, 500.0, 200.0) - vec3(16.0, 0.0, 0.0);\n" +
                "}\n"
    }

    /**
     * Divides XYZ by 100 and applies the matrix the same row-vector way as rgb2Xyz. It then
     * re-encodes each linear channel: at or below 0.0031308 it is multiplied by 12.92, and above
     * it becomes 1.055 * t^(1/2.4) - 0.055. No clamp follows, so out-of-gamut colours can leave
     * [0,1].
     */
    private fun xyz2rgb(): String {
        return "vec3 xyz2rgb(vec3 xyzcolor) {\n" +
                "   const mat3 varMat = mat3(vec3(3.2406, -1.5372, -0.4986), vec3(-0.9689, 1.8758, 0.0415), vec3(0.0557, -0.2040, 1.0570));\n" +
                "   const float one_o_100 = 0.01;\n" +
                "   const float one_o_24 = 0.416666666666667;\n" +
                "   vec3 temp = (xyzcolor * one_o_100) * varMat;\n" +
                "   bvec3 lowerMult = bvec3(temp.x <= 0.0031308, temp.y <= 0.0031308, temp.z <= 0.0031308);\n" +
                "   bvec3 upperMult = bvec3(temp.x >= 0.0031308, temp.y >= 0.0031308, temp.z >= 0.0031308);\n" +
                "   vec3 lower = (temp * 12.92) * vec3(lowerMult);\n" +
                "   vec3 upper = ((1.055 * pow(temp, vec3(one_o_24))) - 0.055) * vec3(upperMult);\n" +
                "   return lower + upper;\n" +
                "}\n"
    }
}
