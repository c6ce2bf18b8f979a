/*
 * Keeps the whole shelf in mAllBooks and derives the lists of the four views from it on the main
 * thread. Background work is queued with CnkiTask by method name (initMap, computeBooksCountImp,
 * getMissingBookInfo, parserMissingBookInfo, closeHandle), and results come back as messages to
 * msHandler, which forwards each one to the singleton's handleMessage. Downloads write their
 * progress and status straight into the book record, then go through downloadFinished, which saves
 * the list, posts a SynchronizeBookItem and opens the book if it was queued for opening.
 * setContext and setRootView must be called before init, which looks up its views in the root
 * view.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cajreader.CAJObject;
import com.drarorel.android.cajreader.PageRender;
import com.drarorel.android.cajreader.utils.DownloadUtility;
import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.oper.reader.SynchronizeBookItem;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.scan.ScanUrls;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.fragment.LibraryFragment;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.CnkiArticlesDownloadManager;
import com.drarorel.android.server.SyncUtility;

import org.geometerplus.android.fbreader.FBReader;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import de.greenrobot.event.EventBus;

/**
 * The My library shelf. It shows the books of the BooksManager as four views (ALL by class,
 * SCANDOC, FAVORITE, LOCAL downloads), runs the downloads of the books (CAJ through the app's
 * DownloadUtility under a reader handle, EPUB and scanned files through the reader's
 * DownloadUtility) and opens a downloaded book in the reader (PageRender for CAJ/PDF, FBReader for
 * EPUB). One instance is shared; LibraryFragment binds it to its view.
 */
