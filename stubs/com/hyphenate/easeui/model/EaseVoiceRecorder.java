// Stand-in for the modified EaseUI: records a voice message with the platform MediaRecorder
// (AMR) into the chat's voice folder.
package com.hyphenate.easeui.model;

import android.media.MediaRecorder;

import com.hyphenate.util.PathUtil;

import java.io.File;

public class EaseVoiceRecorder {
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public String start() {
        discard();
        file = new File(PathUtil.getInstance().getVoicePath(), System.currentTimeMillis() + ".amr");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            return file.getAbsolutePath();
        } catch (Exception e) {
            discard();
            return null;
        }
    }

    /** Seconds recorded, or -1 when nothing was recorded. */
    public int stop() {
        if (recorder == null) return -1;
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
        }
        recorder.release();
        recorder = null;
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        return file != null && file.exists() && file.length() > 0 ? seconds : -1;
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    public void discard() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
            recorder.release();
            recorder = null;
        }
        if (file != null && file.exists()) file.delete();
    }
}
