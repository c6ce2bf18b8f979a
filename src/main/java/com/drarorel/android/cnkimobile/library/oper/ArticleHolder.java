/*
 * Keeps the metadata of one selected article in a process-wide singleton, and drives reading,
 * downloading and paying for its full text. Callers fill the fields through the setters and set
 * the current Activity, then call Read or Download. Both check the login and the local books
 * manager; otherwise they post a JSON request through SyncUtility with mHandler as the reply
 * target. The handler routes replies to checkFetchDownloadUrlResult or checkUserPayResult, which
 * either hand a download URL to the download manager or fall back to authority checks, charge
 * dialogs and prompts. A static progress dialog, the static mCurrentOpenCaj and a weak-reference
 * cache of detail screens are shared across these steps, and static helpers translate between
 * plural type names and upper-case type codes.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.DetailParentActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.Relevance_organ_activity;
import com.drarorel.android.cnkimoble.bean.ParentBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.UserLocationHelper;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.server.SyncUtility;
import com.drarorel.android.server.comments.ArticleComments;
import com.drarorel.android.server.comments.ArticlePraise;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is only one instance, reached through getInstance, and its state describes whichever
 * article was last set, so callers must set every field they rely on before calling Read or
 * Download.
 */
public class ArticleHolder {
	private String TAG = "ArticleHolder";

	private Activity mActivity;
	
	protected String mTitle = null;
	protected String mSource = null;
	protected String mSourcePy = null;
	protected String mDescription = null;
	protected String mDate = null;
	protected String mContributor = null;
	protected String mClccode = null;
	protected String mIssue = null;
	protected String mInstanceId = null;
	protected String mFulltext = null;
	protected String mSize = null;

	private String mCreator;
	/**
	 * -1 means no type id has been set; search_ID2String returns null for it, so getComments then
	 * passes a null type.
	 */
	private int mTypeId = -1;             
	/**
	 * Type code and file keys sent in the fetch and pay requests; fetchDownloadUrl uses sFileName
	 * when sFileId is null, and the reverse.
	 */
	private String sType = "";
	private String sFileName ="";
	private String sFileId = "";
	private String mDownloadedtime = "";
	private String mYear = "";
	private String mCitedTime= "";
	
	private ParentBean mSomeBean;

	/**
	 * Created by the first setAutor call and only appended to afterwards.
	 */
	private List<String> mAuthor = null;
	
	private int mDownloadType = LOCAL;
	
	/**
	 * Plural type names; search_ID2String maps the *_ID constants to these, and the two typeOdata
	 * helpers translate them to and from the upper-case codes.
	 */
	public final static String 	LITERATURES = "literatures";
	public final static String	JOURNALS = "journals";
	public final static String	MASTERTHESES = "mastertheses";
	public final static String	DOCTORTHESES = "doctortheses";
	public final static String	CONFERENCES = "conferences";
	public final static String	NEWSPAPERS = "newspapers";
	public final static String	REFERENCEBOOKS = "referencebooks";
	
	// 期刊
	public final static String	CJFD = "CJFD";
	/**
	 * Further type codes; typeOdata1ToOdata2 returns JOURNALINFO and SCPD in this canonical case.
	 */
	public final static String	JOURNALINFO = "JOURNALINFO";
	
	public final static String 	SCSD = "SCSD";
	public final static String 	SCPD = "SCPD";
	
	// 硕士
	public final static String	CMFD = "CMFD";
	// 博士
	public final static String	CDFD = "CDFD";
	// 国内会议
	public final static String	CPFD = "CPFD";
	public final static String	CRFD = "CRFD";
	public final static String	CAPJ = "CAPJ";

	public final static String	BASICEDU = "BASICEDU";

	public final static String	CCND = "CCND";
	public final static String SJES = "SJES";
	public final static String XSKB_WWWX = "XSKB_WWWX";
	public final static String CFJD = "CFJD";
	public final static String CFMD = "CFMD";
	public final static String CFND = "CFND";
	public final static String CFPD = "CFPD";
	public final static String SNAD = "SNAD";
	public final static String CHKN = "CHKN";
	public final static String CHKD = "CHKD";
	public final static String CHKP = "CHKP";
	public final static String CHKJ = "CHKJ";
	public final static String CDMH = "CDMH";
	public final static String ACHIEVEMENT = "Achievement";

	// 年鉴
	public final static String	ALMANAC = "CYFD";

	/**
	 * Indices for search_ID2String, 0 through 6. CLOUD and LOCAL reuse the values 0 and 1 but
	 * describe the download type, not this range.
	 */
	public final static int LITERATURES_ID = 0;
	public final static int JOURNALS_ID = 1;
	public final static int MASTERTHESES_ID = 2;
	public final static int DOCTORTHESES_ID = 3;
	public final static int CONFERENCES_ID = 4;
	public final static int NEWSPAPERS_ID = 5;
	public final static int REFERENCEBOOKS_ID = 6;
	public final static int CLOUD = 0;
	public final static int LOCAL = 1;
	
	public ProgressDialog mGetDownLodaUrlProgesss = null;
	/**
	 * Static, so only the most recently shown progress dialog is tracked, and dimissProgressDialog
	 * can close it without an instance.
	 */
	public static ProgressDialog mProgressDialog;
	/**
	 * Set by dimissProgressDialog just before dismissing. The dismiss listener copies it into
	 * MyFavorites.mOpeningBook and clears mCurrentOpenCaj only when it is false.
	 * showProgressDialog resets it to false, so a dismissal by the user counts as false.
	 */
	private static boolean mProgressCancelWay = false;
	/**
	 * Whether the pending request is for reading (Read sets true) or downloading (Download sets
	 * false); it is copied into each FetchDownloadUrl so the reply knows which case it answers.
	 */
	boolean mForOpen;
	/**
	 * Identifies the file being fetched. fetchDownloadUrl fills it, and the progress dialog's
	 * dismiss listener clears it unless the dialog was dismissed with cancel way true.
	 */
	public static CurrentOpenCaj mCurrentOpenCaj = null;
	
