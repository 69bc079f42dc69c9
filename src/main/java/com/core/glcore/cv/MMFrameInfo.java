/*
 * Wraps an MMFrame whose fields the setters write directly. It also holds an optional ImageFrame
 * which, when set, takes over as the source of the frame's byte data.
 */
package com.core.glcore.cv;

import com.core.glcore.util.ImageFrame;
import com.momocv.MMFrame;

public class MMFrameInfo {

    //图片的byte数据
    ImageFrame pngImage = null;

    //帧数据
    MMFrame frame = new MMFrame();

    public MMFrame getFrame() {
        return frame;
    }

    /**
     * Replacing the frame drops the values written by earlier setters, because they live only in
     * the old MMFrame.
     */
    public void setFrame(MMFrame frame) {
        this.frame = frame;
    }

    public void setWidth(int width) {
        frame.width_ = width;
    }

    public void setHeight(int height) {
        frame.height_ = height;
    }


    public int getWidth() {
        return frame.width_;
    }

    public int getHeight() {
        return frame.height_;
    }

    public void setStep_(int step) {
        frame.step_ = step;
    }

    public void setFormat(int format) {
        frame.format_ = format;
    }

    public void setDataLen(int len) {
        frame.data_len_ = len;
    }

    public void setDataPtr(byte[] ptr) {
        frame.data_ptr_ = ptr;
    }

    /**
     * Returns the ImageFrame bytes whenever an ImageFrame is set, ignoring data_ptr_. Otherwise it
     * returns the raw frame buffer.
     */
    public byte[] getDataPtr() {
        if (pngImage != null) {
            return pngImage.getImageByteData();
        }

        return frame.data_ptr_;
    }

    public ImageFrame getPngImage() {
        return pngImage;
    }

    public void setPngImage(ImageFrame pngImage) {
        this.pngImage = pngImage;
    }

    /**
     * Unlike getDataPtr, this never falls back to the frame buffer and yields null when no image
     * is set.
     */
    public byte[] getPngByteArrayBuffer() {
        if (pngImage != null) {
            return pngImage.getImageByteData();
        }
        return null;
    }

}
