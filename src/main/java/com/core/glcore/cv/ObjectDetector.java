/*
 * Keeps one native object detector for the whole process, created lazily by the holder class on
 * the first getInstance call. A model must be loaded by path or bytes, or create called, before
 * objectDetect runs; otherwise objectDetect dereferences a null detector. release frees the native
 * detector. create builds a new detector and reloads the last model that was loaded by path.
 */
package com.core.glcore.cv;

import android.text.TextUtils;

import com.momocv.MMFrame;
import com.momocv.objectdetect.ObjectDetect;
import com.momocv.objectdetect.ObjectDetectInfo;
import com.momocv.objectdetect.ObjectDetectParams;

/**
 * 物体检测单例
 */
public class ObjectDetector {
    private ObjectDetect objectDetect;
    private String modelPath;

    private ObjectDetector() {
    }

    private static class Singleton {
        private static ObjectDetector sInstance = new ObjectDetector();
    }

    public static ObjectDetector getInstance() {
        return Singleton.sInstance;
    }

    /**
     * The path is remembered even if LoadModel fails, so a later create retries it.
     */
    public boolean loadModel(String ldPath) {
        initObjectDetect();
        modelPath = ldPath;
        return objectDetect.LoadModel(ldPath);
    }

    /**
     * Models loaded from bytes are not remembered. After release, create reloads only the last
     * path-given model, if there was one.
     */
    public boolean loadModel(byte[] ldBytes) {
        initObjectDetect();
        return objectDetect.LoadModel(ldBytes);
    }

    public void objectDetect(MMFrame frame, ObjectDetectParams objectDetectParams, ObjectDetectInfo objectDetectInfo) {
        objectDetect.ProcessFrame(frame, objectDetectParams, objectDetectInfo);
    }

    private void initObjectDetect() {
        if (objectDetect == null) {
            objectDetect = new ObjectDetect();
        }
    }

    public void create() {
        initObjectDetect();
        if (!TextUtils.isEmpty(modelPath)) {
            loadModel(modelPath);
        }
    }

    public void release() {
        if (objectDetect != null) {
            objectDetect.Release();
            objectDetect = null;
        }
    }
}