	/**
	 * what codes for mHandler; replies from SyncUtility and counts from the praise listener arrive
	 * with these.
	 */
	private static final int FETCH_DOWNLOAD_URL = 2;
	private static final int USER_PAY = 3;
	private static final int REFRESH_PRAISE_COUNT = 1;
	private static final int REFRESH_COMMENT_COUNT = 4;
	
	/**
	 * Detail screens keyed by lower-cased key. They are held weakly, so the cache does not keep a
	 * finished Activity reachable, and a collected entry yields null from getDetailActivity.
	 */
	private ArrayMap<String, WeakReference<DetailParentActivity> > mActivityCache = new ArrayMap<>();
	
	ArticleComments mComments = null;
	ArticlePraise mPraise = null;
	
	private MyHandler mHandler;
	private OnArticleListener mListener;

	/**
	 * Receives the praise count and reports -1 as 0. The count is posted to mHandler rather than
	 * passed on directly, so mListener runs on the handler's Looper.
	 */
	private ArticlePraise.PraiseListener mPraiseListener = new ArticlePraise.PraiseListener() {
		@Override
		public void OnGetPaiseCount(long flowerCount) {
			long count = flowerCount;
			if (flowerCount == -1) {
				count = 0;
			}
			
			Message m = mHandler.obtainMessage();
			m.what = REFRESH_PRAISE_COUNT;
			m.arg1 = (int)count;
			mHandler.sendMessage(m);
		}
	};

	// 决定下载文件类型：epub 或 caj
	public boolean bIsEpub = false;

	/**
	 * Resolved when the singleton is created, so MainActivity.getInstance() must return a live
	 * instance before the first getInstance call; showPayDialog uses it for the recharge link
	 * text.
	 */
	Resources resources = MainActivity.getInstance().getResources();

	/**
	 * Private, so getInstance is the only way to obtain the holder.
	 */
	private ArticleHolder(){
		// The Handler binds to the constructing thread's Looper. A thread without one binds the
		// Handler to the main Looper instead.
		if (Looper.myLooper() != Looper.getMainLooper() && Looper.myLooper() == null) {
			MyLog.v(TAG, "Loop prepare");
			mHandler = new MyHandler(Looper.getMainLooper());
		} else {
			mHandler = new MyHandler();
		}
	}
	
	/**
	 * Holder idiom: the JVM creates instance when Inner is first initialised, that is, on the
	 * first getInstance call, and class initialisation runs that creation once, even across
	 * threads.
	 */
	private static class Inner {
		public static final ArticleHolder instance = new ArticleHolder();
	}
	
	public static ArticleHolder getInstance() {
		return Inner.instance;
	}
	
	/**
	 * bIsEpub true gives "epub", anything else "caj"; the result is sent as filetype in the fetch
	 * and pay requests.
	 */
	public String getFileType(boolean bEpub) {
		return bEpub? "epub" : "caj";
	}
	
	public void setTitle(String sTitle){
		mTitle = sTitle;
	}
	
	public void setYear(String sYear){
		mYear = sYear;
	}
	
	public void setCreator(String sValue){
		mCreator = sValue;
	}

	public void setDownLoadTime(String sValue){
		mDownloadedtime = sValue;
	}

	public void setCitedTime(String sValue){
		mCitedTime = sValue;
	}

	public void setSomeBean(ParentBean pb){
		mSomeBean = pb;
	}

	public ParentBean getSomeBean(){
		return mSomeBean;
	}

	public void setType(String sValue){
		sType = sValue;
	}
	
	public String getType() {
		return this.sType;
	}
	
	public void setFileName(String sValue){
		sFileName = sValue;
	}
	
	public String getFileName(){
		return sFileName;
	}
	
	public void setFileId(String sValue){
		sFileId = sValue;
	}	
	
	public String getFileId(){
		return sFileId;
	}	
	
	/**
	 * Joins the plural type name and the instance id. For example, sType "CJFD" and mInstanceId
	 * "A1" give "journals:A1", and an empty sType gives ":A1".
	 */
	public String getInstanceIdEx() {
		return typeOdata2ToOdata1(this.sType)+":"+ mInstanceId;
	}
	
	public String getInstanceId() {
		return mInstanceId;
	}
	
	/**
	 * Collapses sub-codes onto a shared code: SJES to XSKB_WWWX, SNAD to CYFD, the four CF* codes
	 * to BASICEDU, and CHKJ, CHKN, CDMH and CHKP to CHKD. Matching ignores case. Any other value,
	 * such as "cjfd", comes back unchanged in its given case. sType must not be null.
	 */
	public String HubTypetoOdataType(String sType){
		
		if(sType.equalsIgnoreCase(SJES))
		{
			sType = XSKB_WWWX;
		}
		else if(sType.equalsIgnoreCase(SNAD))
		{
			sType = ALMANAC;
		}
		else if(sType.equalsIgnoreCase(CFJD) ||
				sType.equalsIgnoreCase(CFND) ||
				sType.equalsIgnoreCase(CFMD) ||
				sType.equalsIgnoreCase(CFPD))
		{
			sType = BASICEDU;
		}else if(sType.equalsIgnoreCase(CHKJ) ||
				 sType.equalsIgnoreCase(CHKN) ||
				 sType.equalsIgnoreCase(CDMH) ||
				 sType.equalsIgnoreCase(CHKP)){
			sType=CHKD;
		}
		return sType;
		
	}
	 /**
	  * Appends one author. Empty strings are skipped, and a null value throws from isEmpty. The
	  * list is created on the first call and nothing in this class clears it, so authors
	  * accumulate across calls.
	  */
	 public void setAutor(String sValue){

		if(null == mAuthor){
			mAuthor = new ArrayList<String>();
			if(sValue.isEmpty()){
				//不添加
			}else{
				mAuthor.add(sValue);
			}

		}else{
			if(sValue.isEmpty()){
				//不添加
			}else{
				mAuthor.add(sValue);
			}
		}
	 }
	 
