/*
 * Fetches one font URL asynchronously with OkHttp and reports the result to a Handler as a message
 * with what 0, where arg1 is 1 for a saved file and 0 otherwise. A successful body is passed to
 * CopyFileToCache, which writes it under the epub_fonts directory.
 */
package com.drarorel.android.cnkimoble.fonts;

import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

/**
 * 字体下载
 */
public final class FontsDownload implements IFontsDownload {
	public static final String FONT_NAME = "epub_fonts";
	public String TAG = getClass().getSimpleName();

	@Override
	public void getFont(String url, final Handler handler, final int what,
			final String fileName) {
	}

	@Override
	public void getFont(final String url, final Handler handler, final int what) {
		OkHttpClient client = MainActivity.getHttpClient();
		Request request = new Request.Builder().url(url).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				try {
					MyLog.v(TAG, "font download failed" + e.getMessage());
					// A network failure reports arg1 0, and MyHandler treats that as a stop.
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.arg1 = 0;
						handler.sendMessage(msg);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					e.printStackTrace();
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {
				try {
					InputStream in = response.body().byteStream();
					response.body().contentLength();
					IFileToAppCache copyFile = new CopyFileToCache();
					// For a URL ending in /HGSS_ZW.ttf, pos points at that last slash and fileName
					// becomes HGSS_ZW.ttf.
					int pos = url.lastIndexOf("/");
					String fileName = url.substring(pos + 1);
					MyLog.v(TAG, fileName);
					// The && skips the copy for a non-success status, so the stream is closed by
					// hand just below. Otherwise CopyFileToCache closes it.
					boolean status = response.isSuccessful() && copyFile.toCache(in,
							CnkiApplication.getInstance(), FONT_NAME, fileName);
					if (!response.isSuccessful()) {
						in.close();
					}
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.arg1 = status?1:0;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// If anything throws before the message is sent, the handler receives nothing
					// for this request.
					e.printStackTrace();
					MyLog.v(TAG, e.getMessage());
				}
			}
		});
	}
}
