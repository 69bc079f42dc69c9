/*
 * Initialises the resource downloader and prepares one kind of CV detector on request.
 * prepareDetector checks that a callback was given and that the downloader holds a context, then
 * picks the model names for the detector type. It has ModelResourceManager sync those models,
 * resolves each one to a file, and loads the files into the detector. Progress and download
 * failures are forwarded to the caller's callback unchanged.
 */
package com.talvetra.cvcenter;

import android.content.Context;

import com.core.glcore.cv.HandGestureDetector;
import com.core.glcore.cv.ObjectDetector;
import com.momocv.videoprocessor.VideoProcessor;
import com.talvetra.cvcenter.constances.DetectorConstance;
import com.talvetra.resdownloader.ModelLoadCallback;
import com.talvetra.resdownloader.ResourceCallbackAdapter;
import com.talvetra.resdownloader.manager.DynamicResourceConstants;
import com.talvetra.resdownloader.manager.ModelResourceManager;
import com.talvetra.resdownloader.manager.ResDownloaderSDK;
import com.talvetra.resdownloader.utils.SDKConfig;

import java.io.File;

/**
 * Entry of the CV detectors: preparing one syncs its models through the resource downloader and
 * loads them into the detector.
 */
public class CVCenter {

    private static final CVCenter INSTANCE = new CVCenter();

    public static CVCenter getInstance() {
        return INSTANCE;
    }

    public void init(Context context, SDKConfig config) {
        ResDownloaderSDK.init(context, config);
    }

    public void prepareDetector(final ModelLoadCallback callback, @DetectorConstance.DetectorType final int type) {
        if (callback == null) {
            // With no callback there is no one to tell, so the request is dropped silently.
            return;
        }
        // A null sContext here is reported as not initialised, so init has to be called first.
        if (ResDownloaderSDK.sContext == null) {
            callback.onFailed(DynamicResourceConstants.ERROR_TYPE_OTHER, "CVCenter not initialised");
            return;
        }
        final String[] names = modelNames(type);
        if (names == null) {
            // Unknown types fail before any download starts.
            callback.onFailed(DynamicResourceConstants.ERROR_TYPE_OTHER, "no models for detector type " + type);
            return;
        }
        ModelResourceManager.getInstance().loadSource(new ResourceCallbackAdapter() {
            @Override
            public void onSuccess() {
                String[] paths = new String[names.length];
                // Stops at the first model with no local file and names it in the error; for
                // example, a missing small FD model fails the face detector even after the FA
                // model resolved.
                for (int i = 0; i < names.length; i++) {
                    File file = ModelResourceManager.getInstance().getResource(names[i]);
                    if (file == null) {
                        callback.onFailed(DynamicResourceConstants.ERROR_TYPE_LOAD_RESOURCE, names[i] + " not synced");
                        return;
                    }
                    paths[i] = file.getAbsolutePath();
                }
                // paths keeps the order of names, which loadModels relies on by index.
                if (loadModels(type, paths)) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(DynamicResourceConstants.ERROR_TYPE_LOAD_RESOURCE, "detector type " + type + " did not load its models");
                }
            }

            @Override
            public void onProcess(int process, double speed) {
                callback.onProcess(process, speed);
            }

            @Override
            public void onFailed(int errno, String failReason) {
                callback.onFailed(errno, failReason);
            }
        }, names);
    }

    private static String[] modelNames(int type) {
        switch (type) {
            case DetectorConstance.DETECTOR_TYPE_FACE:
                // Face needs two models in this order, FA at index 0 and small FD at index 1;
                // loadModels reads them by position.
                return new String[]{DynamicResourceConstants.ITEM_NAME_MMCV_FA_MODEL, DynamicResourceConstants.ITEM_NAME_MMCV_SMALL_FD_MODEL};
            case DetectorConstance.DETECTOR_TYPE_OBJECT:
                return new String[]{DynamicResourceConstants.ITEM_NAME_MMCV_OD_MODEL};
            case DetectorConstance.DETECTOR_TYPE_HANDGESTURE:
                return new String[]{DynamicResourceConstants.ITEM_NAME_MMCV_HAND_MODEL};
            default:
                return null;
        }
    }

    /**
     * The face models go to the video processor as BeautyRenderer passes them: the detection
     * config (paths[1]) first, then the alignment model (paths[0]).
     */
    private static boolean loadModels(int type, String[] paths) {
        switch (type) {
            case DetectorConstance.DETECTOR_TYPE_FACE:
                // A temporary processor reports whether the two face files load and is released at
                // once.
                VideoProcessor processor = new VideoProcessor();
                boolean loaded = processor.LoadModel(paths[1], paths[0]);
                processor.Release();
                return loaded;
            case DetectorConstance.DETECTOR_TYPE_OBJECT:
                return ObjectDetector.getInstance().loadModel(paths[0]);
            default:
                // Only the hand gesture type reaches this branch, since modelNames rejects every
                // other type first.
                return HandGestureDetector.getInstance().loadModel(paths[0]);
        }
    }
}
