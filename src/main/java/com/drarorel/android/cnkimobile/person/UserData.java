/*
 * Holds app-wide user state in static fields and moves it between SharedPreferences, per-account
 * XML plist files and a few server calls. init sets the context, the version info, the storage
 * root and the document-type icons. loadSetting and saveSetting copy preferences into and out of
 * the statics. initial(account) stores the account and then loads its book-class tree and userconf
 * plist, and logout writes the plist back. Each plist write first renames the current file to a
 * .bak copy, and each read falls back to that copy when the main file is empty or missing. Profile
 * fetch and update requests post JSON on a background thread and hand the reply text to a Handler.
 */
package com.drarorel.android.cnkimobile.person;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Xml;

import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.UpdateInfo;
import com.drarorel.android.cnkimobile.data.sqlite.SqliteDao;
import com.drarorel.android.cnkimobile.library.oper.BookClassObject;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class UserData {
	/**
	 * Icons for each document type, decoded once in init; they stay null until init has run.
	 */
	public static Bitmap mCaj, mPdf, mNh, mKdh, mTeb, mEpub;
	
	/**
	 * Set by init to a fixed jpg name; callers read it to name the shared image file.
	 */
	public static String mSharePngFileName;
	public static void setSharePngFileName(String sFileName)
	{
		mSharePngFileName=sFileName;
	}
	private static final String TAG = "UserData";
	
	/**
	 * Relevance modes; setRelevanceMode turns the chosen mode into the mIsUserIP and
	 * mIsUserLocation flags.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_IP = 1;
	public static final int MODE_LOCATION = 2;
	public static final int MODE_ORGAN = 3;
	
	
	/**
	 * Current relevance mode, saved in the userconf plist as Relevancemode rather than in
	 * preferences.
	 */
	public static int RELEVANCE_MODE = MODE_NONE;
	
    /**
     * Book-class tree; initial clears and reloads it, and saveBookClass writes it to
     * bookclass.plist.
     */
    public static BookClassRoot mClassTree = new BookClassRoot();
	public static MyCnkiAccount mAccount;
	public static Context mContext;
	/**
	 * Storage root that every path helper below builds on, so init or loadSetting must set it
	 * before any path is used.
	 */
	public static String mRootDir = null;

    public static final int SORT_BY_DATE = 0;
    public static final int SORT_BY_TITLE = 1;
    public static final int SORT_BY_AUTHOR = 2;
	/**
	 * Document folders, saved as DOC_PATH0, DOC_PATH1 and so on with no gaps and no duplicates.
	 */
	public static List<String> mDocumentPaths = new ArrayList<String>();
	/**
	 * Defaults are sort by title (1), ascending (0); loadSetting falls back to the same values.
	 */
	public static int mSortBy = SORT_BY_TITLE, mSortAs = UserData.SORT_AS_ASC;
	public static final int SORT_AS_ASC = 0;
	public static final int SORT_AS_DES = 1;
	public static int mPageLayout = 1;
	public static boolean mBlockIntoStandby = false;
	public static boolean mSaveViewStatus = true;
	public static boolean mFirstRun = true;
	public static String mLatestPath = "/";
	public static String mVersion = null;
    public static boolean mShowAutoEpubPrompt=true;
    public static boolean mMessageRemind=true;
    public static boolean mDeleteCacheAfterLogout=false;
    public static  String mFoucsRecommendUpdateTime="";
    public static String mBookInfoLatestUpdateTime = "";
    
	public static String mZh_cn_font, mZh_tw_font,
						mKo_kr_font, mJa_jp_font;

	public static final String IPAUTOLOGIN = "IpAutoLogIn";
	public static final String LOCATIONAUTOLOGIN = "LocationAutoLogIn";
	public static final String LOCATIONSERVICE ="LocationService";
	/**
	 * Saved as a string set, so order is not kept and duplicates collapse after a save and load.
	 */
	public static ArrayList<String> mSearchHistoryList =new ArrayList<String>();
	
	/**
	 * Organisation accounts read from and written to the userconf plist; they are cleared on
	 * logout.
	 */
	public static List<OrgAccount> mOrgAccountList = new ArrayList<OrgAccount>();
	public static boolean mIsUseOrgAccount = false;
	public static boolean mIsUserIP = false;
	public static boolean mIsUserLocation = false;
	/**
	 * Index saved in the plist; getCurrentOrgAccountNames only checks it against the list bounds.
	 */
	public static int mCurrentOrgAccount = 0;
	
	public static   String mSplashUrl ;
	public static   String mSplashBackColor;
	public static String mSplashLandscopeUrl;
	public static   String mSplashLandscopeBackColor;
	
	
    /**
     * init fills the current version fields; the check date and download id go through
     * preferences.
     */
    public static UpdateInfo mUpdateInfo=  new UpdateInfo();

    public static boolean mHomeVisible = true;
    public static boolean moreOrderVisible = true;
    public static boolean mSearchVisible = true;
	public static boolean mOnlyWifiDownloadImage = false;
	public static boolean mAutoWifiDownloadFont = true;

	/**
	 * Must run before the other methods, because it sets the context and the default storage root
	 * that they rely on.
	 */
	public static void init(Context context) {
		mContext = context;
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0); 
			mUpdateInfo.mCurrentVersionCode=info.versionCode;
			mUpdateInfo.mCurrentVersionName=info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		File rootDir = Environment.getExternalStorageDirectory();
		// Default root on external storage; loadSetting replaces it when a non-empty RootDir
		// preference exists, so it must run after init.
		mRootDir = rootDir.getPath()+"/TTKN/CnkiMobile";

		mCaj = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.caj_128x128);
		mPdf = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pdf_128x128);
		mNh = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.nh_128x128);
		mKdh = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.kdh_128x128);
		mEpub = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.epub_128x128);
		mTeb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.teb_128x128);
		UserData.setSharePngFileName("shareBmpBak.jpg");
	}

	/**
	 * The raw value is always stored. MODE_ORGAN clears both flags just like MODE_NONE, and an
	 * unknown value leaves the flags as they were.
	 */
	public static void setRelevanceMode(int MODE)
	{
		RELEVANCE_MODE = MODE;
		
		switch (MODE) 
		{
		case MODE_NONE:
			mIsUserIP = false;
			mIsUserLocation = false;
			break;
		case MODE_IP:
			mIsUserIP = true;
			mIsUserLocation = false;
			break;
		case MODE_LOCATION:
			mIsUserIP = false;
			mIsUserLocation = true;
			break;
		case MODE_ORGAN:
			mIsUserIP = false;
			mIsUserLocation = false;
			break;
		default:
			break;
		}
	}
	
	/**
	 * True only when organisation accounts are enabled and a mode other than MODE_NONE is set; for
	 * example, enabled with MODE_IP gives true and enabled with MODE_NONE gives false.
	 */
	public static boolean useOrganAccount()
	{
		return mIsUseOrgAccount && RELEVANCE_MODE != MODE_NONE ;
	}
	/**
	 * Copies preferences into the statics and the account singleton, and also calls MainActivity's
	 * sync utility and screen info, so both must be ready before this runs.
	 */
	public static void loadSetting(SharedPreferences sp) {
		String tmpRootDir = sp.getString("RootDir", "");
		// An empty value keeps the root that init chose.
		if (!tmpRootDir.isEmpty()) {
			UserData.setRootDir(tmpRootDir);
		}
        mUpdateInfo.mCheckUpdateDate = sp.getString("CheckUpdateDate","");
        mUpdateInfo.mDownloadId =sp.getLong("DownloadIdForUpdate",-1);
        MyCnkiAccount account = MyCnkiAccount.getInstance();
        String userName = sp.getString("UserName", "");
        account.setUserName(userName);
        MyLog.v(TAG,"load setting "+userName+"");
        

        // A recent auto-login through one of the three named third-party services takes
        // precedence, so the stored password auto-login below is skipped.
        boolean isLatestThirdLogin = false;
        Map<String, String> thirdLoginInfo = MainActivity.GetSyncUtility().getThirdLoginInfo();
        if (thirdLoginInfo != null && thirdLoginInfo.size() > 0) {
        	String isAutoLogin = thirdLoginInfo.get("AutoLogin");
        	String thirdName = thirdLoginInfo.get("ThirdName");
        	String headUrl = thirdLoginInfo.get("HeadUrl");
        	account.setHeadUrl(headUrl);
			if ((thirdName.equals("qq")
					|| thirdName.equals("sina")
					|| thirdName.equals("weixin")) 
					&& "true".equals(isAutoLogin)) {
	            isLatestThirdLogin = true;
	            account.setIsThirdLogin(true);
	            account.setLoginMode(MyCnkiAccount.AUTO_LOGIN);
			}
        }
        
        // Password auto-login is restored only when it was enabled and both the saved user name
        // and password are non-empty.
        boolean autoLogin = sp.getBoolean("AutoLogin", false);
        if (autoLogin && !isLatestThirdLogin) {
            String userPwd = sp.getString("UserPwd", "");
            String phoneNum = sp.getString("PhoneNum","");
            if (!userName.isEmpty() && !userPwd.isEmpty()) {
                account.setLoginMode(MyCnkiAccount.AUTO_LOGIN);
                account.setUserPwd(userPwd);
                account.setPhoneNum(phoneNum);
            }
        }
        mShowAutoEpubPrompt=sp.getBoolean("ShowAutoEpubPrompt", true);
        mHomeVisible = sp.getBoolean("HomeVisible", true);
        moreOrderVisible = sp.getBoolean("MoreOrderVisible", true);
        mSearchVisible = sp.getBoolean("SearchVisible", true);
        mOnlyWifiDownloadImage = sp.getBoolean("OnlyWifiDownloadImage", false);
        mAutoWifiDownloadFont =    sp.getBoolean("AutoWifiDownloadFont", true);
        mMessageRemind=sp.getBoolean("MessageRemind", true);
        mSplashUrl=sp.getString("SplashUrl", null);
        mSplashBackColor=sp.getString("SplashBackColor", null);
        mSplashLandscopeBackColor=sp.getString("SplashLandscopeBackColor", null);
        mSplashLandscopeUrl = sp.getString("SplashLandscopeUrl", null);

        // These flags are read directly, and readUserConfig later overwrites them through
        // setRelevanceMode for every known mode.
        mIsUserLocation = sp.getBoolean(LOCATIONAUTOLOGIN, false);
		mIsUserIP = sp.getBoolean(IPAUTOLOGIN, false);
		MainActivity.GetSyncUtility().setAutoSyncStatus(sp.getBoolean("AutoSyncStatus", true));
        MainActivity.GetSyncUtility().setModifySync(sp.getBoolean("ModifySync", true));
		mDocumentPaths.clear();

		// Reads DOC_PATH0, DOC_PATH1 and so on until the first missing or empty key, skipping
		// repeats; for example, the values a, a, then a missing key give the list [a].
		for (int i = 0; ; i++) {
			String strpath = sp.getString(String.format("DOC_PATH%d", i), "");
			if (strpath == null || strpath.isEmpty()) break;
			if (!mDocumentPaths.contains(strpath))
				mDocumentPaths.add(strpath);
		}
		mSortBy = sp.getInt("SortBy", SORT_BY_TITLE );
		mSortAs = sp.getInt("SortAs", UserData.SORT_AS_ASC);
		// The value -1 marks "never saved"; both screen sizes then fall back to layout 1.
		mPageLayout = sp.getInt("PageLayout", -1);
		if (mPageLayout==-1)
		{
			if (MainActivity.GetScreenInfomation().isLarge())
				mPageLayout = 1;
			else
				mPageLayout = 1;
		}
		mBlockIntoStandby = sp.getBoolean("BlockIntoStandby", false);
		mSaveViewStatus = sp.getBoolean("SaveViewStatus", true);

		mZh_cn_font = sp.getString("Font_zh_cn", "");
		mZh_tw_font = sp.getString("Font_zh_tw", "");
		mKo_kr_font = sp.getString("Font_ko_kr", "");
		mJa_jp_font = sp.getString("Font_ja_jp", "");

		mFirstRun = sp.getBoolean("FirstRun", true);
		mLatestPath = sp.getString("LatestPath", "/");
		mVersion = sp.getString("Version", null);
		mFoucsRecommendUpdateTime = sp.getString("FoucsRecommendUpdateTime","");
		
		// A missing set leaves the in-memory history untouched instead of emptying it.
		Set<String> searchSet = sp.getStringSet("SearchHistory", null);
		if(searchSet != null){
			mSearchHistoryList.clear();
			
			mSearchHistoryList.addAll(searchSet);
		}
		// Fills the profile fields from the local SQLite cache in the background when logged in.
		getUserInfo();
	}

	public static void saveSetting(SharedPreferences sp) {
		SharedPreferences.Editor editor = sp.edit();
		// Clearing every key first means entries no longer held in memory disappear; for example,
		// DOC_PATH3 is dropped after the list shrinks to three paths.
		editor.clear();

        editor.putString("CheckUpdateDate",mUpdateInfo.mCheckUpdateDate);
        editor.putLong("DownloadIdForUpdate",mUpdateInfo.mDownloadId);
        MyCnkiAccount account = MyCnkiAccount.getInstance();
        // Without user info the login keys are not written, and the clear above removes them.
        if (account.hasUserInfo()){
            editor.putBoolean("AutoLogin",account.isAutoLogin());
            editor.putString("UserName",account.getUserName());
            editor.putString("UserPwd",account.getUserPwd());
            editor.putString("PhoneNum", account.getPhoneNum());
        }
        editor.putBoolean("ShowAutoEpubPrompt", mShowAutoEpubPrompt);
        editor.putBoolean("AutoSyncStatus", MainActivity.GetSyncUtility().getAutoSyncStatus());
        editor.putBoolean("ModifySync", MainActivity.GetSyncUtility().getModifySync());
        
		editor.putString("RootDir", getRootDir());
        editor.putBoolean("HomeVisible", mHomeVisible);
        editor.putBoolean("MessageRemind", mMessageRemind);
        editor.putBoolean("MoreOrderVisible", moreOrderVisible);
        editor.putBoolean("SearchVisible", mSearchVisible);
        editor.putBoolean("OnlyWifiDownloadImage", mOnlyWifiDownloadImage);
        editor.putBoolean("AutoWifiDownloadFont", mAutoWifiDownloadFont);

        editor.putBoolean(IPAUTOLOGIN, mIsUserIP);
        editor.putBoolean(LOCATIONAUTOLOGIN, mIsUserLocation);
        
        // Null splash values are left out, so loadSetting's null default brings them back as null.
        if(mSplashUrl!=null)
            editor.putString("SplashUrl", mSplashUrl);
        if(mSplashBackColor!=null)
            editor.putString("SplashBackColor", mSplashBackColor);
        if(mSplashLandscopeUrl!=null)
        editor.putString("SplashLandscopeUrl", mSplashLandscopeUrl);
        if(mSplashLandscopeBackColor!=null)
            editor.putString("SplashLandscopeBackColor", mSplashLandscopeBackColor);
        
		for (int i = 0; i < mDocumentPaths.size(); i++)
			editor.putString(String.format("DOC_PATH%d", i), mDocumentPaths.get(i));

		editor.putInt("SortBy", mSortBy);
		editor.putInt("SortAs", mSortAs);
		editor.putInt("PageLayout", mPageLayout);
		editor.putBoolean("BlockIntoStandby", mBlockIntoStandby);
		editor.putBoolean("SaveViewStatus", mSaveViewStatus);

		editor.putString("Font_zh_cn", mZh_cn_font);
		editor.putString("Font_zh_tw", mZh_tw_font);
		editor.putString("Font_ko_kr", mKo_kr_font);
		editor.putString("Font_ja_jp", mJa_jp_font);

		editor.putBoolean("FirstRun", mFirstRun);
		editor.putString("LatestPath", mLatestPath);
		editor.putString("FoucsRecommendUpdateTime", mFoucsRecommendUpdateTime);
		// Putting a null string removes the key, so both branches make loadSetting read null back
		// when there is no version.
		if (mVersion != null) {
			editor.putString("Version", mVersion);
		} else {
			editor.putString("Version", null);
		}
		
        // An empty history writes no key, and the next load then keeps whatever list is already in
        // memory.
        if (mSearchHistoryList.size() > 0) {
			Set<String> searchSet = new HashSet<String>();
        	
			searchSet.addAll(mSearchHistoryList);
        	
			editor.putStringSet("SearchHistory", searchSet);
        }
        editor.putInt("mLocalInterval", MainActivity.mLocalInterval);
		// apply() writes to disk asynchronously and does not report failure.
		editor.apply();
	}

	/**
	 * mAccount must be set first, because both readers take the profile folder from it; the tree
	 * is cleared so that an absent file gives the defaults.
	 */
	public static void initial(MyCnkiAccount account) {
		LogSuperUtil.i("useraccount","account="+account);

		mAccount = account;
		mClassTree.clear();
		readBookClass(mClassTree);		
		readUserConfig();
		
	}

	/**
	 * Writes the organisation account settings and the third-party login info before the in-memory
	 * account list is emptied.
	 */
	public static void logout() {
		saveUserConfig();
		
		saveThirdConfig();
		mOrgAccountList.clear();	
	}

	
	public static boolean isWifiDownloadImage() {
		return mOnlyWifiDownloadImage;
	}
	
	public static void setWifiDownloadImage(boolean isWIFI) {
		mOnlyWifiDownloadImage=isWIFI;
	}
	
	public static boolean isAutoWifiDownLoadFont() {
		return mAutoWifiDownloadFont;
	}
	
	public static void setWifiAutoDownLoadFont(boolean isAuto) {
		mAutoWifiDownloadFont=isAuto;
	}

	
	public static BookClassRoot getBookClassRoot() {
		return mClassTree;
	}

	public static void setRootDir(String path) {
		mRootDir = path;
	}
	public static String getRootDir() {
		return mRootDir;
	}
	public static String getSplashImagePath() {
		return mRootDir+"/splash.png";
	}
	public static String getSplashLandscopeImagePath() {
		return mRootDir+"/splash_landscope.png";
	}

	public static String getCacheDir() {
		File cacheDir = new File(mRootDir, "Cache");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return cacheDir.getAbsolutePath();
	}

	/**
	 * True on Wi-Fi, or on any network when the Wi-Fi-only option is off.
	 */
	public static boolean canDownloadImage(){
		return GeneralUtil.IsWifiConnect(mContext) || !mOnlyWifiDownloadImage;
    }	

	/**
	 * Creates the Library/Profile folder under the root when it is missing; a failed mkdirs is not
	 * reported.
	 */
	public static String getProfileDir() {
		File profileDir = new File(mRootDir, "Library/Profile");
		if (!profileDir.exists()) {
			profileDir.mkdirs();
		}
		return profileDir.getAbsolutePath();
	}

	/**
	 * Requires initial to have set mAccount.
	 */
	public static String getDocumentsDir() {
		return mAccount.getUserDocumentsDir();
	}

	/**
	 * Names the note folder after the "fn" entry, or after "FileMD5" when "fn" is absent; returns
	 * null when neither exists.
	 */
	public static File getNoteFile(Map<String, Object> m, boolean isEpub) {
		String fn = null;
        Object obj = m.get("fn");
        if (obj != null) {
        	fn = obj.toString();
        }else{        	
        	obj = m.get("FileMD5");
            if (obj == null) return null;
            fn = obj.toString();
        }
		File noteDir = new File(
				MyCnkiAccount.getInstance().getUserBookProfileDir(), fn);
		// mkdirs also returns false when the folder already exists, so its result is not used.
		if (!noteDir.mkdirs()) {
		}
		// The file may still not exist when neither it nor its backup is present; callers get the
		// path either way.
		File noteFile = new File(noteDir, isEpub ? "note_epub.xml" : "note.xml");
		// Restore the note from its backup when the main file is missing
		if (!noteFile.exists()) {
			File noteFileBak = new File(noteDir, isEpub ? "note_epub.bak.xml" : "note.bak.xml");
			if (noteFileBak.exists()) {
				noteFileBak.renameTo(noteFile);
				noteFileBak.delete();
			}
		}
		return noteFile;
	}
	
	/**
	 * Appends the names and passwords of all selected accounts in list order, joined by commas;
	 * for example, A selected, B not and C selected gives "A,C". The index only gates the call:
	 * nothing is appended when it is out of range or the list is empty.
	 */
	public static void getCurrentOrgAccountNames(StringBuilder userName,StringBuilder userPwd){
		if(userName==null||userPwd==null)
			return;
		if(mCurrentOrgAccount >-1&&mCurrentOrgAccount<mOrgAccountList.size()){
			int len = mOrgAccountList.size();
			boolean appended = false;
			for(int i =0;i<len;i++){
				if(mOrgAccountList.get(i).getSeleted()){
					if(appended){
						userName.append(",");
						userPwd.append(",");
					}
					userName.append(mOrgAccountList.get(i).getName());
					userPwd.append(mOrgAccountList.get(i).getPassword());
					appended = true;
				}
			}
		}
	}
	
	/**
	 * Resets the update time and the account list first, so a missing or unreadable file leaves no
	 * stale data from another user.
	 */
	public static void readUserConfig() {
		mBookInfoLatestUpdateTime = "";
		mOrgAccountList.clear();

		String profileDir = mAccount.getUserProfileDir();
		File configFile = new File(profileDir, "userconf.plist");
		File configFileBak = new File(profileDir, "userconf.bak.plist");
		// length() is 0 for both a missing file and an empty one; either case brings back the
		// backup left by saveUserConfig.
		if (configFile.length() == 0 && configFileBak.exists()) {
			configFileBak.renameTo(configFile);			
		}
		if (configFile.exists()) {
			try {
				DocumentBuilder dom = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				Document doc = dom.parse(configFile);
				Element root = doc.getDocumentElement();

				// Settings live as children of the first <class> element; nodes with other names,
				// such as text nodes, are skipped.
				NodeList rootNodeArray = root.getElementsByTagName("class").item(0).getChildNodes();
				for (int i=0; i<rootNodeArray.getLength(); i++){
					Node node = rootNodeArray.item(i);
					String name = node.getNodeName();
					if (name.equals("DevId")) {
					} else if (name.equals("BookInfoLatestUpdateTime")) {
						mBookInfoLatestUpdateTime = node.getTextContent();
					}else if(name.equals("OrgAccount")){
						loadOrgAccount(node.getChildNodes());
					}else if(name.equals("UseOrgAccount")){
						mIsUseOrgAccount = Boolean.parseBoolean(node.getTextContent());
					}else if(name.equals("CurrentOrgAccount")){
						mCurrentOrgAccount = Integer.parseInt(node.getTextContent());
					}else if(name.equals("Relevancemode")){
						RELEVANCE_MODE = Integer.parseInt(node.getTextContent());
					}
				}
			} catch (ParserConfigurationException e) {
				// Parse failures are only logged, and any fields read before the failure keep
				// their new values.
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			
			// With no config file at all, organisation accounts are enabled by default.
			mIsUseOrgAccount = true;
		}
		// Brings the IP and location flags in line with the mode that was just read.
		setRelevanceMode(RELEVANCE_MODE);
	}	
	/**
	 * Each Account child becomes an OrgAccount that starts with empty strings, and unknown child
	 * tags are ignored.
	 */
	private static void loadOrgAccount(NodeList accountNodeList){
		for(int i=0; i<accountNodeList.getLength(); i++){
			Node node = accountNodeList.item(i);
			String nodeName = node.getNodeName();
			if(nodeName.equals("Account")){
				OrgAccount orgAccount = new OrgAccount("", "", "");
				NodeList infoNodeList = node.getChildNodes();
				for(int j=0; j<infoNodeList.getLength(); j++){
					Node infoNode = infoNodeList.item(j);
					String infoNodeName = infoNode.getNodeName();
					if(infoNodeName.equals("Title")){
						orgAccount.setTitle(infoNode.getTextContent());
					}else if(infoNodeName.equals("Name")){
						orgAccount.setName(infoNode.getTextContent());
					}else if(infoNodeName.equals("Password")){
						orgAccount.setPassword(infoNode.getTextContent());
					}else if(infoNodeName.equals("AccociateState")){
						orgAccount.setAccociateState(infoNode.getTextContent());
					}else if(infoNodeName.equals("Selected")){
						// Only the text "1" marks an account as selected; any other text means not
						// selected.
						orgAccount.setSeletced(infoNode.getTextContent().equals("1"));
					}
				}
				mOrgAccountList.add(orgAccount);
			}
		}
	}
	/**
	 * Passes the last third-party user id and name back to the sync utility to be stored; it does
	 * nothing when no info exists.
	 */
	public static void saveThirdConfig() {
		Map<String, String> thirdLoginInfo = MainActivity.GetSyncUtility()
				.getThirdLoginInfo();
		if (thirdLoginInfo != null && thirdLoginInfo.size() > 0) {
			String lastThirdUserId = thirdLoginInfo.get("ThirdUserId");
			String lastThirdName = thirdLoginInfo.get("ThirdName");
			MainActivity.GetSyncUtility().saveThirdLoginInfo(lastThirdUserId, lastThirdName);
		}
	}
	/**
	 * Writes the same plist > class layout that readUserConfig parses.
	 */
	public static void saveUserConfig() {
		String profileDir = mAccount.getUserProfileDir();
		File configFile = new File(profileDir, "userconf.plist");
		File configFileBak = new File(profileDir, "userconf.bak.plist");
		if(configFileBak.exists()) configFileBak.delete();
		// The current file becomes the backup before the rewrite, so an interrupted write leaves a
		// copy that readUserConfig can restore.
		configFile.renameTo(configFileBak);
		OutputStream os = null;
		try {
			os = new FileOutputStream(configFile);
			XmlSerializer xml = Xml.newSerializer();
			OutputStreamWriter osw = new OutputStreamWriter(os);
			xml.setOutput(osw);
			xml.startDocument("UTF-8", true);
			xml.startTag("", "plist");

			xml.startTag("", "class");
			xml.startTag("", "DevId");
			// DevId is always written empty, and readUserConfig ignores its value.
			xml.text("");
			xml.endTag("", "DevId");

			xml.startTag("", "BookInfoLatestUpdateTime");
			if (mBookInfoLatestUpdateTime != null) xml.text(mBookInfoLatestUpdateTime);
			else xml.text("");
			xml.endTag("", "BookInfoLatestUpdateTime");
			
			xml.startTag("", "UseOrgAccount");
			xml.text(Boolean.valueOf(mIsUseOrgAccount).toString());
			xml.endTag("", "UseOrgAccount");
			xml.startTag("", "CurrentOrgAccount");
			xml.text(Integer.valueOf(mCurrentOrgAccount).toString());
			xml.endTag("", "CurrentOrgAccount");
			xml.startTag("", "Relevancemode");
			xml.text(Integer.valueOf(RELEVANCE_MODE).toString());
			xml.endTag("", "Relevancemode");

				xml.startTag("", "OrgAccount");			
				OrgAccount account;				
				for(int i=0; i<mOrgAccountList.size(); i++){
					account = mOrgAccountList.get(i);
					xml.startTag("", "Account");
					
					xml.startTag("", "Title");
					xml.text(account.getTitle());
					xml.endTag("", "Title");
					
					xml.startTag("", "Name");
					xml.text(account.getName());
					xml.endTag("", "Name");
					
					xml.startTag("", "Password");
					xml.text(account.getPassword());
					xml.endTag("", "Password");
					
					xml.startTag("", "AccociateState");
					String state = account.getAccociateState();
					// A null state becomes empty text.
					if(state==null)state="";
					xml.text(state);
					xml.endTag("", "AccociateState");
					
					xml.startTag("", "Selected");
					xml.text(account.getSeleted()?"1":"0");
					xml.endTag("", "Selected");
					
					xml.endTag("", "Account");
				}
				xml.endTag("", "OrgAccount");
			xml.endTag("", "class");

			xml.endTag("", "plist");
			xml.endDocument();
			// Closing the writer flushes the serialized text; the finally block closes the raw
			// stream as well.
			osw.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

    /**
     * Uses the same backup fallback as readUserConfig, then lets the tree parse the root element.
     */
    public static void readBookClass(BookClassRoot tree) {
        String profileDir = mAccount.getUserProfileDir();
        File configFile = new File(profileDir, "bookclass.plist");
        File configFileBak = new File(profileDir, "bookclass.bak.plist");
        if (configFile.length() == 0 && configFileBak.exists())
            configFileBak.renameTo(configFile);
        if (configFile.exists()) {
            try {
                DocumentBuilder dom = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = dom.parse(configFile);
                Element root = doc.getDocumentElement();
                tree.load(root);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Fill in the default classes when nothing was loaded
        if (tree.size() == 0) {
            // Default classes with ids -1 (all), 0 (unclassified), 1 and 2.
            BookClassObject bco = new BookClassObject("-1", CnkiApplication.getInstance().getResources().getString(R.string.text_all_class));
            tree.addChild(bco);
            bco = new BookClassObject("0",mContext.getResources().getString(R.string.text_unclassified));
            tree.addChild(bco);
            bco = new BookClassObject("1",mContext.getString(R.string.journal));
            tree.addChild(bco);
            bco = new BookClassObject("2",mContext.getString(R.string.text_pager));
            tree.addChild(bco);
        }
    }

    public static void saveBookClass() {
    	saveBookClass(mClassTree);
    }
    /**
     * Rotates bookclass.plist into its backup, then writes a catalog root element carrying the
     * tree's update and sync times as attributes, followed by the tree's own content.
     */
    public static void saveBookClass(BookClassRoot tree) {
        String profileDir = mAccount.getUserProfileDir();
        File configFile = new File(profileDir, "bookclass.plist");
        File configFileBak = new File(profileDir, "bookclass.bak.plist");
        if(configFileBak.exists()) configFileBak.delete();
        configFile.renameTo(configFileBak);

        OutputStream os = null;
        try {
            os = new FileOutputStream(configFile);
            XmlSerializer xml = Xml.newSerializer();
            OutputStreamWriter osw = new OutputStreamWriter(os);
            xml.setOutput(osw);
            xml.startDocument("UTF-8", true);
            xml.startTag("", "catalog");
            String.valueOf(tree.getUpdateTimeLong());
            xml.attribute("", "updatetime", String.valueOf(tree.getUpdateTimeLong()));
            xml.attribute("", "synctime", String.valueOf(tree.getSyncTimeLong()));
            tree.save(xml);
            xml.endTag("", "catalog");
            xml.endDocument();
            osw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
	// Stores the new splash settings and returns whether the splash images need downloading
	public static boolean updateSplashUrl(String splashUrl,String splashLandscopeUrl,String backColor,String splashLandscopeBackColor) {
		// The thrown exceptions only jump to the end; the catch swallows them, and the four fields
		// below are stored in every case.
		boolean needDownload = false;
		try {
			// With no stored URL, a download is needed only if the new URL is non-empty.
			if (mSplashUrl == null || mSplashUrl.isEmpty()) {
				if (splashUrl == null || splashUrl.isEmpty())
					throw new Exception();
				needDownload = true;
				throw new Exception();
			}
			// An empty new URL deletes both cached splash images and asks for no download.
			if (splashUrl == null || splashUrl.isEmpty()) {
				File splashImage = new File(getRootDir(), "splash_landscope.png");
				splashImage.delete();
				splashImage = new File(getRootDir(), "splash.png");
				splashImage.delete();
				throw new Exception();
			}

			// The same URL, compared ignoring case, needs a download only when the landscape image
			// is missing; for example, a stored "a", a new "A" and an existing file give false.
			if (mSplashUrl.equalsIgnoreCase(splashUrl)) {
				File splashImage = new File(getRootDir(), "splash_landscope.png");
				if(!splashImage.exists())
				{
					needDownload = true;
					throw new Exception();
				}else {
					throw new Exception();
				}
			}
			// A different non-empty URL always needs a download.
			needDownload = true;
		}catch (Exception e){
		}
		mSplashUrl=splashUrl;
		mSplashLandscopeUrl=splashLandscopeUrl;
		mSplashBackColor=backColor;
		mSplashLandscopeBackColor=splashLandscopeBackColor;

		return needDownload;
	}
	/**
	 * Runs on a new pool sized to the CPU count; shutdown lets the single queued task finish and
	 * then lets the threads end.
	 */
	public static void getUserInfo(){
		final SqliteDao mDao = new SqliteDao(mContext);
		ExecutorService tp;
		int cpu = CommonUtils.getCPUcount();
		tp = Executors.newFixedThreadPool(cpu);
		
		
		if(MyCnkiAccount.getInstance().isLogin()){
			tp.execute(new Runnable() {
				
				@Override
				public void run() {
					synchronized (mDao) {
						// Looks up the cached row by the MD5 of the user name and copies each
						// known column onto the account.
						Map<String, String> map = mDao.viewCache("userinfo", "user_name=?", new String[]{GeneralUtil.CalcMd5(MyCnkiAccount.getInstance().getUserName())});
						Iterator<String> it = map.keySet().iterator();
						while (it.hasNext()) {
							String key = it.next().toString();
							if(key.equals("real_name")){
								MyCnkiAccount.getInstance().setRealName(map.get(key));
							}else if(key.equals("distinction")){
								MyCnkiAccount.getInstance().setDistinction(map.get(key));
							}else if(key.equals("address")){
								MyCnkiAccount.getInstance().setAddress(map.get(key));
							}else if(key.equals("telephone")){
								MyCnkiAccount.getInstance().setTelephone(map.get(key));
							}else if(key.equals("workplace")){
								MyCnkiAccount.getInstance().setWorkPlace(map.get(key));
							}else if(key.equals("research_field")){
								MyCnkiAccount.getInstance().setResearchField(map.get(key));
							}else if(key.equals("research_area")){
								MyCnkiAccount.getInstance().setResearchArea(map.get(key));
							}
						}
					}
				}
			});
		}
		tp.shutdown();
	}

	/**
	 * Fetches the user's profile (ServerAddr.USER_INFO) on a worker thread; handler gets the reply
	 * text in msg.obj.
	 */
	public static void getUserInfo(final android.os.Handler handler, final String token) {
		org.json.JSONObject json = new org.json.JSONObject();
		try {
			json.put("usertoken", token);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		postUserInfo(handler, com.drarorel.android.server.ServerAddr.USER_INFO, json);
	}

	/**
	 * Saves the user's profile (ServerAddr.UPDATE_USER_INFO) on a worker thread; handler gets the
	 * reply text in msg.obj.
	 */
	public static void changeUserInfo(final android.os.Handler handler, String token, String realname,
			String sex, String birthday, String unitname, String email, String phone, String major) {
		org.json.JSONObject json = new org.json.JSONObject();
		try {
			json.put("usertoken", token);
			json.put("name", realname);
			json.put("sex", sex);
			json.put("birthday", birthday);
			json.put("unitname", unitname);
			json.put("email", email);
			// The phone number is sent under the key "mobile".
			json.put("mobile", phone);
			json.put("major", major);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		postUserInfo(handler, com.drarorel.android.server.ServerAddr.UPDATE_USER_INFO, json);
	}

	/**
	 * Posts the JSON on a new thread and always sends one message with what 0. Its text is the
	 * reply value, or {"result":false} when there is no reply or it cannot be parsed.
	 */
	private static void postUserInfo(final android.os.Handler handler, final String url,
			final org.json.JSONObject json) {
		new Thread() {
			@Override
			public void run() {
				org.json.JSONTokener reply = com.drarorel.android.server.SyncUtility.httpPost1(url,
						json.toString());
				String text = "{\"result\":false}";
				if (reply != null) {
					try {
						text = reply.nextValue().toString();
					} catch (org.json.JSONException e) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(handler.obtainMessage(0, text));
			}
		}.start();
	}

}
