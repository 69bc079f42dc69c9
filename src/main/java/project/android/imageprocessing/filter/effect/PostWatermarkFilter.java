/*
 * Draws each frame as a full-screen copy of the incoming texture. Once a running frame clock
 * passes a start time, it blends a bitmap sticker quad over that copy, fading the sticker in and
 * sliding its centre toward a target. newTextureReady stores the input texture and size, then
 * onDrawFrame reaches drawSub. drawSub advances mTotalTime by mFrameTime, draws the background and
 * calls processDisPlayInfo, which computes the sticker's size and centre and passes them to
 * setParamForMatrix; that method pushes transformed corners into mvpLists. drawSub draws one quad
 * per entry and then empties the list, and setPostBitmap must run first because initCoordinate
 * builds the corner data both setParamForMatrix and the draw use.
 */
package project.android.imageprocessing.filter.effect;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 *
 * 实现贴纸的缩放大小旋转
 */
public class PostWatermarkFilter extends BasicFilter {


    // MVP 转换矩阵
    public static final String ATTRIBUTE_MVP_MATRIX = "uMVPMatrix";
    public static final String UNIFORM_ALPHA = "alpha";
    public static final String ATTRIBUTE_POSITION_2 = "position2" ;
    public static final String  ATTRIBUTE_DECORATION_SIZE = "decorationSize" ;


    /**
     * One program serves both passes: position is already in clip space, while position2 divided
     * by decorationSize becomes a texture coordinate through 1 - (coord + 0.5) on both axes, so
     * coord -0.5 gives 1.0 and coord 0.5 gives 0.0.
     */
    private final String vertexShaderCode =
            "uniform mat4 " + ATTRIBUTE_MVP_MATRIX + ";" +
            "attribute vec4 position;\n" +
            "attribute vec4   "+ATTRIBUTE_POSITION_2 +" ; "+
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate1;\n" +
            "uniform vec2 "+ ATTRIBUTE_DECORATION_SIZE + ";\n" +
            "void main() {" +
            "  gl_Position = position;" +
            "  vec2 coord = "+ATTRIBUTE_POSITION_2 +".xy;" +
            "  coord = (coord) / "+ ATTRIBUTE_DECORATION_SIZE + ";\n" +
            "  textureCoordinate = " +
            "vec2(1.0 - (coord.x + 0.5),1.0-(coord.y + 0.5));\n" +
            "}";
    /**
     * Output alpha is the texel alpha times the alpha uniform, and drawSub's blend state uses it
     * to mix the sticker over the background.
     */
    private final String fragmentShaderCode = "precision mediump float;" +
            "uniform sampler2D inputImageTexture0;" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate1;\n" +
            "uniform float alpha;\n" +
            "void main() {" +
            "   vec4 color1  = texture2D(inputImageTexture0,textureCoordinate);\n" +
            "   gl_FragColor = vec4(color1.rgb,color1.a * alpha);\n" +
            "}";
    protected final static int COORDS_PER_VERTEX = 2;

    protected int alphaHandle;

    protected final float mProjectionMatrix[] = new float[16];

    public final float mViewMatrix[] = new float[16];

    protected int positionHandle2;
    protected int decorateHandler;

    /**
     * One float[8] per quad, holding x,y of the four corners already in clip space;
     * setParamForMatrix fills it and clearPoints empties it after each frame.
     */
    public List<float[]> mvpLists = Collections.synchronizedList(new ArrayList<float[]>());

    public Object maskLock=new Object();

        //偏移信息 依次为: 左上, 左下, 右下, 右上
    public float texData0[];
    /**
     * Corner positions in bitmap units, fed as position2 so the shader can derive the sticker's
     * texture coordinates from them.
     */
    public FloatBuffer vertexBuffer;

    /**
     * Reused for every quad; it is allocated on first use with the size of the first data array.
     */
    public FloatBuffer fvertexBuffer;

    protected float[] textureCoord;
    protected FloatBuffer vertexBufer;