	 public void setSource(String sValue){
		 mSource = sValue;
	 }
	 
	 public void setDescription(String sValue){
		 mDescription = sValue;
	 }
	 
	 public void setDate(String sValue){
		 mDate = sValue;
	 }
	 
	 public void Contributor(String sValue){
		 mContributor = sValue;
	 }
	 
	 public void setClccode(String sValue){
		 mClccode = sValue;
	 }
	 
	 public void setIssue(String sValue){
		 mIssue = sValue;
	 }
	 
	 public void setInstanceId(String sValue){
		 mInstanceId = sValue;
	 }
	 
	 public void setFulltext(String sValue){
		 mFulltext = sValue;
	 }
	 
	 public void setSize(String sValue){
		 mSize = sValue;
	 }
	 
	 public String getCreator(){
		 return mCreator;
	 }

	 public String getCitedTime(){
		 return mCitedTime;
	 }

	 public String getDownloadedtime(){
		 return mDownloadedtime;
	 }

	 public String getSource(){
		 return mSource;
	 }

	 public String getSize(){
		 return mSize;
	 }
	 
	 public String getTitle() {
		 return mTitle;
	 }

	 public String getFulltext(){
		 return mFulltext;
	 }
	 
	 public void setTypeId(int nTypeId) {
		 mTypeId = nTypeId;
	 }
	 
	 public int getTypeId() {
		 return mTypeId;
	 }

	/**
	 * Normalises a type to its upper-case code after trimming. Plural names map to codes
	 * ("journals" to CJFD, "newspapers" to CCND), and codes are rewritten in canonical case ("
	 * cjfd " to CJFD). Null or empty gives "", and an unmatched value is returned trimmed but
	 * otherwise unchanged.
	 */
	public static String typeOdata1ToOdata2(String sType){
		String sTempType = "";
		if(TextUtils.isEmpty(sType)){
			sTempType = "";
		}else{
			sTempType = sType.trim();
			if(sTempType.equalsIgnoreCase(CJFD)){
				sTempType = CJFD;
			}else if (sTempType.equalsIgnoreCase(CMFD)){
				sTempType = CMFD;
			}else if (sTempType.equalsIgnoreCase(CDFD)){
				sTempType = CDFD;
			}else if (sTempType.equalsIgnoreCase(CCND)){
				sTempType = CCND;
			}else if (sTempType.equalsIgnoreCase(CPFD)){
				sTempType = CPFD;
			}
			else if (sTempType.equalsIgnoreCase(ALMANAC)){
				sTempType = ALMANAC;
			}else if(sTempType.equalsIgnoreCase(JOURNALS)){
				sTempType = CJFD;
			}else if(sTempType.equalsIgnoreCase(MASTERTHESES)){
				sTempType = CMFD;
			}else if(sTempType.equalsIgnoreCase(DOCTORTHESES)){
				sTempType = CDFD;
			}else if(sTempType.equalsIgnoreCase(NEWSPAPERS)){
				sTempType = CCND;
			}else if(sTempType.equalsIgnoreCase(CONFERENCES)){
				sTempType = CPFD;
			}else if(sTempType.equalsIgnoreCase(CHKD)){
				sTempType = CHKD;
			}else if(sTempType.equalsIgnoreCase(BASICEDU)){
				sTempType = BASICEDU;
			}else if (sTempType.equalsIgnoreCase(JOURNALINFO)){
				sTempType = JOURNALINFO;
			}else if(sTempType.equalsIgnoreCase(SCPD))
			{
				sTempType = SCPD;
			}
		}
		return sTempType;
	}
		
	/**
	 * Reverse direction: codes map to plural names (CJFD to journals, CPFD to conferences), and
	 * plural names come back in canonical case. CYFD, CHKD and BASICEDU have no plural name and
	 * stay codes. Null or empty gives "", and unmatched values are returned trimmed.
	 */
	public static String typeOdata2ToOdata1(String sType){
		String sTempType = "";
		if(TextUtils.isEmpty(sType)){
			sTempType = "";
		}else{
			sTempType = sType.trim();
			if(sTempType.equalsIgnoreCase(JOURNALS)){
				sTempType = JOURNALS;
			}else if (sTempType.equalsIgnoreCase(MASTERTHESES)){
				sTempType = MASTERTHESES;
			}else if (sTempType.equalsIgnoreCase(DOCTORTHESES)){
				sTempType = DOCTORTHESES;
			}else if (sTempType.equalsIgnoreCase(NEWSPAPERS)){
				sTempType = NEWSPAPERS;
			}else if (sTempType.equalsIgnoreCase(CONFERENCES)){
				sTempType = CONFERENCES;
			}else if (sTempType.equalsIgnoreCase(ALMANAC)){
				sTempType = ALMANAC;
			}else if (sTempType.equalsIgnoreCase(CJFD)){
				sTempType = JOURNALS;
			}else if(sTempType.equalsIgnoreCase(CMFD)){
				sTempType = MASTERTHESES;
			}else if(sTempType.equalsIgnoreCase(CDFD)){
				sTempType = DOCTORTHESES;
			}else if(sTempType.equalsIgnoreCase(CCND)){
				sTempType = NEWSPAPERS;
			}else if(sTempType.equalsIgnoreCase(CPFD)){
				sTempType = CONFERENCES;
			}else if(sTempType.equalsIgnoreCase(CHKD)){
				sTempType = CHKD;
			}else if(sTempType.equalsIgnoreCase(BASICEDU)){
				sTempType = BASICEDU;
			}
		}
		return sTempType;
	}

	 
	 /**
	  * Maps 0 to 6 onto the plural names; any other id, including the unset -1, gives null.
	  */
	 public static String search_ID2String(int nID) {
		 String sType = null;
		 switch(nID) {
		 case LITERATURES_ID:
			 sType = LITERATURES;
			 break;
		 case JOURNALS_ID:
			 sType = JOURNALS;
			 break;
		 case MASTERTHESES_ID:
			 sType = MASTERTHESES;
			 break;
		 case DOCTORTHESES_ID:
			 sType = DOCTORTHESES;
			 break;
		 case CONFERENCES_ID:
			 sType = CONFERENCES;
			 break;
		 case NEWSPAPERS_ID:
			 sType = NEWSPAPERS;
			 break;
		 case REFERENCEBOOKS_ID:
			 sType = REFERENCEBOOKS;
			 break;
		 }
		 return sType;
	 }
	 
