// Plain stand-in for the shumai liveness SDK's screen (com.shumai.liveness), a vendor SDK with native
// face detection, not served here. No face check can be made: the screen at once finishes with
// RESULT_OK and a "result" Bundle that reports failure (code "-1", a msg, and no passImgPath /
// passFace). Needs an <activity> entry in the app's manifest.
package com.shumai.liveness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LivenessMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle result = new Bundle();
        result.putString("code", "-1");
        result.putString("msg", "活体检测不可用");
        Intent data = new Intent();
        data.putExtra("result", result);
        setResult(RESULT_OK, data);
        finish();
    }
}