    protected final short[] drawOrder = {0, 1, 2, 0, 2, 3};
    /**
     * Two floats of four bytes per vertex, matching COORDS_PER_VERTEX for every position buffer
     * here.
     */
    protected final int vertexStride = 8;

    public ShortBuffer drawListBuffer;

    /**
     * -1 means no texture has been made yet; destroy and releaseFrameBuffer set it to 0 instead,
     * so after them only a new setPostBitmap triggers an upload.
     */
    public int mBitmap_textureID = -1;

    private boolean mBitmapChanged = false;//bitmap 是否有变化



    public float mBitmapScale;


    private Bitmap mBitmap;

    private float mDimHeight = 640;//显示的高度的虚拟像素高度



    /**
     * Target centre in 0..1 across the view, with y growing downward because setParamForMatrix
     * maps y to 1 - 2y.
     */
    private float mCenterPointX = 0.5f;
    private float mCenterPointY = 0.5f;


    private float mAlpha = 1;//初始透明度
    private float mFrameTime = 0.04f;//每帧时间增量
    /**
     * Frame clock compared against mStartTime, mAlphaTime and mShiftTime; at 0.04 per drawSub, a
     * threshold of 1.0 is reached after about 25 frames.
     */
    private float mTotalTime = 0;

    private float mAlphaTime = 0 ;//从何时开始逐渐显示
    private float mAlphaStep = 0 ;//逐渐显示的步值
    private float mCenterPointXStep = 0 ;//显示中心点的转移步值
    private float mCenterPointYStep = 0 ;
    private float mShiftTime = 0 ;//平移帧时间值

    /**
     * Current centre; each frame after mShiftTime it moves by the steps and is clamped at
     * mCenterPointX/Y.
     */
    private float mInitCenterX = 0.5f ;// 初始中心位置
    private float mInitCenterY = 0.5f ;
    private float mStartTime = 0 ;//开始时间


    public PostWatermarkFilter() {
        // Two bytes per short index.
        int bytes = drawOrder.length * 2;
        ByteBuffer dlb = ByteBuffer.allocateDirect(bytes);
        dlb.order(ByteOrder.nativeOrder());
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(drawOrder);
        drawListBuffer.position(0);
        setBackgroundColour(1.0f, 1.0f, 1.0f, 1.0f);
    }

    public void initCoordinate(){
        if(mBitmap  == null){return ;}
        // Height over width, e.g. a 200x100 bitmap gives 0.5, putting the corners at y = ±0.25.
        mBitmapScale = mBitmap.getHeight() *1.0f/mBitmap.getWidth();

        // The quad is one unit wide and centred at the origin, with its height scaled by the
        // aspect ratio so the bitmap keeps its shape before any other scaling.
        float coordinate_inmage[] = new float[]{
                -0.5f ,  0.5f * mBitmapScale ,//左上
                -0.5f , -0.5f * mBitmapScale ,//左下
                 0.5f , -0.5f * mBitmapScale , //右下
                 0.5f ,  0.5f * mBitmapScale  //右上
        };
        ByteBuffer bb1 = ByteBuffer.allocateDirect(coordinate_inmage.length * 4);
        bb1.order(ByteOrder.nativeOrder());
        vertexBuffer = bb1.asFloatBuffer();
        vertexBuffer.put(coordinate_inmage);
        vertexBuffer.position(0);


        //偏移纹理
        float texData[] = {
                -0.5f ,  0.5f * mBitmapScale ,  0.0f , 1.0f ,//左上
                -0.5f , -0.5f * mBitmapScale ,  0.0f , 1.0f ,//左下
                 0.5f , -0.5f * mBitmapScale ,  0.0f , 1.0f ,//右下
                 0.5f ,  0.5f * mBitmapScale ,  0.0f , 1.0f , //右上
        };
        // Same corners with z 0 and w 1, laid out as the four columns of a column-major 4x4 matrix
        // so one multiplyMM in setParamForMatrix transforms all four.
        texData0 = texData ;


        Matrix.setIdentityM(mViewMatrix, 0);
        // Flips x in the view; the shader's 1 - x on the texture coordinate flips it back, so the
        // sticker image is not mirrored.
        mViewMatrix[0] = -1.0f;//水平镜像
    }


