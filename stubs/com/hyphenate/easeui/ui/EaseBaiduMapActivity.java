// Stand-in for the modified EaseUI's map picker (Baidu maps; a location service cannot run here):
// it reports plainly that no location is available and returns no place (RESULT_CANCELED).
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.widget.Toast;

public class EaseBaiduMapActivity extends EaseBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "无法获取到您的位置信息！", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
