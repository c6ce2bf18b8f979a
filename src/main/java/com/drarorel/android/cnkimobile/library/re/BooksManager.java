/*
 * Keeps an in-memory catalog of book records, each a string-keyed map stored in mAllBooks under
 * its lowercased sign, and persists it as plist-style XML files named books.plist, with
 * books.bak.plist as a backup. initial must run first: it stores the account, clears the catalog
 * and loads the user list and then the local list through addBook, so for a duplicate sign the
 * local record is put last. Static helpers read single record fields (record type, download
 * status, paths, sizes) to answer state questions, while the instance lookups scan the catalog
 * through CnkiTreeMap callbacks. Saving splits records between the user profile directory and the
 * shared profile directory by the IsUserFile flag, renaming each current file to the backup before
 * writing it.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimobile.data.ReadStatus;
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.SyncUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class BooksManager {

	private static final String TAG = "BooksManager";

	// filed name begin
	public static final String INSTANCE = "instance";
	/**
	 * These names are the keys inside each record map, and the same strings are written as key
	 * elements by saveBookList and matched by readBookList, so renaming one stops existing files
	 * from loading that field.
	 */
	public static final String PTABLENAME = "ptablename";
	public static final String FILE_ID = "fileid";
	public static final String FILE_SIZE_COUNT = "FileSizeCount";
	public static final String CUR_SIZE = "CurSize";
	public static final String NAME = "Name";
	public static final String NAME_PINYIN = "Name_PinYin";
	public static final String FILE_SIZE = "FileSize";
	public static final String FILE_MD5 = "FileMD5";
	public static final String FILE_NAME = "FileName";
	public static final String RECORD_TYPE = "RecordType";
	public static final String DOWNLOAD_STATUS = "DownloadStatus";
	public static final String BOOK_INFO_UPDATE = "BookInfoUpdate";
	public static final String READ_STATUS_UPDATE = "ReadStatusUpdate";
	public static final String SYNC_STATUS = "sync_status";
	/**
	 * The value contains spaces; it is only ever used as map key and key element text, where
	 * spaces are allowed.
	 */
	public static final String LATEST_READ_TIME = "Latest Read Time";
	public static final String LATEST_READ_TIME_ANDROID = "Latest Read Time(Android)";
	public static final String LAST_READ_PAGE = "LastReadPage";
	public static final String LAST_PAGE_MODE = "LastPageMode";
	public static final String FILE_PWD = "FilePwd";
	public static final String AUTHOR = "Author";
	public static final String PAGECOUNT = "PageCount";
	public static final String DOWNLOAD_DATE = "DownloadDate";
	public static final String THUMBNAIL = "Thumbnail";
	public static final String DOWNLOAD_ID = "DownloadId";
	public static final String PATH = "Path";
	public static final String EPUB_PATH = "EPubPath";
	public static final String CNKI_URL = "Url";
	public static final String BLOCK_SIZE = "blocksize";
	public static final String CRC = "crc";
	public static final String CAM = "cam";
	public static final String EPUB_URL = "EPubUrl";
	public static final String EPUB_DOWNLOAD_DATE = "EpubDownloadDate";
	public static final String EPUB_URL_DATE = "epub_url_date";
	public static final String EPUB_DOWNLOAD_STATUS = "EpubDownloadStatus";
	public static final String SYNCTIME = "SyncTime";
	public static final String HAS_EPUB = "Has_Epub";
	public static final String DOWNLOADTIMES = "download_times";
	public static final String QUOTED = "quoted";
	public static final String EPUB_CUR_SIZE = "EpubCurSize";
	public static final String EPUB_FILE_SIZE = "EpubFileSize";
	public static final String READ_DURATION = "ReadDuration";
	public static final String FAVORITY_TIME = "FavorityTime";
	public static final String SOURCE = "source";
	/**
	 * The sign: addBook stores it lowercased here and uses the same lowercased string as the
	 * record's key in mAllBooks, and getMD5 prefers it over FileMD5.
	 */
	public static final String FILE_SIGN = "fn";
	// 文件是否已下载
	public static final String DOWNLOADRUNNING = "downloadrunning";
	public static final String JOURNALINFO_DBCODE = "journalinfo_dbcode";
	public static final String JOURNALINFO_YEAR = "journalinfo_year";
	public static final String JOURNALINFO_ISSUE = "journalinfo_issue";
	public static final String PROGRESSBAR_SHOW = "ProgressBar_show";
	public static final String CAJ_URL_DATE = "caj_url_date";
	public static final String OPEN_TIMES = "fileOpenTimes";
	public static final String OPEN_STATE = "open_state";
	public static final String TYPE = "type";
	// 旧的fn
	public static final String OLDFILE_SIGN = "old_fn";
	// 用于显示url地址失效
	public static final String FILE_VALIDITY = "validity";
	public static final String DOWNLOADINGEPUB = "DownloadingEpub";
	// 不用于下载文件名，引参、引文
	public static final String NONAME = "no_title";
	public static final String NOAUTHOR = "no_author";
	public static final String NOSOURCE = "no_source";
	// is not cnki cn data
	public static final String ANDROID_BEAN = "android_bean";

	// filed name end
	// bool const
	public static final String CAN_SYNC = "CanSync";
	/**
	 * Boolean flags kept in records; isUser reads a missing IsUserFile as false, and canSync falls
	 * back to isUser when CanSync is missing.
	 */
	public final static String IS_USER_FILE = "IsUserFile";
	public final static String SUPPORT_ONLINE = "SupportOnline";
	// int const
	public final static int FILE_LOCAL = 0;
	/**
	 * Values of RecordType; isLocal also counts a record with no RecordType as local.
	 */
	public final static int FILE_DOWNLOAD = 1;
	public final static int FILE_FAVORITY = 2;

	/**
	 * Values of DownloadStatus and EpubDownloadStatus; the checks in this class compare only
	 * against DOWNLOAD_COMPLETE.
	 */
	public final static int NOT_DOWNLOAD = 0;
	public final static int DOWNLOADING = 1;
	public final static int DOWNLOAD_COMPLETE = 2;
	public final static int DOWNLOAD_OTHER = 3;

	public static boolean isUser(CnkiTreeMap<String, Object> data) {
		// The cast expects a Boolean, which is what readBookList produces for boolean elements;
		// any other stored type throws ClassCastException.
		Boolean isUserFile = (Boolean) data.get(IS_USER_FILE);
		return isUserFile == null ? false : isUserFile;
	}

	public static boolean canSync(CnkiTreeMap<String, Object> data) {
		Boolean canSync = (Boolean) data.get(CAN_SYNC);
		// An explicit CanSync wins, so a user record with CanSync false does not sync, while a
		// record without the flag syncs only if it is a user record.
		return canSync == null ? isUser(data) : canSync;
	}

	public static boolean haveEpub(CnkiTreeMap<String, Object> data) {
		boolean result = false;
		Object obj = data.get(EPUB_URL);
		// The URL counts only when its text is neither empty nor the word null, which a missing
		// value can turn into when written out as text.
		if (obj != null && !obj.toString().equals("null")
				&& !obj.toString().isEmpty()) {
			result = true;
		}
		obj = data.get(HAS_EPUB);
		if (obj != null) {
			// The OR means Has_Epub can add EPUB availability but a false flag never cancels a
			// usable URL.
			result |= (Boolean) obj;
		}
		return result;
	}

	/**
	 * 遗留的每本书存有加密的参数
	 * 
	 * @param data
	 * @return
	 */
	public static boolean isCajTouch(CnkiTreeMap<String, Object> data) {
		// All three entries must be present; their values are not checked, so an empty password
		// still qualifies.
		Integer nCam = (Integer) data.get(CAM);
		Integer nBlock = (Integer) data.get(BLOCK_SIZE);
		String filePassword = (String) data.get(FILE_PWD);

		return nCam != null && nBlock != null && filePassword != null;
	}

	public static boolean isDownloadComplete1(CnkiTreeMap<String, Object> data) {
		boolean result = false;
		Object obj = data.get(DOWNLOAD_STATUS);
		MyLog.v(TAG, "isDownloadComplete1 complete = " + obj);
		// A record marked complete still yields false when its resolved path is empty or the file
		// has been deleted, so callers see the file on disk, not just the flag.
		if (obj != null && ((Integer) obj).intValue() == DOWNLOAD_COMPLETE) {
			MyLog.v(TAG, "isDownloadComplete1 complete");
			String filePath = getPath(data);
			if (!TextUtils.isEmpty(filePath)) {
				File file = new File(filePath);
				if (file.exists()) {
					MyLog.v(TAG, "isDownloadComplete1 file existe");
					result = true;
				}
			}
		}
		return result;
	}

	public static boolean isDownloadComplete(CnkiTreeMap<String, Object> data) {
		// Records without a sign are never reported as downloaded, whatever their status says.
		Object obj = data.get(FILE_SIGN);
		if (obj == null)
			return false;
		return isDownloadComplete1(data);
	}

	public static boolean isEpubDownloadComplete(CnkiTreeMap<String, Object> data) {
		boolean result = false;
		Object obj = data.get(EPUB_DOWNLOAD_STATUS);
		// Same rule as isDownloadComplete1, applied to the EPUB status and the resolved EPubPath.
		if (obj != null
				&& ((Integer) obj).intValue() == DOWNLOAD_COMPLETE) {
			String filePath = getEpubPath(data);
			if (!TextUtils.isEmpty(filePath)) {
				File file = new File(filePath);
				if (file.exists()) {
					result = true;
				}
			}
		}
		return result;
	}

	public static boolean isFavorites(CnkiTreeMap<String, Object> book) {
		Integer iRecType = (Integer) book.get(RECORD_TYPE);
		return iRecType != null && iRecType == FILE_FAVORITY;
	}

	public static boolean isLocal(Map<String, Object> book) {
		Integer iRecType = (Integer) book.get(RECORD_TYPE);
		// A missing RecordType counts as local, unlike isFavorites and isDownload, which need the
		// type present.
		return iRecType == null || iRecType == FILE_LOCAL;
	}
	
	public static boolean isDownload(Map<String, Object> book) {
		Integer iRecType = (Integer) book.get(RECORD_TYPE);
		return iRecType != null ?  iRecType == FILE_DOWNLOAD : false;
	}

	public static boolean isDownloading(CnkiTreeMap<String, Object> book) {
		boolean result = false;
		Integer iRecType = (Integer) book.get(RECORD_TYPE);
		
		// Only downloaded-type records, or local records carrying all three legacy entries checked
		// by isCajTouch, qualify; the status must then equal DOWNLOAD_COMPLETE, and unlike
		// isDownloadComplete1 the file itself is not checked.
		if (iRecType != null &&
				(iRecType == FILE_DOWNLOAD ||
				(iRecType == FILE_LOCAL && isCajTouch(book)))){
			Object obj = book.get(DOWNLOAD_STATUS);
			if (obj != null
					&& ((Integer) obj).intValue() == DOWNLOAD_COMPLETE) {
				result = true;
			}
		}
		return result;
	}


	/**
	 * Filters a record by the code is: 0 and 3 always pass, 1 passes a finished download whose
	 * file exists, 2 passes an unfinished download with a known status, 4 passes RecordType 4, and
	 * any other code fails.
	 */
	public static boolean bookIs(CnkiTreeMap<String, Object> book, int is) {
		boolean result = true;
		Integer iRecType = (Integer) book.get(RECORD_TYPE);
		if (is == 0)
			return result;

		if (is == 1) {

			Object obj = book.get(EPUB_URL);
			// With an EPUB URL the EPUB status and file decide; otherwise the main file does. A
			// record whose status is not complete falls through to the final false.
			if (obj != null && !obj.toString().isEmpty()) {
				Integer iStatus = (Integer) book
						.get(EPUB_DOWNLOAD_STATUS);
				if (iStatus != null && iStatus == DOWNLOAD_COMPLETE)
					return BooksManager.isEpubDownloadComplete(book);
			} else {
				Integer iStatus = (Integer) book.get(DOWNLOAD_STATUS);
				if (iStatus != null && iStatus == DOWNLOAD_COMPLETE) {
					return BooksManager.isDownloadComplete1(book);
				}
			}
		}

		if (is == 2) {
			Object obj = book.get(EPUB_URL);
			if (obj != null && !obj.toString().isEmpty()) {
				Integer iStatus = (Integer) book
						.get(EPUB_DOWNLOAD_STATUS);
				// A missing status fails here: with no EPubUrl and DownloadStatus 1 the result is
				// true, but with no DownloadStatus at all it falls through to false.
				if (iStatus != null && iStatus != DOWNLOAD_COMPLETE) {
					return result;
				}
			} else {
				Integer iStatus = (Integer) book.get(DOWNLOAD_STATUS);
				if (iStatus != null && iStatus != DOWNLOAD_COMPLETE) {
					return result;
				}
			}
		}

		if (is == 3
				|| (is == 4 && iRecType != null && iRecType == 4))
			return result;

		return false;
	}

	/**
	 * Keyed by lowercased sign; getBookData hands out this live map, so callers' edits change the
	 * catalog that saveBookList writes.
	 */
	CnkiTreeMap<String, CnkiTreeMap<String, Object>> mAllBooks = new CnkiTreeMap<String, CnkiTreeMap<String, Object>>();
	/**
	 * Set only by initial; readUserBookList, saveUserBookList and getBookProfile dereference it
	 * without a check, while saveLocalBookList tolerates null.
	 */
	private MyCnkiAccount mAccount;

	public CnkiTreeMap<String, CnkiTreeMap<String, Object>> getBookData() {
		return mAllBooks;
	}

	public void initial(MyCnkiAccount account) {
		mAccount = account;
		// Clearing first makes initial a full reload, so records added since the last save are
		// dropped.
		mAllBooks.clear();
		readUserBookList();
		readLocalBookList();
	}

	public void addBook(String key, CnkiTreeMap<String, Object> value) {
		if (TextUtils.isEmpty(key))
			return;
		// The incoming key is kept as old_fn before conversion; when readBookList reloads a saved
		// record it passes the stored sign, so old_fn is overwritten with that sign.
		value.put(OLDFILE_SIGN, key);

		// 转换sign
		if (key.indexOf("_") > 0) {
			// A key such as X_abc becomes sign abc, and X is converted into the type entry; with
			// X_abc_def only abc is kept, and a key that starts with an underscore or ends with
			// its only underscore is not split.
			String[] strs = key.split("_");
			if (strs.length > 1) {
				key = strs[1];

				String type = ArticleHolder.typeOdata1ToOdata2(strs[0]);
				value.put(TYPE, type);
			}
		}
		value.put(FILE_SIGN, key.toLowerCase());
		// After splitting, the sign can be empty (a__b gives an empty second part), in which case
		// the record is not stored in the catalog.
		if (!TextUtils.isEmpty(key))
			mAllBooks.put(key.toLowerCase(), value);
	}

	public static String removeFileExt(String filePath) {
		Log.d(TAG, filePath);
		// Only the last dot counts: /sd/x.caj becomes /sd/x, and a path with no dot is returned
		// unchanged.
		int pos = filePath.lastIndexOf('.');
		if (pos != -1) {
			filePath = filePath.substring(0, pos);
		}
		return filePath;
	}

	public CnkiTreeMap<String, Object> lookupBookById(String sign) {
		// The sign is used as given, so a caller must pass it lowercased to match;
		// lookupBookByInstance lowercases for the caller.
		return mAllBooks.get(sign);
	}

	public CnkiTreeMap<String, Object> lookupBookByKey(final String key) {
		CnkiTreeMap<String, Object> result = (CnkiTreeMap<String, Object>) mAllBooks
				.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {
					private CnkiTreeMap<String, Object> mMap;

					@Override
					public boolean onCallBack(String sign,
							CnkiTreeMap<String, Object> tree,
							Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> it) {
						boolean res = false;
						// Matches on field name, so any record that merely has the field set
						// qualifies; the callback keeps it in mMap and get exposes it.
						if (tree.containsKey(key)) {
							res = true;
							mMap = tree;
						}
						return res;
					}

					@Override
					public <T> T get() {
						return (T) mMap;
					}

					@Override
					public void set() {
					}
				});
		return result;
	}

	public CnkiTreeMap<String, Object> lookupBookByValue(final String value) {
		CnkiTreeMap<String, Object> result = (CnkiTreeMap<String, Object>) mAllBooks
				.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {
					private CnkiTreeMap<String, Object> mMap;

					@Override
					public boolean onCallBack(String sign,
							CnkiTreeMap<String, Object> tree,
							Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> it) {
						boolean res = false;
						// containsValue compares with equals, so a String argument matches only
						// String fields and never an Integer or Long field holding the same
						// digits.
						if (tree.containsValue(value)) {
							res = true;
							mMap = tree;
						}

						return res;
					}

					@Override
					public <T> T get() {
						return (T) mMap;
					}

					@Override
					public void set() {
					}
				});
		return result;
	}

	@SuppressWarnings("unchecked")
	public <T> T getPropertyByKey(String key, Map<String, Object> data) {
		// The cast is unchecked, so a wrong T only fails where the caller assigns the result.
		return data == null ? null : (T) data.get(key);
	}

	public static Map<String, Object> findData(String path,
			Vector<Map<String, Object>> books) {
		for (int i = 0; i < books.size(); i++) {
			Map<String, Object> data = books.get(i);
			// Compares the Name field, not a path, ignoring case; a record without Name makes
			// toString throw NullPointerException.
			if (data.get(NAME).toString().compareToIgnoreCase(path) == 0) {
				return data;
			}
		}
		return null;
	}

	public CnkiTreeMap<String, Object> lookupBookByInstance(String instanceid) {
		if (TextUtils.isEmpty(instanceid))
			return null;
		return mAllBooks.get(instanceid.toLowerCase());
	}

	private Map<String, Object> findData(Map<String, Object> map, Vector<Map<String, Object>> maps) {
		// indexOf compares with equals, so the argument is returned when an equal map is present,
		// not necessarily the stored instance.
		if (maps.indexOf(map) < 0) {
			return null;
		}
		
		return map;
	}

	/**
	 * 以$(ROOTDIR)开头的路径,此处将该前缀替换为根目录,获得真正路径
	 * 
	 * @param data
	 * @return
	 */
	public static String getPath(CnkiTreeMap<String, Object> data) {
		Object obj = data.get(PATH);
		// A path stored as $(ROOTDIR)/books/a.caj with root dir /sdcard/app resolves to
		// /sdcard/app/books/a.caj; paths without the prefix are returned unchanged.
		return obj == null ? null : ((String) obj).startsWith("$(ROOTDIR)") ? 
				((String) obj).replace("$(ROOTDIR)",
						UserData.getRootDir()) : (String) obj;
	}

	public static String getEpubPath(CnkiTreeMap<String, Object> data) {
		Object obj = data.get(EPUB_PATH);
		return obj == null ? null : ((String) obj).startsWith("$(ROOTDIR)") ? 
				((String) obj).replace("$(ROOTDIR)",
						UserData.getRootDir()) : (String) obj;
	}
	
	public static String makeVariablePath(String path) {
		// The inverse of getPath, used so stored paths survive a change of root dir;
		// String.replace substitutes every occurrence of the root string, not just the prefix.
		if (path.startsWith(UserData.getRootDir())) {
			return path.replace(UserData.getRootDir(),  "$(ROOTDIR)");
		}
		return path;
	}

	public CnkiTreeMap<String, Object> lookupBookForPathName(String path) {
		return lookupBookByPath(path, false);
	}
	
	public CnkiTreeMap<String, Object> lookupBookForEpubPathName(String path) {
		return lookupBookByPath(path, true);
	}

	private CnkiTreeMap<String, Object> lookupBookByPath(final String path, final boolean epub) {
		return (CnkiTreeMap<String, Object>) mAllBooks
				.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {
					private CnkiTreeMap<String, Object> mMap;

					@Override
					public boolean onCallBack(String sign,
							CnkiTreeMap<String, Object> tree,
							Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> it) {
						// Each record's stored path is resolved before comparing, so callers pass
						// a real absolute path, and the compare ignores case.
						String sPath = epub ? getEpubPath(tree) : getPath(tree);
						if (sPath != null && sPath.compareToIgnoreCase(path) == 0) {
							mMap = tree;
							return true;
						}
						return false;
					}

					@Override
					public <T> T get() {
						return (T) mMap;
					}

					@Override
					public void set() {
					}
				});
	}

	public void remove(String sign) {
		// The sign is lowercased to match addBook's keys; a null sign throws NullPointerException.
		mAllBooks.remove(sign.toLowerCase());
	}

	public void remove(CnkiTreeMap<String, Object> data) {
		Object obj = data.get(FILE_SIGN);
		// Records without a sign were never stored under one, so there is nothing to remove.
		if (obj == null || TextUtils.isEmpty(obj.toString()))
			return;
		
		mAllBooks.remove(obj.toString().toLowerCase());
	}

	public boolean removeNotExistRecordFromLocal() {
		return (Boolean) mAllBooks
				.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {
					boolean res = false;

					@Override
					public boolean onCallBack(String sign,
							CnkiTreeMap<String, Object> data,
							Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> it) {
						String path = BooksManager.getPath(data);

						Integer nType = (Integer) data.get(RECORD_TYPE);
						// Only local records are pruned: a missing type counts as local, and a
						// record with no Path at all is removed along with those whose file is
						// gone.
						if (nType == null || nType == FILE_LOCAL) {
							// check path
							if (path != null) {
								File file = new File(path);
								if (!file.exists()) {
									// Removing through the iterator handed to the callback, not
									// through mAllBooks, avoids a ConcurrentModificationException
									// during the scan.
									it.remove();
									res = true;
								}
							} else {
								it.remove();
								res = true;
							}
						}
						// Always false so the scan visits every record; res stays true once
						// anything is removed, and get reports it.
						return false;
					}

					@Override
					public <T> T get() {
						return (T) new Boolean(res);
					}

					@Override
					public void set() {
					}
				});

	}

	public boolean addFavorites(ArticleHolder article) {
		CnkiTreeMap<String, Object> instance = lookupBookByInstance(article
				.getInstanceIdEx());
		// Returns false when a record already exists under the lowercased extended instance id, so
		// favoriting twice adds nothing.
		if (instance == null) {
			CnkiTreeMap<String, Object> book = new CnkiTreeMap<String, Object>();
			book.put(LATEST_READ_TIME, "N/A");
			book.put(IS_USER_FILE, true); // 文件为用户收藏
			book.put(NAME, article.getTitle());
			String creator = article.getCreator();
			if (creator != null)
				book.put(AUTHOR, creator);
			book.put(CAN_SYNC, true);
			book.put(DOWNLOAD_STATUS, NOT_DOWNLOAD);
			book.put(RECORD_TYPE, FILE_FAVORITY);// 表示此条信息是收藏对象
			book.put(FAVORITY_TIME, GeneralUtil.getTodayString());
			// addBook later overwrites this fn with the sign derived from getInstanceId, and it
			// records that id as old_fn.
			book.put(FILE_SIGN, article.getInstanceIdEx().replace(':', '_'));
			book.put(INSTANCE, article.getInstanceIdEx());
			book.put(DOWNLOADTIMES, article.getDownloadedtime());
			book.put(QUOTED, article.getCitedTime());
			addBook(article.getInstanceId(), book);
			return true;
		}
		return false;
	}

	public void readUserBookList() {
		// Nothing is read when the account is not logged in or has no profile dir.
		if (!mAccount.isLogin1())
			return;

		String userDir = mAccount.getUserProfileDir();
		if (userDir == null) {
			Log.d(TAG, "no user login (readUserBookList)");
			return;
		}

		String path = UserData.getProfileDir();
		// When the user dir is the shared profile dir, readLocalBookList reads the same file, so
		// it is skipped here to avoid loading it twice.
		if (path.equals(userDir))
			return;

		File userDirFile = new File(userDir);
		File bookfile = new File(userDirFile, "books.plist");
		File tempfile = new File(userDirFile, "books.bak.plist");

		// length returns 0 for a missing file too, so a save interrupted after its rename to the
		// backup is recovered by moving the backup back into place.
		if (bookfile.length() == 0 && tempfile.exists())
			tempfile.renameTo(bookfile);
		if (bookfile.exists()) {
			readBookList(bookfile);
		}
	}

	public void readLocalBookList() {
		String userDir = UserData.getProfileDir();
		File userDirFile = new File(userDir);
		File bookfile = new File(userDirFile, "books.plist");
		File tempfile = new File(userDirFile, "books.bak.plist");

		if (bookfile.length() == 0 && tempfile.exists())
			tempfile.renameTo(bookfile);

		if (bookfile.exists()) {
			readBookList(bookfile);
		}
	}

	public void readBookList(File file) {
		if (file.exists()) {
			Log.d(TAG, file.getAbsolutePath() + " exists");
		} else {
			Log.d(TAG, file.getAbsolutePath() + "not exists");
			return;
		}

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 不解析外部实体
		dbf.setExpandEntityReferences(false);
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性
		}
		DocumentBuilder bulider;
		try {
			bulider = dbf.newDocumentBuilder();
			Document doc = bulider.parse(file);
			Element root = doc.getDocumentElement();

			NodeList array = root.getElementsByTagName("array");
			// The first array element must exist; a file without one makes item return null and
			// getChildNodes throw NullPointerException.
			Node node = array.item(0);
			NodeList dicts = node.getChildNodes();
			for (int i = 0; i < dicts.getLength(); i++) {
				node = dicts.item(i);
				if (!node.getNodeName().equals("dict"))
					continue;
				NodeList list = node.getChildNodes();
				CnkiTreeMap<String, Object> book = new CnkiTreeMap<String, Object>();
				// key 与其值节点成对出现
				for (int j = 0; j < list.getLength(); j += 2) {
					Node key = list.item(j);
					if (!key.getNodeName().equals("key"))
						continue;
					Node value = list.item(j + 1);
					String skey = key.getTextContent();
					String sval = value.getTextContent();
					// The value's element name selects the Java type, mirroring saveBookList;
					// elements with other names are skipped, so those fields are lost on load.
					String sclsname = value.getNodeName();

					if (sclsname.equals("string")) {
						book.put(skey, sval);
					} else if (sclsname.equals("integer")) {
						// parseInt and parseLong are not inside the caught exceptions, so a
						// malformed number throws NumberFormatException out of this method.
						Integer ival = Integer.parseInt(sval);
						book.put(skey, ival);
					} else if (sclsname.equals("long")) {
						Long lval = Long.parseLong(sval);
						book.put(skey, lval);
					} else if (sclsname.equals("boolean")) {
						Boolean bval = Boolean.valueOf(sval);
						book.put(skey, bval);
					} else if (sclsname.equals("readstatus")) {
						book.put(skey, ReadStatus.fromString(sval));
					}
				}
				String sign = (String) book.get(FILE_SIGN);
				// Records without a sign are dropped; the rest go through addBook, which
				// recomputes old_fn and the type.
				if (!TextUtils.isEmpty(sign))
					addBook(sign.toLowerCase(), book);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
			// DOM parsing fails before any record is built, so nothing from the broken file is
			// added; the backup in the same dir is then tried, and the equals check stops the
			// backup from retrying itself.
			File bak = new File(file.getParentFile(), "books.bak.plist");
			if (!bak.equals(file) && bak.exists())
				readBookList(bak);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean saveUserBookList() {
		String userProfileDir = mAccount.getUserProfileDir();
		if (userProfileDir == null) {
			Log.d(TAG, "no user login");
			return false;
		}
		final File file = new File(userProfileDir, "books.plist");
		File tempfile = new File(userProfileDir, "books.bak.plist");

		// The old backup is deleted and the current file becomes the new backup, so a failed write
		// still leaves the last good list for the readers to restore.
		if (tempfile.exists())
			tempfile.delete();
		file.renameTo(tempfile);

		// isUser splits the books between the user and local files. When both are the same file,
		// the local save writes every record.
		return saveBookList(file, new BookSaver() {
			@Override
			public boolean canSave(CnkiTreeMap<String, Object> book) {
				return isUser(book);
			}
		});
	}

	public boolean saveLocalBookList() {
		String userProfileDir = UserData.getProfileDir();
		File file = new File(userProfileDir, "books.plist");
		File tempfile = new File(userProfileDir, "books.bak.plist");

		if (tempfile.exists())
			tempfile.delete();
		file.renameTo(tempfile);

		// When the user and shared dirs coincide, every record is written here; saveBookList runs
		// this after the user save, so the user-only file just written is renamed to the backup
		// and replaced.
		final boolean shared = mAccount != null
				&& userProfileDir.equals(mAccount.getUserProfileDir());
		return saveBookList(file, new BookSaver() {
			@Override
			public boolean canSave(CnkiTreeMap<String, Object> book) {
				return shared || !isUser(book);
			}
		});
	}

	public void saveBookList() {
		saveUserBookList();
		saveLocalBookList();
	}

	public boolean saveBookList(File file, final BookSaver saver) {
		// Stays true: the method returns true whenever the outer block completes, and each record
		// is serialized inside its own catch, so a failing record is logged and partly written
		// without changing the result.
		boolean bSucceed = true;
		OutputStreamWriter writer = null;
		try {
			// If the file cannot be created the method returns false and books.plist stays absent,
			// so the next read restores the backup.
			OutputStream outputStream = new FileOutputStream(file);
			final XmlSerializer serializer = Xml.newSerializer();
			writer = new OutputStreamWriter(outputStream);
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "plist");
			serializer.startTag("", "array");

			mAllBooks
					.lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {
						@Override
						public boolean onCallBack(String key,
								final CnkiTreeMap<String, Object> book,
								Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> it) {
							if (saver.canSave(book)) {
								try {
									serializer.startTag("", "dict");
									book.lookup(new CnkiTreeMap.CallBack<String, Object>() {
										@Override
										public boolean onCallBack(String key,
												Object value,
												Iterator<Map.Entry<String, Object>> it) {
											// Null values are skipped, so a field set to null
											// simply disappears from the file.
											if (value != null) {
												try {
													serializer.startTag("",
															"key");
													serializer.text(key);
													serializer.endTag("", "key");
													// The element name is the value's lowercased simple
													// class name: String gives string, Integer integer,
													// Long long, Boolean boolean and ReadStatus
													// readstatus, which are the names readBookList
													// recognizes; other types are written but skipped on
													// read.
													String clsName = value
															.getClass()
															.getSimpleName()
															.toLowerCase();
													serializer.startTag("",
															clsName);
													// Values are written with toString, so a ReadStatus
													// round-trips only through ReadStatus.fromString
													// reading that same text.
													serializer.text(value
															.toString());
													serializer.endTag("",
															clsName);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											return false;
										}

										@Override
										public void set() {
										}

										@Override
										public <T> T get() {
											return null;
										}
									});
									serializer.endTag("", "dict");
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (ConcurrentModificationException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// Returning false keeps the lookup going through every record.
							return false;
						}

						@Override
						public void set() {
						}

						@Override
						public <T> T get() {
							return null;
						}
					});

			serializer.endTag("", "array");
			serializer.endTag("", "plist");
			serializer.endDocument();

			return bSucceed;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ConcurrentModificationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					// Closing the writer also flushes the serialized text to the file, so the
					// write is complete only after this runs.
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Decides per record which file a save includes; saveUserBookList and saveLocalBookList each
	 * supply one.
	 */
	public interface BookSaver {
		public boolean canSave(CnkiTreeMap<String, Object> book);
	}

	public static String getMD5(CnkiTreeMap<String, Object> data) {
		// The sign wins over FileMD5 whenever it is present, so for most loaded records this
		// returns the sign.
		Object obj = data.get(FILE_SIGN);
		if (obj != null)
			return obj.toString();

		obj = data.get(FILE_MD5);
		return obj == null ? null : obj.toString();
	}

	/**
	 * 获取对应书的标注存储文件夹
	 * 
	 * @param md5
	 * @return
	 */
	public String getBookProfile(String md5) {
		// Creates the folder under the user's book profile dir on first use; the result of mkdirs
		// is not checked, so the returned path may not exist.
		File bookPro = new File(mAccount.getUserBookProfileDir(), md5);
		if (!bookPro.exists())
			bookPro.mkdirs();

		return bookPro.getAbsolutePath();
	}

	public static Map<String, Object> findData(String key, String value,
			Vector<Map<String, Object>> bookData) {
		for (int i = 0; i < bookData.size(); i++) {
			Map<String, Object> data = bookData.get(i);
			Object obj = data.get(key);
			if (obj != null
					&& obj.toString().compareToIgnoreCase(value) == 0) {
				return data;
			}
		}
		return null;
	}

	public static int getFileSize(Map<String, Object> data) {
		// Expects an Integer; a Long stored under FileSize throws ClassCastException.
		Integer size = (Integer) data.get(FILE_SIZE);
		return size == null ? 0 : size;
	}

	public static int getFileSizeforDownload(CnkiTreeMap<String, Object> data) {
		Integer size = (Integer) data.get(FILE_SIZE_COUNT);
		return size == null ? 0 : size;
	}

	public static int getDownloadPercent(CnkiTreeMap<String, Object> data) {
		Object obj = data.get(FILE_SIZE_COUNT);
		if (obj == null)
			return 0;
		// FileSizeCount may carry unit letters, which are stripped without scaling: 2048K parses
		// as 2048, while 1.5M leaves 1.5, fails to parse and yields 0.
		String strSize = obj.toString().toUpperCase().replace("K", "")
				.replace("M", "").replace("B", "");
		Integer fileSizeCount = null;
		try {
			fileSizeCount = Integer.parseInt(strSize);
		} catch (Exception e) {
		}
		if(fileSizeCount == null)
			return 0;
		obj = data.get(CUR_SIZE);
		if (obj == null)
			return 0;
		// Starts at 1, so a CurSize that is neither Integer nor Long reports 100; CurSize 512
		// against 2048 gives 0.25 and 25.
		float percent = 1;
		if (obj instanceof Integer)
			percent = (float) ((Integer) obj) / fileSizeCount;
		if (obj instanceof Long)
			percent = (float) ((Long) obj) / fileSizeCount;
		// A zero FileSizeCount makes the float division give Infinity or NaN, which cast to the
		// int maximum (capped to 100) or to 0.
		int res = (int) (percent * 100);
		return res > 100 ? 100 : res;
	}
	
	public static int getEpubDownloadPercent(CnkiTreeMap<String, Object> data) {
		Object obj = data.get(EPUB_FILE_SIZE);
		if (obj == null)
			return 0;
		// Integer and Long sizes are both accepted; any other type leaves 0, and the zero check
		// returns 0 before dividing.
		Long fileSizeCount = 0l;
		if (obj instanceof Long) {
			fileSizeCount = (Long) obj;
		} else if(obj instanceof Integer){
			fileSizeCount = new Long((int)obj);
		}
		if (fileSizeCount == 0)
			return 0;
		obj = data.get(EPUB_CUR_SIZE);
		if (obj == null)
			return 0;
		Long curSize = 0l;
		// A current size of another type leaves percent at 0; a Long 300 against Integer 1200
		// gives 25.
		float percent = 0;
		if (obj instanceof Long) {
			curSize = (Long) obj;
			percent = (float) curSize / fileSizeCount;
		}else if(obj instanceof Integer){
			curSize = new Long((int)obj);
			percent = (float) curSize / fileSizeCount;
		}
		int res = (int) (percent * 100);
		return res > 100 ? 100 : res;
	}

	// 下载Sd卡文件
	public static boolean DownloadLocalFile(Map<String, Object> book,
			SyncUtility mSyncUtility) {
		// Success is judged only afterwards, by fileid, FileSize and Name all being present in the
		// map.
		mSyncUtility.getLocalFile(book);
		Object obj = book.get(FILE_ID);
		if (obj != null) {
			obj = book.get(FILE_SIZE);
			if (obj != null) {
				return book.get(NAME) != null; // 返回成功与否
			}
		}
		return false;
	}

}