    /**
     * 绘制纹理
     */
    protected void passStickerShaderValues(float[] data){
        // Once mTotalTime reaches mAlphaTime, alpha rises by mAlphaStep for each quad drawn and is
        // capped at 1; e.g. start 0 with step 0.1 reaches 1 after ten frames of one quad each.
        if(mTotalTime >= mAlphaTime){//到达设置的提升alpha 帧时间
            mAlpha = mAlpha + mAlphaStep ;
            if(mAlpha>=1){mAlpha =1 ;}
        }

        if(fvertexBuffer == null){
            ByteBuffer bb = ByteBuffer.allocateDirect(data.length * 4);
            bb.order(ByteOrder.nativeOrder());
            fvertexBuffer = bb.asFloatBuffer();
        }
        fvertexBuffer.position(0);
        fvertexBuffer.put(data);
        fvertexBuffer.position(0);


        GLES20.glVertexAttribPointer(
                positionHandle,
                COORDS_PER_VERTEX,
                GLES20.GL_FLOAT,
                false,
                vertexStride,
                fvertexBuffer);

        // Unmoved bitmap-unit corners; with decorationSize (1, aspect) set in drawStick they
        // become coords in [-0.5, 0.5] on both axes.
        GLES20.glVertexAttribPointer(
                positionHandle2,
                COORDS_PER_VERTEX,
                GLES20.GL_FLOAT,
                false,
                vertexStride,
                vertexBuffer);

        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(positionHandle2);

        // Set the sampler texture unit to our bitmap_texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The texture must already exist; drawSub creates it before its draw loop.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBitmap_textureID);

        // 纹理ID值
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glUniform1f(alphaHandle, mAlpha);
    }

    public void drawStick(float scale){


        // Dividing y by the aspect ratio undoes the height scaling from initCoordinate: y 0.25
        // with aspect 0.5 gives 0.5, the texture's edge.
        GLES20.glUniform2f(decorateHandler, 1.0f ,scale );
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length,
                GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

        // Disable vertex array
        GLES20.glDisableVertexAttribArray(positionHandle);
    }