	 public void setMainActivity(Activity activityMain) {
		 mActivityMain = activityMain;
	 }
	 
	 public void setActivity(Activity activity) {
		 mActivity = activity;
	 }
	 
	 public Activity getActivity() {
		 return mActivity;
	 }
	 
	 private Activity mActivityMain;
	 
	 public Activity getMainActivity(){
    	 return mActivityMain;
	 }
	 
	 /**
	  * The ArticleComments object is created once, with the sync token current at that moment.
	  * Later calls reuse it and only refresh its article id, plural type name and title from the
	  * current fields.
	  */
	 public ArticleComments getComments() {
		if (mComments == null) {
			mComments = new ArticleComments();
			mComments.initial(ServerAddr.URL_USER_TOKEN_CLOUD, MainActivity.GetSyncUtility().getToken());
		}
		
		String typeID = search_ID2String(getTypeId());
		String instanceID = getInstanceId();
		mComments.setArticleInfo(instanceID, typeID);
		mComments.setTitle(getTitle());
			
		return mComments;
	}

	/**
	 * Same lazy pattern as getComments, and it also registers mPraiseListener so that praise
	 * counts flow through mHandler. The type string comes from CnkiServerData, not from this
	 * class.
	 */
	private ArticlePraise getPraise() {
		if (mPraise == null) {
			mPraise = new ArticlePraise();
			mPraise.initial(ServerAddr.URL_USER_TOKEN_CLOUD, MainActivity.GetSyncUtility().getToken());
			mPraise.setListener(mPraiseListener);
		}
		
		String typeID = CnkiServerData.search_ID2String(getTypeId());
		String instanceID = getInstanceId();
		mPraise.setArticleInfo(instanceID, typeID);
		mPraise.setTitle(getTitle());

		return mPraise;
	}

	/**
	 * Looks up by lower-cased title, so keys match regardless of case. Returns null when the key
	 * is absent or the Activity has been collected. sTitle must not be null.
	 */
	public DetailParentActivity getDetailActivity(String sTitle) {
		DetailParentActivity activity = null;
		
		if (mActivityCache != null) {
			WeakReference<DetailParentActivity> wref = mActivityCache.get(sTitle.toLowerCase());
			if (wref != null) {
				
				activity = wref.get();
			}
		}

		return activity;
	}
	
	public void deleteDetailActivity(String sKey) {
		if (mActivityCache != null) {
			mActivityCache.remove(sKey.toLowerCase());
		}
	}
	
	/**
	 * Empty or null keys are ignored; a second put with the same key in any case replaces the
	 * earlier reference.
	 */
	public void putDetailActivity(String sKey, DetailParentActivity activity) {
		if (mActivityCache == null) {
			mActivityCache = new ArrayMap<String, WeakReference<DetailParentActivity>>(); 
		}
		
		if (!TextUtils.isEmpty(sKey)) {
			mActivityCache.put(sKey.toLowerCase(), new WeakReference<DetailParentActivity>(activity));
		}
	} 
	
	public void clearDetailActivity() {
		mActivityCache.clear();
	}
	
	/**
	 * Both callbacks receive counts already formatted as "(n)", on mHandler's Looper.
	 */
	public interface OnArticleListener {
		public void OnPraiseCount(String szCount);
		public void OnCommnetCount(String szCount);
	}
	
	public void setOnArticleListener(OnArticleListener lis) {
		mListener = lis;
	}
	
    /**
     * Runs on the Looper chosen in the constructor and routes each what code either to the
     * listener or to the reply checks.
     */
    private class MyHandler extends Handler {

		MyHandler() {
			super();
		}

		MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_PRAISE_COUNT: {
				if (mListener != null) {
					// arg1 of 5 is delivered as "(5)".
					mListener.OnPraiseCount(String.format("(%d)", msg.arg1));
				}
			}
			break;
			case FETCH_DOWNLOAD_URL: {
				// obj is the FetchDownloadUrl that fetchDownloadUrl passed to SyncUtility, now
				// carrying isok, json and foropen.
				SyncUtility.FetchDownloadUrl fetch = (SyncUtility.FetchDownloadUrl) msg.obj;
				checkFetchDownloadUrlResult(fetch);
			}
				break;
			case USER_PAY: {
				SyncUtility.FetchDownloadUrl fetch = (SyncUtility.FetchDownloadUrl) msg.obj;
				checkUserPayResult(fetch);
			}
				break;
			// Forwards arg1 in the same "(n)" form as the praise count.
			case REFRESH_COMMENT_COUNT:
				if (mListener != null) {
					mListener.OnCommnetCount(String.format("(%d)", msg.arg1));
				}
				break;
			}
		}
	}
	
	/**
	 * context must be an Activity, since it is cast to call isFinishing. A null or finishing
	 * context shows nothing, and both buttons only close the dialog.
	 */
	public void showPrompt(int nStringId,Context context) {
		if (context==null||((Activity)context).isFinishing()) {
  			return;
  		}
		CommonUtils.showAlterDialog(context, R.string.text_prompt, nStringId, R.string.text_ok, 0, new CommonUtils.DialogListener() {

			@Override
			public void rightClick(View v) {
				
			}

			@Override
			public void leftClick(View v) {
				
			}
		});
	}
	
	public void showProgressDialog(String sText) {
		showProgressDialog(sText, true);
	}
	
	/**
	 * Each call creates a new dialog and overwrites the static reference, so dimissProgressDialog
	 * only reaches the latest one. Nothing is shown without mActivity or while it is finishing.
	 */
	private void showProgressDialog(String sText, boolean bCanCel) {
		if (mActivity != null) {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setMessage(sText);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(bCanCel);
			mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					MyFavorites.mOpeningBook = mProgressCancelWay;
					if (!mProgressCancelWay)
						mCurrentOpenCaj = null;
				}
			});
			
			if (!mActivity.isFinishing()) {
				// Reset before showing so that, unless dimissProgressDialog says otherwise, a
				// dismissal clears mCurrentOpenCaj.
				mProgressCancelWay = false;
				mProgressDialog.show();
			}
		}	
	}
	
	/**
	 * bCancelWay reaches the dismiss listener through mProgressCancelWay: true leaves
	 * mCurrentOpenCaj in place and sets MyFavorites.mOpeningBook to true. Does nothing if no
	 * dialog is showing. Exceptions from dismiss are printed and ignored.
	 */
	public static void dimissProgressDialog(boolean bCancelWay) {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressCancelWay = bCancelWay;
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts typeid, fileid and title as JSON. On either outcome it sends handler a message with
	 * the given what, the response body or failure text under the key flag, and sId under "id";
	 * failure also sets bIsEpub to false. If building or sending the request throws, no message is
	 * sent.
	 */
	public void EpubExist(String sType, final String sId, String sName, final Handler handler, final  int what, final  String flag) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();

		// post请求参数
		params.addHeader("Content-Type", "application/json");
		
		try {
			JSONObject param = new JSONObject();
			param.put("typeid", sType);
			param.put("fileid", sId);
			param.put("title", sName);

			StringEntity string = new StringEntity(param.toString(), "UTF-8");
			params.setBodyEntity(string);
			http.send(HttpRequest.HttpMethod.POST, ServerAddr.EPUBEXIST,
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception,
								String msg) {
							bIsEpub = false;
							
							if (handler != null){
								Message message =handler.obtainMessage();
								message.what = what;
								message.getData().putString(flag, msg);
								message.getData().putString("id", sId);
								handler.sendMessage(message);
							}
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							if (handler!= null) {
								Message message =handler.obtainMessage();
								message.what = what;
								message.getData().putString(flag, responseInfo.result);
								message.getData().putString("id", sId);
								handler.sendMessage(message);
							}
						}
					});
		} catch (Exception e) {
			;
		}

	}
	
	/**
	 * Requires login, and isLoginWithPrompt shows the prompt. A local, non-favorite copy is opened
	 * at once and queued as the book to open, keyed by its "fn" entry. Otherwise a cancelable
	 * progress dialog is shown and the URL is fetched with foropen true.
	 */
	public void Read() {
		MyCnkiAccount account = MainActivity.getMyCnkiAccount();
		if (account.isLoginWithPrompt(mActivity)) {
			CnkiTreeMap<String, Object> map = isExistDownload();
			if (map != null) {
				MyLog.v(TAG, "read local");
				MyFavorites.OpenBookData(map);
				Object name = map.get("fn");
				if (name != null) {
					MyFavorites.getInstance().addWillOpenBook(name.toString());
					MyFavorites.getInstance().addWillOpenBookItem(map);
				}
			} else {
				MyLog.v(TAG, "read on line");
				String text = mActivity.getString(R.string.opening);
				showProgressDialog(text);
				mForOpen = true;
				fetchDownloadUrl(false);
			}
		}
	}
	
	/**
	 * Shows a repeat prompt when a local copy exists. Otherwise it fetches the URL with foropen
	 * false under a non-cancelable dialog.
	 */
	public void Download() {
		MyCnkiAccount account = MainActivity.getMyCnkiAccount();
		if (account.isLoginWithPrompt(mActivity)) {
			CnkiTreeMap<String, Object> map = isExistDownload();
			if (map != null) {
				showPrompt(R.string.text_download_repeat, mActivity);
			} else {
				mForOpen = false;
				String text = mActivity.getString(R.string.getting_download_url);
				showProgressDialog(text, false);
				fetchDownloadUrl(false);
			}
		}
	}

	/**
	 * Returns true when the reply had a downurl that was handed to the download manager, or when
	 * checkUserAuthority took over. A missing downurl throws JSONException, which is how control
	 * falls through to the authority check. When reading, the progress dialog is left open here.
	 */
	private boolean downloadOrOpenDirect(JSONObject jsonObject, boolean bRead) {
		try {
			if (!bRead) dimissProgressDialog(false);
			String fileUrl = jsonObject.getString("downurl");
			Toast.makeText(mActivity, R.string.add_to_library, Toast.LENGTH_SHORT).show();
			MyLog.v(TAG, "file url = " + fileUrl);               
			// -1 from addToDownloadList means the entry was not added. The prompt appears after
			// the toast has already been shown, and the detail screen keyed by the file id is
			// refreshed.
			if (MyFavorites.GetCnkiArticlesDownloadManager().addToDownloadList(

					fileUrl, MainActivity.GetSyncUtility(), this, MyFavorites.GetBooksManager(),
					bRead) == -1) {
				showPrompt("2131166308failed to add to downloadlist");
				refreshUI(this.getFileId());
			}     
			
		} catch (JSONException e) {
			return checkUserAuthority(jsonObject);
		}
		return true;
	}

	/**
	 * Offers a retry when all of these hold: msgcode is -1, -3, -5 or -6; the reply names a
	 * feeuser or an organ account is in use; and at least one of userticket, pagecount or
	 * userbalance is missing. The retry calls fetchDownloadUrl(true), which sends isband "0" with
	 * empty organ fields. It runs after the left button, or at once when no live Activity can show
	 * the dialog. Returns true only on that path; a missing or non-numeric msgcode is caught and
	 * returns false.
	 */
	private boolean checkUserAuthority(JSONObject json) {
		try {
			LogSuperUtil.i("ArticleHolder","checkUserAuthority  "  + json.toString());
			String sMsgCode = json.getString("msgcode");
			// isNull is true both for a missing key and for an explicit JSON null, so feeuser true
			// here means no fee user came back.
			boolean feeuser = json.isNull("feeuser");
			boolean userticket = json.isNull("userticket");
			boolean pagecount = json.isNull("pagecount");
			boolean userbalance = json.isNull("userbalance");
			int errcode = Integer.parseInt(sMsgCode);
			if (errcode == -1 || errcode == -3 || errcode == -5 || errcode == -6) {
				if (!feeuser || UserData.useOrganAccount()) {
					if (userticket || pagecount || userbalance) {
						if (mActivity != null && !mActivity.isFinishing()) {
							Resources res = CnkiApplication.getInstance().getResources();
							String title = res.getString(R.string.text_prompt);
							String msg = res.getString(R.string.organ_no_right);
							String ok = res.getString(R.string.text_ok);
							String cancel = res.getString(R.string.alert_dialog_cancel);
							CommonUtils.showAlterDialog(mActivity, title, msg, ok, cancel, new CommonUtils.DialogListener() {
								
								@Override
								public void rightClick(View v) {
								}
								
								@Override
								public void leftClick(View v) {

									fetchDownloadUrl(true);
								}
							});
						} else {
							fetchDownloadUrl(true);
						}
							return true;
					}
				}
			}
		} catch (Exception e) {
			LogSuperUtil.i("ArticleHolder","checkUserAuthorityexception");
			return false;
		}
		LogSuperUtil.i("ArticleHolder","checkUserAuthorityelse");
		return false;
	}
	
	/**
	 * pay 1 with a downurl queues the download with the foropen snapshot. pay 1 without a downurl,
	 * or any other pay value, shows the server's message. isok false shows the generic pay-failed
	 * prompt, and a missing pay key is only printed.
	 */
	private void checkUserPayResult(SyncUtility.FetchDownloadUrl fetch) {
		if (fetch.isok) {
			try {
				if (fetch.json.getInt("pay") == 1) {
					if (fetch.json.isNull("downurl")) {
						showPayMessage(fetch.json);
					} else {
						String fileUrl = fetch.json.getString("downurl");
						if (MyFavorites.GetCnkiArticlesDownloadManager().addToDownloadList(
								fileUrl, MainActivity.GetSyncUtility(), this, MyFavorites.GetBooksManager(),
								fetch.foropen) == -1) {
							showPrompt(R.string.failed_to_add_library);
						} else {
							showPrompt(R.string.add_to_library);
						}
					}
				} else {
					showPayMessage(fetch.json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showPrompt(R.string.text_pay_failed);
		}
	}
	
	/**
	 * Falls back to the generic pay-failed text when the reply has no message.
	 */
	private void showPayMessage(JSONObject json) {
		try {
			String message = json.getString("message");
			showPrompt(message);
		} catch (Exception e) {
			e.printStackTrace();
			showPrompt(R.string.text_pay_failed);
		}
	}
	
	/**
	 * Builds the pay request from the current fields. A non-empty organ, which is the feeuser from
	 * showPayDialog, adds organ credentials and isband "1". The reply returns through mHandler as
	 * USER_PAY, carrying the current mForOpen.
	 */
	private void userPay(String organ) {
		JSONObject jo = new JSONObject();
		SyncUtility sync = MainActivity.GetSyncUtility();
		try {
			jo.put("usertoken", sync.getToken());
			jo.put("fileid", getFileId());
			jo.put("filename", getFileName());
			jo.put("typeid", getType());
			jo.put("filetype", getFileType(bIsEpub));
			if (!TextUtils.isEmpty(organ)) {
				StringBuilder orgName = new StringBuilder();
				StringBuilder orgPwd = new StringBuilder();
				UserData.getCurrentOrgAccountNames(orgName, orgPwd);
				jo.put("orgname", orgName.toString());
				jo.put("orgpwd", orgPwd.toString());
				jo.put("isband", "1");
			}

			SyncUtility.FetchDownloadUrl fetch = new SyncUtility.FetchDownloadUrl(null);
			fetch.foropen = mForOpen;
			sync.doUserPay(jo.toString(), mHandler, USER_PAY, fetch);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The inflated layout only supplies label prefixes and formatted values, which are passed to
	 * CommonUtils.showChargeDialog. price, pagecount, userbalance and userticket are required, and
	 * a missing one throws up to checkUserDownloadRights. bPay true offers cancel and pay; false
	 * offers pay and binding an organ account, which opens Relevance_organ_activity. The
	 * characters $ and # are stripped from the title.
	 */
	@SuppressLint("InflateParams")
	private void showPayDialog(JSONObject json, boolean bPay) throws JSONException {
		View viewPay = LayoutInflater.from(mActivity).inflate(R.layout.charges_prompt, null);
		TextView title = (TextView) viewPay.findViewById(R.id.title);
		title.setText(getTitle().replace("$", "").replace("#", ""));
		TextView fee = (TextView) viewPay.findViewById(R.id.fee);
		TextView feemsg = (TextView) viewPay.findViewById(R.id.fee_msg);
		TextView feemsg1 = (TextView) viewPay.findViewById(R.id.fee_msg1);
		TextView feemsg2 = (TextView) viewPay.findViewById(R.id.fee_msg2);
		TextView organBalance = (TextView) viewPay.findViewById(R.id.current_organ);

		double price = json.getDouble("price");
		int pagecount = json.getInt("pagecount");
		double userbalance = json.getDouble("userbalance");
		double userticket = json.getDouble("userticket");

		String feeuser = null;
		// feeuser is optional. When present, it is appended to the layout's organ label text. When
		// missing, the exception leaves feeuser null, the label hidden and organ null, so userPay
		// sends no organ credentials.
		try {
			organBalance.setVisibility(View.VISIBLE);
			feeuser = json.getString("feeuser");
			String text = organBalance.getText() + feeuser;
			organBalance.setText(text);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String msg1String = feemsg1.getText() + "<font color = \"#2a83d3\"><a href=\"http://pay.example/touch/payment\">"
								+ resources.getString(R.string.recharge_down) + "<font>";

		organBalance.setVisibility(feeuser == null ? View.GONE : View.VISIBLE);
		feemsg1.setText(Html.fromHtml(msg1String));
		feemsg1.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Two decimals: a price of 3.5 shows as 3.50.
		fee.setText(String.format("%.2f", price));
		feemsg.setText(String.format(mActivity.getResources().getString(
				R.string.text_fee_msg_format), pagecount));
		feemsg2.setText(String.format(mActivity.getResources().getString(
				R.string.text_charges_format), userbalance, userticket));
		
		final String organ = feeuser;
		final String tittle = getTitle().replace("$", "").replace("#", "");
		final String feeValue = String.format("%.2f", price);
		final String feemsgValue = String.format(mActivity.getResources().getString(
				R.string.text_fee_msg_format), pagecount);
		final String feemsg1Value = msg1String;
		final String feemsg2Value = String.format(mActivity.getResources().getString(
				R.string.text_charges_format), userbalance, userticket);
		
		
		if (bPay) {
			feemsg1.setVisibility(View.INVISIBLE);
			if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
				CommonUtils.showChargeDialog(organ != null, mActivity, tittle, feeValue, feemsgValue, feemsg1Value, feemsg2Value,
						organBalance.getText().toString(), mActivity.getResources().getString(R.string.alert_dialog_cancel), 
						mActivity.getString(R.string.text_pay), new CommonUtils.DialogListener() {
					
					@Override
					public void rightClick(View v) {
						userPay(organ);
					}
					
					@Override
					public void leftClick(View v) {
					}
				});
			}
		} else {
			feemsg1.setVisibility(View.VISIBLE);
			if (getActivity() != null && !getActivity().isFinishing()) {
				CommonUtils.showChargeDialog(organ != null, mActivity, tittle, feeValue, feemsgValue, feemsg1Value, feemsg2Value,
						organBalance.getText().toString(), mActivity.getString(R.string.text_pay), 
						mActivity.getString(R.string.text_bind_organ), new CommonUtils.DialogListener() {
					
					@Override
					public void rightClick(View v) {
						Intent it = new Intent(getActivity(), Relevance_organ_activity.class);
						it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						getActivity().startActivity(it);
					}
					
					@Override
					public void leftClick(View v) {
						userPay(organ);
					}
				});
			}
		}
	}
	/**
	 * passed true leads straight to the pay dialog. Otherwise msgcode picks a prompt: -5 shows the
	 * dialog that also offers organ binding, and unknown codes show nothing. Returns false only
	 * when a field is missing or malformed.
	 */
	private boolean checkUserDownloadRights(JSONObject json, final boolean bRead) {
		try {
			JSONObject jsonOject = json;
			boolean bPassed = jsonOject.getBoolean("passed");
			if (bPassed) {
				showPayDialog(json, true);
			} else {
				int msgcode = jsonOject.getInt("msgcode");
				switch (msgcode) {
				case -1:
					showPrompt(R.string.text_fetch_download_url_error1);
					break;
				case -2:
					showPrompt(R.string.text_fetch_download_url_error2);
					break;
				case -3:
					showPrompt(R.string.text_fetch_download_url_error3);
					break;
				case -4:
					showPrompt(R.string.text_fetch_download_url_error4);
					break;
				case -5:
					showPayDialog(json, false);
					break;
				case -6:
					showPrompt(R.string.text_fetch_download_url_error6);
					break;
				default:
					break;
				}
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	// 核查获取下载地址结果
	private boolean checkFetchDownloadUrlResult(SyncUtility.FetchDownloadUrl fetch) {
		// Logging problems, including a null json, are printed and do not stop the check.
		try {
			MyLog.json(TAG, "download geturl = ", fetch.json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (fetch.isok) {
			// false means there was no downurl and no retry path. The rights check then chooses
			// between prompts and the pay dialog, after which the progress dialog is closed and
			// the detail screen refreshed.
			if (!downloadOrOpenDirect(fetch.json, fetch.foropen)) {
				checkUserDownloadRights(fetch.json, fetch.foropen);
				dimissProgressDialog(false);
				refreshUI(getFileId());
			}
		} else {
			dimissProgressDialog(false);
			// A non-zero errcode is appended in parentheses, so errcode 404 gives the failure text
			// followed by "(404)". Zero gives the failure text followed by "  ,0".
			if (fetch.errcode != 0) { 
				if (getActivity() != null && !getActivity().isFinishing()) {
					String failed = getActivity().getResources().getString(R.string.text_get_download_url_failed);
					String message = String.format("%s(%d)", failed, fetch.errcode);
					showPrompt(message);
				}
			} else {
				String message = CnkiApplication.getInstance().getResources().getString(R.string.text_get_download_url_failed);
				showPrompt(message + "  ,"+fetch.errcode);
			}
			refreshUI(getFileId());
		}

		return false;
	}
	
	// 取得下载地址
	private void fetchDownloadUrl(boolean bIsBindPhone) {
		JSONObject jo = new JSONObject();
		SyncUtility sync = MainActivity.GetSyncUtility();
		try {
			// Created once and reused; only its file id and type are overwritten for each request.
			if (mCurrentOpenCaj == null) {
				mCurrentOpenCaj = new CurrentOpenCaj();
			}
			mCurrentOpenCaj.setFileid(this.getFileId() == null ? this.getFileName()  : this.getFileId());
			mCurrentOpenCaj.setTypeid(this.getType());
			jo.put("usertoken", sync.getToken());
			// fileid falls back to the file name when no id is set, and filename falls back to the
			// id.
			jo.put("fileid", this.getFileId() == null ? this.getFileName() : this.getFileId());
			jo.put("filename", this.getFileName() == null ? this.getFileId() : this.getFileName());
			jo.put("typeid", this.getType());
			jo.put("filetype", getFileType(bIsEpub));
			// Organ fields are filled only when an organ account is in use and this is not the
			// retry from checkUserAuthority. Otherwise isband is "0" and the organ name and
			// password are empty.
			if (UserData.mIsUseOrgAccount && !bIsBindPhone) {
				jo.put("isband", "1");
				// RELEVANCE_MODE chooses how the organ is identified; any mode other than location
				// or organ sends empty fields.
				switch (UserData.RELEVANCE_MODE) {
					// MODE_LOCATION sends longitude as orgname and latitude as orgpwd.
					case UserData.MODE_LOCATION:
						// 按位置关联机构：传经纬度
						String longitude = UserLocationHelper.getLongitude();
						String latitude = UserLocationHelper.getLatitude();
						jo.put("orgname", longitude);
						jo.put("orgpwd", latitude);
						break;
					case UserData.MODE_ORGAN:
						// With no organ accounts stored, empty values are sent while isband stays
						// "1".
						if (UserData.mOrgAccountList.size() > 0) {
							StringBuilder orgName = new StringBuilder();
							StringBuilder orgPwd = new StringBuilder();
							UserData.getCurrentOrgAccountNames(orgName, orgPwd);
							jo.put("orgname", orgName.toString());
							jo.put("orgpwd", orgPwd.toString());
						} else {
							jo.put("orgname", "");
							jo.put("orgpwd", "");	
						}
						break;
					default:
						jo.put("orgname", "");
						jo.put("orgpwd", "");
						break;
				}
			} else {
				jo.put("isband", "0");
				jo.put("orgname", "");
				jo.put("orgpwd", "");
			}
			// The FetchDownloadUrl travels with the request and comes back as msg.obj; foropen
			// records whether this was Read or Download.
			SyncUtility.FetchDownloadUrl fetch = new SyncUtility.FetchDownloadUrl(null);
			fetch.foropen = mForOpen;
			MyLog.v("tiwce", "FETCH_DOWNLOAD_URL");
			sync.doFetchDownloadUrl(jo.toString(), mHandler, FETCH_DOWNLOAD_URL, fetch);
		} catch (JSONException e) {
			e.printStackTrace();
			MainActivity.DismissWaitDialog();
		}
	}
	
	/**
	 * Looks up the detail screen by key, drops it from the cache, then asks it to refresh; callers
	 * in this class pass the file id. A null key does nothing. A later call with the same key
	 * finds nothing until putDetailActivity registers the screen again.
	 */
	public void refreshUI(String sTitle) {
		if (sTitle == null) {
			return;
		}
		DetailParentActivity dp = getDetailActivity(sTitle);
		
		deleteDetailActivity(sTitle);
		
		if (dp != null) {
			dp.refreshUI();
		}
	}
	
	/**
	 * Returns the books manager record for the current instance id only when it is a real
	 * download; a record that BooksManager.isFavorites reports is treated as absent.
	 */
	private CnkiTreeMap<String, Object> isExistDownload() {
		String instanceId = getInstanceId();
		CnkiTreeMap<String, Object> data = MyFavorites.GetBooksManager().lookupBookByInstance(instanceId);

		if (data != null) {
			if (BooksManager.isFavorites(data)) {
				data = null;
			}
		} else {
			data = null;
		}
		return data;
	}

	//显示对话框
	public void showPrompt(int stringId) {
		// Shows a dialog with only an OK button and no title. Nothing appears when there is no
		// live Activity, and exceptions from showing it are printed.
		try {
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			CommonUtils.showAlterDialog(getActivity(), 0, stringId, 0,
					R.string.text_ok,
					new CommonUtils.DialogListener() {

						@Override
						public void rightClick(View v) {

						}

						@Override
						public void leftClick(View v) {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * String variant of the prompt, used for server messages and formatted error texts.
	 */
	private void showPrompt(String sMessage) {
		try {
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			CommonUtils.showAlterDialog(getActivity(), "", sMessage, "",
					getActivity().getString(R.string.text_ok),
					new CommonUtils.DialogListener() {

						@Override
						public void rightClick(View v) {

						}

						@Override
						public void leftClick(View v) {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
