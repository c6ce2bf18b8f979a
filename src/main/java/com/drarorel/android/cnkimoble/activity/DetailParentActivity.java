/*
 * Base screen for an article's detail page. initArticleHodler stores the article bean, loads it
 * into the shared ArticleHolder, and starts two async queries: whether an epub exists and whether
 * the item is already a favorite. Replies arrive as Messages on MyHandler, which calls hooks that
 * subclasses override (refreshDownloadBtn, setFavoriteText, setFavoriteEnable, setReadEnable).
 * Login broadcasts from LoginReceiver are turned into LOGIN messages, and login and epub checks
 * both feed a shared map of busy flags. That map decides whether a tagged loading view is added to
 * or removed from a FrameLayout. favorite() reads mBean, which only initArticleHodler sets.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.detail.LoginReceiver;
import com.drarorel.android.cnkimobile.detail.OnLoginListener;
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.library.oper.data.LibraryData;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 论文详情页
 * 
 */
public abstract class DetailParentActivity extends BaseActivity implements
		OnLoginListener, OnClickListener {

	/**
	 * Message codes used as Message.what for MyHandler and as keys in the busy-flag map of
	 * showProgress.
	 */
	public static final int LOGIN = 1;

	public static final int REFRESH_DOWNLOAD_BTN = 2;

	public static final int ADDFAVORITE = 3;

	public static final int HAVE_FAVORITED = 4;

	/**
	 * Passed as the status argument of showProgress, not as a Message.what; it has the same value
	 * as HAVE_FAVORITED.
	 */
	public static final int PROGRESS_SHOW = 4;

	public static final int REFRESH_READ = 5;

	/**
	 * Tag set on the inflated loading view so showProgress can find it among the FrameLayout's
	 * children.
	 */
	protected static final String PROGRESS = "PROGRESS";

	private PagerDirector_lBean mBean;

	/**
	 * Set only when an add-to-favorites reply succeeds; kept for subclasses.
	 */
	protected boolean ismFavorited;

	protected FrameLayout mFrameLayout;

	protected LoginReceiver mLoginReceiver;

	protected MyHandler mpHandler;

	protected ArticleHolder articleHolder;

	/**
	 * Checked by favorite() to skip the network call; set by both favorite reply parsers.
	 */
	private boolean mFavorited = false;

	protected abstract void setFavoriteEnable(boolean enable);

	protected abstract void setReadEnable(boolean enable);

	/**
	 * A static class with only a WeakReference, so queued messages do not keep a finished activity
	 * reachable. Messages that arrive after the activity is collected are dropped at the null
	 * check.
	 */
	public static class MyHandler extends Handler {

		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message msg) {

			// The cast requires that the Context given to the constructor is a
			// DetailParentActivity, as initHandler ensures.
			DetailParentActivity activity = (DetailParentActivity) reference
					.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
			case LOGIN:
				// arg1 carries the login status from onLoginListenr; showProgress treats status 1
				// as "login pending".
				activity.showProgress(
						msg.arg1,
						new Pair<Integer, Boolean>(DetailParentActivity.LOGIN,
								true));
				break;
			case REFRESH_DOWNLOAD_BTN:
				// Bundle key "epub" matches the EPUB constant passed to EpubExist. Only
				// {"result":true,"exists":true} yields true; a null value, non-object JSON, result
				// false or a missing key (JSONException) all give false.
				String result = msg.getData().getString("epub");
				JSONTokener jsonTokener = new JSONTokener(result);
				try {
					Object object = jsonTokener.nextValue();

					if (object == null) {
						activity.refreshDownloadBtn(false);
						break;
					}

					if (object instanceof JSONObject) {
						boolean res = ((JSONObject) object)
								.getBoolean("result");
						if (res) {
							boolean exist = ((JSONObject) object)
									.getBoolean("exists");
							activity.refreshDownloadBtn(exist);
						} else {
							activity.refreshDownloadBtn(false);
						}
					} else {
						activity.refreshDownloadBtn(false);
					}

				} catch (JSONException e) {
					activity.refreshDownloadBtn(false);
					e.printStackTrace();
				}
				break;
			case DetailParentActivity.ADDFAVORITE:
				parserAddFavorite(msg, activity);
				break;
			case DetailParentActivity.HAVE_FAVORITED:
				parserHaveFavorite(msg, activity);
				break;
			case REFRESH_READ:
				// refreshUI sends arg1 = 1; any other value disables reading.
				activity.setReadEnable(msg.arg1 == 1 ? true : false);
				break;
			default:
				break;
			}

		}

		/**
		 * Handles the add-to-favorites reply. Success marks both flags and locks the button;
		 * failure re-enables it and toasts the failure text plus the server "message". Empty or
		 * non-object replies are ignored, and exceptions are only logged, so the button keeps its
		 * prior state.
		 */
		private void parserAddFavorite(Message msg, DetailParentActivity activity) {
			try {

				String res = msg.getData().getString("result");

				if (!TextUtils.isEmpty(res)) {
					final JSONTokener jsonTokener = new JSONTokener(res);
					Object jsonObj = jsonTokener.nextValue();

					if (jsonObj instanceof JSONObject) {
						JSONObject json = (JSONObject) jsonObj;

						boolean result = json.getBoolean("result");

						if (result) {
							// 收藏成功
							activity.ismFavorited = true;
							activity.mFavorited = true;
							activity.setFavoriteText();
							activity.setFavoriteEnable(false);

						} else {
							// 收藏失败
							activity.setFavoriteEnable(true);
							String message = json.getString("message");
							Toast.makeText(
									activity,
									CnkiApplication.getInstance()
											.getResources()
											.getString(R.string.failed_to_favorite) + message,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Handles the "already favorited?" reply. status 1 means present, so the button is locked;
		 * any other status, or result false, re-enables it.
		 */
		private void parserHaveFavorite(Message msg, DetailParentActivity activity) {
			try {

				String res = msg.getData().getString("result");

				if (!TextUtils.isEmpty(res)) {
					final JSONTokener jsonTokener = new JSONTokener(res);
					Object jsonObj = jsonTokener.nextValue();
					if (jsonObj instanceof JSONObject) {
						JSONObject json = (JSONObject) jsonObj;

						boolean result = json.getBoolean("result");

						if (result) {
							int status = json.getInt("status");

							if (1 == status) {
								activity.mFavorited = true;
								activity.setFavoriteText();
								activity.setFavoriteEnable(false);
							} else {
								activity.setFavoriteEnable(true);
							}

						} else {
							// The value is discarded, but getString throws on a missing key, so a
							// reply without "message" jumps to the catch and skips the re-enable
							// below.
							json.getString("message");
							activity.setFavoriteEnable(true);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加收藏
	 */
	protected void favorite() {

		MainActivity.getMyCnkiAccount();
		// Already favorited: no request is sent; the user only gets a toast.
		if (mFavorited) {
			setFavoriteEnable(false);
			Toast.makeText(
					this,
					getResources()
							.getString(R.string.has_favorieted), Toast.LENGTH_SHORT)
					.show();
		} else {
			// The reply is posted to mpHandler as ADDFAVORITE and parsed by parserAddFavorite.
			if (LibraryData.canGetUserData(this)) {
				LibraryData.addCollection(mBean.getType(), mBean.getId(),
						mBean.getTitle(), mBean.getCreator(), mBean.getSource(),
						mpHandler, ADDFAVORITE, null);
			}

		}

	}

	/**
	 * 在线阅读
	 */
	protected void read() {

		if (articleHolder != null) {
			// Registers this screen under the article's file id in the shared holder before
			// reading starts.
			articleHolder.putDetailActivity(articleHolder.getFileId(), this);

			articleHolder.Read();
		}

	}

	/**
	 * 下载
	 */
	protected void download() {
		if (articleHolder != null) {
			articleHolder.Download();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handler must exist before the receiver or initArticleHodler can post to it.
		initHandler(this);

		// 注册登录广播等
		mLoginReceiver = new LoginReceiver();
		mLoginReceiver.setOnLoginListener(this);
		IntentFilter filter = new IntentFilter();
		// The action string must match the one broadcast on login, or onLoginListenr never fires.
		filter.addAction("com.drarorel.android.cnkimoble.fragment.PersonFragment.LOGIN_ACTION");
		registerReceiver(mLoginReceiver, filter);

		mMessage = getResources().getString(R.string.logging);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Re-syncs the loading state with the current login status every time the screen becomes
		// visible.
		showProgress(
				MainActivity.getMyCnkiAccount().getStatus(),
				new Pair<Integer, Boolean>(DetailParentActivity.LOGIN, true));

	}

	@Override
	protected void onDestroy() {
		// Paired with the registration in onCreate.
		unregisterReceiver(mLoginReceiver);
		super.onDestroy();
	}

	@Override
	public void onLoginListenr(int loginStatus) {

		// Forwards the status as a LOGIN message, so it reaches showProgress through
		// handleMessage.
		if (mpHandler != null) {
			Message msg = mpHandler.obtainMessage();
			msg.what = LOGIN;
			msg.arg1 = loginStatus;
			mpHandler.sendMessage(msg);
		}
	}


	/**
	 * 刷新界面UI
	 */
	public void refreshUI() {
		if (mpHandler != null) {
			Message msg = mpHandler.obtainMessage();
			msg.arg1 = 1;
			msg.what = REFRESH_READ;
			mpHandler.sendMessage(msg);
		}
	}

	protected void initArticleHodler(PagerDirector_lBean mBean) {

		// ArticleHolder is a shared instance, so these setters overwrite whatever article a
		// previous detail screen loaded. Instance id and file id are both the bean id.
		this.mBean = mBean;
		articleHolder = ArticleHolder.getInstance();
		articleHolder.setTitle(mBean.getTitle());
		articleHolder.setCreator(mBean.getCreator());
		articleHolder.setType(mBean.getType());
		articleHolder.setFileId(mBean.getId());
		articleHolder.setInstanceId(mBean.getId());
		articleHolder.setFileName(mBean.getFileName());
		articleHolder.setSomeBean(mBean);
		articleHolder.setSize(mBean.getFileSize());
		articleHolder.setActivity(this);

		// Reset before EpubExist, whose reply returns as REFRESH_DOWNLOAD_BTN under the "epub"
		// key.
		articleHolder.bIsEpub = false;
		articleHolder.EpubExist(mBean.getType(), mBean.getFileName(),
				mBean.getTitle(), getParentHandler(), REFRESH_DOWNLOAD_BTN,
				EPUB);

		// Marks the epub check as busy so the loading view shows until its reply arrives.
		showProgress(PROGRESS_SHOW, new Pair<Integer, Boolean>(
				REFRESH_DOWNLOAD_BTN, true));

		afterinit();

	}

	public static final String EPUB = "epub";

	/**
	 * Empty hooks for subclasses; MyHandler and existInMyFavorite call them.
	 */
	protected void refreshDownloadBtn(boolean show) {

	}

	protected void setFavoriteText() {

	}

	protected void setDownload() {

	}

	/**
	 * 查询是否已存在入我的收藏
	 */

	private boolean existInMyFavorite() {
		// Looks up the local library record by instance id. A RecordType of 1 with a completed
		// download triggers setDownload. The server favorite query follows regardless, and its
		// reply comes back as HAVE_FAVORITED.
		CnkiTreeMap<String, Object> tm = MyFavorites.GetBooksManager()
				.lookupBookByInstance(articleHolder.getInstanceId());
		if (tm != null) {
			Object state = tm.get("RecordType");
			if (null != state && (Integer) state == 1) {
				if (BooksManager.isDownloadComplete1(tm)) {
					setDownload();
				}
			}
		}
		LibraryData.hasCollected(mBean.getType(), mBean.getId(), mpHandler,
				HAVE_FAVORITED, null);
		return false;
	}

	private void afterinit() {

		existInMyFavorite();

	}

	private String mMessage;

	public void setmMessage(String message) {
		this.mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}

	/**
	 * Empty here; subclasses override it, typically calling the FrameLayout variant with their own
	 * layout.
	 */
	protected void showProgress(int status, Pair<Integer, Boolean> pair) {

	}

	/**
	 * Maps a task key (LOGIN, REFRESH_DOWNLOAD_BTN) to its busy flag. It is created lazily and
	 * entries are never removed, so every key once recorded keeps affecting the result.
	 */
	private HashMap<Integer, Boolean> mMap;

	/**
	 * 根据项目需要在每一个页面加上对数据加载状态的判断
	 * 例如每一个Adapter对应一个页面 在不同的子线程去加载不同的数据
	 * 在此处把不同的adapter的状态加入
	 */

	protected void showProgress(int status, FrameLayout frameLayout,
			Pair<Integer, Boolean> pair) {
		if (null == frameLayout) {
			return;
		}
		boolean progressShow = false;
		View view = null;
		// If the tagged loading view is present, the break leaves view pointing at it. Otherwise
		// view ends as the last child but is not used for removal, because progressShow stays
		// false.
		for (int i = 0; i < frameLayout.getChildCount(); i++) {
			view = frameLayout.getChildAt(i);
			Object object = view.getTag();
			if (null != object && PROGRESS.equals(object.toString())) {
				progressShow = true;
				break;
			}
		}

		if (null == mMap) {
			mMap = new HashMap<Integer, Boolean>();
		}

		mMap.put(pair.first, pair.second);

		Iterator<Integer> iterator = mMap.keySet().iterator();
		int key;
		while (iterator.hasNext()) {
			key = iterator.next();

			// For the LOGIN key, the flag is recomputed from status on every call: status 1 means
			// pending. pair.second is ignored for this key.
			if (LOGIN == key) {
				setmMessage(getResources().getString(R.string.logging));
				if (1 == status) {
					mMap.put(key, true);
				} else {
					mMap.put(key, false);
				}
			}

		}

		// With one key, that key's flag decides. For example, only {REFRESH_DOWNLOAD_BTN: true}
		// shows the view with the loading hint instead of the login text.
		if (mMap.size() < 2) {
			iterator = mMap.keySet().iterator();
			if (iterator.hasNext()) {
				if (mMap.keySet().iterator().next() == REFRESH_DOWNLOAD_BTN) {
					setmMessage(getResources().getString(
							R.string.xlistview_header_hint_loading));
				}
				showProgress(mMap.get(mMap.keySet().iterator().next()),
						progressShow, view, frameLayout);
			}
			return;
		}

		// With several keys, the view shows if any flag is true. For example, LOGIN false (status
		// 2) plus REFRESH_DOWNLOAD_BTN true shows it, always with the login text.
		if (mMap.size() > 1) {
			boolean show = false;
			setmMessage(getResources().getString(R.string.logging));
			iterator = mMap.keySet().iterator();
			while (iterator.hasNext()) {
				key = iterator.next();
				show |= mMap.get(key);
			}
			showProgress(show, progressShow, view, frameLayout);
		}

	}

	/**
	 * Idempotent: it adds only when showing and absent, and removes only when hiding and present,
	 * so repeated calls never stack overlays.
	 */
	private void showProgress(boolean show, Boolean progressShow, View view,
			FrameLayout frameLayout) {

		if (show) {
			if (progressShow) {
				return;
			}
			// The text is taken from mMessage at inflate time; an already-shown overlay keeps its
			// old text.
			view = getProgressView();
			frameLayout.addView(view);
		} else {
			if (!progressShow) {
				return;
			}
			if (view != null) {
				frameLayout.removeView(view);
			}
		}
	}

	protected View getProgressView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.progress_loading, null, false);
		TextView textView = (TextView) view.findViewById(R.id.text);
		textView.setText(getMessage());
		view.setTag(PROGRESS);
		return view;
	}

	/**
	 * A hook so subclasses can install a different MyHandler.
	 */
	protected void initHandler(DetailParentActivity detailParentActivity) {
		mpHandler = new MyHandler(detailParentActivity);
	}

	/**
	 * 获取Handler
	 * 
	 * @return Handler
	 */
	public MyHandler getParentHandler() {
		return mpHandler;
	}

	private PopupWindow popupWindow;

	/**
	 * 跳转popuwindow
	 */
	protected void showDetailJumpPopWindow(View view) {
		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View popuView = inflater.inflate(R.layout.popuwindow_detail_jump,
					null);

			popupWindow = new PopupWindow(popuView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			LinearLayout ll_homePage = (LinearLayout) popuView
					.findViewById(R.id.ll_homePage);
			LinearLayout ll_myLibrary = (LinearLayout) popuView
					.findViewById(R.id.ll_myLibrary);
			LinearLayout ll_dataBase = (LinearLayout) popuView
					.findViewById(R.id.ll_dataBase);
			LinearLayout ll_personCenter = (LinearLayout) popuView
					.findViewById(R.id.ll_personCenter);
			ll_homePage.setOnClickListener(this);
			ll_myLibrary.setOnClickListener(this);
			ll_dataBase.setOnClickListener(this);
			ll_personCenter.setOnClickListener(this);
			// Focusable plus outside-touchable with a background drawable lets a touch outside the
			// popup dismiss it.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
			// Measures with UNSPECIFIED to get the popup's natural width before it is shown. The x
			// offset right-aligns it with the anchor: anchor 100px wide, popup 300px, offset -200.
			popuView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			popupWindow.showAsDropDown(view, -popuView.getMeasuredWidth() + view.getWidth(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one.
		Intent intent = new Intent(DetailParentActivity.this, MainActivity.class);
		// Each menu row opens MainActivity with a "figure" extra selecting which section to show;
		// other ids start nothing.
		switch (v.getId()) {
		case R.id.ll_homePage:
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("figure", MainActivity.VIEW_HOME);
			startActivity(intent);
			break;
		case R.id.ll_myLibrary:
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("figure", MainActivity.VIEW_MY_LIBRARY_INDEX);
			startActivity(intent);
			break;
		case R.id.ll_dataBase:
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("figure", MainActivity.VIEW_DATA_LIBRARY_INDEX);
			startActivity(intent);
			break;
		case R.id.ll_personCenter:
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("figure", MainActivity.VIEW_PERSON);
			startActivity(intent);
			break;
		}

	}
}
