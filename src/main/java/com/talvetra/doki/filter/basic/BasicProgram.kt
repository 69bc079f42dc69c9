/*
 * Wraps a GLES20 shader program that draws registered textures using registered coordinate arrays,
 * with the vertex shader built here and the fragment shader supplied by subclasses. The first
 * drawFrame call compiles and links the program, binds attribute locations and reads back every
 * handle. Each later draw switches to the program, uploads coords[0] as positions and coords[i+1]
 * as texture coordinates, binds textures to units in list order, draws, and disables the arrays.
 * Coordinates and textures must be registered before drawing, and destroy resets state so the next
 * draw builds the program again.
 */
package com.talvetra.doki.filter.basic

import android.opengl.GLES20
import com.talvetra.doki.media.utils.OpenGLUtils
import java.nio.FloatBuffer

abstract class BasicProgram(numTextures: Int, numCoords: Int) : AbsBasicProgram {
  override var width: Int
    get() = mWidth
    set(width) {
    // Once setRenderSize has run, these setters are ignored; before that, sizeChanged is set only
    // when the value really changes.
    if (!customSizeSet && this.mWidth != width) {
      this.mWidth = width
      sizeChanged = true
    }
  }

  override var height: Int
    get() = mHeight
    set(height) {
    if (!customSizeSet && this.mHeight != height) {
      this.mHeight = height
      sizeChanged = true
    }
  }

  /**
   * Stores height in mWidth and width in mHeight, so setRenderSize(720, 1280) makes width read
   * 1280 and height read 720. The first call always flags sizeChanged, while later calls flag it
   * only when the stored pair differs.
   */
  override fun setRenderSize(width: Int, height: Int) {
    if (this.customSizeSet) {
      if (this.mWidth != height || this.mHeight != width) {
        this.sizeChanged = true
      }
    } else {
      this.sizeChanged = true
    }
    this.mWidth = height
    this.mHeight = width
    this.customSizeSet = true
  }

  override fun isDrawable(): Boolean = true

  /** 片元shader */
  protected abstract fun getSubFrameShader(): String

  /** 顶点shader */
  protected open fun getSubVertexShader(): String {
      // With two coordinate slots, this declares inputTextureCoordinate0/1 and varyings
      // textureCoordinate0/1 and copies each attribute into its varying. The fragment shader must
      // declare varyings with the same names.
      val stringBuffer = StringBuilder()
      stringBuffer.append("attribute vec4 $ATTRIBUTE_POSITION;\n")
      stringBuffer.append(attributeCoord())
      stringBuffer.append("void main() {\n")
      stringBuffer.append(setVaryCoord())
      stringBuffer.append("   gl_Position = $ATTRIBUTE_POSITION;\n}\n")
      return stringBuffer.toString()
    }

  companion object {
    /** 输入顶点 */
    val ATTRIBUTE_POSITION = "position"
    /** 输入纹理坐标 */
    val ATTRIBUTE_TEXCOORD = "inputTextureCoordinate"
    /** 纹理坐标 */
    val VARYING_TEXCOORD = "textureCoordinate"
    /** 纹理 */
    val UNIFORM_TEXTUREBASE = "inputImageTexture"
  }

  /** 位置句柄 */
  protected var positionHandle: Int = 0
  /** 程序句柄 */
  @JvmField
  protected var programHandle: Int = 0

  fun getProgramHandle(): Int = programHandle
  /** 纹理句柄 */
  var textureHandles: IntArray
  /** 纹理坐标句柄 */
  var texCoordHandles: IntArray

  /** 已经初始化 */
  protected var initialized: Boolean = false
  /** 已设置宽高 */
  protected var customSizeSet: Boolean = false

  var texture_in: Int = 0

  var texture_origin: Int = 0

  var needOriginTexture: Boolean = false

  /** 宽 */
  protected var mWidth: Int = 0
  /** 高 */
  protected var mHeight: Int = 0

  var coords: ArrayList<FloatArray>
  var textures: ArrayList<Int>

  /** 绘制的坐标数 */
  var triangle_size: Int = 0
  /** 绘制类型 */
  var type: Int = GLES20.GL_TRIANGLES
    protected set
  protected var mBufferVex: FloatBuffer? = null
  /**
   * Holds one buffer per texture-coordinate attribute, each null until initCoord first fills it.
   */
  protected var mBufferTex: Array<FloatBuffer?>?
  protected var mNumCoord = numCoords
  protected var mNumTexture = numTextures
  /** 宽高变化 */
  protected var sizeChanged = false
  protected var subSizeChanged = false

  init {
    textureHandles = IntArray(mNumTexture)
    texCoordHandles = IntArray(mNumCoord)
    coords = ArrayList(mNumCoord)
    textures = ArrayList(mNumTexture)
    mBufferTex = arrayOfNulls<FloatBuffer>(mNumCoord)
  }

  fun setDrawType(type: Int) {
    this.type = type
  }

  private fun attributeCoord(): String {
    val stringBuffer = StringBuilder()
    for (i in texCoordHandles.indices) {
      stringBuffer.append("attribute vec2 $ATTRIBUTE_TEXCOORD$i;\n")
      stringBuffer.append("varying vec2 $VARYING_TEXCOORD$i;\n")
    }
    return stringBuffer.toString()
  }