public class MyFavorites implements View.OnClickListener, AdapterView.OnItemClickListener,
        BookListAdapter.OnSwipeMenuClickListener, MyFavoriteListAdapter.OnMyFavoriteDeleteListener {

    private static final String TAG = "MyFavorites";

    /**
     * READ opens the book once its file is there; DOWNLOAD only fetches the file.
     */
    public enum READDOWNLOAD {
        READ, DOWNLOAD
    }

    /**
     * LOCAL allows only a file already on the device; SERVER allows a download when the file is
     * missing.
     */
    public enum FILELOCAL {
        LOCAL, SERVER
    }

    /** Request code of the reader; LibraryFragment and the detail screens pass its result on. */
    public static final int READ_REQUEST = 1;

    /**
     * Codes handled by handleMessage. MSG_DOWNLOAD is given both to the
     * CnkiArticlesDownloadManager and to the app's DownloadUtility, so handleMessage acts on it
     * only when msg.obj is a DownloadUtility.
     */
    private static final int MSG_REFRESH = 100;
    private static final int MSG_INIT = 101;
    private static final int MSG_COUNT = 102;
    private static final int MSG_MISSING_INFO = 103;
    private static final int MSG_DOWNLOAD = 104;
    private static final int MSG_SYNC = 105;
    private static final int MSG_OPEN = 106;
    private static final int MSG_FETCH_URL = 107;
    /**
     * Carries a string resource id in arg1, so toast can be called from any thread.
     */
    private static final int MSG_TOAST = 108;

    /** Record type of scanned (QR) documents. */
    private static final int FILE_SCAN = 4;
    /**
     * Record key holding the uid of the user's class; an empty value, "0" or a uid matching none
     * of the user's classes all count as unclassified.
     */
    private static final String CLASS = "Class";
    /**
     * Record key set to Boolean.TRUE while a book is picked in edit mode; it lives in the record
     * itself, so it is removed after a move or a delete.
     */
    private static final String SELECTED = "Selected";

    /** True while a book is being opened in the reader. */
    public static boolean mOpeningBook = false;

    /**
     * Static and bound to the main looper, so any thread can post to it; each message calls
     * getInstance, which creates the singleton if it does not exist yet.
     */
    public static Handler msHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            getInstance().handleMessage(msg);
        }
    };

    /**
     * Created on first use by GetBooksManager.
     */
    private static BooksManager msBooksManager;
    private static CnkiArticlesDownloadManager msDownloadManager;
    private static MyFavorites msInstance;

    private Activity mActivity;
    private Context mContext;
    private View mRootView;
    private LibraryFragment mOper;

    /**
     * Every book of the shelf. The three lists below are what the adapters show; the adapters hold
     * these same Vector objects, so they are cleared and refilled rather than replaced.
     */
    private final Vector<CnkiTreeMap<String, Object>> mAllBooks = new Vector<CnkiTreeMap<String, Object>>();
    private final Vector<CnkiTreeMap<String, Object>> mShowBooks = new Vector<CnkiTreeMap<String, Object>>();
    private final Vector<CnkiTreeMap<String, Object>> mFavoriteBooks = new Vector<CnkiTreeMap<String, Object>>();
    private final Vector<CnkiTreeMap<String, Object>> mDownloadBooks = new Vector<CnkiTreeMap<String, Object>>();

    private BookListAdapter mBookListAdapter;
    private MyFavoriteListAdapter mFavoriteAdapter;
    private BookDownloadListAdapter mDownloadAdapter;
    private BookClassAdapter mClassAdapter;
    private ListView mBookList;
    private ListView mDownloadList;
    private ListView mFavoriteList;
    private ListView mClassList;
    private TextView mEmpty;
    private PopupWindow mBookListPopupMenu;

    /**
     * Picks which list currentList returns and which ListView notifyAdapters makes visible.
     */
    private LibraryFragment.SWITCHVIEW mView = LibraryFragment.SWITCHVIEW.ALL;
    /**
     * Only used in the LOCAL view: true lists unfinished downloads, false finished ones.
     */
    private boolean mDownloadingView = false;
    /**
     * Null is treated like the All class by inCurrentClass.
     */
    private BookClassObject mCurClass;
    private boolean mEditing = false;

    private final List<String> mWillOpenBooks = new Vector<String>();
    private final Vector<CnkiTreeMap<String, Object>> mWillOpenBookItems = new Vector<CnkiTreeMap<String, Object>>();
    /**
     * Records to open once their download completes. Each entry is removed on completion, failure
     * or stop, so a record opens at most once per request.
     */
    private final Set<CnkiTreeMap<String, Object>> mOpenAfterDownload = Collections.synchronizedSet(new HashSet<CnkiTreeMap<String, Object>>());
    /**
     * Records already asked about in getMissingBookInfo, so each is queried at most once until
     * clear empties the set.
     */
    private final Set<CnkiTreeMap<String, Object>> mInfoQueried = Collections.synchronizedSet(new HashSet<CnkiTreeMap<String, Object>>());
    /**
     * Record to reader handle, and handle to its download utility. Both maps are changed under
     * this object's lock; a download message whose utility does not match the handle's entry is
     * dropped.
     */
    private final Map<CnkiTreeMap<String, Object>, CAJObject> mCajHandles = new HashMap<CnkiTreeMap<String, Object>, CAJObject>();
    private final Map<CAJObject, com.drarorel.android.cnkimoble.util.DownloadUtility> mCajDownloads = new HashMap<CAJObject, com.drarorel.android.cnkimoble.util.DownloadUtility>();
    /**
     * The reader library's downloader, used by startStream for EPUB files, scanned documents and
     * touch-type CAJ files.
     */
    private final DownloadUtility mDownloadUtility = new DownloadUtility();
    private final ScanUrls mScanUrls = new ScanUrls();

    /**
     * Set by OpenBookData and cleared by OnFinishRead, which uses them to add the reading time.
     */
    private CnkiTreeMap<String, Object> mReadingItem;
    private long mOpenTime;

    /**
     * Registered with the FunctionManager when created, before any CnkiTask job names one of its
     * methods.
     */
    private MyFavorites() {
        FunctionManager.getInstance().register(this);
    }

    /**
     * Lazy singleton; synchronized so two threads cannot create two instances.
     */
    public static synchronized MyFavorites getInstance() {
        if (msInstance == null) {
            msInstance = new MyFavorites();
        }
        return msInstance;
    }

    /**
     * Created once and initialised with the current account.
     */
    public static synchronized BooksManager GetBooksManager() {
        if (msBooksManager == null) {
            msBooksManager = new BooksManager();
            msBooksManager.initial(MyCnkiAccount.getInstance());
        }
        return msBooksManager;
    }

    /**
     * The manager reports to msHandler with MSG_DOWNLOAD.
     */
    public static synchronized CnkiArticlesDownloadManager GetCnkiArticlesDownloadManager() {
        if (msDownloadManager == null) {
            msDownloadManager = new CnkiArticlesDownloadManager(msHandler, MSG_DOWNLOAD);
        }
        return msDownloadManager;
    }

    // ------------------------------------------------------------------ binding to the view

    public void setContext(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
        GetCnkiArticlesDownloadManager().setContext(context);
    }

    public void setRootView(View rootView) {
        mRootView = rootView;
    }

    public void setOper(LibraryFragment oper) {
        mOper = oper;
    }

    /**
     * Builds the adapters over the shared Vectors, binds each list that exists in the layout,
     * resets the view to ALL and then reloads the shelf through InitView.
     */
    public void init() {
        mBookList = (ListView) mRootView.findViewById(R.id.library_shelf_booklist);
        mDownloadList = (ListView) mRootView.findViewById(R.id.library_shelf_downloadlist);
        mFavoriteList = (ListView) mRootView.findViewById(R.id.library_shelf_favoritelist);
        mEmpty = (TextView) mRootView.findViewById(R.id.library_shelf_empty);
        mClassList = (ListView) mRootView.findViewById(R.id.libray_all_class_listview);

        mBookListAdapter = new BookListAdapter(mContext);
        mBookListAdapter.setListData(mShowBooks);
        mBookListAdapter.setOnSwipeMenuListener(this);
        mFavoriteAdapter = new MyFavoriteListAdapter(mContext, mFavoriteBooks);
        mFavoriteAdapter.setOnDeleteListener(this);
        mDownloadAdapter = new BookDownloadListAdapter(mContext, mDownloadBooks);
        mClassAdapter = new BookClassAdapter(mContext);
        // The class adapter is initialised again with the class root on each MSG_COUNT.
        mClassAdapter.initial(UserData.getBookClassRoot());

        if (mBookList != null) {
            mBookList.setAdapter(mBookListAdapter);
            mBookList.setOnItemClickListener(this);
        }
        if (mFavoriteList != null) {
            mFavoriteList.setAdapter(mFavoriteAdapter);
            mFavoriteList.setOnItemClickListener(this);
        }
        if (mDownloadList != null) {
            mDownloadList.setAdapter(mDownloadAdapter);
            mDownloadList.setOnItemClickListener(this);
        }
        if (mClassList != null) {
            mClassList.setAdapter(mClassAdapter);
            mClassList.setOnItemClickListener(this);
        }
        setClick(R.id.library_sort_by_time);
        setClick(R.id.library_sort_by_author);
        setClick(R.id.library_synchronous);
        mView = LibraryFragment.SWITCHVIEW.ALL;
        InitView();
    }

    /**
     * Ids missing from the layout are skipped.
     */
    private void setClick(int id) {
        View v = mRootView.findViewById(id);
        if (v != null) {
            v.setOnClickListener(this);
        }
    }

    public PopupWindow getBookListPopupMenu() {
        return mBookListPopupMenu;
    }

    /** Back inside a class goes back to all classes; otherwise the press is not handled here. */
    public boolean onBackPressed() {
        if (mView == LibraryFragment.SWITCHVIEW.ALL && mCurClass != null && !mCurClass.isAll()) {
            // Passing null selects the All class.
            selectClass(null);
            return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ static entry points

    /** Reloads the shelf from the BooksManager (in the background) and shows it. */
    public static void InitView() {
        // The queued job runs initMap in the background with the BooksManager's book map; its
        // result comes back as MSG_INIT.
        CnkiTask.addJob(getInstance(), "initMap", "initMap", new Object[]{GetBooksManager().getBookData()});
    }

    public static void RefreshView() {
        // Removing a pending refresh first folds a burst of requests into one rebuild.
        msHandler.removeMessages(MSG_REFRESH);
        msHandler.sendEmptyMessage(MSG_REFRESH);
    }

    public static void ComputeBooksCount() {
        CnkiTask.addJob(getInstance(), "computeBooksCountImp", "computeBooksCountImp");
    }

    /** Folder of the book's notes when it holds a thumbnail, else null. */
    public static String getNotePath(CnkiTreeMap<String, Object> item) {
        // The folder counts as a note folder only when thumbnail.png is in it.
        File dir = getBookProfileDir(item);
        if (dir != null && new File(dir, "thumbnail.png").exists()) {
            return dir.getAbsolutePath();
        }
        return null;
    }

    /**
     * Keyed by FILE_SIGN, else FILE_MD5: a record with sign "abc" maps to "abc" under the
     * account's book profile folder; without either key there is no folder.
     */
    private static File getBookProfileDir(CnkiTreeMap<String, Object> item) {
        Object key = item.get(BooksManager.FILE_SIGN);
        if (key == null) {
            key = item.get(BooksManager.FILE_MD5);
        }
        if (key == null) {
            return null;
        }
        return new File(MyCnkiAccount.getInstance().getUserBookProfileDir(), key.toString());
    }

    /**
     * Opens a downloaded book in the reader: the EPUB in FBReader when it is complete, else the
     * CAJ/PDF file in PageRender. Returns false when no downloaded file exists.
     */
    public static boolean OpenBookData(CnkiTreeMap<String, Object> item) {
        // The EPUB is used only when its download is complete; otherwise the CAJ/PDF path is used
        // even if the record has an EPUB address.
        boolean epub = BooksManager.isEpubDownloadComplete(item);
        String path = epub ? BooksManager.getEpubPath(item) : BooksManager.getPath(item);
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            toast(R.string.get_file_fail);
            return false;
        }
        // Without a MainActivity the application context is used; it is not an Activity, so the
        // reader is started as a new task and no result comes back.
        Context context = MainActivity.getInstance();
        if (context == null) {
            context = CnkiApplication.getInstance();
        }
        Intent intent = new Intent(context, epub ? FBReader.class : PageRender.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.fromFile(new File(path)));
        Object fn = item.get(BooksManager.FILE_SIGN);
        intent.putExtra("fn", fn == null ? "" : fn.toString());
        Object name = item.get(BooksManager.NAME);
        intent.putExtra("Name", name == null ? "" : name.toString());
        Object page = item.get(BooksManager.LAST_READ_PAGE);
        // The last page is passed only when stored as an Integer, otherwise 0.
        intent.putExtra(BooksManager.LAST_READ_PAGE, page instanceof Integer ? (Integer) page : 0);
        File dir = getBookProfileDir(item);
        if (dir != null) {
            // The folder is created here so the reader can write its note file into it.
            dir.mkdirs();
            intent.putExtra("NotePath", new File(dir, epub ? "note_epub.xml" : "note.xml").getAbsolutePath());
        }
        intent.putExtra("KeepScreenOn", UserData.mBlockIntoStandby);
        intent.putExtra("SaveViewStatus", UserData.mSaveViewStatus);

        // Unreadable counts become 0: a stored "3" becomes 4, a stored "x" becomes 1.
        Object times = item.get(BooksManager.OPEN_TIMES);
        int openTimes = 0;
        try {
            openTimes = times == null ? 0 : Integer.parseInt(times.toString());
        } catch (NumberFormatException e) {
        }
        item.put(BooksManager.OPEN_TIMES, openTimes + 1);
        // The same date string goes into both read-time keys.
        String today = GeneralUtil.getTodayString();
        item.put(BooksManager.LATEST_READ_TIME, today);
        item.put(BooksManager.LATEST_READ_TIME_ANDROID, today);
        item.put(BooksManager.OPEN_STATE, true);

        // mReadingItem and mOpenTime are what OnFinishRead uses to add the reading time.
        MyFavorites fav = getInstance();
        fav.mReadingItem = item;
        fav.mOpenTime = System.currentTimeMillis();
        mOpeningBook = true;
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, READ_REQUEST);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // The updated counts and dates are saved and the lists rebuilt after the reader is
        // launched.
        GetBooksManager().saveBookList();
        RefreshView();
        return true;
    }

    /**
     * Goes through the handler so a toast can be asked for from a worker thread.
     */
    private static void toast(int resId) {
        msHandler.sendMessage(msHandler.obtainMessage(MSG_TOAST, resId, 0));
    }

    // ------------------------------------------------------------------ the reader

    /** Called when a reader screen closes: keeps the reading time and position of the book. */
    public void OnFinishRead(Intent intent) {
        // The record is looked up by the reader's "fn" extra in lower case, else the record opened
        // last is used.
        mOpeningBook = false;
        CnkiTreeMap<String, Object> item = null;
        String fn = intent == null ? null : intent.getStringExtra("fn");
        if (!TextUtils.isEmpty(fn)) {
            item = GetBooksManager().lookupBookById(fn.toLowerCase());
        }
        if (item == null) {
            item = mReadingItem;
        }
        if (item == null) {
            return;
        }
        // Time is added only for the book opened through OpenBookData; whole seconds are kept, so
        // a read of 95.8 s adds 95.
        if (item == mReadingItem && mOpenTime > 0) {
            Object d = item.get(BooksManager.READ_DURATION);
            int duration = d instanceof Integer ? (Integer) d : 0;
            duration += (int) ((System.currentTimeMillis() - mOpenTime) / 1000);
            item.put(BooksManager.READ_DURATION, duration);
        }
        // Page and page count change only when the reader sent them back.
        if (intent != null && intent.hasExtra(BooksManager.LAST_READ_PAGE)) {
            item.put(BooksManager.LAST_READ_PAGE, intent.getIntExtra(BooksManager.LAST_READ_PAGE, 0));
        }
        if (intent != null && intent.hasExtra(BooksManager.PAGECOUNT)) {
            item.put(BooksManager.PAGECOUNT, intent.getIntExtra(BooksManager.PAGECOUNT, 0));
        }
        item.put(BooksManager.OPEN_STATE, false);
        item.put(BooksManager.READ_STATUS_UPDATE, GeneralUtil.getTodayString());
        // Reset so a later close without a new open does not add the time again.
        mReadingItem = null;
        mOpenTime = 0;
        GetBooksManager().saveBookList();
        EventBus.getDefault().post(new SynchronizeBookItem(item, true));
        RefreshView();
    }

    /** Results of screens started for the shelf (the reader) reach here from the hosts. */
    public void OnAcitivtyResult(int requestCode, int resultCode, Intent data) {
        // Only the reader's request code refreshes the lists.
        if (requestCode == READ_REQUEST) {
            RefreshView();
        }
    }

    public List<String> getWillOpenBooks() {
        return mWillOpenBooks;
    }

    /**
     * A name already in the list is not added again.
     */
    public void addWillOpenBook(String name) {
        if (!mWillOpenBooks.contains(name)) {
            mWillOpenBooks.add(name);
        }
    }

    public void addWillOpenBookItem(CnkiTreeMap<String, Object> item) {
        if (!mWillOpenBookItems.contains(item)) {
            mWillOpenBookItems.add(item);
        }
    }

    // ------------------------------------------------------------------ opening and downloading

    /**
     * Reads or downloads a book: a favourite opens its record, a book with an EPUB uses the EPUB,
     * any other book its CAJ/PDF file. redownload fetches the file again even when it is there.
     */
    public void openbook(CnkiTreeMap<String, Object> item, READDOWNLOAD rd, boolean redownload) {
        // Checked in this order: favourite, then a record with an EPUB address, then the CAJ/PDF
        // file.
        if (item == null) {
            return;
        }
        if (BooksManager.isFavorites(item)) {
            if (rd == READDOWNLOAD.READ) {
                gotoDetail(item);
            }
            return;
        }
        if (!isEmpty(item.get(BooksManager.EPUB_URL))) {
            // redownload starts the EPUB download even when the file is complete.
            if (BooksManager.isEpubDownloadComplete(item) && !redownload) {
                if (rd == READDOWNLOAD.READ) {
                    OpenBookData(item);
                }
            } else {
                downloadEpub(item, rd == READDOWNLOAD.READ);
            }
            return;
        }
        if (redownload) {
            item.put(BooksManager.DOWNLOAD_STATUS, BooksManager.DOWNLOADING);
        }
        // isLocal only reads the record type; a LOCAL record never downloads, it can only open a
        // file that is already there.
        openbook(item, BooksManager.isLocal(toMap(item)) ? FILELOCAL.LOCAL : FILELOCAL.SERVER, rd);
    }

    /** LOCAL opens the file on the device; SERVER downloads the CAJ/PDF file unless it is complete. */
    public void openbook(CnkiTreeMap<String, Object> item, FILELOCAL fl, READDOWNLOAD rd) {
        if (item == null) {
            return;
        }
        // A record opens if BooksManager calls it complete, or if it is LOCAL and its file exists.
        String path = BooksManager.getPath(item);
        boolean exists = !TextUtils.isEmpty(path) && new File(path).exists();
        if (BooksManager.isDownloadComplete1(item) || (fl == FILELOCAL.LOCAL && exists)) {
            if (rd == READDOWNLOAD.READ) {
                OpenBookData(item);
            }
            return;
        }
        // A local record without its file only shows a toast.
        if (fl == FILELOCAL.LOCAL) {
            toast(R.string.get_file_fail);
            return;
        }
        // Touch-type CAJ files stream through the reader's downloader; every other record goes
        // through startCajDownload.
        if (BooksManager.isCajTouch(item)) {
            startStream(item, (String) item.get(BooksManager.CNKI_URL), docPath(item, false), false, rd == READDOWNLOAD.READ);
        } else {
            startCajDownload(item, rd == READDOWNLOAD.READ);
        }
    }

    /**
     * null, "" and the string "null" all count as empty.
     */
    private static boolean isEmpty(Object o) {
        return o == null || o.toString().isEmpty() || o.toString().equals("null");
    }

    /** isLocal only reads RECORD_TYPE, so a one-key map is enough. */
    private static Map<String, Object> toMap(CnkiTreeMap<String, Object> item) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put(BooksManager.RECORD_TYPE, item.get(BooksManager.RECORD_TYPE));
        return m;
    }

    /** Path of the book's file (set on the record when missing): documents dir / fn + ext. */
    private String docPath(CnkiTreeMap<String, Object> item, boolean epub) {
        String path = epub ? BooksManager.getEpubPath(item) : BooksManager.getPath(item);
        if (TextUtils.isEmpty(path)) {
            Object fn = item.get(BooksManager.FILE_SIGN);
            if (fn == null) {
                fn = item.get(BooksManager.INSTANCE);
            }
            // Colons and slashes become underscores: a sign "A:B/1" gives "A_B_1.caj" in the
            // account's documents folder.
            String name = String.valueOf(fn).replace(':', '_').replace('/', '_');
            path = new File(MyCnkiAccount.getInstance().getUserDocumentsDir(), name + (epub ? ".epub" : ".caj")).getAbsolutePath();
            // The built path is stored in the record, so later calls return it instead of building
            // it again.
            item.put(epub ? BooksManager.EPUB_PATH : BooksManager.PATH, BooksManager.makeVariablePath(path));
        }
        return path;
    }

    /** Downloads the CAJ/PDF file of a record from its Url, under a reader handle. */
    private synchronized void startCajDownload(CnkiTreeMap<String, Object> item, boolean openAfter) {
        if (openAfter) {
            mOpenAfterDownload.add(item);
        }
        // At most one handle, and so one CAJ download, per record.
        if (mCajHandles.containsKey(item)) {
            return;
        }
        Object url = item.get(BooksManager.CNKI_URL);
        if (isEmpty(url)) {
            // Without an address the download manager is asked for one; the reply arrives as
            // MSG_FETCH_URL, and onDownloadUrl stores the address and calls this method again.
            GetCnkiArticlesDownloadManager().fetchDownloadUrl(item, true, openAfter, msHandler, MSG_FETCH_URL, false);
            return;
        }
        // The handle and its downloader are put in both maps before the download starts, so the
        // first progress message finds them.
        File file = new File(docPath(item, false));
        CAJObject handle = new CAJObject(file.getAbsolutePath());
        com.drarorel.android.cnkimoble.util.DownloadUtility du = new com.drarorel.android.cnkimoble.util.DownloadUtility(msHandler, MSG_DOWNLOAD);
        mCajHandles.put(item, handle);
        mCajDownloads.put(handle, du);
        item.put(BooksManager.DOWNLOAD_STATUS, BooksManager.DOWNLOADING);
        item.put(BooksManager.DOWNLOADRUNNING, true);
        item.put(BooksManager.DOWNLOADINGEPUB, false);
        item.put(BooksManager.PROGRESSBAR_SHOW, true);
        // FILE_SIZE is copied into FILE_SIZE_COUNT once, as the total for the progress display.
        Object size = item.get(BooksManager.FILE_SIZE);
        if (size != null && item.get(BooksManager.FILE_SIZE_COUNT) == null) {
            item.put(BooksManager.FILE_SIZE_COUNT, size.toString());
        }
        // Makes sure the record is on the shelf while it downloads.
        mapAddItem(item);
        du.downloadToFile(url.toString(), file.getParent(), file.getName(), false, item);
        RefreshView();
    }

    /** Messages of the app's DownloadUtility (CAJ downloads). */
    private void onCajDownloadMessage(Message msg) {
        // The record comes from the downloader's data item; a message for a record with no handle,
        // or from a downloader replaced since, is ignored.
        com.drarorel.android.cnkimoble.util.DownloadUtility du = (com.drarorel.android.cnkimoble.util.DownloadUtility) msg.obj;
        @SuppressWarnings("unchecked")
        CnkiTreeMap<String, Object> item = (CnkiTreeMap<String, Object>) du.getDataItem();
        CAJObject handle;
        synchronized (this) {
            handle = item == null ? null : mCajHandles.get(item);
            if (handle == null || mCajDownloads.get(handle) != du) {
                return;
            }
        }
        switch (msg.arg1) {
            case com.drarorel.android.cnkimoble.util.DownloadUtility.DOWN_POSITION:
                // Progress is stored as an int in CUR_SIZE and only the adapters are notified,
                // without rebuilding the lists.
                item.put(BooksManager.CUR_SIZE, (int) du.getDownLoadProcess());
                notifyAdapters();
                break;
            case com.drarorel.android.cnkimoble.util.DownloadUtility.DOWN_COMPLETE: {
                releaseHandle(item, handle);
                File file = new File(du.getFilePath());
                // The final size is read from the file on disk and cast to int.
                int length = (int) file.length();
                item.put(BooksManager.DOWNLOAD_STATUS, BooksManager.DOWNLOAD_COMPLETE);
                item.put(BooksManager.DOWNLOAD_DATE, GeneralUtil.getTodayString());
                item.put(BooksManager.FILE_SIZE, length);
                item.put(BooksManager.FILE_SIZE_COUNT, String.valueOf(length));
                item.put(BooksManager.CUR_SIZE, length);
                downloadFinished(item);
                break;
            }
            case com.drarorel.android.cnkimoble.util.DownloadUtility.DOWN_ERROR:
                releaseHandle(item, handle);
                item.put(BooksManager.DOWNLOADRUNNING, false);
                mOpenAfterDownload.remove(item);
                toast(R.string.get_file_fail);
                RefreshView();
                break;
            default:
                break;
        }
    }

    /**
     * Drops both map entries and closes the reader handle.
     */
    private synchronized void releaseHandle(CnkiTreeMap<String, Object> item, CAJObject handle) {
        mCajHandles.remove(item);
        mCajDownloads.remove(handle);
        handle.close();
    }

    /**
     * Clears the running flags, saves the list, posts the sync event, recounts the classes and
     * rebuilds the lists; only then is the book opened if it was asked for.
     */
    private void downloadFinished(CnkiTreeMap<String, Object> item) {
        item.put(BooksManager.DOWNLOADRUNNING, false);
        item.put(BooksManager.PROGRESSBAR_SHOW, false);
        item.put(BooksManager.DOWNLOADINGEPUB, false);
        GetBooksManager().saveBookList();
        EventBus.getDefault().post(new SynchronizeBookItem(item, true));
        ComputeBooksCount();
        RefreshView();
        if (mOpenAfterDownload.remove(item)) {
            // remove returns true only once, so the book opens a single time; MSG_OPEN makes
            // OpenBookData run on the main thread.
            msHandler.sendMessage(msHandler.obtainMessage(MSG_OPEN, item));
        }
    }

    /** The reader handle of a running CAJ download, or null. */
    public synchronized CAJObject lookupFileFromDownloadList(CnkiTreeMap<String, Object> item) {
        return mCajHandles.get(item);
    }

    /** Pauses the download running under handle (stopping waits, so it runs in the background). */
    public void close(CAJObject handle) {
        CnkiTask.addJob(this, "closeHandle", "closeHandle", new Object[]{handle});
    }

    /**
     * The maps are cleaned under the lock first, so messages still on the way from this downloader
     * find no handle and are dropped; the stop itself runs outside the lock.
     */
    public void closeHandle(CAJObject handle) {
        com.drarorel.android.cnkimoble.util.DownloadUtility du;
        CnkiTreeMap<String, Object> item = null;
        synchronized (this) {
            du = mCajDownloads.remove(handle);
            Iterator<Map.Entry<CnkiTreeMap<String, Object>, CAJObject>> it = mCajHandles.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<CnkiTreeMap<String, Object>, CAJObject> e = it.next();
                if (e.getValue() == handle) {
                    item = e.getKey();
                    it.remove();
                }
            }
        }
        if (du != null) {
            du.stopDownload();
        }
        handle.close();
        if (item != null) {
            item.put(BooksManager.DOWNLOADRUNNING, false);
            mOpenAfterDownload.remove(item);
        }
        RefreshView();
    }

    public DownloadUtility getDownloadUtility() {
        return mDownloadUtility;
    }

    public ScanUrls getScanUrls() {
        return mScanUrls;
    }

    /**
     * This public form never opens the book afterwards.
     */
    public void downloadEpub(CnkiTreeMap<String, Object> item) {
        downloadEpub(item, false);
    }

    /**
     * A record without an EPUB address is left alone.
     */
    private void downloadEpub(CnkiTreeMap<String, Object> item, boolean openAfter) {
        Object url = item.get(BooksManager.EPUB_URL);
        if (isEmpty(url)) {
            return;
        }
        startStream(item, url.toString(), docPath(item, true), true, openAfter);
    }

    /** Downloads the CAJ file of a scanned (QR) document again. */
    public void downloadQrCaj(CnkiTreeMap<String, Object> item) {
        Object url = item.get(BooksManager.CNKI_URL);
        if (isEmpty(url)) {
            return;
        }
        startStream(item, url.toString(), docPath(item, false), false, false);
    }

    /**
     * Downloads a scanned document into dir/filename, or its EPUB (epub) into its EPUB path.
     * showProgress shows the progress ring on the shelf.
     */
    public void downloadScanFile(String url, String dir, String filename, boolean showProgress,
                                 CnkiTreeMap<String, Object> item, boolean epub) {
        // For an EPUB the record's own EPUB address wins over url and the file goes to the EPUB
        // path; otherwise the file goes to dir/filename and that path is stored on the record
        // first.
        String target;
        String from = url;
        if (epub) {
            if (!isEmpty(item.get(BooksManager.EPUB_URL))) {
                from = item.get(BooksManager.EPUB_URL).toString();
            }
            target = docPath(item, true);
        } else {
            target = new File(dir, filename).getAbsolutePath();
            item.put(BooksManager.PATH, BooksManager.makeVariablePath(target));
        }
        item.put(BooksManager.PROGRESSBAR_SHOW, showProgress);
        mapAddItem(item);
        startStream(item, from, target, epub, false);
    }

    /**
     * An empty address returns before any status is written. The status key written is the EPUB
     * one or the CAJ one, depending on epub.
     */
    private void startStream(CnkiTreeMap<String, Object> item, String url, String path, boolean epub, boolean openAfter) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (openAfter) {
            mOpenAfterDownload.add(item);
        }
        item.put(epub ? BooksManager.EPUB_DOWNLOAD_STATUS : BooksManager.DOWNLOAD_STATUS, BooksManager.DOWNLOADING);
        // Each job gets its own listener holding the record, the target path and the kind of file.
        mDownloadUtility.downloadToStream(url, new StreamListener(item, path, epub));
        RefreshView();
    }

    /** Progress of a download through the reader's DownloadUtility, written into the record. */
    private class StreamListener implements DownloadUtility.DownloadListener {
        private final CnkiTreeMap<String, Object> mItem;
        private final String mPath;
        private final boolean mEpub;

        StreamListener(CnkiTreeMap<String, Object> item, String path, boolean epub) {
            mItem = item;
            mPath = path;
            mEpub = epub;
        }

        @Override
        public void onBeforeDownload(DownloadUtility.DownloadJob job) {
            // The running flags are set when the job is about to start, not when it is queued.
            mItem.put(BooksManager.DOWNLOADRUNNING, true);
            mItem.put(BooksManager.DOWNLOADINGEPUB, mEpub);
        }

        @Override
        public void onBeginDownload(DownloadUtility.DownloadJob job) {
        }

        @Override
        public void onDownload(DownloadUtility.DownloadJob job, long filesize, long cursize) {
            // Sizes are stored as int; a total that is zero or below leaves the previous total in
            // place.
            if (mEpub) {
                mItem.put(BooksManager.EPUB_CUR_SIZE, (int) cursize);
                if (filesize > 0) {
                    mItem.put(BooksManager.EPUB_FILE_SIZE, (int) filesize);
                }
            } else {
                mItem.put(BooksManager.CUR_SIZE, (int) cursize);
                if (filesize > 0) {
                    mItem.put(BooksManager.FILE_SIZE_COUNT, String.valueOf(filesize));
                }
            }
            // Same coalescing as RefreshView: one pending refresh at a time.
            msHandler.removeMessages(MSG_REFRESH);
            msHandler.sendEmptyMessage(MSG_REFRESH);
        }

        @Override
        public void onDownloadComplete(DownloadUtility.DownloadJob job) {
            // The whole file arrives as one byte array and is written in a single call.
            byte[] data = job.getStream();
            File file = new File(mPath);
            // The target folder may not exist yet.
            file.getParentFile().mkdirs();
            OutputStream os = null;
            try {
                os = new FileOutputStream(file);
                os.write(data);
            } catch (Exception e) {
                e.printStackTrace();
                // A write error is handled like a failed download: flags cleared, open request
                // dropped, toast shown.
                onDownloadFailed(job);
                return;
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (Exception e) {
                }
            }
            // The finished job is removed from the downloader by its address once the file is on
            // disk.
            mDownloadUtility.remove(job.getUrl());
            if (mEpub) {
                mItem.put(BooksManager.EPUB_PATH, BooksManager.makeVariablePath(mPath));
                mItem.put(BooksManager.EPUB_DOWNLOAD_STATUS, BooksManager.DOWNLOAD_COMPLETE);
                mItem.put(BooksManager.EPUB_DOWNLOAD_DATE, GeneralUtil.getTodayString());
                mItem.put(BooksManager.EPUB_FILE_SIZE, data.length);
                mItem.put(BooksManager.EPUB_CUR_SIZE, data.length);
                // HAS_EPUB marks the record as having a local EPUB.
                mItem.put(BooksManager.HAS_EPUB, true);
            } else {
                mItem.put(BooksManager.PATH, BooksManager.makeVariablePath(mPath));
                mItem.put(BooksManager.DOWNLOAD_STATUS, BooksManager.DOWNLOAD_COMPLETE);
                mItem.put(BooksManager.DOWNLOAD_DATE, GeneralUtil.getTodayString());
                mItem.put(BooksManager.FILE_SIZE, data.length);
                mItem.put(BooksManager.FILE_SIZE_COUNT, String.valueOf(data.length));
                mItem.put(BooksManager.CUR_SIZE, data.length);
            }
            // Both kinds of file end in the same completion path.
            downloadFinished(mItem);
        }

        @Override
        public void onDownloadFailed(DownloadUtility.DownloadJob job) {
            mItem.put(BooksManager.DOWNLOADRUNNING, false);
            mOpenAfterDownload.remove(mItem);
            toast(R.string.get_file_fail);
            RefreshView();
        }

        @Override
        public void onDownloadStop(DownloadUtility.DownloadJob job) {
            mItem.put(BooksManager.DOWNLOADRUNNING, false);
            mOpenAfterDownload.remove(mItem);
            RefreshView();
        }
    }

    /** Listener of the foreign-literature downloads (ForeignDownload): the record follows them. */
    private final ForeignDownload.OnForeignDownloadListener mForeignListener = new ForeignDownload.OnForeignDownloadListener() {
        // Records are found by instance id; events for ids not on the shelf are ignored.
        @Override
        public void onBeforeDownload(String sId, String sPath) {
            CnkiTreeMap<String, Object> item = GetBooksManager().lookupBookByInstance(sId);
            if (item == null) {
                return;
            }
            item.put(BooksManager.PATH, BooksManager.makeVariablePath(sPath));
            item.put(BooksManager.DOWNLOAD_STATUS, BooksManager.DOWNLOADING);
            item.put(BooksManager.DOWNLOADRUNNING, true);
            item.put(BooksManager.PROGRESSBAR_SHOW, true);
            RefreshView();
        }

        @Override
        public void onDownload(String sId, long cur, long total) {
            CnkiTreeMap<String, Object> item = GetBooksManager().lookupBookByInstance(sId);
            if (item == null) {
                return;
            }
            item.put(BooksManager.CUR_SIZE, (int) cur);
            if (total > 0) {
                item.put(BooksManager.FILE_SIZE_COUNT, String.valueOf(total));
            }
            RefreshView();
        }

        @Override
        public void onDownloadComplete(String sId) {
            CnkiTreeMap<String, Object> item = GetBooksManager().lookupBookByInstance(sId);
            if (item == null) {
                return;
            }
            String path = BooksManager.getPath(item);
            // Without a path the size is stored as 0.
            int length = path == null ? 0 : (int) new File(path).length();
            item.put(BooksManager.DOWNLOAD_STATUS, BooksManager.DOWNLOAD_COMPLETE);
            item.put(BooksManager.DOWNLOAD_DATE, GeneralUtil.getTodayString());
            item.put(BooksManager.FILE_SIZE, length);
            item.put(BooksManager.CUR_SIZE, length);
            downloadFinished(item);
        }
    };

    public ForeignDownload.OnForeignDownloadListener getForeignLisener() {
        return mForeignListener;
    }

    /** Starts again the downloads left unfinished (after a login or a restart). */
    public void continueUncompleteDownload() {
        // Walks a copy of the shelf. Favourites are skipped; the CAJ/PDF and the EPUB are checked
        // on their own, so one record can restart both.
        for (CnkiTreeMap<String, Object> item : snapshot()) {
            if (BooksManager.isFavorites(item)) {
                continue;
            }
            Object status = item.get(BooksManager.DOWNLOAD_STATUS);
            if (status instanceof Integer && (Integer) status == BooksManager.DOWNLOADING
                    && !BooksManager.isDownloadComplete1(item)) {
                // Touch-type files stream again; other files restart only when no handle for them
                // is running.
                if (BooksManager.isCajTouch(item)) {
                    downloadQrCaj(item);
                } else if (lookupFileFromDownloadList(item) == null) {
                    startCajDownload(item, false);
                }
            }
            Object epubStatus = item.get(BooksManager.EPUB_DOWNLOAD_STATUS);
            if (epubStatus instanceof Integer && (Integer) epubStatus == BooksManager.DOWNLOADING
                    && !BooksManager.isEpubDownloadComplete(item)) {
                downloadEpub(item, false);
            }
        }
    }

    /** Extracts the cover picture of a downloaded EPUB as the book's thumbnail. */
    public void refreshDataItemImage(CnkiTreeMap<String, Object> item) {
        // The first image entry is taken, but an entry whose name contains "cover" replaces it and
        // ends the scan: with "a.png" then "img/cover.jpg" the second is used.
        if (!BooksManager.isEpubDownloadComplete(item)) {
            return;
        }
        File dir = getBookProfileDir(item);
        if (dir == null) {
            return;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(BooksManager.getEpubPath(item));
            ZipEntry cover = null;
            java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                String name = e.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    if (cover == null || name.contains("cover")) {
                        cover = e;
                    }
                    if (name.contains("cover")) {
                        break;
                    }
                }
            }
            if (cover == null) {
                return;
            }
            dir.mkdirs();
            InputStream in = zip.getInputStream(cover);
            // Written under the name thumbnail.png whatever the image format, which is the file
            // getNotePath looks for.
            OutputStream out = new FileOutputStream(new File(dir, "thumbnail.png"));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            RefreshView();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (zip != null) {
                    zip.close();
                }
            } catch (Exception e) {
            }
        }
    }

    // ------------------------------------------------------------------ the book list

    /** Adds a record (once) to the shelf. */
    public void mapAddItem(CnkiTreeMap<String, Object> item) {
        // The same object is added once. Other records with the same sign, ignoring case, are
        // removed first, so the new record replaces them: with "ABC" on the shelf, adding "abc"
        // drops "ABC". The loop runs from the end so removals do not skip entries; a record
        // without a sign is just added.
        synchronized (mAllBooks) {
            if (!mAllBooks.contains(item)) {
                Object fn = item.get(BooksManager.FILE_SIGN);
                for (int i = mAllBooks.size() - 1; fn != null && i >= 0; i--) {
                    Object other = mAllBooks.get(i).get(BooksManager.FILE_SIGN);
                    if (other != null && other.toString().equalsIgnoreCase(fn.toString())) {
                        mAllBooks.remove(i);
                    }
                }
                mAllBooks.add(item);
            }
        }
    }

    /** Task: reads every record of the given book map, then shows them (MSG_INIT). */
    @SuppressWarnings("unchecked")
    public void initMap(CnkiTreeMap<String, Object> map) {
        // Runs as a CnkiTask job; every value of the map that is itself a CnkiTreeMap is taken as
        // a book record.
        final Vector<CnkiTreeMap<String, Object>> books = new Vector<CnkiTreeMap<String, Object>>();
        map.lookup(new CnkiTreeMap.CallBack<String, Object>() {
            @Override
            public boolean onCallBack(String key, Object value, Iterator<Map.Entry<String, Object>> iterator) {
                if (value instanceof CnkiTreeMap) {
                    books.add((CnkiTreeMap<String, Object>) value);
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
        // The list is handed to the main thread, where MSG_INIT replaces the shelf.
        msHandler.sendMessage(msHandler.obtainMessage(MSG_INIT, books));
    }

    /**
     * A copy, so loops here are not affected by records being added or removed meanwhile.
     */
    private Vector<CnkiTreeMap<String, Object>> snapshot() {
        return new Vector<CnkiTreeMap<String, Object>>(mAllBooks);
    }

    private static int recordType(CnkiTreeMap<String, Object> item) {
        Object rt = item.get(BooksManager.RECORD_TYPE);
        // A missing or non-Integer type counts as FILE_LOCAL.
        return rt instanceof Integer ? (Integer) rt : BooksManager.FILE_LOCAL;
    }

    private static String classOf(CnkiTreeMap<String, Object> item) {
        Object c = item.get(CLASS);
        return c == null ? "" : c.toString();
    }

    /** True when the class uid names one of the user's own classes. */
    private static boolean isClassified(String c, BookClassRoot root) {
        // "" and "0" are never classified; any other uid must match a class that is neither All
        // nor Unclassified.
        if (c.isEmpty() || c.equals("0")) {
            return false;
        }
        for (int i = 0; i < root.size(); i++) {
            BookClassObject cl = root.get(i);
            if (!cl.isAll() && !cl.isUnclassified() && c.equals(cl.getClassUid())) {
                return true;
            }
        }
        return false;
    }

    private boolean inCurrentClass(CnkiTreeMap<String, Object> item) {
        if (mCurClass == null || mCurClass.isAll()) {
            return true;
        }
        String c = classOf(item);
        if (mCurClass.isUnclassified()) {
            return !isClassified(c, UserData.getBookClassRoot());
        }
        return c.equals(mCurClass.getClassUid());
    }

    /**
     * Downloaded, scanned and touch-type records count as downloads; only these have their files
     * deleted by deleteBooks.
     */
    private static boolean isDownloadRecord(CnkiTreeMap<String, Object> item) {
        int rt = recordType(item);
        return rt == BooksManager.FILE_DOWNLOAD || rt == FILE_SCAN || BooksManager.isCajTouch(item);
    }

    /**
     * When the record has an EPUB address, the EPUB's completion decides; otherwise the CAJ/PDF
     * file's.
     */
    private static boolean isComplete(CnkiTreeMap<String, Object> item) {
        if (!isEmpty(item.get(BooksManager.EPUB_URL))) {
            return BooksManager.isEpubDownloadComplete(item);
        }
        return BooksManager.isDownloadComplete(item);
    }

    /** Downloaded records, for the LOCAL view. */
    public Vector<CnkiTreeMap<String, Object>> getDownloadBook() {
        Vector<CnkiTreeMap<String, Object>> list = new Vector<CnkiTreeMap<String, Object>>();
        for (CnkiTreeMap<String, Object> item : snapshot()) {
            if (isDownloadRecord(item) && isComplete(item)) {
                list.add(item);
            }
        }
        return list;
    }

    /** Records still downloading (or paused), for the LOCAL view. */
    public Vector<CnkiTreeMap<String, Object>> getDownloadingBook() {
        Vector<CnkiTreeMap<String, Object>> list = new Vector<CnkiTreeMap<String, Object>>();
        for (CnkiTreeMap<String, Object> item : snapshot()) {
            if (isDownloadRecord(item) && !isComplete(item)) {
                list.add(item);
            }
        }
        return list;
    }

    /** Scanned (QR) documents, for the SCANDOC view. */
    public Vector<CnkiTreeMap<String, Object>> getScanDoc() {
        Vector<CnkiTreeMap<String, Object>> list = new Vector<CnkiTreeMap<String, Object>>();
        for (CnkiTreeMap<String, Object> item : snapshot()) {
            if (recordType(item) == FILE_SCAN) {
                list.add(item);
            }
        }
        return list;
    }

    /** Rebuilds the lists of the four views from the shelf; main thread. */
    private void refreshLists() {
        // Runs on the main thread. Favourites always go to their own list; SCANDOC fills the main
        // list with scanned documents only, every other view with the books of the current class.
        // The main list is then sorted, scanned documents included.
        mShowBooks.clear();
        mFavoriteBooks.clear();
        mDownloadBooks.clear();
        if (mView == LibraryFragment.SWITCHVIEW.SCANDOC) {
            mShowBooks.addAll(getScanDoc());
        }
        for (CnkiTreeMap<String, Object> item : snapshot()) {
            if (BooksManager.isFavorites(item)) {
                mFavoriteBooks.add(item);
            } else if (mView != LibraryFragment.SWITCHVIEW.SCANDOC && inCurrentClass(item)) {
                mShowBooks.add(item);
            }
        }
        // The LOCAL list holds either finished or unfinished downloads, following
        // mDownloadingView.
        mDownloadBooks.addAll(mDownloadingView ? getDownloadingBook() : getDownloadBook());
        Collections.sort(mShowBooks, new SortBooks());
        notifyAdapters();
    }

    private void notifyAdapters() {
        // Before init there are no adapters and nothing is done.
        if (mBookListAdapter == null) {
            return;
        }
        mBookListAdapter.editing = mEditing;
        mFavoriteAdapter.editing = mEditing;
        mDownloadAdapter.downloadingView = mDownloadingView;
        mBookListAdapter.notifyDataSetChanged();
        mFavoriteAdapter.notifyDataSetChanged();
        mDownloadAdapter.notifyDataSetChanged();
        // One of the three lists is made visible and the other two hidden; the class list is not
        // touched. The empty label follows the data of the visible list.
        ListView shown = mView == LibraryFragment.SWITCHVIEW.LOCAL ? mDownloadList
                : mView == LibraryFragment.SWITCHVIEW.FAVORITE ? mFavoriteList : mBookList;
        Vector<CnkiTreeMap<String, Object>> data = mView == LibraryFragment.SWITCHVIEW.LOCAL ? mDownloadBooks
                : mView == LibraryFragment.SWITCHVIEW.FAVORITE ? mFavoriteBooks : mShowBooks;
        show(mBookList, shown);
        show(mDownloadList, shown);
        show(mFavoriteList, shown);
        if (mEmpty != null) {
            mEmpty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private static void show(View v, View shown) {
        if (v != null) {
            v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
        }
    }

    /** The list the current view shows. */
    private Vector<CnkiTreeMap<String, Object>> currentList() {
        // ALL and SCANDOC both show mShowBooks.
        switch (mView) {
            case LOCAL:
                return mDownloadBooks;
            case FAVORITE:
                return mFavoriteBooks;
            default:
                return mShowBooks;
        }
    }

    public void gotoAllDoc() {
        mView = LibraryFragment.SWITCHVIEW.ALL;
        refreshLists();
    }

    public void gotoLocal() {
        mView = LibraryFragment.SWITCHVIEW.LOCAL;
        refreshLists();
    }

    public void gotoFavorite() {
        mView = LibraryFragment.SWITCHVIEW.FAVORITE;
        refreshLists();
    }

    public void gotoScanDoc() {
        mView = LibraryFragment.SWITCHVIEW.SCANDOC;
        refreshLists();
    }

    /**
     * The two tabs under the top bar: in LOCAL downloaded / downloading, elsewhere sort by recent
     * reading / by title.
     */
    public void subTopBarSwitchView(int id) {
        // Any id other than library_sort_by_time selects the second tab. In LOCAL it switches to
        // unfinished downloads; elsewhere it sorts by title.
        boolean first = id == R.id.library_sort_by_time;
        if (mView == LibraryFragment.SWITCHVIEW.LOCAL) {
            mDownloadingView = !first;
        } else {
            UserData.mSortBy = first ? UserData.SORT_BY_DATE : UserData.SORT_BY_TITLE;
        }
        if (mRootView != null && mContext != null) {
            TextView t1 = (TextView) mRootView.findViewById(R.id.libray_sub_top_bar_first);
            TextView t2 = (TextView) mRootView.findViewById(R.id.libray_sub_top_bar_second);
            int on = mContext.getResources().getColor(R.color.common_blue);
            int off = mContext.getResources().getColor(R.color.text_black2);
            if (t1 != null && t2 != null) {
                t1.setTextColor(first ? on : off);
                t2.setTextColor(first ? off : on);
            }
        }
        refreshLists();
    }

    /** Orders the books by recent reading or by title (UserData.mSortBy, mSortAs). */
    public class SortBooks implements Comparator<CnkiTreeMap<String, Object>> {
        @Override
        public int compare(CnkiTreeMap<String, Object> a, CnkiTreeMap<String, Object> b) {
            // Dates sort newest first (b is compared with a), names and authors A to Z;
            // SORT_AS_DES turns either order round. If a was read after b, r is negative and a
            // comes first.
            int r;
            if (UserData.mSortBy == UserData.SORT_BY_DATE) {
                r = Long.valueOf(readTime(b)).compareTo(readTime(a));
            } else {
                String key = UserData.mSortBy == UserData.SORT_BY_AUTHOR ? BooksManager.AUTHOR : BooksManager.NAME;
                r = text(a, key).compareToIgnoreCase(text(b, key));
            }
            return UserData.mSortAs == UserData.SORT_AS_DES ? -r : r;
        }

        private long readTime(CnkiTreeMap<String, Object> item) {
            Object t = item.get(BooksManager.LATEST_READ_TIME);
            // A missing or "N/A" read time falls back to the download date; with neither, 0 puts
            // the book last in newest-first order.
            if (t == null || t.toString().equals("N/A")) {
                t = item.get(BooksManager.DOWNLOAD_DATE);
            }
            if (t == null || t.toString().equals("N/A")) {
                return 0;
            }
            return GeneralUtil.TimeStringToLong(t.toString());
        }

        private String text(CnkiTreeMap<String, Object> item, String key) {
            Object v = item.get(key);
            return v == null ? "" : v.toString();
        }
    }

    // ------------------------------------------------------------------ classes and counts

    public void updataClassList() {
        // The job runs getAllClassify in the background, which recounts and so ends in MSG_COUNT.
        CnkiTask.addJob(this, "getAllClassify", "getAllClassify");
    }

    /** Task: recounts the classes, then shows the class list again. */
    public void getAllClassify() {
        computeBooksCountImp();
    }

    /**
     * Task: counts the books of each class. All counts every book but favourites, Unclassified
     * those not in one of the user's classes.
     */
    public void computeBooksCountImp() {
        // Runs in the background and writes bookCount into the class objects; the total goes to
        // the main thread in arg1 of MSG_COUNT. With 5 books (favourites not counted), 2 in class
        // X and 1 whose class was deleted: All 5, X 2, Unclassified 5 - 2 = 3.
        BookClassRoot root = UserData.getBookClassRoot();
        if (root == null) {
            return;
        }
        Vector<CnkiTreeMap<String, Object>> books = snapshot();
        int all = 0;
        int classified = 0;
        int[] counts = new int[root.size()];
        for (CnkiTreeMap<String, Object> item : books) {
            if (BooksManager.isFavorites(item)) {
                continue;
            }
            all++;
            String c = classOf(item);
            if (isClassified(c, root)) {
                classified++;
            }
            for (int i = 0; i < counts.length; i++) {
                BookClassObject cl = root.get(i);
                if (!cl.isAll() && !cl.isUnclassified() && c.equals(cl.getClassUid())) {
                    counts[i]++;
                }
            }
        }
        for (int i = 0; i < counts.length; i++) {
            BookClassObject cl = root.get(i);
            cl.bookCount = cl.isAll() ? all : cl.isUnclassified() ? all - classified : counts[i];
        }
        msHandler.sendMessage(msHandler.obtainMessage(MSG_COUNT, all, 0));
    }

    private void selectClass(BookClassObject cl) {
        // Unchecks every class, checks the chosen one (null chooses All), tells LibraryFragment
        // its name, then rebuilds the lists for it.
        BookClassRoot root = UserData.getBookClassRoot();
        BookClassObject all = null;
        for (int i = 0; i < root.size(); i++) {
            root.get(i).checked = false;
            if (root.get(i).isAll()) {
                all = root.get(i);
            }
        }
        mCurClass = cl == null ? all : cl;
        if (mCurClass != null) {
            mCurClass.checked = true;
            if (mOper != null) {
                mOper.AfterSlidMenuListItemClick(mCurClass.getName());
            }
        }
        if (mClassAdapter != null) {
            mClassAdapter.notifyDataSetChanged();
        }
        refreshLists();
    }

    /** Moves the selected books into a class (Unclassified clears their class). */
    public void moveSelectedFileToClass(BookClassObject cl) {
        if (cl == null || cl.isAll()) {
            return;
        }
        // All is not a target; Unclassified stores "0". Each moved book gets a new info date,
        // loses its selection and is posted for sync.
        String uid = cl.isUnclassified() ? "0" : cl.getClassUid();
        for (CnkiTreeMap<String, Object> item : selected()) {
            item.put(CLASS, uid);
            item.put(BooksManager.BOOK_INFO_UPDATE, GeneralUtil.getTodayString());
            item.remove(SELECTED);
            EventBus.getDefault().post(new SynchronizeBookItem(item, true));
        }
        GetBooksManager().saveBookList();
        ComputeBooksCount();
        RefreshView();
    }

    // ------------------------------------------------------------------ editing

    /**
     * Entering edit mode starts with nothing selected. Leaving it keeps the selection: TopEdit
     * leaves edit mode before it moves the selected books into the chosen class.
     */
    public void edit(boolean editing) {
        mEditing = editing;
        if (editing) {
            // Selection is cleared on every record of the shelf, not only the visible ones.
            for (CnkiTreeMap<String, Object> item : snapshot()) {
                item.remove(SELECTED);
            }
        }
        notifyAdapters();
    }

    /**
     * Only the books of the current view count as selected.
     */
    private Vector<CnkiTreeMap<String, Object>> selected() {
        Vector<CnkiTreeMap<String, Object>> list = new Vector<CnkiTreeMap<String, Object>>();
        for (CnkiTreeMap<String, Object> item : currentList()) {
            if (Boolean.TRUE.equals(item.get(SELECTED))) {
                list.add(item);
            }
        }
        return list;
    }

    /** Selects every book of the view, or none when all were selected. */
    public void selectedAll() {
        Vector<CnkiTreeMap<String, Object>> list = currentList();
        // With 3 of 5 selected all 5 become selected; with 5 of 5 none stay selected. An empty
        // view changes nothing.
        boolean all = !list.isEmpty() && selected().size() == list.size();
        for (CnkiTreeMap<String, Object> item : list) {
            item.put(SELECTED, !all);
        }
        notifyAdapters();
    }

    /** Asks before deleting the selected books. */
    public void deleteFileDialogShow() {
        // The selection is taken when the dialog opens; confirming deletes those books.
        final Vector<CnkiTreeMap<String, Object>> list = selected();
        Context context = mActivity != null ? mActivity : mContext;
        if (list.isEmpty() || context == null) {
            return;
        }
        CommonUtils.showAlterDialog(context, context.getString(R.string.text_prompt),
                context.getString(R.string.text_delete_confirm), context.getString(R.string.alert_dialog_cancel),
                context.getString(R.string.text_ok), new CommonUtils.DialogListener() {
                    @Override
                    public void leftClick(View v) {
                    }

                    @Override
                    public void rightClick(View v) {
                        deleteBooks(list);
                    }
                });
    }

    /** Removes the books from the shelf, stopping their downloads and deleting downloaded files. */
    public void deleteBooks(List<CnkiTreeMap<String, Object>> list) {
        // For each book: stop its CAJ download (in the background through close), drop its stream
        // jobs, delete the files of download records, then remove it from the BooksManager and the
        // shelf. Saving, recounting and the rebuild follow once the loop is done; refreshLists is
        // called directly, so this runs on the main thread.
        for (CnkiTreeMap<String, Object> item : list) {
            CAJObject handle = lookupFileFromDownloadList(item);
            if (handle != null) {
                close(handle);
            }
            Object url = item.get(BooksManager.CNKI_URL);
            if (!isEmpty(url)) {
                mDownloadUtility.remove(url.toString());
            }
            Object epubUrl = item.get(BooksManager.EPUB_URL);
            if (!isEmpty(epubUrl)) {
                mDownloadUtility.remove(epubUrl.toString());
            }
            if (isDownloadRecord(item)) {
                deleteFile(BooksManager.getPath(item));
                deleteFile(BooksManager.getEpubPath(item));
            }
            item.remove(SELECTED);
            GetBooksManager().remove(item);
            mAllBooks.remove(item);
        }
        GetBooksManager().saveBookList();
        ComputeBooksCount();
        refreshLists();
    }

    private static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }

    /** Forgets the shelf of the previous account (after a login). */
    public void clear() {
        // Also resets the class to All through mCurClass = null.
        mAllBooks.clear();
        mWillOpenBooks.clear();
        mWillOpenBookItems.clear();
        mOpenAfterDownload.clear();
        mInfoQueried.clear();
        mCurClass = null;
        RefreshView();
    }

    // ------------------------------------------------------------------ missing book information

    /** Task: asks the server for the title and authors of the records that lack them. */
    public void getMissingBookInfo() {
        // Books that already have a title and author, local books and books asked about before are
        // skipped; add returns false for the last.
        for (CnkiTreeMap<String, Object> item : snapshot()) {
            if (item.get(BooksManager.NAME) != null && item.get(BooksManager.AUTHOR) != null) {
                continue;
            }
            if (BooksManager.isLocal(toMap(item)) || !mInfoQueried.add(item)) {
                continue;
            }
            String[] typeId = typeAndId(item);
            if (typeId == null) {
                continue;
            }
            try {
                // Replies come back as MSG_MISSING_INFO, which queues parserMissingBookInfo.
                JournalData.getOtherDetailByName(msHandler, typeId[0], typeId[1], MSG_MISSING_INFO);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** {type, id} of a record from its type and instance ("TYPE:ID" or "ID"), or null. */
    private static String[] typeAndId(CnkiTreeMap<String, Object> item) {
        // An instance "PRE:123" with no TYPE gives the type converted from "PRE" and the id "123";
        // a colon at position 0 is not split. Without an instance or sign, or with an empty type
        // or id, there is no result.
        Object inst = item.get(BooksManager.INSTANCE);
        if (inst == null) {
            inst = item.get(BooksManager.FILE_SIGN);
        }
        if (inst == null) {
            return null;
        }
        String id = inst.toString();
        Object t = item.get(BooksManager.TYPE);
        String type = t == null ? "" : t.toString();
        int colon = id.indexOf(':');
        if (colon > 0) {
            if (type.isEmpty()) {
                type = ArticleHolder.typeOdata1ToOdata2(id.substring(0, colon));
            }
            id = id.substring(colon + 1);
        }
        if (type.isEmpty() || id.isEmpty()) {
            return null;
        }
        return new String[]{type, id};
    }

    /** Task: writes the title, authors, source and size of a detail reply into its record. */
    public void parserMissingBookInfo(Message msg) {
        // The reply holds Rows, each with an Id and Cells of Name and Value; "#" and "$" are
        // stripped from both the id and the values. Rows are matched to records by id, ignoring
        // case; a FileSize is taken only when the record has no size yet.
        String result = msg.getData().getString("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        boolean changed = false;
        try {
            Object obj = new JSONTokener(result).nextValue();
            if (!(obj instanceof JSONObject)) {
                return;
            }
            JSONArray rows = ((JSONObject) obj).getJSONArray("Rows");
            for (int j = 0; j < rows.length(); j++) {
                JSONObject row = rows.getJSONObject(j);
                String id = row.optString("Id").replace("#", "").replace("$", "");
                CnkiTreeMap<String, Object> item = findById(id);
                if (item == null) {
                    continue;
                }
                JSONArray cells = row.getJSONArray("Cells");
                for (int i = 0; i < cells.length(); i++) {
                    JSONObject cell = cells.getJSONObject(i);
                    String name = cell.optString("Name");
                    String value = cell.optString("Value").replace("#", "").replace("$", "");
                    if (name.equals("Title")) {
                        item.put(BooksManager.NAME, value);
                    } else if (name.equals("Creator")) {
                        item.put(BooksManager.AUTHOR, value);
                    } else if (name.equals("Source")) {
                        item.put(BooksManager.SOURCE, value);
                    } else if (name.equals("FileSize") && item.get(BooksManager.FILE_SIZE) == null) {
                        item.put(BooksManager.FILE_SIZE, value);
                    }
                }
                // Any matched row counts as a change, and the list is saved once after all rows.
                changed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (changed) {
            GetBooksManager().saveBookList();
            RefreshView();
        }
    }

    /**
     * Compares the id part of typeAndId, ignoring case; the first match wins.
     */
    private CnkiTreeMap<String, Object> findById(String id) {
        if (id.isEmpty()) {
            return null;
        }
        for (CnkiTreeMap<String, Object> item : snapshot()) {
            String[] typeId = typeAndId(item);
            if (typeId != null && typeId[1].equalsIgnoreCase(id)) {
                return item;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ clicks

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.library_sort_by_time || id == R.id.library_sort_by_author) {
            subTopBarSwitchView(id);
        } else if (id == R.id.library_synchronous) {
            // Syncing needs a login, which isLoginWithPrompt asks for; the sync reply, MSG_SYNC,
            // reloads the shelf through InitView.
            if (MainActivity.getMyCnkiAccount().isLoginWithPrompt(mActivity)) {
                SyncUtility sync = MainActivity.GetSyncUtility();
                sync.setBookInfo(UserData.getBookClassRoot(), GetBooksManager());
                sync.doAutoSyncAll(msHandler, MSG_SYNC);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A class click changes the class. Otherwise the list is the one behind the clicked
        // ListView; in edit mode the click toggles the selection, and unfinished downloads in
        // LOCAL do not open.
        if (parent == mClassList) {
            selectClass((BookClassObject) mClassAdapter.getItem(position));
            return;
        }
        Vector<CnkiTreeMap<String, Object>> list = parent == mFavoriteList ? mFavoriteBooks
                : parent == mDownloadList ? mDownloadBooks : mShowBooks;
        if (position < 0 || position >= list.size()) {
            return;
        }
        CnkiTreeMap<String, Object> item = list.get(position);
        if (mEditing) {
            item.put(SELECTED, !Boolean.TRUE.equals(item.get(SELECTED)));
            notifyAdapters();
        } else if (parent != mDownloadList || isComplete(item)) {
            openbook(item, READDOWNLOAD.READ, false);
        }
    }

    @Override
    public void openOrignalVersion(int position) {
        // Swipe-menu positions index mShowBooks; a position beyond it is ignored.
        if (position < mShowBooks.size()) {
            openbook(mShowBooks.get(position), FILELOCAL.SERVER, READDOWNLOAD.READ);
        }
    }

    @Override
    public void gotoDetail(int pos) {
        if (pos < mShowBooks.size()) {
            gotoDetail(mShowBooks.get(pos));
        }
    }

    @Override
    public void delete(int pos) {
        if (pos < mShowBooks.size()) {
            selectOnly(mShowBooks.get(pos));
        }
    }

    @Override
    public void onDelete(int position) {
        if (position < mFavoriteBooks.size()) {
            selectOnly(mFavoriteBooks.get(position));
        }
    }

    /**
     * Single-book delete reuses the selection: other books of the view are deselected, this one
     * selected, then the confirm dialog is shown.
     */
    private void selectOnly(CnkiTreeMap<String, Object> item) {
        for (CnkiTreeMap<String, Object> other : currentList()) {
            other.remove(SELECTED);
        }
        item.put(SELECTED, true);
        deleteFileDialogShow();
    }

    /** Opens the record's detail screen. */
    private void gotoDetail(CnkiTreeMap<String, Object> item) {
        // Needs a type and id; the detail screen is chosen by CheckLiteratureType from the id and
        // the type.
        String[] typeId = typeAndId(item);
        Context context = mActivity != null ? mActivity : MainActivity.getInstance();
        if (typeId == null || context == null) {
            return;
        }
        CheckLiteratureType.checkType(context, typeId[1], typeId[0]);
    }

    // ------------------------------------------------------------------ messages (main thread)

    @SuppressWarnings("unchecked")
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH:
                refreshLists();
                break;
            case MSG_INIT:
                // The shelf is replaced under its lock, so mapAddItem cannot interleave with it.
                synchronized (mAllBooks) {
                    mAllBooks.clear();
                    mAllBooks.addAll((Vector<CnkiTreeMap<String, Object>>) msg.obj);
                }
                refreshLists();
                // After a reload the classes are recounted and missing titles are asked for.
                ComputeBooksCount();
                CnkiTask.addJob(this, "getMissingBookInfo", "getMissingBookInfo");
                break;
            case MSG_COUNT:
                if (mClassAdapter != null) {
                    mClassAdapter.initial(UserData.getBookClassRoot());
                    mClassAdapter.notifyDataSetChanged();
                }
                if (mOper != null) {
                    // Shows the number of books with the R.string.ben unit appended.
                    mOper.UpdateSideBarBookCount(String.format("%d", msg.arg1)
                            + CnkiApplication.getInstance().getString(R.string.ben));
                }
                break;
            case MSG_MISSING_INFO:
                // The message is copied because Android recycles the original once handleMessage
                // returns, before the queued job reads it.
                CnkiTask.addJob(this, "parserMissingBookInfo", "parserMissingBookInfo", new Object[]{Message.obtain(msg)});
                break;
            case MSG_DOWNLOAD:
                if (msg.obj instanceof com.drarorel.android.cnkimoble.util.DownloadUtility) {
                    onCajDownloadMessage(msg);
                }
                break;
            case MSG_SYNC:
                InitView();
                break;
            case MSG_OPEN:
                OpenBookData((CnkiTreeMap<String, Object>) msg.obj);
                break;
            case MSG_FETCH_URL:
                onDownloadUrl((SyncUtility.FetchDownloadUrl) msg.obj);
                break;
            case MSG_TOAST:
                Toast.makeText(CnkiApplication.getInstance(), msg.arg1, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /** Reply to a download-address request made for a record without one. */
    private void onDownloadUrl(SyncUtility.FetchDownloadUrl fetch) {
        // On failure the open request is dropped and a toast shown. On success the address and a
        // time (getDiffLong plus the current time) are stored, and startCajDownload, now finding
        // an address, starts the download.
        String url = fetch.json == null ? null : fetch.json.optString("downurl", null);
        if (fetch.item == null || !fetch.isok || TextUtils.isEmpty(url)) {
            if (fetch.item != null) {
                mOpenAfterDownload.remove(fetch.item);
            }
            toast(R.string.failed_to_get_download_url);
            return;
        }
        fetch.item.put(BooksManager.CNKI_URL, url);
        fetch.item.put(BooksManager.CAJ_URL_DATE, CnkiApplication.getInstance().getDiffLong() + System.currentTimeMillis());
        startCajDownload(fetch.item, fetch.foropen);
    }
}
