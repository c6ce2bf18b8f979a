/*
 * Sends the signed-in user's collection requests to the server: check whether an item is
 * collected, add items, remove items, count them and list them. Each public request method does
 * nothing when the account is not logged in. Otherwise it builds a JSON body that starts with the
 * sync token and passes it to postData. postData posts the body asynchronously through the client
 * shared by MainActivity and reports back only through the caller's Handler, so callers read the
 * outcome from a message carrying their what code, not from a return value.
 */
package com.drarorel.android.cnkimobile.library.oper.data;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.server.ServerAddr;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class LibraryData {

	/**
	 * Returns false at once for a null or finishing activity. Otherwise the offline toast and the
	 * login check both run, so an offline user who is logged out sees the toast and also meets the
	 * login check. The result is true only when both checks pass.
	 */
	public static boolean canGetUserData(final Activity acitivity) {
		if (null == acitivity || acitivity.isFinishing()) {
			return false;
		}
		boolean netAvailabe = CommonUtils.isNetworkConnected(acitivity);
		if (!netAvailabe) {
			Toast.makeText(acitivity,
					CnkiApplication.getInstance().getResources().getString(R.string.withoutavailablenet), Toast.LENGTH_SHORT)
					.show();
		}
		boolean logedIn = MainActivity.getMyCnkiAccount().isLoginWithPrompt(acitivity);
		return netAvailabe && logedIn;
	}

	/**
	 * Each callback sends one Message to handler with what set and the server text under "result".
	 * When flag is non-empty, flag is parsed as an int and stored under "position"; a flag that is
	 * not a number makes Integer.parseInt throw inside the callback, and then no message is sent.
	 * With a null handler the request still goes out and its outcome is dropped.
	 */
	private static void postData(String url, String jsonData, final Handler handler, final int what, final String flag) {

		OkHttpClient okHttpClient = MainActivity.getHttpClient();

		final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

		RequestBody body = RequestBody.create(JSON, jsonData);
		Request.Builder builder = new Request.Builder();
		Request request = builder.url(url).post(body).build();
		Call call = okHttpClient.newCall(request);
		// OkHttp runs these callbacks on a worker thread; handler then delivers the message on its
		// own looper's thread.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// A network failure is reported with an empty result, the same value an unreadable
				// body gives, so the string alone doesn't tell the two apart.
				String data = "";
				if (null != handler) {
					Message msg = handler.obtainMessage();
					msg.what = what;
					msg.getData().putString("result", data);
					if (null != flag && !flag.equals("")) {
						msg.getData().putInt("position", Integer.parseInt(flag));
					}
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// Every HTTP status reaches this method, error statuses included; a body that
				// fails to read leaves data empty.
				String data = "";
				try {
					data = response.body().string();
				} catch (Exception e) {
				}
				if (null != handler) {
					Message msg = handler.obtainMessage();
					msg.what = what;
					msg.getData().putString("result", data);
					if (null != flag && !flag.equals("")) {
						msg.getData().putInt("position", Integer.parseInt(flag));
					}
					handler.sendMessage(msg);
				}
			}
		});
	}

	public static void hasCollected(String type, String id, final Handler handler, final int what, final String flag) {

		if (MainActivity.getMyCnkiAccount().isLogin()) {
			JSONObject json = new JSONObject();
			try {
				json.put("usertoken", MainActivity.GetSyncUtility().getToken());
				json.put("odatatype", type);
				json.put("fileid", id);
				postData(ServerAddr.URL_COLLECTED, json.toString(), handler, what, flag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * org.json drops a key whose value is null, so a null title, author or source is left out of
	 * the body.
	 */
	public static void addCollection(String type, String id,
									 String title,
									 String author,
									 String source,
									 final Handler handler, final int what, final String flag) {

		if (MainActivity.getMyCnkiAccount().isLogin()) {
			JSONObject json = new JSONObject();
			try {
				json.put("usertoken", MainActivity.GetSyncUtility().getToken());
				json.put("odatatype", type);
				json.put("fileid", id);
				json.put("title", title);
				json.put("author", author);
				json.put("source", source);
				postData(ServerAddr.URL_ADD_COLLECTION, json.toString(), handler, what, flag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void cancelCollection(List<String> arrayId, final Handler handler, final int what, final String flag) {
		// A missing login or a null or empty list sends nothing, and the handler gets no message.
		if (!MainActivity.getMyCnkiAccount().isLogin() || null == arrayId || arrayId.size() < 1) {
			return;
		}

		// Joins the ids with commas and no trailing separator; for example ["a","b","c"] becomes
		// "a,b,c", which is sent under the single key id.
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < arrayId.size(); i++) {
			if (i != arrayId.size() - 1) {
				builder.append((arrayId.get(i))).append(",");
			} else {
				builder.append(arrayId.get(i));
			}
		}

		JSONObject json = new JSONObject();
		try {
			json.put("usertoken", MainActivity.GetSyncUtility().getToken());
			json.put("id", builder.toString());
			postData(ServerAddr.URL_CANCEL_COLLECTION, json.toString(), handler, what, flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void getCollectionCount(final Handler handler, final int what, final String flag) {

		if (MainActivity.getMyCnkiAccount().isLogin()) {
			JSONObject json = new JSONObject();
			try {
				json.put("usertoken", MainActivity.GetSyncUtility().getToken());
				postData(ServerAddr.URL_COLLECTION_COUNT, json.toString(), handler, what, flag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void getCollection(String start, String length, final Handler handler, final int what, final String flag) {

		if (MainActivity.getMyCnkiAccount().isLogin()) {
			JSONObject json = new JSONObject();
			try {
				json.put("usertoken", MainActivity.GetSyncUtility().getToken());
				// start and length are sent as JSON strings, not numbers.
				json.put("start", start);
				json.put("length", length);
				postData(ServerAddr.URL_COLLECTION, json.toString(), handler, what, flag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
