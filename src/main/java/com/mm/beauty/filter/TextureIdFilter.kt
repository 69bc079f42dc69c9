/*
 * Filter that keeps the last texture id passed to newTextureReady, starting from texture_in,
 * instead of calling the base implementation.
 */
package com.mm.beauty.filter

import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

public class TextureIdFilter : BasicFilter() {
    public var textureId: Int = texture_in

    override fun newTextureReady(texture: Int, renderer: GLTextureOutputRenderer?, newTexture: Boolean) {
        this.textureId = texture
    }
}
