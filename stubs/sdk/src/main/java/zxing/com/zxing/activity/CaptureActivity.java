/*
 * Stand-in for the zxing scanner module's CaptureActivity (a camera, not rebuilt): returns at once,
 * under the extra "result", the scanned text that its starting intent gives under "result", or
 * else the setting "capture.result" (a system property); with neither it is cancelled.
 */
package zxing.com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    public static final String SETTING = "capture.result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra("result");
        if (text == null) {
            text = System.getProperty(SETTING);
        }
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra("result", text);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
