/*
 * Registers articles and journal issues for download in the user's book list, starts or resumes
 * their transfers, and parses instance ids out of URLs, paths and viewer links. The add methods
 * look up a record in the books manager by instance or id, then reuse it or build a new
 * CnkiTreeMap record. They register it and hand it to MyFavorites to open or download, reporting
 * DOWNLOAD_SUCESS, DOWNLOAD_REPEAT or DOWNLOAD_FALED. fetchDownloadUrl builds the JSON request
 * that SyncUtility sends to get a download address. A CajObjectDownloadHandlers store, created in
 * the constructor, tracks active downloads and is reached through thin delegating methods.
 */
package com.drarorel.android.server;

import android.content.Context;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.drarorel.android.cajreader.CAJObject;
import com.drarorel.android.cajreader.ReaderExLib;
import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.oper.CajObjectDownloadHandlers;
import com.drarorel.android.cnkimobile.library.oper.CnkiServerData;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.fragment.HomeFragment;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DownloadUtility;
import com.drarorel.android.cnkimoble.util.FileInformation;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.UserLocationHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class CnkiArticlesDownloadManager {
	/**
	 * Values 0 to 6 here share one numbering, while the three DOWNLOAD_ codes below are the
	 * results returned by the add and continue methods, so DOWNLOAD_REPEAT and START_DOWNLOADING
	 * are both 1 without standing for the same thing.
	 */
	public static final int DOWNLOAD_ARTICLE = 0;
	public static final int START_DOWNLOADING = 1;
	public static final int OPEN_FILE = 2;
	public static final int WAIT_DIALOG_ID = 3;
	public static final int DIMISS_WAIT_DIALOG_ID = 4;
	public static final int TOAST= 5;
	public static final int OPENBOOK_MSG = 6;
	public static final int DOWNLOAD_REPEAT = 1;
	public static final int DOWNLOAD_SUCESS = 0;
	public static final int DOWNLOAD_FALED = -1;
	private final int DOWNLOAD_FILE = 0;
	private final int OPEN_ONLINE_FILE = 1;
	
	/**
	 * Store of active downloads; this class queries it with a book record in
	 * continueToDownloadList1 and lookupFileFromDownloadList, and with a CAJObject in
	 * lookupMapFromDownloadList.
	 */
	private CajObjectDownloadHandlers mDownloadHandlers;
	
	/**
	 * Only null-checked in this class: continueToDownloadList_OData reports failure when no
	 * handler is set.
	 */
	private Handler mParentHandler = null;
	private Context mContext;
	private Vector<Map<String, Object> > mItems;
	private int msgBackId = -1;
	

	/**
	 * Each manager gets its own empty download store; the handler can later be replaced with
	 * setHandler.
	 */
	public CnkiArticlesDownloadManager(Handler parentHandler, int backmsgid) 
	{
		mDownloadHandlers=new CajObjectDownloadHandlers();
		
		mParentHandler = parentHandler;
		msgBackId = backmsgid;
	}
	
	public void setContext(Context context){
		mContext = context;
	}
	
	public void setHandler(Handler handler)
	{
		mParentHandler = handler;
	}
	
	public void setItems(Vector<Map<String, Object> > items){
		mItems = items;
	}
	
	public CajObjectDownloadHandlers getCCajObjectDownloadHandlers()
	{
		return mDownloadHandlers;
	}

	/**
	 * Returns the text after the first occurrence of aKey followed by '=', up to the next comma or
	 * the end of aData, or null if the pair is absent. Example: aData "cajviewer:key=A:1,page=2"
	 * with aKey "key" gives "A:1". The match is a plain substring search, so "key" would also
	 * match inside an earlier "mykey=". aData must be non-null.
	 */
	public static String getString(String aData, String aKey)
	{
		String searchText = aKey + "=";
		String sReturn = null;
		int nStartIdx = aData.indexOf(searchText);
		if(nStartIdx == -1)
		{
			return null;
		}
		else
		{
			// Move past "key=" so the value starts right after the equals sign.
			nStartIdx += searchText.length();
		}
	
		int nDot = aData.indexOf(',', nStartIdx);
		if(nDot == -1)
		{
			sReturn = aData.substring(nStartIdx);
		}
		else
		{
			sReturn = aData.substring(nStartIdx, nDot);
		}
	
		return sReturn;
	}

	/**
	 * Accepts only http and cnki schemes; reads the instanceid query parameter, falling back to
	 * id, URL-decodes it and returns it only when it contains a colon, so a value "T%3A1" yields
	 * "T:1" while "T1" yields null. No scheme, another scheme, neither parameter or bad syntax
	 * also yield null.
	 */
	public static String getInstanceByUrl(String url)
	{
		try 
		{
			URI javaUri = new URI(url);
			String sScheme = javaUri.getScheme();
			if(sScheme == null)
			{
				return null;
			}
			
			if(sScheme.equals("http") || sScheme.equals("cnki"))
			{
				UrlQuerySanitizer UrlQuery = new UrlQuerySanitizer(url);
				String instance = UrlQuery.getValue("instanceid");
				if(instance == null)
				{
					instance = UrlQuery.getValue("id");
				}
				
				if(instance != null)
				{
					instance = Uri.decode(instance);
					if(instance.contains(":"))
					{
						return instance;
					}
					else
					{
						return null;
					}
				}
			}
		} 
		catch (URISyntaxException e) 
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Joins the last two '/'-separated segments with a colon: "a/b/c" gives "b:c", while "b/c" has
	 * only two parts and gives null. split drops trailing empty strings, so "a/b/c/" also gives
	 * "b:c".
	 */
	public static String getInstanceByPath(String url)
	{
		String inststring = null;
		String[] parts = url.split("/");
		if (parts!=null&&parts.length>2) {
			inststring = String.format("%s:%s", parts[parts.length-2],parts[parts.length-1]);
		}
		return inststring;
	}
	
	/**
	 * Only links starting with "cajviewer:" are parsed, returning their key= value up to a comma;
	 * any other input gives null.
	 */
	public static String getInstanceByCAJViewer(String url)
	{
		String inststring = null;
		if(url.startsWith("cajviewer:"))
		{
			inststring = getString(url, "key");
		}
		return inststring;
	}

	/**
	 * Looks the article up by getInstanceIdEx. An existing favourite becomes a pending download
	 * with the new URL; an existing finished download is opened when foropen is set and reported
	 * as DOWNLOAD_REPEAT; any other existing record passes on unchanged. A missing record is built
	 * from the ArticleHolder fields and registered. Every path that does not return early then
	 * asks MyFavorites to read or download the record and syncs its info.
	 */
	public int addToDownloadList(String sUrl, SyncUtility syncUtility, ArticleHolder mCnkiServerData, BooksManager bookmanager, boolean foropen)
	{
		String instanceid = mCnkiServerData.getInstanceIdEx();
		
		// Without an instance id nothing can be looked up or stored, so the call fails before any
		// state changes.
		if(instanceid == null)
		{
			Log.e("download", "fn is null");
			return DOWNLOAD_FALED;
		}
		
		CnkiTreeMap<String, Object> item = MyFavorites.GetBooksManager().lookupBookByInstance(instanceid);
		if(item != null)
		{
			if(BooksManager.isFavorites(item))
			{
				// DownloadStatus 1 and RecordType 1 match what a new record gets below, so the
				// favourite now looks like a queued article download.
				item.put("DownloadStatus", 1);
				item.put("RecordType", 1);
				item.put("IsUserFile", true);
				item.put("source", mCnkiServerData.getSource());
				if (mCnkiServerData.bIsEpub) {
					item.put("EPubUrl", sUrl);
					item.put("EpubDownloadStatus", 1);
					// Stamps the URL with the current time shifted by the application's
					// getDiffLong offset; EPUB and CAJ each keep their own URL and stamp.
					item.put("epub_url_date", CnkiApplication.getInstance().getDiffLong() +  System.currentTimeMillis());
				}else {
					item.put("Url", sUrl);
					item.put("caj_url_date", CnkiApplication.getInstance().getDiffLong() +  System.currentTimeMillis());
				}
				
			}
			else if(BooksManager.isDownloadComplete(item))
			{
				if(foropen)
				{
					MyFavorites.getInstance().openbook(item, MyFavorites.READDOWNLOAD.READ, false); 
				}
				return DOWNLOAD_REPEAT;
			}
		}
		else
		{
			item = new CnkiTreeMap<String, Object>();
			item.put("type", mCnkiServerData.getType());
			item.put("IsUserFile", true);
			item.put("DownloadStatus", 1);
			item.put("RecordType", 1);
			item.put("Latest Read Time", "N/A");
			item.put("CanSync", true);
			item.put("fn", mCnkiServerData.getInstanceId());
			item.put("instance", mCnkiServerData.getInstanceId());
			item.put("FileMD5", mCnkiServerData.getInstanceId());
			// Every '#' and '$' is removed from the title, so "A#B$C" is stored as "ABC".
			item.put("Name", mCnkiServerData.getTitle().replaceAll("#", "").replace("$", ""));
			item.put("FileName", mCnkiServerData.getFileName());
			
			if (mCnkiServerData.bIsEpub) {
				item.put("EPubUrl", sUrl);
				item.put("EpubDownloadStatus", 1);
				// The EPUB target is the user's documents directory plus the fn value and ".epub";
				// CAJ records get no path here.
				File fileepub = new File(MyCnkiAccount.getInstance().getUserDocumentsDir(), item.get("fn").toString()+ ".epub");
				String filepath = fileepub.getAbsolutePath();
				
				item.put("EPubPath", filepath);
				item.put("epub_url_date", CnkiApplication.getInstance().getDiffLong() +  System.currentTimeMillis());
				MyLog.v("epub_down", "putdownloading");
			}else {
				item.put("Url", sUrl);
				item.put("caj_url_date", CnkiApplication.getInstance().getDiffLong() +  System.currentTimeMillis());
			}
			
			if (mCnkiServerData.getSize()!=null) {
				item.put("FileSize", mCnkiServerData.getSize());
			}
			if (mCnkiServerData.getSomeBean()!=null) {
				// A serialization failure only leaves android_bean out and does not stop the
				// download.
				try {
					item.put("android_bean", CommonUtils.serialize(mCnkiServerData.getSomeBean()));
				} catch (Exception e) {
				}
			}
			
			item.put("Author", mCnkiServerData.getCreator());
			// Registered in bookmanager and mirrored in MyFavorites' map and class list before the
			// view refresh.
			bookmanager.addBook(mCnkiServerData.getInstanceId(), item);
			MyFavorites.getInstance().mapAddItem(item);
			MyFavorites.getInstance().updataClassList();
			MyFavorites.RefreshView();
		}

		// EPUB records use the two-argument openbook with READ or DOWNLOAD; CAJ records use the
		// overload that also names the server as file source.
		if (mCnkiServerData.bIsEpub) {
			if (foropen) {
				MyFavorites.getInstance().openbook(item, MyFavorites.READDOWNLOAD.READ, false);
			}else {
				MyFavorites.getInstance().openbook(item, MyFavorites.READDOWNLOAD.DOWNLOAD, false);
			}
			
		}else {
			MyFavorites.getInstance().openbook(item, MyFavorites.FILELOCAL.SERVER, foropen? MyFavorites.READDOWNLOAD.READ:MyFavorites.READDOWNLOAD.DOWNLOAD);
		}


		// Runs for new and reused records alike, after the open or download has been requested.
		MainActivity.GetSyncUtility().doSyncBookInfo(item);
		
		return DOWNLOAD_SUCESS;
	}
	
	/**
	 * Same flow as addToDownloadList for a whole journal issue, keyed by sFn through
	 * lookupBookById: null or empty sFn fails, a finished download returns DOWNLOAD_REPEAT without
	 * opening, and other records are always sent to download, never to read. New records get
	 * RecordType 4, CanSync false and the year, dbcode and issue in journalinfo_ fields.
	 */
	public int addJournalFulllPageToDownloadList(String sUrl, SyncUtility syncUtility, String sFn, String sTitle, String sCreator, String size, BooksManager bookmanager, String dbcode, String year, String issue)
	{
		String instanceid = sFn;
		
		if(TextUtils.isEmpty(instanceid))
		{
			Log.e("download", "fn is null");
			return DOWNLOAD_FALED;
		}
		
		CnkiTreeMap<String, Object> item = MyFavorites.GetBooksManager().lookupBookById(instanceid);
		if(item != null)
		{
			if(BooksManager.isFavorites(item))
			{
				item.put("DownloadStatus", 1);
				item.put("RecordType", 1);
				item.put("Url", sUrl);
				item.put("IsUserFile", true);
			}
			else if(BooksManager.isDownloadComplete(item))
			{
				return DOWNLOAD_REPEAT;
			}
		}
		else
		{
			item = new CnkiTreeMap<String, Object>();
			item.put("type", "JournalInfo");
			item.put("journalinfo_year", year);
			item.put("journalinfo_dbcode", dbcode);
			item.put("journalinfo_issue", issue);
			item.put("IsUserFile", true);
			item.put("DownloadStatus", 1);
			item.put("RecordType", 4);
			item.put("Latest Read Time", "N/A");
			item.put("CanSync", false);
			item.put("fn", sFn);
			item.put("instance", sFn);
			item.put("Url", sUrl);
			// FileMD5 comes from FileInformation.getFileMd5 applied to sFn, unlike
			// addToDownloadList, which stores the instance id itself.
			item.put("FileMD5", FileInformation.getFileMd5(sFn));
			item.put("Name", sTitle.replaceAll("#", "").replace("$", ""));
			item.put("FileName", sFn);
			item.put("FileSize", size);
			item.put("Author", sCreator);
			bookmanager.addBook(sFn, item);
			MyFavorites.getInstance().mapAddItem(item);
			MyFavorites.getInstance().updataClassList();
			MyFavorites.RefreshView();
		}

		MyFavorites.getInstance().openbook(item, MyFavorites.FILELOCAL.SERVER, MyFavorites.READDOWNLOAD.DOWNLOAD); 
		
		return DOWNLOAD_SUCESS;
	}

	/**
	 * Overwrites Name with the title and Author with the single author from getCreatorToOne; no
	 * other keys change.
	 */
	public static void writeArticleData(Map<String, Object> aData, CnkiServerData mCnkiServerData)
	{
		aData.put("Name", mCnkiServerData.getTitle());
		aData.put("Author", mCnkiServerData.getCreatorToOne());
	}

	/**
	 * Builds the JSON request for a download address and passes it to
	 * SyncUtility.doFetchDownloadUrl, which reports back through handler with msgid; foropen and
	 * isCAJ travel with it on a FetchDownloadUrl object. When fn is null or empty nothing is sent.
	 * A JSONException is only printed.
	 */
	public void fetchDownloadUrl(CnkiTreeMap<String, Object> aData, boolean isCAJ, boolean foropen, Handler handler, int msgid, boolean filemoney_isopen) 
	{
		JSONObject jsonObject = new JSONObject();
		SyncUtility syncUtility = MainActivity.GetSyncUtility();
		try {
			Object objType = aData.get("type");
			String sid = (String)aData.get("fn");
			String[] iDs;
			if(!TextUtils.isEmpty(sid))
			{
				// An fn of the form "TYPE:ID" sends ID as fileid and filename and maps TYPE
				// through typeOdata1ToOdata2; a single part is sent with the record's own type,
				// and left out when that type is missing or empty.
				iDs = sid.split(":");
				jsonObject.put("usertoken", syncUtility.getToken());
			        if (iDs.length>1) {
			            jsonObject.put("fileid", iDs[1]);
			            jsonObject.put("filename",iDs[1]);
			            jsonObject.put("typeid", ArticleHolder.typeOdata1ToOdata2(iDs[0]));
			        }else if (iDs.length>0) {
			            if ((objType!=null)&&!objType.toString().isEmpty())
		                {
			                jsonObject.put("fileid", iDs[0]);
	                             jsonObject.put("filename",iDs[0]);
	                             jsonObject.put("typeid", objType.toString());
		                }
			        }else {
			            // Reached only when fn is made of colons alone, because split drops
			            // trailing empty strings; the same two cases are then tried with '_' as
			            // separator.
			            String sTempFn = (String) aData.get("fn");
			            if (TextUtils.isEmpty(sTempFn)) {
			                return;
                            }
				    iDs = sTempFn.split("_");
				    if (iDs.length>1) {
			                     jsonObject.put("fileid", iDs[1]);
			                     jsonObject.put("filename",iDs[1]);
			                     jsonObject.put("typeid", ArticleHolder.typeOdata1ToOdata2(iDs[0]));
				    }else if (iDs.length>0) {
				        if ((objType!=null)&&!objType.toString().isEmpty())
		                    {
                            jsonObject.put("fileid", iDs[0]);
                            jsonObject.put("filename",iDs[0]);
                            jsonObject.put("typeid", objType.toString());
		                }
				    }
				}
			    jsonObject.put("filetype", isCAJ ? "caj" : "epub");
			    // isband is "1" only for an org account when filemoney_isopen is false.
			    // MODE_LOCATION fills the org fields from UserLocationHelper, and MODE_ORGAN fills
			    // them from the current org accounts, or with empty strings when there are none.
			    // Any other mode sends isband "1" without org fields.
			    if (UserData.mIsUseOrgAccount&&(!filemoney_isopen)) {
			        jsonObject.put("isband", "1");
				switch (UserData.RELEVANCE_MODE) {
				case UserData.MODE_LOCATION:
					String longitude = UserLocationHelper.getLongitude();
					String latitude = UserLocationHelper.getLatitude();
					jsonObject.put("orgname",longitude);
                    jsonObject.put("orgpwd",latitude);
					break;
				case UserData.MODE_ORGAN:
				    if (UserData.mOrgAccountList.size()>0) {
					StringBuilder names = new StringBuilder();
		            StringBuilder passwords = new StringBuilder();
		            UserData.getCurrentOrgAccountNames(names, passwords);
		            jsonObject.put("orgname",names.toString());
                    jsonObject.put("orgpwd",passwords.toString());
                    }else {
                        jsonObject.put("orgname","");
                        jsonObject.put("orgpwd","");
                    }
					break;
				}
			}else {
				jsonObject.put("isband", "0");
				jsonObject.put("orgname","");
                jsonObject.put("orgpwd","");
			}
				// fileid, filename and typeid may be absent when fn gave no usable id; the request
				// is still sent.
				SyncUtility.FetchDownloadUrl mFetchDownloadUrl = new SyncUtility.FetchDownloadUrl(aData );
				mFetchDownloadUrl.foropen = foropen; 
				mFetchDownloadUrl.iscaj = isCAJ;
				syncUtility.doFetchDownloadUrl(jsonObject.toString(), handler, msgid, mFetchDownloadUrl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int continueToDownloadList(Map<String, Object>item, BooksManager bookmanager, boolean foropen) {
		
		return DOWNLOAD_SUCESS;
	}

	/**
	 * Starts a download only when the store holds no entry for item, so a repeat call while one
	 * runs does nothing. The file goes from the item's Url to BooksManager.getPath(item), with the
	 * expected length from getFileSizeforDownload, and the book list is saved right after the
	 * start. Returns DOWNLOAD_SUCESS in both cases.
	 */
	public int continueToDownloadList1(final CnkiTreeMap<String, Object> item, Handler handler, int backid) {

		if(mDownloadHandlers.get(item) == null)
		{
			String sUrl = (String) item.get("Url");

			String filename = BooksManager.getPath(item);
			
			DownloadUtility downloadUtility = new DownloadUtility(handler, backid);

			downloadUtility.setContentLength(BooksManager.getFileSizeforDownload(item));
			
			downloadUtility.downloadToFile(sUrl, null, filename, true, item);
			MyFavorites.GetBooksManager().saveBookList();
		}
		return DOWNLOAD_SUCESS;
	}
	
	/**
	 * Returns DOWNLOAD_FALED when no parent handler is set, when Url is not a valid URI, or when a
	 * cnki-scheme Url has no fn query value; Urls of other schemes succeed without further checks.
	 * item must hold a Url entry.
	 */
	public int continueToDownloadList_OData(Map<String, Object>item, BooksManager bookmanager) {
		String fn;
		URI javaUri;
		int result = DOWNLOAD_FALED;
		if (mParentHandler!= null) {
			try {
				String sUrl;
				sUrl = item.get("Url").toString();
				javaUri = new URI(sUrl);
				String sScheme = javaUri.getScheme();
				if(!sScheme.equals("cnki"))
				{
				}
				else
				{
					UrlQuerySanitizer UrlQuery = new UrlQuerySanitizer(sUrl);
					fn = UrlQuery.getValue("fn");
					if(fn == null)
					{
						Log.e("download", "fn is null");
						return DOWNLOAD_FALED;
					}
				}
				result = DOWNLOAD_SUCESS;
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}


		}
		return result;
	}
	
	/**
	 * Registers a scanned journal issue keyed by its filename and starts its download. With
	 * filemoney_isopen the EPUB is the target: an existing record with a complete EPUB is returned
	 * at once, otherwise its EPUB path is used and EPubUrl refreshed. Without it a finished
	 * download is returned at once and the normal path is used. The record is returned in every
	 * case.
	 */
	public CnkiTreeMap<String, Object> addToDownloadList2(HomeFragment.JournalQrDown journal_info, Handler handler, int pageBackId, boolean filemoney_isopen) {
		BooksManager bookmanager = MyFavorites.GetBooksManager();
		CnkiTreeMap<String, Object> item =bookmanager.lookupBookByInstance(journal_info.filename);
		File file;
		String filepath = null;
		
		if ( item == null )
		{
					item = new CnkiTreeMap<String, Object>();
					file = new File(MainActivity.getMyCnkiAccount().getUserDocumentsDir(), journal_info.filename);
					filepath = file.getAbsolutePath();
					item.put("Name", journal_info.title);
					item.put("Path", BooksManager.makeVariablePath(filepath));
					item.put("Latest Read Time",GeneralUtil.getTodayString());
					item.put("fn", journal_info.filename);
					item.put("FileMD5", journal_info.filename);
					item.put("Url", journal_info.url);
					item.put("EPubUrl", journal_info.url_epub);
					item.put("cam", journal_info.cam);
					item.put("blocksize", journal_info.block);
					item.put("FilePwd", journal_info.password);
					item.put("validity", journal_info.validity);
					item.put("RecordType", 4);
					item.put("IsUserFile", MainActivity.getMyCnkiAccount().isLogin1());
					item.put("CanSync", false);
					// The EPUB path comes from filename_epub, separate from the main filename.
					file = new File(MainActivity.getMyCnkiAccount().getUserDocumentsDir(), journal_info.filename_epub);
					String epubpath = file.getAbsolutePath();
					item.put("EPubPath", BooksManager.makeVariablePath(epubpath));
					if (filemoney_isopen) {
						filepath = epubpath;
					}
		} else if(filemoney_isopen){
			if(BooksManager.isEpubDownloadComplete(item)
			) {
				return item;
			}
			filepath = BooksManager.getEpubPath(item);
			item.put("EPubUrl", journal_info.url_epub);
		}
		else if(BooksManager.isDownloadComplete(item))
		{
			return item;
		}else {
			filepath = BooksManager.getPath(item);
		}
		
		// downloadScanFile gets the directory, not the full path: "/d/docs/x.caj" becomes
		// "/d/docs". The path must contain a '/'.
		filepath = filepath.substring(0, filepath.lastIndexOf("/"));
		MyLog.v("CnkiArticlesDownloadManager", "path = "+filepath);
		MyFavorites.getInstance().downloadScanFile(journal_info.url, filepath, journal_info.filename, true, item, filemoney_isopen);
		 
		// Adding and saving follow the download request, for new and existing records alike.
		bookmanager.addBook(journal_info.filename, item);
		
		bookmanager.saveBookList();

		MyFavorites.RefreshView();
		return item;
	}
	
	/**
	 * This and the methods below forward straight to the download store.
	 */
	public Map<String, Object> get(Object handler)
	{
		return mDownloadHandlers.get(handler);
	}
	
	public Map<String, Object> put(Object handler, Map<String, Object> item)
	{
		return mDownloadHandlers.put(handler,item);
	}
	
	public void refreshAll()
	{
		mDownloadHandlers.refreshAllDownload();
	}
	
	public CAJObject getDownloadForHandle(int handle)
	{
		return mDownloadHandlers.getKey(handle);
	}

	public void removeFromDownloadList(Object key) {
		mDownloadHandlers.remove(key);
	}

	public void removeNoClose(Object key) {
		mDownloadHandlers.removeNoClose(key);
	}

	public int size() {
		return mDownloadHandlers.size();
	}

	public void clearDownloadList() {
		mDownloadHandlers.clear();
	}

	public Object lookupFileFromDownloadList(CnkiTreeMap<String, Object> item) {
		return mDownloadHandlers.get(item);
	}

	public Map<String, Object> lookupMapFromDownloadList(CAJObject file) {
		return mDownloadHandlers.get(file);
	}

	/**
	 * Asks the reader library for the path through the CAJObject's file handle and decodes the
	 * whole returned byte array as UTF-8; UTF-8 is always available in Java, so the catch branch
	 * is not reached in practice.
	 */
	public static String getPathByHandle(CAJObject handle)
	{
		// 13 requests the document's file path
		byte[] path = ReaderExLib.GetDocInfoEx(handle.getFileHandle(), 13);
		String sPath = null;
		try {
			sPath = new String(path, 0, path.length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sPath;
	}
	
    /**
     * Reads four bytes from offset as a little-endian int: b[offset] is the lowest byte and
     * b[offset + 3] the highest, so {0x01, 0x02, 0x00, 0x00} gives 0x0201 = 513 and four 0xFF
     * bytes give -1. b must hold at least offset + 4 bytes.
     */
    public static int byte2int(byte[] b, int offset) 
    {
        int value; 
        // Masking with 0xff turns each signed byte into 0 to 255 before it is shifted into place.
        int temp = b[offset + 3] & 0xff; 
        if (temp < 0)
        {
        	temp = 0x100 | (b[offset + 3] & 0xff);
        }
        value = temp << 24; 
        temp = b[offset + 2] & 0xff; 
        if (temp < 0)
        {
        	temp = 0x100 | (b[offset + 2] & 0xff);
        }
        value |= temp << 16;
        temp = b[offset + 1] & 0xff; 
        if (temp < 0)
        {
        	temp = 0x100 | (b[offset + 1] & 0xff);
        }
        value |= temp << 8; 
        temp = b[offset + 0] & 0xff; 
        if (temp < 0)
        {
        	temp = 0x100 | (b[offset + 0] & 0xff);
        }
        value |= temp; 
        
        return value; 
    }
}
