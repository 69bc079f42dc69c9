package com.talvetra.moment.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out the photos of a photo movie in order (next) or by index (get), decoding each when it
 * is first reached; decoded photos are kept until reset, since the renderer may still draw them.
 */
public class ImageDecoderManager {

    private final List<ImageFrameInfo> images = new ArrayList<>();
    private int nextIndex;

    public synchronized void setImageList(List<ImageFrameInfo> list) {
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        for (int i = 0; i < images.size(); i++) {
            images.get(i).index = i;
        }
        nextIndex = 0;
    }

    /**
     * The next photo, or null after the last one or when it can't be decoded.
     */
    public synchronized ImageFrameInfo next() {
        if (nextIndex >= images.size()) {
            return null;
        }
        return decoded(images.get(nextIndex++));
    }

    /**
     * The photo at index, or null when there is none there or it can't be decoded.
     */
    public synchronized ImageFrameInfo get(int index) {
        if (index < 0 || index >= images.size()) {
            return null;
        }
        return decoded(images.get(index));
    }

    private static ImageFrameInfo decoded(ImageFrameInfo info) {
        return info.getBitmap() == null ? null : info;
    }

    /**
     * Back to the first photo; decoded photos are let go.
     */
    public synchronized void reset() {
        nextIndex = 0;
        for (ImageFrameInfo info : images) {
            info.recycle();
        }
    }

    public synchronized void destroy() {
        reset();
        images.clear();
    }
}
