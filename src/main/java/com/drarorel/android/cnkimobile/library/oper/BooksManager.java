/*
 * Keeps an in-memory list of book records, each a string-keyed map, loads that list from
 * plist-style XML files and saves it back, and answers lookups and status questions about single
 * records. initial stores the account, clears the list, then reads the user's books.plist and
 * after it the shared one from the profile folder. lock and unlock hold back records added through
 * addBook in mTempBooks until unlock appends them to mAllBooks. Each save first renames the old
 * file to books.bak.plist, and a BookSaver picks which records go to which file. Static helpers
 * read fields such as RecordType, download status and sizes to classify books and compute
 * progress.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimobile.data.ReadStatus;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.util.FileInformation;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.SyncUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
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

@Deprecated
public class BooksManager {
    private static final String TAG = "BooksManager";
    /**
     * Map key whose Integer value is FILE_LOCAL, FILE_DOWNLOAD or FILE_FAVORITY; isLocal, bookIs
     * and removeNotExistRecordFromLocal treat a record with no such key as local.
     */
    public static final String RECORD_TYPE = "RecordType";
    public static final String FILE_ID = "fileid";                  //文件ID_Index
    /**
     * Key for the book's unique sign, used by lookupBookForFileSign, removeDoc and getMD5;
     * addBookToList stores the file's MD5 here, addFavorites stores the instance id with ':'
     * turned into '_'.
     */
    public static final String FILE_SIGN = "fn";
    public static final String OLDFILE_SIGN = "old_fn";
    public static final String PTABLENAME = "ptablename";
    public static final String DOWNLOADTIMES = "download_times";
    public static final String QUOTED = "quoted";
    public static final String FAVORITY_TIME = "FavorityTime";
    public static final String IS_USER_FILE = "IsUserFile";
    public static final String NOSOURCE = "no_source";
    public static final String NOAUTHOR = "no_author";
    public static final String JOURNALINFO_DBCODE = "journalinfo_dbcode";
    public static final String JOURNALINFO_YEAR = "journalinfo_year";
    public static final String JOURNALINFO_ISSUE = "journalinfo_issue";
    /**
     * Key for the main ID, matched case-insensitively by lookupBookByInstance and used by
     * addFavorites to skip records it already holds.
     */
    public static final String INSTANCE = "instance";               //主键ID_Index
    public static final String SOURCE = "source";
    public static final String TYPE = "type";
    public static final String FILE_NAME = "FileName";
    public static final String FILE_SIZE = "FileSize";

    public static final String SYNCTIME = "SyncTime";
    public static final String EPUB_PATH = "EPubPath";
    public static final String AUTHOR = "Author";
    public static final String NAME = "Name";

    public static final String BOOK_INFO_UPDATE = "BookInfoUpdate";
    public static final String READ_STATUS_UPDATE = "ReadStatusUpdate";
    public static final String CNKI_URL = "Url";
    public static final String LAST_PAGE_MODE = "LastPageMode";
    public static final String LAST_READ_PAGE = "LastReadPage";
    public static final String READ_DURATION = "ReadDuration";
    public static final String HAS_EPUB = "Has_Epub";
    public static final String EPUB_URL = "EPubUrl";
    public static final String PROGRESSBAR_SHOW = "ProgressBar_show";
    public static final String OPEN_STATE = "open_state";
    public static final String DOWNLOADRUNNING = "downloadrunning";

    /**
     * Values stored under RECORD_TYPE; bookIs also tests the value 4, which has no constant here.
     */
    public static final int FILE_LOCAL = 0;
    public static final int FILE_DOWNLOAD = 1;
    public static final int FILE_FAVORITY = 2;
    public static final String DOWNLOADINGEPUB = "DownloadingEpub";
    public static final String LATEST_READ_TIME = "Latest Read Time";
    public static final String LATEST_READ_TIME_ANDROID = "Latest Read Time(Android)";
    public static final String DOWNLOAD_ID = "DownloadId";
    public static final String DOWNLOAD_DATE = "DownloadDate";
    public static final String DOWNLOAD_STATUS = "DownloadStatus";
    /**
     * Values stored under DOWNLOAD_STATUS and EPUB_DOWNLOAD_STATUS; only DOWNLOAD_COMPLETE is
     * tested by the checks below.
     */
    public static final int NOT_DOWNLOAD = 0;
    public static final int DOWNLOADING = 1;
    public static final int DOWNLOAD_COMPLETE = 2;
    public static final int DOWNLOAD_OTHER = 3;

    public static final String EPUB_DOWNLOAD_DATE = "EpubDownloadDate";
    public static final String EPUB_DOWNLOAD_STATUS = "EpubDownloadStatus";

    public static final String EPUB_FILE_SIZE = "EpubFileSize";
    public static final String EPUB_CUR_SIZE = "EpubCurSize";
    public static final String NONAME = "no_title";

    /**
     * getDownloadPercent reads this as text and strips the letters K, M and B before parsing it as
     * a whole number.
     */
    public static final String FILE_SIZE_COUNT = "FileSizeCount";
    public static final String CUR_SIZE = "CurSize";

    public static final String THUMBNAIL = "Thumbnail";

    public static final String CAN_SYNC = "CanSync";

    public static final String SUPPORT_ONLINE = "SupportOnline";      //是否支持在线浏览_Index

    public static final String FILE_VALIDITY = "validity";
    public static final String OPEN_TIMES = "fileOpenTimes";
    public static final String FILE_MD5 = "FileMD5";
    public static final String SYNC_STATUS = "sync_status";
    public static final String NAME_PINYIN = "Name_PinYin";

    ////////////////////////////////////////////////////////////////////////////////////
    public static final String CRC = "crc";
    /**
     * CAM, BLOCK_SIZE and FILE_PWD together mark a record for isCajTouch, which needs all three
     * keys present.
     */
    public static final String CAM = "cam";
    public static final String BLOCK_SIZE = "blocksize";
    /**
     * Stored with the root folder replaced by the $(ROOTDIR) placeholder; read it through getPath
     * so the placeholder is expanded.
     */
    public static final String PATH = "Path";
    public static final String FILE_PWD = "FilePwd";

    ////////////////////////////////////////////////////////////////////////////////////
    public static final String ANDROID_BEAN = "android_bean";
    public static final String PAGECOUNT = "PageCount";

    ////////////////////////////////////////////////////////////////////////////////////
    public static final String CAJ_URL_DATE = "caj_url_date";
    public static final String EPUB_URL_DATE = "epub_url_date";

    /**
     * Set only by initial; readUserBookList, saveUserBookList and getBookProfile dereference it,
     * so initial must run before them, while saveLocalBookList also works when it is null.
     */
    private MyCnkiAccount mAccount;
    /**
     * While true, addBook sends records to mTempBooks instead of mAllBooks.
     */
    private boolean mIsLock = false;

    /**
     * Reads the user list before the shared list, so user records come first; readUserBookList
     * skips its file when it is the shared one, so the same file is not loaded twice.
     */
    public void initial(MyCnkiAccount account) {

        mAccount = account;
        mAllBooks.clear();
        readUserBookList();
        readLocalBookList();
    }


    /**
     * Only addBook honours the lock; addFavorites and readBookList append to mAllBooks directly.
     */
    public void lock() {
        mIsLock = true;
    }

    /**
     * Appends the held records after the existing ones in the order they arrived, then empties the
     * buffer.
     */
    public void unlock() {
        mIsLock = false;
        if (!mTempBooks.isEmpty()) {
            mAllBooks.addAll(mTempBooks);
            mTempBooks.clear();
        }
    }

    /**
     * Only entry point that respects the lock; used by addBookToList and addAllBooks.
     */
    private void addBook(Map<String, Object> book) {
        if (mIsLock) {
            mTempBooks.add(book);
        }
        else {
            mAllBooks.add(book);
        }
    }

    /**
     * Returns the live vector itself, so callers that add or remove through it change the
     * manager's list.
     */
    public Vector<Map<String, Object>> getBookData() {
        return mAllBooks;
    }

    /**
     * Vector.clone copies only the list; the record maps are shared, so edits to a record show in
     * both.
     */
    public Vector<Map<String, Object>> getBookDataClone() {
        return (Vector<Map<String, Object>>) mAllBooks.clone();
    }

    /**
     * Builds a local record for the file at path: the path is stored in placeholder form, Name is
     * the file name without its last extension, and the file's MD5 goes in both FILE_MD5 and
     * FILE_SIGN so a later lookupBookForFileSign can find it by hash. With addto false the record
     * is only returned, not stored.
     */
    public Map<String, Object> addBookToList(String path, boolean addto) {
        File fn = new File(path);

        Map<String, Object> bookitem = new HashMap<String, Object>();
        bookitem.put(RECORD_TYPE, FILE_LOCAL);
        bookitem.put(PATH, makeVariablePath(path));
        bookitem.put(LATEST_READ_TIME, "N/A");
        bookitem.put(NAME, removeFileExt(fn.getName()));

        String md5 = FileInformation.getFileMd5(fn);
        bookitem.put(FILE_MD5, md5);
        bookitem.put(FILE_SIGN, md5);

        if (addto)
            addBook(bookitem);

        return bookitem;
    }

    /**
     * Cuts at the last dot only: "a.b.caj" gives "a.b", a name with no dot is returned as is, and
     * ".caj" gives an empty string because the dot is at index 0.
     */
    public static String removeFileExt(String filename) {
        Log.d(TAG, filename);
        int last = filename.lastIndexOf('.');
        if (last != -1) {
            return filename.substring(0, last);
        }
        return filename;
    }


    //通过 图书唯一标志 查找数据
    public Map<String, Object> lookupBookForFileSign(String fs) {
        // Linear scan returning the first record whose sign equals fs ignoring case; records
        // without a sign are skipped, and no match gives null.
        for (int i = 0; i < mAllBooks.size(); i++) {
            Map<String, Object> item = mAllBooks.get(i);
            Object v = item.get(BooksManager.FILE_SIGN);
            if (v == null) continue;

            if (v.toString().compareToIgnoreCase(fs) == 0) {
                return item;
            }
        }
        return null;
    }

    //通过 URL地址 查找数据
    public Map<String, Object> lookupBookForUrl(String sUrl) {
        // Same scan as lookupBookForFileSign, but on the Url field.
        for (int i = 0; i < mAllBooks.size(); i++) {
            Map<String, Object> item = mAllBooks.get(i);
            Object url = item.get(BooksManager.CNKI_URL);
            if (url == null) continue;

            if (url.toString().compareToIgnoreCase(sUrl) == 0) {
                return item;
            }
        }

        return null;
    }

    //通过 主键ID 查找数据
    public Map<String, Object> lookupBookByInstance(String instance) {
        return lookupBookByInstance(instance, mAllBooks);
    }


    /**
     * The result is an unchecked cast to whatever type the caller assigns it to, so a wrong type
     * fails with ClassCastException at the caller, not here; a null map or missing key gives null.
     */
    public <T> T getPropertyByKey(String key, Map<String, Object> data) {
        if (data == null) return null;

        return (T) data.get(key);
    }

    /**
     * Returns true when a new favorite record was appended and false when a record with the same
     * instance id already exists, in which case nothing changes. The new record is marked as a
     * user file that can sync, not downloaded, with today's date as its favorite time.
     */
    public boolean addFavorites(ArticleHolder data) {
        boolean noBooks = false;
        Map<String, Object> book = lookupBookByInstance(data.getInstanceIdEx(), mAllBooks);
        if (book == null) {
            Map<String, Object> fanv =  new HashMap<String, Object>();
            fanv.put(LATEST_READ_TIME, "N/A");
            fanv.put(IS_USER_FILE, true);
            fanv.put(NAME, data.getTitle());

            String author = data.getCreator();
            if (author != null)
                fanv.put(AUTHOR, author);

            fanv.put(CAN_SYNC, true);
            fanv.put(DOWNLOAD_STATUS, BooksManager.NOT_DOWNLOAD);
            fanv.put(RECORD_TYPE, BooksManager.FILE_FAVORITY);
            fanv.put(FAVORITY_TIME, GeneralUtil.getTodayString());
            // Sign is the instance id with each ':' replaced by '_', e.g. "a:b" becomes "a_b".
            fanv.put(FILE_SIGN, (data.getInstanceIdEx().replace(':', '_')));
            fanv.put(INSTANCE, data.getInstanceIdEx());
            fanv.put(DOWNLOADTIMES, data.getDownloadedtime());
            fanv.put(QUOTED, data.getCitedTime());
            // Appended straight to mAllBooks, so it is stored even while the list is locked.
            mAllBooks.add(fanv);
            noBooks = true;
        } else {
            noBooks = false;
        }
        return noBooks;
    }

    /**
     * Returns the first record in bookData whose INSTANCE text equals instance ignoring case;
     * equalsIgnoreCase gives false for a null instance, so that case returns null.
     */
    public static Map<String, Object> lookupBookByInstance(String instance, Vector<Map<String, Object>> bookData) {
        for (int i = 0; i < bookData.size(); i++) {
            Map<String, Object> item = bookData.get(i);
            Object v = item.get(BooksManager.INSTANCE);
            if (v == null) continue;
            if (v.toString().equalsIgnoreCase(instance)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the first record whose Name equals file ignoring case, or null.
     */
    public static Map<String, Object> findData(String file, Vector<Map<String, Object>> bookData) {
        for (int k = 0; k < bookData.size(); k++) {
            Map<String, Object> item = bookData.get(k);
            if (item.get(BooksManager.NAME).toString().compareToIgnoreCase(file) == 0) {
                return item;
            }
        }
        return null;
    }


    /**
     * Vector.indexOf uses equals, and HashMap equality compares entries, so a different map with
     * the same keys and values counts as present; the argument itself is returned, not the stored
     * copy.
     */
    private Map<String, Object> findData(Map<String, Object> data, Vector<Map<String, Object>> bookData) {
        int index = bookData.indexOf(data);
        return (index < 0) ? null : data;
    }

    /**
     * Expands the $(ROOTDIR) placeholder with the current root folder: with root "/r",
     * "$(ROOTDIR)/x.caj" becomes "/r/x.caj". Paths without the placeholder are returned unchanged,
     * and a record with no Path gives null.
     */
    public static String getPath(Map<String, Object> data) {
        Object objPath = data.get(PATH);
        if (objPath == null) return null;

        String path = (String)objPath;
        if( path.startsWith("$(ROOTDIR)")) {
            path = path.replace("$(ROOTDIR)", UserData.getRootDir());
        }

        return path;
    }

    /**
     * Same expansion as getPath, applied to the EPubPath field.
     */
    public static String getEpubPath(Map<String, Object> data) {
        Object objPath = data.get(EPUB_PATH);
        if (objPath == null) return null;

        String path = (String)objPath;
        if( path.startsWith("$(ROOTDIR)")) {
            path = path.replace("$(ROOTDIR)", UserData.getRootDir());
        }

        return path;
    }

    /**
     * Inverse of getPath: with root "/r", "/r/x.caj" becomes "$(ROOTDIR)/x.caj", so the stored
     * path resolves against whatever root UserData reports when it is read back. Paths outside the
     * root stay absolute.
     */
    public static String makeVariablePath(String path) {
        if (path.startsWith(UserData.getRootDir())) {
            return path.replace(UserData.getRootDir(), "$(ROOTDIR)");
        }
        return path;
    }

    /**
     * Compares each record's expanded path with path ignoring case and returns the first match;
     * records without a path are skipped.
     */
    public Map<String, Object> lookupBookForPathName(String path) {
        for (int i = 0; i < mAllBooks.size(); i++) {
            Map<String, Object> item = mAllBooks.get(i);

            String filename = getPath(item);
            if (filename == null) continue;

            if (filename.compareToIgnoreCase(path) == 0) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same as lookupBookForPathName but on the expanded EPubPath.
     */
    public Map<String, Object> lookupBookForEpubPathName(String path) {
        for (int i = 0; i < mAllBooks.size(); i++) {
            Map<String, Object> item = mAllBooks.get(i);

            String filename = getEpubPath(item);
            if (filename == null) continue;

            if (filename.compareToIgnoreCase(path) == 0) {
                return item;
            }
        }
        return null;
    }

    /**
     * Removes by equals, so any stored map with the same entries as one in items is removed too.
     */
    public void removeAll(Vector<Map<String, Object>> items) {
        mAllBooks.removeAll(items);
    }

    /**
     * Gathers local records (type missing or FILE_LOCAL) that have no path or whose file no longer
     * exists, then removes them after the loop so the indexes used while scanning stay valid.
     * Returns true if at least one record was removed.
     */
    public boolean removeNotExistRecordFromLocal() {
        Vector<Map<String, Object>> tobeRemoved = new Vector<Map<String, Object>>();
        for (int k = 0; k < mAllBooks.size(); k++) {
            String path = getPath(mAllBooks.get(k));
            Integer recordType = (Integer) mAllBooks.get(k).get(RECORD_TYPE);

            if (recordType == null || recordType == FILE_LOCAL) {
                if (path != null) {
                    File file = new File(path);
                    if (!file.exists()) {
                        tobeRemoved.add(mAllBooks.get(k));
                    }
                }
                else {
                    tobeRemoved.add(mAllBooks.get(k));
                }
            }
        }

        mAllBooks.removeAll(tobeRemoved);
        return tobeRemoved.size() > 0;
    }


    /**
     * Adds a single record, not a list, and only if no equal map is stored yet; it goes through
     * addBook, so it respects the lock.
     */
    public void addAllBooks(Map<String, Object> bookData) {
        if (findData(bookData, mAllBooks) == null) {
            addBook(bookData);
        }
    }


    /**
     * A missing IsUserFile value counts as false.
     */
    public static boolean isUser(Map<String, Object> bookInfo) {
        Boolean b = (Boolean) bookInfo.get(IS_USER_FILE);
        return b == null ? false : b;
    }

    /**
     * An explicit CanSync value decides; without one the answer falls back to isUser.
     */
    public static boolean canSync(Map<String, Object> bookInfo) {
        Boolean b = (Boolean) bookInfo.get(BooksManager.CAN_SYNC);
        return b == null ? isUser(bookInfo) : b;
    }

    /**
     * Either source is enough: a Url text that is not empty and not the literal "null", or a true
     * Has_Epub flag.
     */
    public static boolean haveEpub(Map<String, Object> bookInfo) {
        Object epubUrl = bookInfo.get(BooksManager.EPUB_URL);
        boolean b = false;
        if (epubUrl != null && !epubUrl.toString().equals("null") && !epubUrl.toString().isEmpty()) {
            b = true;
        }

        Object hasEpub = bookInfo.get(BooksManager.HAS_EPUB);
        if (hasEpub != null) {
            b |= (Boolean) hasEpub;
        }
        return b;
    }

    public static boolean isCajTouch(Map<String, Object> book) {
        Integer cam = (Integer) book.get(BooksManager.CAM);
        Integer block = (Integer) book.get(BooksManager.BLOCK_SIZE);
        String pwd = (String) book.get(BooksManager.FILE_PWD);
        return cam != null && block != null && pwd != null;
    }

    /**
     * Needs both a DOWNLOAD_COMPLETE status and a file that exists at the expanded path, so a
     * record marked complete whose file was deleted gives false.
     */
    public static boolean isDownloadComplete1(Map<String, Object> book) {
        boolean isFile = false;

        Object ofdc = book.get(DOWNLOAD_STATUS);
        MyLog.v(TAG, "isDownloadComplete1 complete = " + ofdc);
        if (ofdc != null && ((Integer)ofdc).intValue() == BooksManager.DOWNLOAD_COMPLETE) {
            MyLog.v(TAG, "isDownloadComplete1 complete");
            String path1 = BooksManager.getPath(book);
            if (!TextUtils.isEmpty(path1)) {
                File ff = new File(path1);
                if (ff.exists()) {
                    MyLog.v(TAG, "isDownloadComplete1 file existe");
                    isFile = true;
                }
            }
        }

        return isFile;
    }

    /**
     * Favorites always give false and local records go to isDownloadComplete1; download records
     * and records with no type fall through to the sign check, where a record without a sign gives
     * false.
     */
    public static boolean isDownloadComplete(Map<String, Object> book) {
        Object ofn = book.get(RECORD_TYPE);
        if (ofn != null) {
            Integer fn = (Integer) ofn;
            if (fn == FILE_FAVORITY)
                return false;
            else if (fn == FILE_LOCAL) {
                return isCajTouch(book) ? isDownloadComplete1(book): isDownloadComplete1(book);
            }
        }

        ofn = book.get(FILE_SIGN);
        return ofn == null ? false : isDownloadComplete1(book);
    }

    /**
     * Same rule as isDownloadComplete1 but on the EPUB status and EPUB path: both a complete
     * status and an existing file are needed.
     */
    public static boolean isEpubDownloadComplete(Map<String, Object> book) {
        boolean isFile = false;
        Object oCurSize = book.get(BooksManager.EPUB_DOWNLOAD_STATUS);
        if (oCurSize != null && (Integer) oCurSize == BooksManager.DOWNLOAD_COMPLETE) {
            String path2 = BooksManager.getEpubPath((book));
            if (!TextUtils.isEmpty(path2)) {
                File ff = new File(path2);
                if (ff.exists()) isFile = true;
            }
        }
        return isFile;
    }


    public static boolean isFavorites(Map<String, Object> book) {
        Integer fn = (Integer) book.get(RECORD_TYPE);
        return fn != null && fn == BooksManager.FILE_FAVORITY;
    }

    /**
     * A record with no type counts as local.
     */
    public static boolean isLocal(Map<String, Object> book) {
        Integer fn = (Integer) book.get(RECORD_TYPE);
        return fn == null || fn == BooksManager.FILE_LOCAL;
    }

    public static boolean isDownload(Map<String, Object> book) {
        Integer fn = (Integer) book.get(RECORD_TYPE);
        return fn == null ? false: fn == BooksManager.FILE_DOWNLOAD;
    }

    /**
     * && binds tighter than ||, so this tests download records, or local records passing
     * isCajTouch, and returns true only when their DOWNLOAD_STATUS equals DOWNLOAD_COMPLETE.
     */
    public static boolean isDownloading(Map<String, Object> book) {
        boolean isDown = false;

        Integer fnfile = (Integer) book.get(RECORD_TYPE);
        if (fnfile != null) {
            if (fnfile == BooksManager.FILE_DOWNLOAD || fnfile == BooksManager.FILE_LOCAL && isCajTouch(book)) {
                Integer oCurSize = (Integer) book.get(DOWNLOAD_STATUS);
                if (oCurSize != null && oCurSize == BooksManager.DOWNLOAD_COMPLETE) {
                    isDown = true;
                }

            }
        }

        return isDown;
    }

    //判断文件是否属于指定的类别
    //0:本地， 1:下载， 2:喜欢的文献， 3:同步， 4:epub
    public static boolean bookIs(Map<String, Object> book, int bookType) {
        Integer fnfile = (Integer) book.get(RECORD_TYPE);
        if (fnfile == null) {
            fnfile = FILE_LOCAL;
        }

        //查看是不是本地文件
        if (bookType == 0) {
            // Category 0 covers every record that is not a favorite, including downloads and type
            // 4.
            return fnfile != BooksManager.FILE_FAVORITY;
        }

        //查看是否是 已下载文件
        if (bookType == 1 && fnfile == BooksManager.FILE_DOWNLOAD) {
            // Without an EPUB Url the CAJ status and file decide; with one, only the EPUB status
            // and EPUB file decide.
            Object epuburl = book.get(BooksManager.EPUB_URL);
            if (epuburl == null || epuburl.toString().isEmpty()) {
                Integer oCurSize = (Integer) book.get(DOWNLOAD_STATUS);
                if (oCurSize != null && oCurSize == BooksManager.DOWNLOAD_COMPLETE) {
                    return isDownloadComplete1(book);
                }
            }
            else {
                Integer oCurSize = (Integer) book.get(EPUB_DOWNLOAD_STATUS);
                if (oCurSize != null && oCurSize == BooksManager.DOWNLOAD_COMPLETE) {
                    return isEpubDownloadComplete(book);
                }
            }
        }

        // 查看是否是 未下载的文件
        if (bookType == 2 && (fnfile == BooksManager.FILE_DOWNLOAD || fnfile == 4)) {
            Object epuburl = book.get(BooksManager.EPUB_URL);
            if (epuburl == null || epuburl.toString().isEmpty()) {
                Integer oCurSize = (Integer) book.get(DOWNLOAD_STATUS);
                if (oCurSize != null && oCurSize != BooksManager.DOWNLOAD_COMPLETE) {
                    return true;
                }
            }
            else {
                Integer oCurSize = (Integer) book.get(EPUB_DOWNLOAD_STATUS);
                if (oCurSize != null && oCurSize != BooksManager.DOWNLOAD_COMPLETE) {
                    return true;
                }
            }
        }

        //查看是否是 喜欢文献
        if (bookType == 3 && fnfile == BooksManager.FILE_FAVORITY) {
            return true;
        }

        //查看是否 是epub文件
        if (bookType == 4 && fnfile == 4) {
            return true;
        }

        return false;
    }



    /**
     * Master list of records, in file-load order followed by insertion order; saveBookList writes
     * records in this order.
     */
    Vector<Map<String, Object>> mAllBooks = new Vector<Map<String, Object>>();
    /**
     * Records added while locked; unlock moves them into mAllBooks.
     */
    Vector<Map<String, Object>> mTempBooks = new Vector<Map<String, Object>>();


    /**
     * Reads only for a logged-in account whose profile folder differs from the shared one, since
     * readLocalBookList reads the shared file. File.length is 0 for a missing file too, so an
     * empty or missing books.plist is replaced by the backup when one exists.
     */
    public void readUserBookList() {
        if (mAccount.isLogin1()) {
            String profile1 = mAccount.getUserProfileDir();

            if (profile1 == null) {
                Log.d(TAG, "no user login (readUserBookList)");
                return;
            }

            String profile0 = UserData.getProfileDir();
            if (profile0.equals(profile1)) {
                return;
            }

            File root1 = new File(profile1);
            File userBookFile = new File(root1, "books.plist");
            File userBookBakFile = new File(root1, "books.bak.plist");

            if (userBookFile.length() == 0 && userBookBakFile.exists()) {
                userBookBakFile.renameTo(userBookFile);
            }

            if (userBookFile.exists())
                readBookList(userBookFile);
        }

    }

    /**
     * Always reads the shared profile folder, restoring the backup first in the same way as
     * readUserBookList.
     */
    public void readLocalBookList() {
        String root0 = UserData.getProfileDir();

        File localBookFile = new File(root0, "books.plist");
        File localBookBakFile = new File(root0, "books.bak.plist");

        if (localBookFile.length() == 0 && localBookBakFile.exists()) {
            localBookBakFile.renameTo(localBookFile);
        }
        if (localBookFile.exists()) {
            readBookList(localBookFile);
        }

    }

    /**
     * Parses the whole file as DOM before adding anything, so a parse error adds no records. Each
     * dict under the first array element becomes one map appended to mAllBooks, without regard to
     * the lock.
     */
    public  void readBookList(File booklist) {
        if (booklist.exists()) {
            Log.d(TAG, booklist.getAbsolutePath() + " exists");
            DocumentBuilderFactory docBuilderFactory 
                    = DocumentBuilderFactory.newInstance();
            try {
                DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                Document doc = docBuilder.parse(booklist);
                Element element = doc.getDocumentElement();
                NodeList nodelist = element.getElementsByTagName("array").item(0).getChildNodes();
                for(int i=0; i<nodelist.getLength();i++) {
                    Node node = nodelist.item(i);
                    if(node.getNodeName().equals("dict")) {
                        NodeList dictNode = node.getChildNodes();
                        Map<String, Object> bookInfo 
                                = new HashMap<String, Object>();
                        // Steps by two, taking each key node and the node right after it as its
                        // value; saveBookList writes no whitespace between elements, so in the
                        // files it writes those nodes are adjacent.
                        for(int j=0; j<dictNode.getLength(); j+=2) {
                            Node keynode = dictNode.item(j);
                            if(keynode.getNodeName().equals("key")) {
                                Node valuenode = dictNode.item(j+1);
                                String key = keynode.getTextContent();
                                String value = valuenode.getTextContent();
                                // The value's tag picks its Java type, matching the names
                                // saveBookList writes, e.g.
                                // <key>FileSize</key><integer>1024</integer> stores Integer 1024
                                // under "FileSize"; tags other than the five listed are ignored.
                                String valueType = valuenode.getNodeName();
                                if(valueType.equals("string")) {
                                    bookInfo.put(key, value);
                                } else if(valueType.equals("integer")) {
                                    // A malformed number throws NumberFormatException, which none
                                    // of the catch clauses below handle, so it leaves this method.
                                    Integer v = Integer.parseInt(value);
                                    bookInfo.put(key, v);
                                } else if(valueType.equals("long")) {
                                    Long v = Long.parseLong(value);
                                    bookInfo.put(key, v);
                                } else if(valueType.equals("boolean")) {
                                    Boolean v = Boolean.valueOf(value);
                                    bookInfo.put(key, v);
                                } else if (valueType.equals("readstatus")) {
                                    bookInfo.put(key, ReadStatus.fromString(value));
                                }
                            }
                        }
                        mAllBooks.add(bookInfo);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
                // Falls back to books.bak.plist in the same folder; the equals check stops the
                // backup from trying to load itself again.
                File bak = new File(booklist.getParentFile(), "books.bak.plist");
                if (!bak.equals(booklist) && bak.exists()) {
                    readBookList(bak);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            Log.d(TAG, booklist.getAbsolutePath() + "not exists");
        }

    }

    /**
     * Deletes the old backup and renames the current list to books.bak.plist before writing, so if
     * the write fails the previous contents remain in the backup, which the readers restore when
     * the main file is empty or missing. Only user records are written; returns false with no
     * logged-in profile.
     */
    public boolean saveUserBookList() {
        String profileuser = mAccount.getUserProfileDir();

        if (profileuser == null) {
            Log.d(TAG, "no user login");
            return false;
        }
        File booklist = new File(profileuser, "books.plist");
        File bookbaklist = new File(profileuser, "books.bak.plist");
        if (bookbaklist.exists()) {
            bookbaklist.delete();
        }
        booklist.renameTo(bookbaklist);

        return saveBookList(booklist, new BookSaver() { 
            @Override
            public boolean canSave(Map<String, Object> bookData){
                return BooksManager.isUser(bookData); 
            }
        });

    }

    public boolean saveLocalBookList() {
        String root = UserData.getProfileDir();
        // True when the logged-in user's profile folder is the shared one; then this file also
        // takes every user record, because the user list and this list are one file.
        final boolean shared = mAccount != null && mAccount.isLogin1()
                && root.equals(mAccount.getUserProfileDir());
        File booklist = new File(root, "books.plist");
        File bookbaklist = new File(root, "books.bak.plist");
        if (bookbaklist.exists()) {
            bookbaklist.delete();
        }

        booklist.renameTo(bookbaklist);
        return saveBookList(booklist, new BookSaver() { 
            @Override
            public boolean canSave(Map<String, Object> bookData) { 
                return shared || !BooksManager.isUser(bookData); 
            }
        });
    }

    /**
     * Writes the user file first, then the shared one; when both are the same folder the second
     * write replaces the first and moves it to the backup.
     */
    public void saveBookList() {
        saveUserBookList();
        saveLocalBookList();
    }


    /**
     * Writes every record the BookSaver accepts as one dict. Returns true only after the whole
     * document has been written; any exception is printed and gives false, and the stream is
     * closed in the finally block either way.
     */
    public boolean saveBookList(File booklist, BookSaver bsaver) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(booklist);
            XmlSerializer xmlser = Xml.newSerializer();
            OutputStreamWriter writer = new OutputStreamWriter(os);
            xmlser.setOutput(writer);

            String encoding = "UTF-8";
            xmlser.startDocument(encoding, true);
            xmlser.startTag("", "plist");
            xmlser.startTag("", "array");
            for (int i = 0; i < mAllBooks.size(); i++) {
                // User entries (IS_USER_FILE true) go to the user file and all others to the
                // shared file, which also takes user entries when both are the same folder.
                if (bsaver.canSave(mAllBooks.get(i))) {
                    xmlser.startTag("", "dict");
                    Map<String, Object> bookInfo = mAllBooks.get(i);
                    for (Map.Entry<String, Object> obj : bookInfo.entrySet()) {
                        Object value = obj.getValue();
                        // Null values are left out entirely, so after reading back the key is
                        // missing, not null.
                        if (value == null) continue;
                        xmlser.startTag("", "key");
                        xmlser.text(obj.getKey());
                        xmlser.endTag("", "key");
                        // the value's class name is used as the plist type tag
                        String valname = value.getClass().getSimpleName().toLowerCase();
                        xmlser.startTag("", valname);
                        xmlser.text(value.toString());
                        xmlser.endTag("", valname);
                    }
                    xmlser.endTag("", "dict");
                }
            }
            xmlser.endTag("", "array");
            xmlser.endTag("", "plist");
            xmlser.endDocument();
            // Closing the writer flushes its buffered text into the file before the method reports
            // success.
            writer.close();

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
          return false;
    }
    
    /**
     * Per-record filter that decides whether saveBookList writes a record to the given file.
     */
    public interface BookSaver {
        boolean canSave(Map<String, Object> bookData);
    }

    /**
     * Removes every record whose sign equals the given record's sign ignoring case, using the
     * iterator so removal during the loop is allowed; if bookData has no sign, nothing is removed.
     */
    public void removeDoc(Map<String, Object> bookData) {
        Iterator<Map<String, Object>> it = mAllBooks.iterator();
        while (it.hasNext()) {
            Map<String, Object> data = it.next();
            Object obj1 = bookData.get(FILE_SIGN);
            Object obj2 = data.get(FILE_SIGN);
            if (obj1 != null && obj2 != null && obj1.toString().equalsIgnoreCase(obj2.toString())) {
                it.remove();
            }
        }

    }

    /**
     * Prefers FILE_SIGN over FILE_MD5, so for favorites this returns the sign built from the
     * instance id, not a hash; null when neither key is set.
     */
    public static String getMD5(Map<String, Object> book) {
        String md5 = null;
        Object obj = book.get(FILE_SIGN);
        if (obj != null) md5 = obj.toString();
        else {
            obj = book.get(FILE_MD5);
            if (obj != null) md5 = obj.toString();
        }

        return md5;
    }

    /**
     * Creates the folder named by md5 under the account's book profile folder if it is missing,
     * and returns its absolute path.
     */
    public String getBookProfile(String md5) {
        File folder = new File(mAccount.getUserBookProfileDir(), md5);
        if (!folder.exists()) folder.mkdirs();
        return folder.getAbsolutePath();
    }


    /**
     * Generic form of the lookups: the first record whose value under sKey equals sValue ignoring
     * case, skipping records that lack the key.
     */
    public static Map<String, Object> findData(String sKey, String sValue, Vector<Map<String, Object>> bookData) {
        for (int k = 0; k < bookData.size(); k++) {
            Map<String, Object> item = bookData.get(k);
            Object v = item.get(sKey);
            if (v == null ) continue;

            if (v.toString().compareToIgnoreCase(sValue) == 0) {
                return item;
            }
        }
        return null;
    }

    /**
     * Expects an Integer under FileSize; a missing value gives 0.
     */
    public static int getFileSize(Map<String, Object> bookData) {
        Integer size = (Integer) bookData.get(BooksManager.FILE_SIZE);
        return size == null ? 0 : size;
    }

    public static int getFileSizeforDownload(Map<String, Object> bookData) {
        Integer size = (Integer) bookData.get(BooksManager.FILE_SIZE_COUNT);
        return size == null ? 0 : size;
    }

    /**
     * Parses the total from FileSizeCount text after uppercasing and removing K, M and B: "2048KB"
     * gives 2048, and a CurSize of 1024 then gives 0.5, so 50. Text that is still not a whole
     * number, such as "2.5M", leaves the percent at 0. A CurSize that is neither Integer nor Long
     * keeps p at 1, so 100. The result is capped at 100.
     */
    public static int getDownloadPercent(Map<String, Object> bookData) {
        int percent = 0;
        Object objSize = bookData.get(FILE_SIZE_COUNT);
        if (objSize != null) {
            String sSize = objSize.toString().toUpperCase();
            sSize = sSize.replace("K", "").replace("M", "").replace("B", "");
            Integer nsize = null;
            try {
                nsize = Integer.parseInt(sSize);
            }
            catch (Exception e) {

            }

            if (nsize != null) {
                Object obj = bookData.get(CUR_SIZE);
                if (obj != null) {
                    float p = 1;
                    if (obj instanceof Integer) {
                        p = ((Integer)obj) / (float)nsize;
                    }

                    if (obj instanceof Long) {
                        p = ((Long)obj) / (float)nsize;
                    }

                    percent = (int)(p*100);
                    if (percent > 100) percent = 100;
                }
            }
        }

        return percent;
    }

    /**
     * Accepts Long or Integer for both sizes; a total of 0 or of another type returns 0 rather
     * than dividing. Example: 300 of 1200 gives 0.25, so 25; the result is capped at 100.
     */
    public static int getEpubDownloadPercent(Map<String, Object> bookData) {
        int percent = 0;
        Object objFileSize = bookData.get(BooksManager.EPUB_FILE_SIZE);
        if (objFileSize != null) {
            Long fileSize = 0L;
            if (objFileSize instanceof Long) {
                fileSize = (Long)objFileSize;
            }
            else if (objFileSize instanceof Integer) {
                fileSize = ((Integer)objFileSize).longValue();
            }

            if (fileSize != 0) {
                Object obj = bookData.get(BooksManager.EPUB_CUR_SIZE);
                if (obj != null) {
                    Long cur = 0L;
                    if (obj instanceof Long) {
                        cur = (Long)obj;
                    }
                    else if (obj instanceof Integer) {
                        cur = ((Integer)obj).longValue();
                    }
                    float p = (float)cur / (float)fileSize;
                    percent = (int) (p*100);
                    if (percent > 100) percent = 100;
                }
            }
        }

        return percent;
    }

    /**
     * Calls sync.getLocalFile with the record, then returns true only when the record holds
     * FILE_ID, FILE_SIZE and NAME.
     */
    public static boolean DownloadLocalFile(Map<String, Object> bookinfo, SyncUtility sync) {
        sync.getLocalFile(bookinfo);
        Object foleid = bookinfo.get(BooksManager.FILE_ID);
        if (foleid != null && bookinfo.get(BooksManager.FILE_SIZE) != null &&
                bookinfo.get(BooksManager.NAME) != null) {
            return true;
        } else {
            return false;
        }
    }
}