    /**
     * 绘制背景图
     */
    public void drawBackgroundImage(){
        renderVertices.position(0);
        GLES20.glVertexAttribPointer(
                positionHandle,
                COORDS_PER_VERTEX,
                GLES20.GL_FLOAT,
                false,
                vertexStride,
                renderVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);

        GLES20.glUniform2f(decorateHandler, 1.0f ,1.0f );

        // Both the array and the buffer are allocated once and reused every frame.
        if(textureCoord == null){
            textureCoord = new float[8] ;
        }
        textureVertices[curRotation].position(0);
        textureVertices[curRotation].get(textureCoord);

        if(vertexBufer ==  null){
            vertexBufer = ByteBuffer.allocateDirect(textureCoord.length * 4)
                    .order(ByteOrder.nativeOrder()).
                            asFloatBuffer();
        }


        // Maps each texture coordinate t to 0.5 - t so the shader's 1 - (coord + 0.5) returns t
        // itself: t 0 becomes 0.5 and then 0, t 1 becomes -0.5 and then 1; decorationSize is (1,
        // 1) here, so nothing is scaled.
        for(int i = 0 ;  i< 8 ; i ++){
            textureCoord[i] = textureCoord[i] * -1 + 0.5f ;

        }
        // update texture cord
        vertexBufer.position(0);
        vertexBufer.put(textureCoord);
        vertexBufer.position(0);
        GLES20.glVertexAttribPointer(
                positionHandle2,
                COORDS_PER_VERTEX,
                GLES20.GL_FLOAT,
                false,
                vertexStride,
                vertexBufer);
        GLES20.glEnableVertexAttribArray(positionHandle2);

        // Bind texture to fbo's color texture
        // Set the sampler texture unit to our fbo's color texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);


        // 纹理ID值
        GLES20.glUniform1i(textureHandle, 0);
        // An alpha of 1 keeps the input's own texel alpha.
        GLES20.glUniform1f(alphaHandle, 1.0f);
        // Draw the rect.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }


    @Override
    public void drawSub(){

        // The clock advances before the checks below, so the first frame already compares 0.04
        // against the thresholds.
        mTotalTime = mTotalTime +mFrameTime ;
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        // 使用着色器程序
        GLES20.glUseProgram(programHandle);

        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0);
        // Redraw background color
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        //绘制背景图
        drawBackgroundImage();

        // Only the sticker pass blends; the background above writes straight over the cleared
        // target.
        if(mTotalTime>mStartTime && mBitmap != null){
            GLES20.glEnable(GLES20.GL_BLEND);
            // Colour mixes by source alpha, while destination alpha becomes source alpha plus the
            // remaining share of the old alpha.
            GLES20.glBlendFuncSeparate(
                    GLES20.GL_SRC_ALPHA,
                    GLES20.GL_ONE_MINUS_SRC_ALPHA,
                    GLES20.GL_ONE,
                    GLES20.GL_ONE_MINUS_SRC_ALPHA);

            //计算当前的位移

            processDisPlayInfo();

            //绘制贴纸部分
            if(mBitmap_textureID == -1 || mBitmapChanged){
                // An id of 0 or -1 is skipped, so only a generated texture is deleted.
                if(mBitmap_textureID > 0){
                    GLES20.glDeleteTextures(1, new int[]{mBitmap_textureID}, 0);
                }
                mBitmap_textureID = bitmapToTexture((mBitmap));
                mBitmapChanged = false ;
            }

            // processDisPlayInfo has just added one entry; entries added through setParamForMatrix
            // since the last clear are drawn as well.
            for(float[] temp : mvpLists ){
                passStickerShaderValues(temp);
                drawStick(getBitmapAspectRatio());
            }

            // Clearing here keeps positions from carrying over to the next frame.
            clearPoints();//清除轨迹点
            GLES20.glDisable(GLES20.GL_BLEND);

        }
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        positionHandle2 = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_POSITION_2);
        decorateHandler =  GLES20.glGetUniformLocation(programHandle , ATTRIBUTE_DECORATION_SIZE);
        alphaHandle =  GLES20.glGetUniformLocation(programHandle , UNIFORM_ALPHA);

    }

    @Override
    protected void bindShaderAttributes() {
        super.bindShaderAttributes();
        GLES20.glBindAttribLocation(programHandle, 2, ATTRIBUTE_MVP_MATRIX);
        GLES20.glBindAttribLocation(programHandle, 3, ATTRIBUTE_DECORATION_SIZE);
    }




    @Override
    public void newTextureReady(int texture_in, GLTextureOutputRenderer source, boolean newData) {
        if(newData)
            markAsDirty();
        // unlockRenderBuffer comes after onDrawFrame, so the source's buffer stays locked while
        // this filter samples texture_in.
        this.texture_in = texture_in;
        setWidth(source.getWidth());  //同步宽高
        setHeight(source.getHeight());
        onDrawFrame();
        source.unlockRenderBuffer();//texture_in 给锁住了
    }



    @Override
    protected void handleSizeChange() {
        super.handleSizeChange();
        if (getHeight() > 0 && getWidth() > 0) {
            float ratio2 = (float) getWidth() / (float) getHeight();
            // y spans ±1/ratio: for 720x1280 the ratio is 0.5625 and the range is ±1.778, so one
            // unit in x and in y both cover 360 pixels.
            Matrix.orthoM(mProjectionMatrix, 0, -1, 1, -1 / ratio2, 1 / ratio2, 3, 7);
        }
    }



    @Override
    protected String getVertexShader() {
        return vertexShaderCode;
    }

    @Override
    protected String getFragmentShader() {
        return fragmentShaderCode;

    }

    @Override
    public void destroy() {
        super.destroy();

        if(mBitmap_textureID!=0){
            GLES20.glDeleteTextures(1, new int[]{mBitmap_textureID}, 0);
            mBitmap_textureID=0;
        }

        if(mBitmap!=null)
        {
            mBitmap=null;
        }
    }

    @Override
    public void releaseFrameBuffer() {
        super.releaseFrameBuffer();
        if(mBitmap_textureID!=0){
            GLES20.glDeleteTextures(1, new int[]{mBitmap_textureID}, 0);
            mBitmap_textureID=0;
        }

        if(mBitmap!=null)
        {
            mBitmap=null;
        }
    }


    /**
     * 容器动画
     * @param scaleX
     * @param scaleY
     * @param motion_point  以中心为起点的轨迹点
     * @param angle
     */
    public void setParamForMatrix(float scaleX, float scaleY, PointF motion_point, float angle){
        // A null point leaves mvpLists unchanged.
        if(motion_point == null){return ;}
        // Converts a 0..1 point with y down to clip space, so 0.75, 0.25 becomes 0.5, 0.5; the
        // sign flip and the negated translation below cancel, so the mirror in mViewMatrix does
        // not move the centre.
        float temp_content_centerX = motion_point.x*2-1;
        float temp_content_centerY =-motion_point.y * 2 + 1;
        temp_content_centerX = -temp_content_centerX;//镜像中心会变化;
        float rotatoMatrix[] = new float[16];
        float mMVPMatrix[] = new float[16];
        float viewProjMatrix[] = new float[16];
        Matrix.setIdentityM(rotatoMatrix, 0);
        Matrix.translateM(rotatoMatrix, 0, -temp_content_centerX , temp_content_centerY, 0);//平移到中心点
        // The product is translate * view * projection * rotate * scale, so each corner is scaled,
        // rotated, projected and mirrored, then shifted to the centre.
        Matrix.multiplyMM(viewProjMatrix, 0, mViewMatrix, 0 , mProjectionMatrix, 0);// 控制翻转和坐标系
        Matrix.multiplyMM(mMVPMatrix, 0,  rotatoMatrix, 0, viewProjMatrix,0);//坐标位置
        Matrix.rotateM(mMVPMatrix, 0, angle, 0, 0, 1);//旋转
        Matrix.scaleM(mMVPMatrix, 0, scaleX * 1.0f , scaleY * 1.0f ,1);//缩放大小
        float result[] = new float[16];
        // Each column of result is one transformed corner; x and y at offsets 0, 4, 8 and 12 form
        // the quad, and w is dropped since these matrices keep it at 1.
        Matrix.multiplyMM(result, 0, mMVPMatrix, 0, texData0 , 0 );

        float[] temp =new float[]{
                result[0]  ,result[1],
                result[4]  ,result[5],
                result[8]  ,result[9],
                result[12]  ,result[13]

        };

        mvpLists.add(temp);

    }

    private void processDisPlayInfo() {
        // Bitmap pixels are sized against a virtual height: with height 1280 and mDimHeight 640, a
        // 100-pixel-wide bitmap is 200 wide, and on a 720-wide view that gives scale 200/360 =
        // 0.556.
        float ratio2 = 1.0f * getHeight() / mDimHeight;
        float displayWidth = mBitmap.getWidth() * ratio2;
        float scale = displayWidth /(getWidth()/2.0f) ;//获得动态得到的图像宽度占比是多少， 记为scale;
        if(mTotalTime > mShiftTime){//到了开始移动的时间

            //移动中心位置
            mInitCenterX = mInitCenterX + mCenterPointXStep  ;
            // The clamp follows the step's sign; with step 0 and a start above the target, the
            // centre jumps straight to the target.
            if(mCenterPointXStep >=0 ){
                if(mInitCenterX> mCenterPointX){mInitCenterX = mCenterPointX;}
            }else{
                if(mInitCenterX< mCenterPointX){mInitCenterX = mCenterPointX ;}
            }


            mInitCenterY = mInitCenterY + mCenterPointYStep ;
            if(mCenterPointYStep>=0){
                if(mInitCenterY>mCenterPointY){
                    mInitCenterY =  mCenterPointY ;
                }
            }else{
                if(mInitCenterY<mCenterPointY){
                    mInitCenterY =  mCenterPointY ;
                }
            }

        }

        //对中心点位移做修正，向中点方向偏移一个图像宽度占比
        float centerX = mInitCenterX ;
        // Pulls the centre inward by the bitmap width as a share of the view, e.g. 0.8 becomes 0.7
        // for 72 pixels on 720; exactly 0.5 is left as is.
        if(mInitCenterX>0.5f){
            centerX = mInitCenterX - mBitmap.getWidth()*1.0f / getWidth() ;
        }
        if(mInitCenterX <0.5f){
            centerX = mBitmap.getWidth()*1.0f / getWidth() + mInitCenterX ;
        }


        PointF motion_point= new PointF(centerX,mInitCenterY);
        // With the unit-wide quad and one clip unit per half view, the drawn width ends at 0.8 of
        // displayWidth, 160 pixels in the example above.
        scale *= 0.8f ;
        setParamForMatrix(
                scale,
                scale,
                motion_point,
                0);

    }


    public void clearPoints(){
        synchronized (maskLock){
            if(mvpLists!=null){mvpLists.clear();}
        }
    }

    /**
     * Flags the change so the next drawSub uploads a new texture, and rebuilds the corner data for
     * the new aspect ratio.
     */
    public void setPostBitmap(Bitmap pBitmap){
        mBitmap = pBitmap ;
        mBitmapChanged = true ;
        initCoordinate();
    }


    /**
     * The new texture is left bound on the active unit; with a null bitmap it gets parameters but
     * no image.
     */
    public int bitmapToTexture(Bitmap bitmap){
        int []texture = new int[1] ;
        GLES20.glGenTextures(1, texture, 0); // generate texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);

        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR);

        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE);

        // 根据以上指定的参数，生成一个2D纹理
        if (bitmap != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        return texture[0] ;
    }



    public float getBitmapAspectRatio(){
        if(mBitmap!=null){
            return mBitmap.getHeight() * 1.0f /mBitmap.getWidth();
        }
        return 1.0f ;
    }

    public void setDimHeight(float mDimHeight) {
        this.mDimHeight = mDimHeight;
    }

    /**
     * Sets the target the centre slides toward, not the centre itself.
     */
    public void  setCenterInfo(float x , float y){
        this.mCenterPointX = x ;
        this.mCenterPointY = y ;
    }

    public void setCenterPointXStep(float mCenterPointXStep) {
        this.mCenterPointXStep = mCenterPointXStep;
    }

    public void setCenterPointYStep(float mCenterPointYStep) {
        this.mCenterPointYStep = mCenterPointYStep;
    }

    public void setAlpha(float mAlpha) {
        this.mAlpha = mAlpha;
    }

    public void setAlphaTime(float mAlphaTime) {
        this.mAlphaTime = mAlphaTime;
    }

    public void setAlphaStep(float mAlphaStep) {
        this.mAlphaStep = mAlphaStep;
    }

    public void setShiftTime(float mShiftTime) {
        this.mShiftTime = mShiftTime;
    }

    /**
     * Sets the starting centre; reset does not restore it.
     */
    public void setInitCenter(float x , float y ){
        this.mInitCenterX = x;
        this.mInitCenterY = y;

    }

    public void setStartTime(float mStartTime) {
        this.mStartTime = mStartTime;
    }

    /**
     * Restores timing and animation values but leaves mInitCenter, the bitmap and the texture id;
     * since it clears mBitmapChanged, a bitmap set earlier is uploaded only if the id is still -1.
     */
    public void reset(){
        mBitmapChanged = false;
        mDimHeight = 640;//显示的高度的虚拟像素高度
        mCenterPointX = 0.5f ;
        mCenterPointY = 0.5f ;
        mAlpha = 1 ;//初始透明度
        mFrameTime = 0.04f ;//每帧时间增量
        mTotalTime = 0 ;

        mAlphaTime = 0 ;//从何时开始逐渐显示
        mAlphaStep = 0 ;//逐渐显示的步值
        mCenterPointXStep = 0 ;//显示中心点的转移步值
        mCenterPointYStep = 0 ;
        mShiftTime = 0 ;//平移帧时间值

        mStartTime = 0 ;//开始时间
    }

}
