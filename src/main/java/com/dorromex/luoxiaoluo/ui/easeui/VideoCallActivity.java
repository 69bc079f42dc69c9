package com.dorromex.luoxiaoluo.ui.easeui;

import android.os.Bundle;
import android.view.View;

import com.dorromex.luoxiaoluo.R;

/**
 * The video call screen: the voice call screen with the video area, the camera switch and the
 * speaker on. The call's video frames are the SDK's; this app draws none of its own.
 */
public class VideoCallActivity extends VoiceCallActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.fl_video).setVisibility(View.VISIBLE);
        View switchCamera = findViewById(R.id.iv_switch_camera);
        switchCamera.setVisibility(View.VISIBLE);
        switchCamera.setOnClickListener(v -> handler.sendEmptyMessage(MSG_CALL_SWITCH_CAMERA));
    }

    @Override
    protected int callType() {
        return 1;
    }

    @Override
    protected void makeCall() {
        state = "";
        handler.sendEmptyMessage(MSG_CALL_MAKE_VIDEO);
    }

    @Override
    protected void onCallAccepted() {
        openSpeakerOn();
    }
}
