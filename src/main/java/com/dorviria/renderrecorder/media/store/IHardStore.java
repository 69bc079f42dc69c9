package com.dorviria.renderrecorder.media.store;

/**
 * Hardware (MediaCodec) storage of a recording.
 */
public interface IHardStore {
    interface MuxCallBack {
        void onMuxFinish();
    }
}
