/*
 * Sends the user's requests to the cloud server as JSON over HTTP POST and keeps the login state
 * those requests need. httpPost1 does the exchange; postObject, cloud and cloudBean turn its reply
 * into a JSONObject or a Gson bean, with null for any failure. Most request methods queue their
 * work on one lazily made single-thread executor, so they run one at a time in the order made, and
 * hand results to a Handler message or an EventBus post. loginWith stores the token that logout,
 * the book sync and doCommitAnswer read back.
 */
package com.drarorel.android.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.drarorel.android.cnkimobile.journalinfo.JournalInfoAuthorityBean;
import com.drarorel.android.cnkimobile.journalinfo.JournalInfoFullPageExistBean;
import com.drarorel.android.cnkimobile.journalinfo.JournalInfoPayBean;
import com.drarorel.android.cnkimobile.library.oper.BookClassObject;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.message.AuditMessageBean;
import com.drarorel.android.cnkimobile.person.org.AuditingOrgBean;
import com.drarorel.android.cnkimobile.person.org.UserAccociateOrgInfoBean;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.request.OrganInfoRequestUtil;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;

/**
 * The account's link to the cloud server: login state and token, JSON posts to
 * ServerAddr.URL_USER_TOKEN_CLOUD, download and pay requests, organisation binding, journal issue
 * requests and the sync of the user's book records. Replies of the asynchronous requests go to
 * the given Handler or are posted on EventBus as the bean the subscribers expect.
 */
public class SyncUtility {
	private static final String TAG = "SyncUtility";
	/**
	 * Used for both the connect and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 20000;
	private static final String SP_THIRD = "ThirdLoginInfo";
	/**
	 * Config key under which uploadClassification stores the classification through
	 * /users/setconfig.
	 */
	private static final String CLASSIFICATION_KEY = "BookClassification";

	/**
	 * Empty until a successful loginWith; logout clears it again.
	 */
	private String mToken = "";
	private String mUserName = "";
	private String mWrongInfo = "";
	/**
	 * 0 after a successful login, -1 when no reply came or the reply had no errorcode, else the
	 * server's errorcode.
	 */
	private int mLoginErrorCode = 0;
	private boolean mIsLogin = false;
	private String mClientId = "";
	private boolean mAutoSyncStatus = true;
	private boolean mModifySync = true;
	/**
	 * Set by setBookInfo and may be null; doAutoSyncAll checks both.
	 */
	private BookClassRoot mBookClassRoot;
	private BooksManager mBooksManager;
	/**
	 * Made on first use by executor() and dropped by close; a later request makes a new one.
	 */
	private ExecutorService mExecutor;

	/**
	 * Holds one download-url or pay request: the book record it is for, and the reply. isok is true
	 * when the server answered with result true; errcode holds its errorcode otherwise.
	 */
	public static class FetchDownloadUrl {
		public CnkiTreeMap<String, Object> item;
		/**
		 * fetch sets it to the reply, or to an empty JSONObject when none came, so a handler never
		 * reads null here.
		 */
		public JSONObject json;
		public boolean isok = false;
		/**
		 * -1 when no reply came, else the reply's errorcode, 0 when it has none.
		 */
		public int errcode = 0;
		public boolean foropen = false;
		public boolean iscaj = true;

		public FetchDownloadUrl(CnkiTreeMap<String, Object> item) {
			this.item = item;
		}
	}

	/**
	 * Posts json to the cloud base: ServerAddr.URL_USER_TOKEN_CLOUD + path.
	 */
	public static JSONTokener httpPost(String path, String json) {
		// The path is appended with no separator, so it must begin with "/" as the callers' paths
		// do.
		return httpPost1(ServerAddr.URL_USER_TOKEN_CLOUD + path, json);
	}

