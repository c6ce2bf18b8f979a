/*
 * Displays crash text passed in the intent and lets the user upload the matching crash file or
 * dismiss it. Send, cancel and back each call CnkiApplication.finishActivitys. Send does so right
 * after queuing reportCrash on the thread pool, without waiting for the upload. reportCrash posts
 * the file's contents as the request body and deletes the file only when the server answers with a
 * JSON object whose result is true.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.FileUtil;
import com.drarorel.android.cnkimoble.util.ThreadPoolWrap;
import com.drarorel.android.server.ServerAddr;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BugReportActivity extends BaseActivity {
	public static final String STACKTRACE = "cajviewercloud.stacktrace";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_bug_report);
		
		TextView titleView = (TextView)findViewById(com.huawei.pushtest.R.id.title);
		titleView.setText(getResources().getString(com.huawei.pushtest.R.string.app_name));
		final StringBuilder reportText = new StringBuilder();
		String CrashInfo = getIntent().getStringExtra("CrashInfo");
		// StringBuilder.append of a null String appends the text "null", so a missing CrashInfo
		// extra shows that word.
		reportText.append(CrashInfo);
		final String filePath = getIntent().getStringExtra("FilePath");
		
		TextView reportTextView = (TextView) findViewById(R.id.report_text);
		// The scrolling movement method lets a long report scroll inside the TextView itself.
		reportTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		reportTextView.setClickable(false);
		reportTextView.setLongClickable(false);

		String versionName = CnkiApplication.getVersionName();
		reportTextView.append("CnkiMobile " + versionName
				+ getString(R.string.bug_report) + "\n\n");
		reportTextView.append(reportText);

		findViewById(R.id.send_report).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                Runnable runnable = new Runnable() {
                    public void run() {
                        // An empty or absent FilePath skips the upload, while the activities are
                        // still finished.
                        if (!TextUtils.isEmpty(filePath))
                            reportCrash(new File(filePath));
                    }
                };
                // The file read in reportCrash happens on the pool thread rather than the UI
                // thread.
                ThreadPoolWrap.getThreadPool().executeTask(runnable);
				CnkiApplication.finishActivitys();
			}
		});

		findViewById(R.id.cancel_report).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                CnkiApplication.finishActivitys();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		CnkiApplication.finishActivitys();
	}

    public static void reportCrash(final File file) {

        String fileString = FileUtil.fileToString(file, "UTF-8");
        // When the file reads as null or empty, nothing is sent and the file is left as it is.
        if (!TextUtils.isEmpty(fileString)) {
            RequestParams params = new RequestParams();
            try {
                // If the entity cannot be built, the exception is only printed and the POST still
                // goes out without this body.
                params.setBodyEntity(new StringEntity(fileString, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, ServerAddr.URL_USER_TOKEN_CLOUD + "/app/crash",
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            JSONTokener jsontoken = new JSONTokener(responseInfo.result);
                            if (jsontoken != null) {
                                Object json = null;
                                try {
                                    // A reply that is not valid JSON leaves json null, so the file
                                    // is kept.
                                    json = jsontoken.nextValue();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (json != null && JSONObject.class.isInstance(json)) {
                                    // optBoolean yields false when result is missing or not a
                                    // boolean, which also keeps the file.
                                    boolean result = ((JSONObject)json).optBoolean("result");
                                    if (result && file.exists()) {
                                        file.delete();
                                    }
                                }
                            }

                        }

                        // A failed upload does nothing here, so the crash file stays on disk.
                        @Override
                        public void onFailure(HttpException error, String msg) {
                        }
                    });
        }
    }
}