  private fun setVaryCoord(): String {
    val stringBuffer = StringBuilder()
    for (i in texCoordHandles.indices) {
      stringBuffer.append("  $VARYING_TEXCOORD$i = $ATTRIBUTE_TEXCOORD$i;\n")
    }
    return stringBuffer.toString()
  }

  /** 绑定顶点属性位置 */
  protected open fun bindShaderAttributes() {
    // Requests location 0 for position and i + 1 for texture coordinate i. initShaderHandles then
    // queries the real locations rather than assuming these.
    GLES20.glBindAttribLocation(programHandle, 0, ATTRIBUTE_POSITION)
    for (i in texCoordHandles.indices) {
      GLES20.glBindAttribLocation(programHandle, i + 1, ATTRIBUTE_TEXCOORD + i)
    }
  }

  /** 获取顶点、纹理和纹理坐标句柄 */
  protected open fun initShaderHandles() {
    positionHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_POSITION)
    for (i in textureHandles.indices) {
      // Sampler i is named inputImageTexture plus i, and GL returns -1 for a name the shader does
      // not use.
      textureHandles[i] = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTUREBASE + i)
    }
    for (i in texCoordHandles.indices) {
      texCoordHandles[i] =
              GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_TEXCOORD + i)
    }
  }

  /** 创建程序 */
  protected fun initWithGLContext() {
    programHandle = OpenGLUtils.createProgram(getSubVertexShader(), getSubFrameShader())
    bindShaderAttributes()
    initShaderHandles()
  }

  fun clearTris() {
    coords.clear()
  }

  fun registerTriLocation(array: FloatArray) {
    // FloatArray equality is by reference, so two separate arrays with equal contents are both
    // added. List order is meaningful, because the first entry supplies positions.
    if (!coords.contains(array)) {
      coords.add(array)
    }
  }

  fun registerTriLocation(array: FloatArray, index: Int) {
    if (coords.contains(array)) {
      coords.remove(array)
    }
    // Removing an existing entry first shifts later entries, so index refers to the list after
    // removal, and an index past its size throws.
    coords.add(index, array)
  }

  fun clearTextures() {
    textures.clear()
  }

  fun registerTextureLocation(texture: Int) {
    if (!textures.contains(texture)) {
      textures.add(texture)
    }
  }

  fun registerTextureLocation(texture: Int, index: Int) {
    if (textures.contains(texture)) {
      textures.remove(texture)
    }
    // The position in this list is the texture unit and sampler index used when drawing.
    textures.add(index, texture)
  }

  override fun drawFrame() {
    if (!initialized) {
      // Compilation waits until here, where a GL context is current.
      initWithGLContext()
      initialized = true
    }
    drawSub()
  }

  fun clear() {
    GLES20.glViewport(0, 0, width, height)
    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
  }

  open fun passShaderDrawParams() {
  }

  /** 绘制 */
  protected open fun drawSub() {
    if (!isDrawable()) {
      return
    }
    GLES20.glUseProgram(programHandle)
    passShaderDrawParams()
    passShaderValues()
    // If no coords are registered, triangle_size keeps its value from the previous draw.
    GLES20.glDrawArrays(type, 0, triangle_size)
    disableDrawArray()
  }

  protected open fun initCoord() {
    // coords[0] holds x,y pairs, so a quad of 8 floats gives triangle_size 4. coords needs at
    // least mNumCoord + 1 entries, or indexing throws.
    mBufferVex = OpenGLUtils.updateFloatBuffer(mBufferVex, coords[0])
    GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, mBufferVex)
    GLES20.glEnableVertexAttribArray(positionHandle)
    for (i in mBufferTex!!.indices) {
      mBufferTex!![i] = OpenGLUtils.updateFloatBuffer(mBufferTex!![i], coords[i + 1])
      GLES20.glVertexAttribPointer(texCoordHandles[i], 2, GLES20.GL_FLOAT, false, 0, mBufferTex!![i]!!)
      GLES20.glEnableVertexAttribArray(texCoordHandles[i])
    }
  }

  protected open fun passShaderValues() {
    if (coords.isNotEmpty()) {
      triangle_size = coords[0].size / 2
      initCoord()
    }
    if (textures.isNotEmpty()) {
      for (i in textures.indices) {
        // More registered textures than numTextures makes textureHandles[i] throw.
        OpenGLUtils.bindTexture(i, textureHandles[i], textures[i])
      }
    }
  }

  protected open fun disableDrawArray() {
    GLES20.glDisableVertexAttribArray(positionHandle)
    for (i in texCoordHandles.indices) {
      // Only positive handles are disabled, so -1 (unused attribute) and 0 are skipped.
      if (texCoordHandles[i] > 0) {
        GLES20.glDisableVertexAttribArray(texCoordHandles[i])
      }
    }
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
  }

  override fun destroy() {
    if (programHandle != 0) {
      GLES20.glDeleteProgram(programHandle)
      programHandle = 0
    }
    positionHandle = 0
    coords.clear()
    for (i in textures.indices) {
      // A non-zero texture_origin makes every texture skip deletion. Otherwise, all textures are
      // deleted except those equal to texture_in or to 0.
      if (texture_in == textures[i] || textures[i] == texture_origin || texture_origin != 0) {
        continue
      }
      GLES20.glDeleteTextures(1, intArrayOf(textures[i]), 0)
      textures[i] = 0
    }
    textures.clear()
    // Resetting this flag makes the next drawFrame rebuild the program and handles.
    initialized = false
  }
}
