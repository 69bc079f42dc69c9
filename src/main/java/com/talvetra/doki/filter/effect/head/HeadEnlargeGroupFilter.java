/*
 * Switches between a pass-through NormalFilter and a HeadEnlargeFilter depending on the detected
 * face count, and feeds the enlarge filter a segmentation mask. setMMCVInfo picks the filter for
 * the current count. On each newTextureReady the code runs segmentation on the NV21 frame and
 * uploads the result as a luminance texture. It then destroys any filters replaced since the last
 * frame, and only after that passes the frame on.
 */
package com.talvetra.doki.filter.effect.head;

import android.graphics.ImageFormat;
import android.opengl.GLES20;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;
import com.core.glcore.util.SegmentHelper;
import com.core.glcore.util.TextureHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class HeadEnlargeGroupFilter extends GroupFilter implements FaceDetectInterface{

    private HeadEnlargeFilter headEnlargeFilter;

    private MMCVInfo mmcvInfo;

    /**
     * Filters swapped out by changeFilter wait here until the next frame or destroy; a
     * copy-on-write list can be iterated while another thread adds to it.
     */
    private List<BasicFilter> destroyList = new CopyOnWriteArrayList<>();

    private BasicFilter currentFilter;

    private int alphaTexture;

    MMFrameInfo mmFrame = new MMFrameInfo();
    MMParamsInfo params = new MMParamsInfo(4);

    /**
     * Face count of the installed filter; it starts at 0 to match the NormalFilter added in the
     * constructor.
     */
    private int size;

    private NormalFilter normalFilter;
    public HeadEnlargeGroupFilter() {
        normalFilter = new NormalFilter();
        addNormalFilter();
    }

    private void addNormalFilter(){
        normalFilter.addTarget(this);
        registerInitialFilter(normalFilter);
        registerTerminalFilter(normalFilter);
        currentFilter = normalFilter;
    }

    private void removeCurrentFilter(){
        currentFilter.removeTarget(this);
        removeInitialFilter(currentFilter);
        removeTerminalFilter(currentFilter);
        destroyList.add(currentFilter);
    }
    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        this.mmcvInfo = mmcvInfo;
        // The filter is switched first so that a newly created HeadEnlargeFilter also receives
        // this info.
        changeFilter(mmcvInfo.getMaxFaceCnt());

        if(headEnlargeFilter!=null){
            headEnlargeFilter.setMMCVInfo(mmcvInfo);
        }
    }

    private void changeFilter(int size){
        // The same count keeps the current filter; e.g. 0 to 1 replaces the normal filter, 1 to 2
        // builds a fresh HeadEnlargeFilter, and 2 to 0 reinstalls normalFilter.
        if(this.size == size){
            return;
        }

        if(size == 0){
            if(currentFilter!=null) {
                removeCurrentFilter();
                currentFilter = null;
            }
            addNormalFilter();
        }else {
            if (currentFilter != null) {
                currentFilter.removeTarget(this);
                removeInitialFilter(currentFilter);
                removeTerminalFilter(currentFilter);
                destroyList.add(currentFilter);
                currentFilter = null;
            }

            headEnlargeFilter = new HeadEnlargeFilter();
            headEnlargeFilter.addTarget(this);
            registerInitialFilter(headEnlargeFilter);
            registerTerminalFilter(headEnlargeFilter);
            currentFilter = headEnlargeFilter;
        }
        this.size = size;
    }

    @Override
    public void newTextureReady(int i, GLTextureOutputRenderer glTextureOutputRenderer, boolean b) {
        // The mask is sized from the upstream renderer's output and loaded before this frame is
        // passed on.
        loadTexture(processSegment(),glTextureOutputRenderer.getWidth(),glTextureOutputRenderer.getHeight());
        if(destroyList.size()>0){
            for (BasicFilter filter : destroyList) {
                filter.destroy();
            }
            destroyList.clear();
        }
        super.newTextureReady(i, glTextureOutputRenderer, b);
    }

    private byte[] processSegment() {
        // Without faces an empty array is returned; loadTexture checks the same condition, so that
        // array is never uploaded.
        if(mmcvInfo == null || mmcvInfo.getMaxFaceCnt() == 0){
            return new byte[0];
        }

        mmFrame.setFormat(ImageFormat.NV21);
        mmFrame.setDataPtr(mmcvInfo.frameData);
        mmFrame.setDataLen(mmcvInfo.frameData.length);
        mmFrame.setWidth(mmcvInfo.getWidth());
        mmFrame.setHeight(mmcvInfo.getHeight());
        // The row stride equals the width, as for the luminance plane of NV21.
        mmFrame.setStep_(mmcvInfo.getWidth());
        params.setFlipedShow(SegmentHelper.isFrontCamera());
        params.setRotateDegree(SegmentHelper.getRotateDegree());
        params.setRestoreDegree(SegmentHelper.getRestoreDegree());
        return SegmentHelper.process(mmFrame,params);
    }
    private void loadTexture(byte[] segment,int width,int height){
        if(mmcvInfo == null || mmcvInfo.getMaxFaceCnt() == 0){
            return;
        }
        // The first frame creates the texture, and later frames refill the same id.
        if (alphaTexture == 0){
            alphaTexture = TextureHelper.byteToLuminanceTexture(segment,width,height);
        }else {
            TextureHelper.byteToLuminanceTextureBytextureId(alphaTexture,segment,width,height);
        }
        // Assigned every frame so that a freshly created HeadEnlargeFilter picks up the existing
        // texture.
        if(headEnlargeFilter!=null){
            headEnlargeFilter.alphaTexture = this.alphaTexture;
        }
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        if (alphaTexture != 0) {
            int[] tex = new int[1];
            tex[0] = alphaTexture;
            GLES20.glDeleteTextures(1, tex, 0);
            // Reset to 0 so that a later loadTexture creates a new texture instead of writing to
            // the deleted id.
            alphaTexture = 0;
        }
        if(destroyList.size()>0){
            for (BasicFilter filter : destroyList) {
                filter.destroy();
            }
            destroyList.clear();
        }
    }
}