	/**
	 * Posts json to a full URL and returns a tokener over the reply text, or null when the request
	 * failed.
	 */
	public static JSONTokener httpPost1(String url, String json) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url.trim()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			// A null json is sent as an empty body.
			out.write((json == null ? "" : json).getBytes("utf-8"));
			out.close();
			int code = conn.getResponseCode();
			// Status 400 and above is read from the error stream so the body can still be logged;
			// a null stream ends with null.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			in.close();
			String body = bos.toString("utf-8");
			Log.v(TAG, url + " -> " + body);
			// An error status and a blank body both give null, so callers handle them like a
			// network failure.
			if (code >= 400 || body.trim().isEmpty()) {
				return null;
			}
			return new JSONTokener(body);
		} catch (Exception e) {
			// Every exception, timeouts included, ends in null; the finally block disconnects in
			// each case.
			Log.e(TAG, "httpPost " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Posts and returns the reply object, or null. */
	private static JSONObject postObject(String url, String json) {
		JSONTokener tokener = httpPost1(url, json);
		if (tokener == null) {
			return null;
		}
		try {
			Object obj = tokener.nextValue();
			// A reply that is an array or a plain value also gives null.
			return obj instanceof JSONObject ? (JSONObject) obj : null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static JSONObject cloud(String path, String json) {
		return postObject(ServerAddr.URL_USER_TOKEN_CLOUD + path, json);
	}

	/** The reply converted to a bean with Gson, or null. */
	private static <T> T cloudBean(String path, String json, Class<T> cls) {
		JSONObject reply = cloud(path, json);
		// The reply is serialised again for Gson; bean fields absent from it keep their defaults.
		return reply == null ? null : new Gson().fromJson(reply.toString(), cls);
	}

	/**
	 * Synchronised so two threads making their first request share one executor.
	 */
	private synchronized ExecutorService executor() {
		if (mExecutor == null) {
			mExecutor = Executors.newSingleThreadExecutor();
		}
		return mExecutor;
	}

	private void async(Runnable r) {
		executor().execute(r);
	}

	public void startSyncThread() {
		executor();
	}

	public synchronized void close() {
		if (mExecutor != null) {
			// shutdown still lets the queued tasks finish.
			mExecutor.shutdown();
			mExecutor = null;
		}
	}

	public void setClientId(String clientId) {
		// Null is kept as "" so the clientid field is always a string.
		mClientId = clientId == null ? "" : clientId;
	}

	// ---------------------------------------------------------------- login

	/**
	 * Logs in with the user's name and plain password (sent encrypted with
	 * MyCnkiAccount.ENCRYPT_KEY). The outcome is kept for isLogin, getToken, getUserName,
	 * getLoginErrorCode and getWrongInfo.
	 */
	public boolean login(String userName, String password) {
		JSONObject json = new JSONObject();
		try {
			json.put("username", userName);
			json.put("password", MyCnkiAccount.Encrypt(password == null ? "" : password,
					MyCnkiAccount.ENCRYPT_KEY));
			json.put("clientid", mClientId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return loginWith(ServerAddr.login, json);
	}

	/**
	 * Sends a login request to url and takes the token and user name from a successful reply.
	 * Also used by the third-party login.
	 */
	public boolean loginWith(String url, JSONObject json) {
		// The network call runs outside the lock; only the state update is synchronised.
		JSONObject reply = postObject(url, json.toString());
		synchronized (this) {
			if (reply == null) {
				mIsLogin = false;
				mLoginErrorCode = -1;
				mWrongInfo = "";
				return false;
			}
			// Success needs both result true and a non-empty usertoken; a result true without a
			// token counts as a failure.
			if (reply.optBoolean("result", false) && !TextUtils.isEmpty(reply.optString("usertoken"))) {
				mToken = reply.optString("usertoken");
				// The reply's username wins, falling back to the name sent in the request.
				mUserName = reply.optString("username", json.optString("username"));
				mIsLogin = true;
				mLoginErrorCode = 0;
				mWrongInfo = "";
				return true;
			}
			mIsLogin = false;
			mLoginErrorCode = reply.optInt("errorcode", -1);
			mWrongInfo = reply.optString("message");
			return false;
		}
	}

	public void logout() {
		// The server is told only when logged in, but the local state is cleared whatever the
		// server call returns.
		if (mIsLogin) {
			JSONObject json = new JSONObject();
			try {
				json.put("usertoken", mToken);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs on the calling thread and blocks it until the reply or the timeout.
			cloud("/users/logout", json.toString());
		}
		synchronized (this) {
			mIsLogin = false;
			mToken = "";
			mUserName = "";
		}
	}

	public boolean isLogin() {
		return mIsLogin;
	}

	public String getToken() {
		return mToken;
	}

	public String getUserName() {
		return mUserName;
	}

	public int getLoginErrorCode() {
		return mLoginErrorCode;
	}

	public String getWrongInfo() {
		return mWrongInfo;
	}

	// ---------------------------------------------------------------- third-party login info

	private static SharedPreferences thirdPreferences() {
		return CnkiApplication.getInstance().getSharedPreferences(SP_THIRD, Context.MODE_PRIVATE);
	}

	/**
	 * Remembers the platform of the last login ("cnki" for the own account) for the next start.
	 */
	public void saveThirdLoginInfo(String thirdUserId, String thirdName) {
		// commit writes synchronously; null ids are stored as "" and AutoLogin is always "true".
		thirdPreferences().edit()
				.putString("ThirdUserId", thirdUserId == null ? "" : thirdUserId)
				.putString("ThirdName", thirdName == null ? "" : thirdName)
				.putString("AutoLogin", "true")
				.putString("HeadUrl", MyCnkiAccount.getInstance().getHeadUrl())
				.commit();
	}

	/** Keys ThirdUserId, ThirdName, AutoLogin, HeadUrl; empty when nothing was saved. */
	public Map<String, String> getThirdLoginInfo() {
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences sp = thirdPreferences();
		// The presence of ThirdName is taken as the sign that info was saved.
		if (!sp.contains("ThirdName")) {
			return map;
		}
		for (String key : new String[] { "ThirdUserId", "ThirdName", "AutoLogin", "HeadUrl" }) {
			map.put(key, sp.getString(key, ""));
		}
		return map;
	}

	// ---------------------------------------------------------------- version

	/** Checks the published version once a day; the result goes to UpdateInfo's handler. */
	public void getVersionForce() {
		UserData.mUpdateInfo.checkUpdate(false, true);
	}

	// ---------------------------------------------------------------- downloads and payment

	private void fetch(final String path, final String json, final Handler handler, final int what,
			final FetchDownloadUrl fetch) {
		// Runs on the executor thread; sendMessage hands the result to the handler's own thread.
		async(new Runnable() {
			@Override
			public void run() {
				JSONObject reply = cloud(path, json);
				fetch.json = reply == null ? new JSONObject() : reply;
				fetch.isok = reply != null && reply.optBoolean("result", false);
				// Example: a reply {"result":false,"errorcode":3} gives isok false and errcode 3;
				// no reply gives isok false and errcode -1.
				fetch.errcode = reply == null ? -1 : reply.optInt("errorcode", 0);
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(what, fetch));
				}
			}
		});
	}

	public void doFetchDownloadUrl(String json, Handler handler, int what, FetchDownloadUrl fetch) {
		fetch("/download/geturl", json, handler, what, fetch);
	}

	public void doUserPay(String json, Handler handler, int what, FetchDownloadUrl fetch) {
		fetch("/download/pay", json, handler, what, fetch);
	}

	// ---------------------------------------------------------------- journal issue (full page)

	public void isExistFullPage(final String json, final String taskID) {
		async(new Runnable() {
			@Override
			public void run() {
				// With no reply an empty bean is posted so subscribers always get an event;
				// journalInfo carries the request back and type the taskID, so a subscriber can
				// match the reply to its request.
				JournalInfoFullPageExistBean bean = cloudBean("/journal/exists", json,
						JournalInfoFullPageExistBean.class);
				if (bean == null) {
					bean = new JournalInfoFullPageExistBean();
				}
				bean.journalInfo = json;
				bean.type = taskID;
				EventBus.getDefault().post(bean);
			}
		});
	}

	public void JournalInfoCheckAuthority(final String json) {
		async(new Runnable() {
			@Override
			public void run() {
				// Same flow as isExistFullPage, without a task id.
				JournalInfoAuthorityBean bean = cloudBean("/journal/authority", json,
						JournalInfoAuthorityBean.class);
				if (bean == null) {
					bean = new JournalInfoAuthorityBean();
				}
				bean.journalInfo = json;
				EventBus.getDefault().post(bean);
			}
		});
	}

	public void JournalInfoPay(final String json) {
		async(new Runnable() {
			@Override
			public void run() {
				JournalInfoPayBean bean = cloudBean("/journal/pay", json, JournalInfoPayBean.class);
				if (bean == null) {
					bean = new JournalInfoPayBean();
				}
				bean.journalInfo = json;
				EventBus.getDefault().post(bean);
			}
		});
	}

	// ---------------------------------------------------------------- organisation binding

	/**
	 * Tests org accounts: arg1 1 when accepted, else 0 with "errorcode" and "errormsg" in the data.
	 */
	public void doTestOrgLogin(final String json, final Handler handler, final int what) {
		async(new Runnable() {
			@Override
			public void run() {
				JSONObject reply = cloud("/org/testlogin", json);
				// Unlike fetch, the handler is used without a null check, so callers must pass
				// one.
				Message msg = handler.obtainMessage(what);
				if (reply != null && reply.optBoolean("result", false)) {
					msg.arg1 = 1;
				} else {
					msg.arg1 = 0;
					// errorcode is -1 when no reply came or the reply had none.
					msg.getData().putInt("errorcode", reply == null ? -1 : reply.optInt("errorcode", -1));
					msg.getData().putString("errormsg", reply == null ? "" : reply.optString("message"));
				}
				handler.sendMessage(msg);
			}
		});
	}

	/** Posts the reply bean, or a bean with result false when there was no reply. */
	private void postBean(final String path, final String json, final Class<?> cls) {
		async(new Runnable() {
			@Override
			public void run() {
				Object bean = cloudBean(path, json, cls);
				if (bean == null) {
					// Gson on "{}" gives a bean with default fields, so its boolean result is
					// false.
					bean = new Gson().fromJson("{}", cls);
				}
				EventBus.getDefault().post(bean);
			}
		});
	}

	public void doRelateOrgLogin(String json) {
		postBean("/org/relate", json, OrganBindVerifyBean.class);
	}

	/** The verify screen sends its answer without the token: the logged-in user's is added. */
	public void doCommitAnswer(String json) {
		try {
			JSONObject body = new JSONObject(json);
			// A usertoken already in the body is kept; text that is not a JSON object is sent
			// unchanged.
			if (!body.has("usertoken")) {
				body.put("usertoken", getToken());
			}
			json = body.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postBean("/org/answer", json, OrganVerifyBean.class);
	}

	public void doGetVerifyReply(String json) {
		postBean("/org/verifyreply", json, OrganVerifyReply.class);
	}

	public void doGetAuditMsg(String json) {
		postBean("/org/auditmsg", json, AuditMessageBean.class);
	}

	public void doGetNoticeWithinAWeek(String json) {
		postBean("/org/notice", json, AuditMessageBean.class);
	}

	public void doGetAuditingOrg(String json) {
		postBean("/org/auditing", json, AuditingOrgBean.class);
	}

	public void getUserAccociateOrgInfo(final String json) {
		async(new Runnable() {
			@Override
			public void run() {
				// Goes to the full ServerAddr.ORGSTATUS URL, not the cloud base.
				JSONObject reply = postObject(ServerAddr.ORGSTATUS, json);
				// No reply still gives an empty bean to pass on.
				UserAccociateOrgInfoBean bean = new Gson().fromJson(
						reply == null ? "{}" : reply.toString(), UserAccociateOrgInfoBean.class);
				// Stores the organisation's index page (leader home) and posts the bean.
				OrganInfoRequestUtil.getOrganIndexUrl(bean);
			}
		});
	}

	public void doCommitOrgInfo(final String json) {
		async(new Runnable() {
			@Override
			public void run() {
				// The reply is not read.
				cloud("/users/setconfig", json);
			}
		});
	}

	public void dogetOrgInfo(String json) {
		postBean("/users/getconfig", json, GetOrgInfoBean.class);
	}

	public void sendPushInfo(final String json) {
		async(new Runnable() {
			@Override
			public void run() {
				cloud("/users/userdevice", json);
			}
		});
	}

	// ---------------------------------------------------------------- book records

	public void setBookInfo(BookClassRoot root, BooksManager booksManager) {
		mBookClassRoot = root;
		mBooksManager = booksManager;
	}

	public void setAutoSyncStatus(boolean status) {
		mAutoSyncStatus = status;
	}

	public boolean getAutoSyncStatus() {
		return mAutoSyncStatus;
	}

	public void setModifySync(boolean modifySync) {
		mModifySync = modifySync;
	}

	public boolean getModifySync() {
		return mModifySync;
	}

	/**
	 * Fields copied into each uploaded record when the item has them; doAutoSyncAll copies them
	 * back by the same names.
	 */
	private static final String[] SYNC_KEYS = { BooksManager.TYPE, BooksManager.NAME,
			BooksManager.AUTHOR, BooksManager.FILE_NAME, BooksManager.FILE_SIZE,
			BooksManager.CNKI_URL, BooksManager.EPUB_URL, BooksManager.RECORD_TYPE,
			"Class", BooksManager.BOOK_INFO_UPDATE };

	private static JSONObject recordOf(CnkiTreeMap<String, Object> item) throws JSONException {
		JSONObject record = new JSONObject();
		// The record's id is the item's FILE_SIGN under "fn", the key doAutoSyncAll reads back.
		record.put("fn", item.get(BooksManager.FILE_SIGN));
		for (String key : SYNC_KEYS) {
			Object value = item.get(key);
			if (value != null) {
				record.put(key, value);
			}
		}
		return record;
	}

	private boolean uploadRecords(JSONArray records) {
		// An empty list counts as success with no request made.
		if (records.length() == 0) {
			return true;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("usertoken", mToken);
			json.put("data", records);
			JSONObject reply = cloud("/books/sync", json.toString());
			return reply != null && reply.optBoolean("result", false);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Uploads one changed book record of a logged-in user. */
	public void doSyncBookInfo(final CnkiTreeMap<String, Object> item) {
		// Checked on the caller's thread: nothing is queued when logged out, when modify sync is
		// off or when BooksManager.canSync refuses the item.
		if (item == null || !mIsLogin || !mModifySync || !BooksManager.canSync(item)) {
			return;
		}
		async(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray records = new JSONArray();
					records.put(recordOf(item));
					uploadRecords(records);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Adds the cloud records missing here to the book list, uploads the local records that can
	 * sync and the classification when changed; handler (if any) gets what with arg1 1 on success.
	 */
	public void doAutoSyncAll(final Handler handler, final int what) {
		if (!mIsLogin) {
			return;
		}
		async(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					JSONObject json = new JSONObject();
					json.put("usertoken", mToken);
					JSONObject reply = cloud("/books/gets", json.toString());
					// A failed reply or a missing BooksManager skips the rest, and the handler
					// gets arg1 0.
					if (reply != null && reply.optBoolean("result", false) && mBooksManager != null) {
						JSONArray data = reply.optJSONArray("data");
						for (int i = 0; data != null && i < data.length(); i++) {
							JSONObject record = data.getJSONObject(i);
							String fn = record.optString("fn");
							// Records with no fn, or whose lowercased fn is already in the book
							// list, are skipped, so local records are never overwritten from the
							// cloud.
							if (TextUtils.isEmpty(fn) || mBooksManager.lookupBookById(fn.toLowerCase()) != null) {
								continue;
							}
							CnkiTreeMap<String, Object> item = new CnkiTreeMap<String, Object>();
							Iterator<String> keys = record.keys();
							while (keys.hasNext()) {
								String key = keys.next();
								if (!key.equals("fn")) {
									// Every field but fn becomes an item field under its own name.
									item.put(key, record.get(key));
								}
							}
							item.put(BooksManager.IS_USER_FILE, true);
							// the shelf shows this for every record (as addFavorites)
							if (item.get(BooksManager.LATEST_READ_TIME) == null) {
								item.put(BooksManager.LATEST_READ_TIME, "N/A");
							}
							mBooksManager.addBook(fn, item);
						}
						final JSONArray local = new JSONArray();
						// Collects every local record that canSync accepts for upload.
						mBooksManager.getBookData().lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {
							@Override
							public boolean onCallBack(String key, CnkiTreeMap<String, Object> value,
									Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> iterator) {
								if (BooksManager.canSync(value)) {
									try {
										local.put(recordOf(value));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								return false;
							}

							@Override
							public <T> T get() {
								return null;
							}

							@Override
							public void set() {
							}
						});
						// ok reflects only the book upload; the classification upload does not
						// change it.
						ok = uploadRecords(local);
						// The list is saved even when the upload failed, so the records added from
						// the cloud are kept.
						mBooksManager.saveBookList();
						if (mBookClassRoot != null && mBookClassRoot.isChanged()) {
							uploadClassification(mBookClassRoot);
						}
					}
				} catch (Exception e) {
					// Any exception ends the sync with ok false, but the handler still gets its
					// message.
					e.printStackTrace();
				}
				if (handler != null) {
					handler.sendMessage(handler.obtainMessage(what, ok ? 1 : 0, 0));
				}
			}
		});
	}

	private boolean uploadClassification(BookClassRoot root) {
		try {
			JSONArray classes = new JSONArray();
			// Each class becomes a uid and name pair; the array is sent as a string in content.
			for (int i = 0; i < root.size(); i++) {
				BookClassObject obj = root.get(i);
				JSONObject item = new JSONObject();
				item.put("uid", obj.getUid());
				item.put("name", obj.getName());
				classes.put(item);
			}
			JSONObject json = new JSONObject();
			json.put("usertoken", mToken);
			json.put("key", CLASSIFICATION_KEY);
			json.put("content", classes.toString());
			JSONObject reply = cloud("/users/setconfig", json.toString());
			boolean ok = reply != null && reply.optBoolean("result", false);
			if (ok) {
				// The sync time is recorded only when the server accepted the upload.
				root.setSyncTime(System.currentTimeMillis());
			}
			return ok;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Uploads the user's book classification after an edit. */
	public void doUpdateClassficationLocalToCloud(final BookClassRoot root) {
		// Like doSyncBookInfo, nothing is queued when logged out or when modify sync is off.
		if (root == null || !mIsLogin || !mModifySync) {
			return;
		}
		async(new Runnable() {
			@Override
			public void run() {
				uploadClassification(root);
			}
		});
	}

	/**
	 * Fills the size, name and id of a book kept as a file on the device, from its path.
	 */
	public void getLocalFile(Map<String, Object> book) {
		Object path = book.get(BooksManager.PATH);
		if (path == null) {
			return;
		}
		File file = new File(path.toString());
		if (!file.isFile()) {
			return;
		}
		// FILE_SIZE is overwritten from the file on each call, while NAME and FILE_ID are filled
		// only when missing.
		book.put(BooksManager.FILE_SIZE, (int) file.length());
		if (book.get(BooksManager.NAME) == null) {
			book.put(BooksManager.NAME, BooksManager.removeFileExt(file.getName()));
		}
		if (book.get(BooksManager.FILE_ID) == null) {
			book.put(BooksManager.FILE_ID, BooksManager.removeFileExt(file.getName()));
		}
	}
}
