/*
 * Turns four lists of control points into one 256-entry lookup and applies it on the GPU. update
 * can run on any thread: it builds each curve with curve, passes each channel's curve through the
 * composite curve, and publishes the bytes under a lock. On the GL thread passShaderValues uploads
 * pending bytes into a texture it creates on first use, then binds that texture to unit 1 for the
 * shader. destroy deletes the texture.
 */
package com.talvetra.doki.filter.makeup

import android.graphics.Point
import android.opengl.GLES20
import project.android.imageprocessing.filter.BasicFilter
import java.nio.ByteBuffer

/**
 * Tone curves: each channel goes through its own curve and then through the composite curve. A
 * curve is given by control points (x, y) in 0..255 and passes smoothly through them (a natural
 * cubic spline, clamped to 0..255). The curves are kept in a 256 x 1 texture rebuilt on the GL
 * thread after [update].
 */
open class CXToneCurveFilter(
    red: Array<Point>,
    green: Array<Point>,
    blue: Array<Point>,
    rgbComposite: Array<Point>
) : BasicFilter() {

    private var curveTexture = 0
    private var curveHandle = 0
    /**
     * Bytes waiting for upload; set back to null once the GL thread has uploaded them, so the
     * texture is rebuilt only after an update.
     */
    @Volatile
    private var curveData: ByteArray? = null

    init {
        update(red, green, blue, rgbComposite)
    }

    fun update(red: Array<Point>, green: Array<Point>, blue: Array<Point>, rgbComposite: Array<Point>) {
        val r = curve(red)
        val g = curve(green)
        val b = curve(blue)
        val c = curve(rgbComposite)
        val data = ByteArray(256 * 4)
        for (i in 0 until 256) {
            // Red input i goes through r and then through c; this indexing is valid because curve
            // returns values in 0..255 in every case. Alpha is fixed at 255 and the shader never
            // reads it.
            data[i * 4] = c[r[i]].toByte()
            data[i * 4 + 1] = c[g[i]].toByte()
            data[i * 4 + 2] = c[b[i]].toByte()
            data[i * 4 + 3] = 255.toByte()
        }
        synchronized(this) { curveData = data }
    }

    /**
     * Each channel samples the curve texture at its own value and keeps the matching component, so
     * one texture carries all three composed curves.
     */
    override fun getFragmentShader(): String {
        return "precision mediump float;\n" +
                "uniform sampler2D $UNIFORM_TEXTURE0;\n" +
                "uniform sampler2D curveTexture;\n" +
                "varying vec2 $VARYING_TEXCOORD;\n" +
                "void main() {\n" +
                "  vec4 color = texture2D($UNIFORM_TEXTURE0, $VARYING_TEXCOORD);\n" +
                "  float r = texture2D(curveTexture, vec2(color.r, 0.5)).r;\n" +
                "  float g = texture2D(curveTexture, vec2(color.g, 0.5)).g;\n" +
                "  float b = texture2D(curveTexture, vec2(color.b, 0.5)).b;\n" +
                "  gl_FragColor = vec4(r, g, b, color.a);\n" +
                "}\n"
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        curveHandle = GLES20.glGetUniformLocation(programHandle, "curveTexture")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        val data = curveData
        if (data != null) {
            if (curveTexture == 0) {
                val tex = IntArray(1)
                GLES20.glGenTextures(1, tex, 0)
                curveTexture = tex[0]
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(data))
            // Cleared only if update has not replaced the array in the meantime, so a newer curve
            // set during the upload is uploaded on the next frame.
            synchronized(this) { if (curveData === data) curveData = null }
        }
        // The curve texture is bound to unit 1 on every frame, whether or not new bytes were
        // uploaded.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture)
        GLES20.glUniform1i(curveHandle, 1)
    }

    override fun destroy() {
        super.destroy()
        if (curveTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(curveTexture), 0)
            curveTexture = 0
        }
    }

    companion object {
        /** The curve through the points as 256 output values (0..255) for the inputs 0..255. */
        @JvmStatic
        fun curve(points: Array<Point>): IntArray {
            val sorted = points.sortedBy { it.x }
            val out = IntArray(256) { it }
            // With no points the curve is the identity; with one point it is flat at that point's
            // y.
            if (sorted.isEmpty()) return out
            if (sorted.size == 1) return IntArray(256) { sorted[0].y.coerceIn(0, 255) }
            val n = sorted.size
            val x = DoubleArray(n) { sorted[it].x.toDouble() }
            val y = DoubleArray(n) { sorted[it].y.toDouble() }
            // second derivatives of the natural spline
            val m = DoubleArray(n)
            // With two points every m stays 0 and the curve is a straight line: points (0,50) and
            // (255,200) give 50 × 155/255 + 200 × 100/255 ≈ 108.8 at v = 100, rounded to 109.
            if (n > 2) {
                val a = DoubleArray(n)
                val b = DoubleArray(n)
                val c = DoubleArray(n)
                val r = DoubleArray(n)
                // Builds the tridiagonal system for the inner second derivatives; m at both ends
                // stays 0, which makes the spline natural.
                for (i in 1 until n - 1) {
                    a[i] = (x[i] - x[i - 1]) / 6
                    b[i] = (x[i + 1] - x[i - 1]) / 3
                    c[i] = (x[i + 1] - x[i]) / 6
                    r[i] = (y[i + 1] - y[i]) / (x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (x[i] - x[i - 1])
                }
                // Forward elimination here and back substitution below solve for m[1]..m[n-2] in
                // linear time.
                for (i in 2 until n - 1) {
                    val k = a[i] / b[i - 1]
                    b[i] -= k * c[i - 1]
                    r[i] -= k * r[i - 1]
                }
                for (i in n - 2 downTo 1) {
                    m[i] = (r[i] - c[i] * m[i + 1]) / b[i]
                }
            }
            for (v in 0 until 256) {
                val value = when {
                    // Inputs left of the first point or right of the last take that point's y
                    // instead of extending the curve.
                    v <= x[0] -> y[0]
                    v >= x[n - 1] -> y[n - 1]
                    else -> {
                        var i = 0
                        // Linear scan for the segment with x[i] < v <= x[i+1]; it stops because v
                        // < x[n-1] in this branch.
                        while (v > x[i + 1]) i++
                        val h = x[i + 1] - x[i]
                        val t1 = (x[i + 1] - v) / h
                        val t2 = (v - x[i]) / h
                        t1 * y[i] + t2 * y[i + 1] + ((t1 * t1 * t1 - t1) * m[i] + (t2 * t2 * t2 - t2) * m[i + 1]) * h * h / 6
                    }
                }
                out[v] = Math.round(value).toInt().coerceIn(0, 255)
            }
            return out
        }
    }
}
