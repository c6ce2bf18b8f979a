/*
 * Background service that runs startup tasks, serves related-literature lookups and keeps the
 * user's organization bindings in step with the sync server. onCreate starts a handler thread and,
 * when online, queues messages that fetch an activity flag, a remote search-config version and the
 * server time. Network callbacks send their results back as messages to MyHandler, whose switch
 * moves the work on: a newer config version triggers a file download, and the file is then stored
 * in SharedPreferences. Organization bindings go to the server as Base64 XML and come back through
 * EventBus background events, and a ReentrantLock serializes the two event handlers. Bound clients
 * reach the instance through PreServiceBind, and a start intent carrying a language extra restarts
 * the app.
 */
package com.drarorel.android.cnkimobile.pre;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.person.AccociateOrgAfterLogIn;
import com.drarorel.android.cnkimobile.person.OrgAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.firstsignin.FistSignInWork;
import com.drarorel.android.cnkimobile.person.message.MessageModel;
import com.drarorel.android.cnkimobile.person.net.LocationInnerData;
import com.drarorel.android.cnkimobile.person.org.AuditingOrgBean;
import com.drarorel.android.cnkimobile.person.setting.language.GariLanguage;
import com.drarorel.android.cnkimobile.person.similar.OnGetCompleteListener;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.fonts.EpubFonts;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.PostUtils;
import com.drarorel.android.cnkimoble.util.RestartApp;
import com.drarorel.android.server.GetOrgInfoBean;
import com.drarorel.android.server.OrgBindInfoRefresh;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.server.SyncUtility;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class PreService extends Service {

	/**
	 * Name of the SharedPreferences file that holds the stored config version and JSON;
	 * getLocalConfigVersion reads it and updateLocalConfig writes it.
	 */
	public static final String SEARCH_CONFIG = "search_config";

	public static final String SEARCH_CONFIG_VERSION = "search_config_version";

	public static final String SEARCH_CONFIG_JSON = "search_config_file";

	/**
	 * Bundle keys that carry the raw HTTP response strings from the request callbacks into the
	 * VERSION and REMOTECONFIG messages.
	 */
	public static final String MSGVERSION = "msg_version";
	public static final String MSGCONFIGJSON = "msg_config";

	/**
	 * Version that updateLocalConfig writes. The VERSION case first sets it to the stored version
	 * and raises it only when the remote one is newer, so it must be set before REMOTECONFIG is
	 * handled. It is static, so every instance shares it.
	 */
	public static long mVersion = 2;

	/**
	 * JSON keys read from server responses in getIsDuringActivity.
	 */
	public static final String VALUE = "value", RESULT = "result";

	/**
	 * Message codes compared against msg.what in handleMessage; each is tested as a single
	 * distinct value, never as a combined bit mask.
	 */
	public static final int CONFIG = 1, MINIMUM_VERSION = 2, VERSION = 4,
			REMOTECONFIG = 8, ACTIVITY = 16, NEXT = 32, SYSTEM_TIME = 64;

	/**
	 * Code for related-literature results; handleMessage reads the lookup key from the bundle
	 * entry "String" and the payload from "result".
	 */
	private static final int SIMILAR = 10;

	private String TAG = this.getClass().getSimpleName();

	private PreServiceBind mBinder;

	private MyHandler mHandler;

	private HandlerThread mHandlerThread;

	private MessageModel mMessage;

	private FistSignInWork mFirstSignInWork;
	
	private GariLanguage mGariLanguage;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// mBinder is created in onCreate, which the platform runs before any bind.
		return mBinder;
	}

	/**
	 * Handler built on the service's HandlerThread that dispatches every message this service
	 * queues, and holds pending related-literature listeners.
	 */
	public static class MyHandler extends WeakHandler<PreService> {

		/**
		 * Pending listeners keyed by the item ID given to getSimilarData. add runs on the caller's
		 * thread while handleMessage removes entries, so both synchronize on the map itself.
		 */
		private HashMap<String, OnGetCompleteListener> mMap = new HashMap<String, OnGetCompleteListener>();

		public MyHandler(PreService obj) {
			super(obj);
		}

		public MyHandler(PreService obj, HandlerThread thread) {
			super(obj, thread);
		}

		/**
		 * A second request for the same key replaces the earlier listener, so only the later one
		 * will be called.
		 */
		public void add(String key, OnGetCompleteListener lis) {
			synchronized (mMap) {
				mMap.put(key, lis);
			}
		}

		@Override
		public PreService getObject() {
			return super.getObject();
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONFIG:
				getObject().getRemoteConfigVersion();
				break;
			// 关联位置
			case FistSignInWork.LOCATION_ORG:
				// msg.obj must be a LocationInnerData; only a TRUE result makes the lazily built
				// FistSignInWork associate the location.
				LocationInnerData lid = (LocationInnerData) msg.obj;
				if (lid.getResult() == LocationInnerData.TRUE) {
					getObject().getFirstSignWork().accociateLocation();
				}
				break;
			case VERSION:
				// Example: a response of {"result":true,"value":"5"} with a stored version of 3
				// sets mVersion to 5 and fetches the file. With a stored version of 5, mVersion
				// becomes 5 and nothing is fetched. A false result or a non-object body leaves
				// remoteVersion at -1, and the check is skipped.
				String sVersion = msg.getData().getString(MSGVERSION);
				if (sVersion != null && !sVersion.isEmpty()) {
					JSONTokener json = new JSONTokener(sVersion);
					long remoteVersion = -1;
					try {
						Object obj = json.nextValue();
						if (obj != null && JSONObject.class.isInstance(obj)) {
							JSONObject obtmp = (JSONObject) obj;
							boolean bResult = obtmp.getBoolean("result");
							if (bResult) {
								String value = obtmp.getString("value");
								remoteVersion = Long.parseLong(value);
							}

						}
						if (-1 < remoteVersion) {
							long localVersion = getObject()
									.getLocalConfigVersion();
							mVersion = localVersion;
							LogSuperUtil.i("theme_attention", "mVersion="
									+ mVersion + ",remoteVersion="
									+ remoteVersion);
							// Only a strictly newer remote version triggers the download. An equal
							// or older one leaves mVersion at the stored value.
							if (remoteVersion > localVersion) {
								mVersion = remoteVersion;
								getObject().getRemoteConfigFile();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case REMOTECONFIG:
				// The file body is stored under whatever mVersion holds at this point, which the
				// VERSION case set just before it requested the file.
				String sFile = msg.getData().getString(MSGCONFIGJSON);
				getObject().updateLocalConfig(sFile);
				break;
			case SIMILAR:
				// Reading and removing under one lock makes each listener fire at most once. A
				// result whose key has no listener is dropped.
				String key = msg.getData().getString("String");
				if (!TextUtils.isEmpty(key)) {

					OnGetCompleteListener lis;
					synchronized (mMap) {
						lis = mMap.get(key);
						mMap.remove(key);
					}
					if (lis != null)
						lis.onGetCompleteListener(msg.getData().getString(
								"result"));
				}
				break;
			case ACTIVITY:
				getObject().getIsDuringActivity();
				break;
			case SYSTEM_TIME:
				// Connectivity is checked again here because the message may be handled after the
				// state has changed.
				if (CommonUtils
						.isNetworkConnected(getObject())) {
					PostUtils
							.getStystemTime();
				}
				break;
			case NEXT:
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Handed to bound clients so they can call the service's public methods directly.
	 */
	public class PreServiceBind extends Binder {
		public PreService getService() {
			return PreService.this;
		}

	}

	/**
	 * Registers the listener under mID, then starts the request that matches mType. Each request
	 * gets mHandler and mID as its key, so the reply can be matched back to the listener. Empty
	 * arguments or a null listener return without doing anything. For an unknown type the listener
	 * stays registered, but no request is made.
	 */
	public void getSimilarData(String mType, String mID, int moreType,
			OnGetCompleteListener lis) {
		try {
			if (TextUtils.isEmpty(mType) || TextUtils.isEmpty(mID))
				return;
			if (null == lis)
				return;
			// Registration comes before the request so that a fast reply still finds its listener.
			mHandler.add(mID, lis);
			if (mType.equals("XSKB_WWWX")) {// 外文文献
				LiteratureDetailData.getSimilar_ForeignDetail(mHandler, mID,
						moreType, 0, 10, mID);
			} else if (mType.equals("SCSD")) {
				JournalData.getSCSD(mHandler, mID, moreType, 0, 10, mID);
			} else if (mType.equals("Achievement") || mType.equals("SCPD")) {
				JournalData.getSimilar(mHandler, mID, moreType, mType, 0, 10,
						mID);
			} else {
				if (mType.equals("CRFD")) {
					LiteratureDetailData.getOtherReferBookDetailData(mHandler,
							mID, 0, mType, 0, 10, mID);
				} else if (mType.equals("BASICEDU") || mType.equals("CHKD")) {
					LiteratureDetailData.getLiteratureSimilar(mHandler, mID, 0,
							mType, 0, 10, mID);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registration lets the onEventBackgroundThread methods receive GetOrgInfoBean and
		// AuditingOrgBean events.
		EventBus.getDefault().register(this);
		if (null == mBinder)
			mBinder = new PreServiceBind();
		if (null == mHandlerThread) {
			mHandlerThread = new HandlerThread("PreService");
			mHandlerThread.start();
		}
		if (null == mHandler) {
			mHandler = new MyHandler(this, mHandlerThread);
		}
		// The database copy runs off the main thread. The network messages are queued only after
		// it finishes, and only if the device is connected at that moment.
		new Thread(new Runnable() {

			@Override
			public void run() {
				AttentionDBUtils.copyDb_splash(PreService.this);
				if (CommonUtils
						.isNetworkConnected(PreService.this)) {
					// The three messages are queued in this order, so the activity check is
					// handled first and the time request last.
					mHandler.sendEmptyMessage(ACTIVITY);
					mHandler.sendEmptyMessage(CONFIG);
					mHandler.sendEmptyMessage(SYSTEM_TIME);
				}

			}
		}).start();

		downloadEpub();

		CnkiApplication.getInstance();
		// The locale setting is reset to simplified Chinese every time the service is created.
		CnkiApplication.mLocal = CnkiApplication.LOCAL.CHINESE_SIMPLE;
		MyLog.v(TAG, "onCreate");
		getGariLanguage();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.v(TAG, "onStartCommand run");
		if (intent != null) {
			// Any non-empty "language" extra triggers a restart, whatever its value. When the user
			// language is AUTO and the system is not Chinese, the locale is first switched to
			// en-US.
			String temp = intent.getStringExtra("language");
			boolean restart = false;
			if (!TextUtils.isEmpty(temp)) {
				restart = true;
			}

			if (restart) {
				CnkiApplication.getInstance().getResources();
				if (getGariLanguage().getUserLanguage() == GariLanguage.AUTO
						&& !CommonUtils.isChinese())
					CommonUtils.setLanguage(new Locale("en", "US"));
				restartApp();
			}

		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Unregisters from EventBus, closes the lazily created helpers, then quits the handler
		// thread. Messages or delayed runnables still queued on that thread are then dropped.
		EventBus.getDefault().unregister(this);
		if (null != mMessage)
			mMessage.close();
		if (null != mFirstSignInWork)
			mFirstSignInWork.close();
		if (null != mHandlerThread)
			mHandlerThread.quit();
		super.onDestroy();
	}

	/**
	 * Posts a fixed JSON body naming the config. Failures are ignored, so no VERSION message is
	 * sent and no retry happens until the next onCreate.
	 */
	private void getRemoteConfigVersion() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();

		try {
			requestParams.setBodyEntity(new StringEntity(
					"{\"name\":\"odatacofig\"}", "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				ServerAddr.CONFIG_VERSION, requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String errorMsg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String s = info.result;
						// The response is handed to the handler instead of being parsed inside the
						// callback.
						Message msg = mHandler.obtainMessage();
						msg.getData().putString(MSGVERSION, s);
						msg.what = VERSION;
						mHandler.sendMessage(msg);
					}
				});
	}

	private long getLocalConfigVersion() {
		// Returns -1 when no version is stored, so on a first run any non-negative remote version
		// counts as newer.
		SharedPreferences settings = getSharedPreferences(SEARCH_CONFIG, 0);
		return settings.getLong(SEARCH_CONFIG_VERSION, -1);
	}

	/**
	 * Asks the config-version endpoint with the name "activity". The flag is set true only when
	 * result is true and value is exactly "1". Any other reply, a parse error or a network failure
	 * sets it false.
	 */
	private void getIsDuringActivity() {
		String url = ServerAddr.CONFIG_VERSION;
		OkHttpClient client = MainActivity.getHttpClient();
		// These timeouts are set on the client object that MainActivity returns, not on a copy
		// made here.
		client.setReadTimeout(30, TimeUnit.SECONDS);
		client.setConnectTimeout(30, TimeUnit.SECONDS);
		MediaType JSON = MediaType
				.parse("application/json; charset=utf-8");
		JSONObject json = new JSONObject();
		try {
			json.put("name", "activity");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestBody body = RequestBody
				.create(JSON, json.toString());
		Request.Builder builder = new Request.Builder();
		Request request = builder.url(url).post(body).build();
		Call call = client.newCall(request);
		call.enqueue(new com.squareup.okhttp.Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				String result = response.body().string();
				JSONTokener json = new JSONTokener(result);
				Boolean tag = false;
				try {
					Object obj = json.nextValue();
					if (obj != null && JSONObject.class.isInstance(obj)) {
						JSONObject obtmp = (JSONObject) obj;
						boolean bResult = obtmp.getBoolean(RESULT);
						if (bResult) {
							String value = obtmp.getString(VALUE);
							if (value.equals("1")) {
								tag = true;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				CnkiApplication.getInstance().setActivity(tag);
			}

			@Override
			public void onFailure(Request failedRequest, IOException e) {
				CnkiApplication.getInstance().setActivity(false);
			}
		});
	}

	/***
	 * 获取远程配置文件
	 */
	private void getRemoteConfigFile() {
		// Unlike the version request, this POST sends no body.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, ServerAddr.CONFIG_FILE,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String errorMsg) {
						LogSuperUtil.i("theme_attention",
								"paramString=" + errorMsg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String s = info.result;
						LogSuperUtil.i("theme_attention", "result=" + s);
						Message msg = mHandler.obtainMessage();
						msg.getData().putString(MSGCONFIGJSON, s);
						msg.what = REMOTECONFIG;
						mHandler.sendMessage(msg);
					}

				});
	}

	private void updateLocalConfig(String s) {
		SharedPreferences settings = getSharedPreferences(SEARCH_CONFIG, 0);
		SharedPreferences.Editor editor = settings.edit();
		// Version and JSON are written in a single synchronous commit, so they are stored
		// together.
		editor.putLong(SEARCH_CONFIG_VERSION, mVersion);
		editor.putString(SEARCH_CONFIG_JSON, s);
		editor.commit();
	}

	private void downloadEpub() {//如果连接wifi并且设置了可自启下载则开始下载字体
		if (GeneralUtil.IsWifiConnect(this)
				&& UserData.isAutoWifiDownLoadFont()) {
			getEpubFont().downloadEpubFont();
		}
	}

	private EpubFonts mEpubFonts;

	/**
	 * Created on first use and reused afterwards.
	 */
	public EpubFonts getEpubFont() {
		if (mEpubFonts == null)
			mEpubFonts = new EpubFonts();
		return mEpubFonts;
	}

	/**
	 * Serializes the current bindings on a new thread and commits them under the key
	 * BindOrganizationInfo. Any failure, including a missing SyncUtility, is only logged.
	 */
	public void commitOrgInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String content = serialOrgInfo();
				SyncUtility syncUtility = MainActivity.GetSyncUtility();
				JSONObject json = new JSONObject();
				try {
					
					json.put("usertoken", syncUtility.getToken());
					json.put("key", "BindOrganizationInfo");
					json.put("content", content);
					syncUtility.doCommitOrgInfo(json.toString());
				} catch (Exception e) {
					LogSuperUtil.i("leadermanager", "e=" + e);
				}

			}
		}).start();
	}

	/**
	 * Requests the same BindOrganizationInfo key that commitOrgInfo writes, on a new thread.
	 */
	public void getOrgInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SyncUtility syncUtility = MainActivity.GetSyncUtility();
				JSONObject json = new JSONObject();
				try {
					json.put("usertoken", syncUtility.getToken());
					json.put("key", "BindOrganizationInfo");
					syncUtility.dogetOrgInfo(json.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Builds a root element with synctime and updatetime set to "0". It holds one item for
	 * location (ipdirect 2), one for IP (ipdirect 1), and one per org account (ipdirect 0).
	 * Example: location on, IP off and one selected account gives select values 1, 0 and 1. The
	 * XML is returned Base64-encoded without line breaks, or as "" on any exception.
	 */
	private String serialOrgInfo() {
		try {
			Resources res = CnkiApplication.getInstance().getResources();
			String locStr = res.getString(R.string.text_location_relevance);
			String ipStr = res.getString(R.string.text_organ_ip);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			XmlSerializer serializer = Xml.newSerializer();
			OutputStreamWriter writer = new OutputStreamWriter(bos);
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "root");
			serializer.attribute("", "synctime", "0");
			serializer.attribute("", "updatetime", "0");

			// ipdirect: 2 位置关联, 1 机构IP, 0 机构账号
			initXmlItem(serializer, "1", locStr,
					"2", UserData.mIsUserLocation == true ? "1" : "0");
			initXmlItem(serializer, "1", ipStr,
					"1", UserData.mIsUserIP == true ? "1" : "0");
			for (int i = 0; i < UserData.mOrgAccountList.size(); i++) {
				String orgName = UserData.mOrgAccountList.get(i).getName();
				String orgPwd = UserData.mOrgAccountList.get(i).getPassword();
				String orgAlias = UserData.mOrgAccountList.get(i).getTitle();
				
				// The account title goes into the name element and the account name into username,
				// which is the order parserOrgXml's OrgAccount constructor reads them back in.
				initXmlItem(serializer, "1", orgAlias,
						orgName, orgPwd,
						"0",
						UserData.mOrgAccountList.get(i).getSeleted() ? "1" : "0");
			}
			serializer.endTag("", "root");
			serializer.endDocument();
			// endDocument flushes the writer, so the byte array holds the whole document at this
			// point.
			return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Writes one item element with the children name, username, password, ipdirect and select in
	 * fixed order. parserOrgXml matches these by tag name.
	 */
	private void initXmlItem(XmlSerializer serializer, String show,
			String titleName, String userName, String pwd, String itemInstead,
			String select) {

		try {
			serializer.startTag("", "item");
			serializer.attribute("", "show", show);
			serializer.startTag("", "name");
			serializer.text(titleName);
			serializer.endTag("", "name");
			serializer.startTag("", "username");
			serializer.text(userName);
			serializer.endTag("", "username");
			serializer.startTag("", "password");
			serializer.text(pwd);
			serializer.endTag("", "password");
			serializer.startTag("", "ipdirect");
			serializer.text(itemInstead);
			serializer.endTag("", "ipdirect");
			serializer.startTag("", "select");
			serializer.text(select);
			serializer.endTag("", "select");
			serializer.endTag("", "item");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initXmlItem(XmlSerializer serializer, String show,
			String titleName, String itemInstead, String select) {
		// The location and IP items carry no credentials, so username and password are written
		// empty.
		initXmlItem(serializer, show, titleName, "", "", itemInstead, select);
	}

	/**
	 * Decodes the Base64 XML and clears the account list before parsing, so a failure leaves the
	 * list partly filled or empty. Field texts are collected per item and acted on at the item's
	 * closing tag according to ipdirect. The finally block always posts a sticky
	 * AccociateOrgAfterLogIn and requests the auditing states, even when parsing fails.
	 */
	private void parserOrgXml(String xml) {
		if (TextUtils.isEmpty(xml))
			return;
		byte[] byteXml = Base64.decode(xml, Base64.NO_WRAP);
		InputStream is = new ByteArrayInputStream(byteXml);
		StringBuilder titleName = new StringBuilder();
		StringBuilder userName = new StringBuilder();
		StringBuilder pwd = new StringBuilder();
		StringBuilder itemInstead = new StringBuilder();
		StringBuilder select = new StringBuilder();
		UserData.mOrgAccountList.clear();
		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(is, "UTF-8");
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("name".equals(name)) {
						titleName.append(pullParser.nextText());
					} else if ("username".equals(name)) {
						userName.append(pullParser.nextText());
					} else if ("password".equals(name)) {
						pwd.append(pullParser.nextText());
					} else if ("ipdirect".equals(name)) {
						itemInstead.append(pullParser.nextText());
					} else if ("select".equals(name)) {
						select.append(pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("item".equals(name)) {
						// An item without an ipdirect value makes parseInt throw, which ends the
						// loop; accounts added before that point stay in the list.
						switch (Integer.parseInt(itemInstead.toString())) {
						case 1:
							// Only a selected item changes the flags: it sets its own flag and
							// clears the other one. Unselected items leave both flags unchanged.
							if (!TextUtils.isEmpty(select.toString()) && select.toString().equals("1")) {
								UserData.mIsUserIP = true;
								UserData.mIsUserLocation = false;
							}
							break;
						case 0:
							// Accounts with an empty name element are skipped.
							if (!TextUtils.isEmpty(titleName.toString())) {
								OrgAccount data = new OrgAccount(titleName.toString(), userName.toString(), pwd.toString());
								if (!TextUtils.isEmpty(select.toString()) && select.toString().equals("1")) {
									data.setSeletced(true);
								} else {
									data.setSeletced(false);
								}
								UserData.mOrgAccountList.add(data);
							}
							break;
						case 2:
							if (!TextUtils.isEmpty(select.toString()) && select.toString().equals("1")) {
								UserData.mIsUserLocation = true;
								UserData.mIsUserIP = false;
							}
							break;

						default:
							break;
						}
						// All buffers are reset so the next item's text is not appended to this
						// one's.
						titleName.setLength(0);
						userName.setLength(0);
						pwd.setLength(0);
						itemInstead.setLength(0);
						select.setLength(0);
					}
					break;
				default:
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			e.getStackTrace();
		} finally {
			EventBus.getDefault().postSticky(new AccociateOrgAfterLogIn());
			this.getAuditingOrg();
		}
	}

	/**
	 * Runs on an EventBus background thread and holds mLock, so it never updates the account list
	 * at the same time as the auditing handler. Non-empty successful data is parsed. Otherwise
	 * bHasOrgInfo is cleared and the associated organizations are requested instead.
	 */
	public void onEventBackgroundThread(GetOrgInfoBean event) {
		mLock.lock();
		try {
			if (event.result && !TextUtils.isEmpty(event.data)) {
				parserOrgXml(event.data);
				bHasOrgInfo = true;
			} else {
				bHasOrgInfo = false;
				getAccociateOrgInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mLock.unlock();
		}
	}

	private ReentrantLock mLock = new ReentrantLock();

	/**
	 * Set true only after a successful GetOrgInfoBean has been parsed, and false when that event
	 * carries no data.
	 */
	public boolean bHasOrgInfo = false;

	/**
	 * Marks every account whose name equals an org name in the auditing list with the localized
	 * "auditing" text. After unlocking it always posts OrgBindInfoRefresh, even when result is
	 * false or an exception occurred.
	 */
	public void onEventBackgroundThread(AuditingOrgBean event) {
		if (event == null)
			return;
		mLock.lock();
		try {
			if (event.result) {
				String auditing = CnkiApplication.getInstance().getResources()
						.getString(R.string.auditing);
				if (null != event.data
						&& null != UserData.mOrgAccountList) {
					for (int i = 0; i < event.data.size(); i++) {
						for (int j = 0; j < UserData.mOrgAccountList
								.size(); j++) {
							if (event.data.get(i).orgname
									.equals(UserData.mOrgAccountList
											.get(j).getName())) {
								UserData.mOrgAccountList.get(j)
										.setAccociateState(auditing);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mLock.unlock();
			EventBus.getDefault().post(new OrgBindInfoRefresh());
		}
	}

	/**
	 * Sends only the user token; parserOrgXml calls this while still holding mLock.
	 */
	public void getAuditingOrg() {

		JSONObject json = new JSONObject();
		SyncUtility syncUtility = MainActivity.GetSyncUtility();
		try {
			json.put("usertoken", syncUtility.getToken());
			syncUtility.doGetAuditingOrg(json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fallback when the server has no stored bindings; errors are logged, not rethrown.
	 */
	public void getAccociateOrgInfo() {
		JSONObject json = new JSONObject();
		SyncUtility syncUtility = MainActivity.GetSyncUtility();
		try {
			json.put("usertoken", syncUtility.getToken());
			syncUtility.getUserAccociateOrgInfo(json.toString());
		} catch (Exception e) {
			LogSuperUtil.i("leadermanager", "e=" + e);
		}
	}

	/**
	 * Created on first use with the application context and closed in onDestroy.
	 */
	public MessageModel getMessageModel() {
		if (null == mMessage)
			mMessage = new MessageModel(getApplicationContext());
		return mMessage;
	}

	public void sendPushInfo() {
		JSONObject json = new JSONObject();
		SyncUtility syncUtility = MainActivity.GetSyncUtility();
		try {
			json.put("usertoken", syncUtility.getToken());
			json.put("devicenum", MainActivity.mClientId);
			json.put("devicetoken", CnkiApplication.getInstance().pushtoken);
			// The manufacturer name is lowercased before it is sent.
			json.put("manu", Build.MANUFACTURER.toLowerCase());
			syncUtility.sendPushInfo(json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built on first use and given mHandler, the handler whose LOCATION_ORG case calls back into
	 * this object.
	 */
	public FistSignInWork getFirstSignWork() {
		if (null == mFirstSignInWork) {
			mFirstSignInWork = new FistSignInWork(this);
			mFirstSignInWork.init(mHandler);
		}

		return mFirstSignInWork;
	}
	
	public GariLanguage getGariLanguage(){
		if (null==mGariLanguage)
			mGariLanguage=new GariLanguage(this);
		return mGariLanguage;
	}
	
	/**
	 * Starts the restart at once. After 2000 ms a runnable on mHandler finishes all activities and
	 * kills this process. Because the runnable is queued on the handler thread, it does not run if
	 * onDestroy quits that thread first.
	 */
	public  void restartApp() {
		RestartApp.restartAPP(this);
		// 延迟结束当前进程
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MyLog.v(TAG,"thread restart run");
				CnkiApplication.getInstance();
				CnkiApplication.finishActivitys();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}

		
		}, 2000);
	}
}
