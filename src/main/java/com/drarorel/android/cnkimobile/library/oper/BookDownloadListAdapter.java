/*
 * Displays a shared list of book maps as download rows and lets the user pause or resume each one.
 * Depending on downloadingView, a row is bound only when its item is incomplete (downloading view)
 * or complete (finished view). When a bound item lacks a name, author, source or size, getSource
 * asks JournalData for details with mHandler as the reply target. The QUERY reply is matched back
 * to items by their "fn" key, fills the missing fields, and notifyDataSetChanged rebinds the rows.
 * The play button's listener flips the "downloadrunning" flag and drives MyFavorites and its
 * download utility.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarorel.android.cajreader.CAJObject;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 下载列表适配器
 *
 */
public class BookDownloadListAdapter extends BaseAdapter {

    public LayoutInflater mInflater;
    /**
     * Holds the caller's Vector itself, not a copy, so items added or changed by other code show
     * up on the next getView or notifyDataSetChanged.
     */
    public Vector<CnkiTreeMap<String, Object>> mAllBooks;
    /**
     * Chooses which items get bound: true binds only incomplete items and shows progress and play
     * controls, false binds only complete items with a finished label.
     */
    public boolean downloadingView = false;
    public static final int QUERY = 0;
    private String TAG = "BookDownloadListAdapter";
    /**
     * ROWS, CELLS, TYPE and ID are the JSON keys read from the detail reply that mHandler parses.
     */
    private final String ROWS = "Rows";
    private final String CELLS = "Cells";
    private final String TYPE = "Type";
    private final String ID = "Id";
    Resources res = MainActivity.getInstance().getResources();
    /**
     * Receives the detail reply that getSource requests, so it only acts on messages whose what is
     * QUERY with the JSON text under the "result" key.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY:
                    String result = msg.getData().getString("result");
                    JSONTokener jsonToken = new JSONTokener(result);
                    try {
                        Object obj = jsonToken.nextValue();
                        // Anything other than a top-level JSON object is ignored, and any parse or
                        // cast error is swallowed by the catch below, leaving the items unchanged.
                        if (null != obj && JSONObject.class.isInstance(obj)) {
                            JSONObject jsonObj = (JSONObject) obj;
                            JSONArray data = jsonObj.getJSONArray(ROWS);
                            for (int j = 0; j < data.length(); j++) {
                                JSONObject jObject = (JSONObject) data.get(j);
                                JSONArray cell = jObject.getJSONArray(CELLS);
                                String type = jObject.optString(TYPE);
                                // Each break here ends the whole row loop, so an empty Type, an
                                // empty Id or an fn with no matching item stops processing of
                                // every later row in the reply.
                                if (type.isEmpty()) {
                                    break;
                                }
                                String id = jObject.optString(ID);
                                if (id.isEmpty()) {
                                    break;
                                }
                                // Strips "#" and "$" from the id, so "#123$" becomes "123", before
                                // the key is rebuilt as the converted type plus "_" plus id;
                                // getSource split that same key to make the request.
                                id = id.replace("#", "").replace("$", "");
                                String fn = ArticleHolder.typeOdata2ToOdata1(type) + "_" + id;
                                CnkiTreeMap<String, Object> dataItem = getItemByFn(fn);
                                if (dataItem == null) {
                                    break;
                                }
                                for (int ii = 0; ii < cell.length(); ii++) {
                                    JSONObject cells = (JSONObject) cell.get(ii);
                                    String name = cells.optString("Name");
                                    // The value gets the same "#" and "$" stripping as the id;
                                    // unknown cell names are skipped, and the four known ones map
                                    // onto the keys refreshView reads ("Title" becomes "Name",
                                    // "Creator" becomes "Author").
                                    String value = cells.optString("Value").replace("#", "").replace("$", "");
                                    if (name.equals("Title")) {
                                        dataItem.put("Name", value);
                                    }
                                    if (name.equals("Creator")) {
                                        dataItem.put("Author", value);
                                    }
                                    if (name.equals("Source")) {
                                        dataItem.put("source", value);
                                    }
                                    if (name.equals("FileSize")) {
                                        dataItem.put("FileSize", value);
                                    }
                                }
                            }
                            // Called once after all rows are applied, so the list rebinds and
                            // refreshView sees the filled-in fields; rows that are still
                            // incomplete will ask for details again.
                            notifyDataSetChanged();
                        }
                        break;
                    } catch (Exception e) {
                    }
            }
        }
    };

    private Context mContext;

    public BookDownloadListAdapter(Context context,
                                   Vector<CnkiTreeMap<String, Object>> books) {
        super();
        mInflater = LayoutInflater.from(context);
        mAllBooks = books;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mAllBooks.size();
    }

    @Override
    public Object getItem(int position) {
        return mAllBooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.library_download_list_cell, parent, false);
            holder = new ViewHolder();
            holder.play = (ImageView) convertView
                    .findViewById(R.id.library_download_list_cell_btn);
            holder.title = (TextView) convertView
                    .findViewById(R.id.library_download_list_cell_booktitle);
            holder.size = (TextView) convertView
                    .findViewById(R.id.library_download_list_cell_size);
            holder.author = (TextView) convertView
                    .findViewById(R.id.library_download_list_cell_author);
            holder.percent = (TextView) convertView
                    .findViewById(R.id.library_download_list_cell_percent);
            holder.source = (TextView) convertView
                    .findViewById(R.id.library_download_list_cell_source);
            holder.progress = (ProgressBar) convertView
                    .findViewById(R.id.library_download_list_cell_progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        refreshView(holder, position);
        return convertView;
    }

    /**
     * Binds one item into a cell; when the item does not match the current downloadingView mode,
     * nothing is set and the cell keeps whatever it held before.
     */
    private void refreshView(ViewHolder holder, int position) {
        CnkiTreeMap<String, Object> dataItem = mAllBooks.get(position);
        boolean downloadcomplete = false;
        Object downloading;

        // An item with a non-empty "EPubUrl" is judged by its EPUB status and completion; any
        // other item uses the plain "DownloadStatus" and completion check.
        Object epuburl = dataItem.get("EPubUrl");
        if (epuburl != null && !epuburl.toString().isEmpty()) {
            downloading = dataItem.get("EpubDownloadStatus");
            if (BooksManager.isEpubDownloadComplete(dataItem)) {
                downloadcomplete = true;
            }
        } else {
            downloading = dataItem.get("DownloadStatus");
            if (BooksManager.isDownloadComplete(dataItem)) {
                downloadcomplete = true;
            }
        }

        // 设置正在下载状态
        boolean b_downloading = false;
        // Only a status value of 1 counts as downloading; a missing status leaves b_downloading
        // false, which later hides the play and progress controls.
        if (downloading != null && 1 == (Integer) downloading) {
            b_downloading = true;
        }

        // Exclusive test: a complete item binds only in the finished view and an incomplete item
        // binds only in the downloading view.
        if ((downloadcomplete && !downloadingView)
                || (!downloadcomplete && downloadingView)) {
            Object objName, objAuthor, objSource, objFileSize;
            objName = dataItem.get("Name");
            objAuthor = dataItem.get("Author");
            objSource = dataItem.get("source");
            // The size comes from "FileSizeCount", or from "FileSize", which the detail reply
            // writes, when "FileSizeCount" is missing.
            objFileSize = dataItem.get("FileSizeCount");
            if (objFileSize == null)
                objFileSize = dataItem.get("FileSize");

            // 标题
            if (objName != null)
                holder.title.setText(objName.toString());
            // 作者
            if (objAuthor != null)
                holder.author.setText(objAuthor.toString());
            // 来源
            if (objSource != null)
                holder.source.setText(objSource.toString());

            // 文件大小
            if (objFileSize != null) {
                String size = objFileSize.toString();

                // A size that already carries a unit letter, in any case, such as "1.2mb", is
                // shown unchanged; only plain numbers are converted below.
                if (size.toUpperCase().contains("M") || size.toUpperCase().contains("K")
                        || size.toUpperCase().contains("B")) {
                    holder.size.setText(size);
                } else {
                    Float fileSize = (float) 0;
                    // An empty size stays 0, takes the "B" branch, and the ".0" format shows it as
                    // ".0B".
                    if (!objFileSize.toString().isEmpty())
                        fileSize = Float.parseFloat(objFileSize.toString());
                    String unit;
                    int M = 1024 * 1024;
                    int K = 1024;
                    // Picks the largest unit that yields a whole part of at least one: 2097152
                    // gives 2.0M, 1536 gives 1.5K, and 500 stays 500.0B with the one-decimal
                    // format below.
                    if (Math.floor(fileSize / M) != 0) {
                        fileSize = fileSize / M;
                        unit = "M";
                    } else if (Math.floor(fileSize / K) != 0) {
                        fileSize = fileSize / K;
                        unit = "K";
                    } else {
                        unit = "B";
                    }

                    DecimalFormat decimalFormat = new DecimalFormat(".0");
                    holder.size.setText(decimalFormat.format(fileSize) + unit);
                }
            }

            // 处理数据不完整
            if (objName == null || objAuthor == null || objSource == null || objFileSize == null) {
                // Any missing field starts a detail request; the reply lands in mHandler and
                // refills this same item by its "fn".
                getSource(dataItem);
            }

            // 处理暂停|开始按钮显示
            holder.progress.setVisibility(View.GONE);
            // All three controls are hidden first because a recycled cell keeps its old
            // visibility; the branches below then show only what this item needs.
            holder.play.setVisibility(View.GONE);
            holder.percent.setVisibility(View.GONE);
            if (!downloadingView && downloadcomplete) {
                holder.progress.setVisibility(View.GONE);
                holder.play.setVisibility(View.GONE);
                holder.percent.setVisibility(View.VISIBLE);
                holder.percent.setText(res.getString(R.string.finish_yet));
            }
            boolean downloadingEpub = false;
            // "DownloadingEpub" chooses whether the percent shown comes from the EPUB download or
            // the main download; a missing value counts as false.
            Object deObj = dataItem.get("DownloadingEpub");
            if (deObj != null) {
                downloadingEpub = (Boolean) deObj;
            }
            if (downloadingView && !downloadcomplete && b_downloading) {
                holder.play.setVisibility(View.VISIBLE);
                // The play icon shows pause while "downloadrunning" is true and the start icon
                // while false; with no value the previous background of the recycled view stays.
                Object o = dataItem.get("downloadrunning");
                if (null != o) {
                    boolean running = (Boolean) o;
                    holder.play
                            .setBackgroundResource(running ? R.drawable.pause
                                    : R.drawable.startdownload);
                }

                // 显示进度
                int percent;
                if (downloadingEpub) {
                    percent = BooksManager.getEpubDownloadPercent(dataItem);
                } else {
                    percent = BooksManager.getDownloadPercent(dataItem);
                }

                // A negative percent leaves the percent label and progress bar hidden.
                if (percent >= 0) {
                    MyLog.v(TAG, "percent = " + percent);
                    holder.percent.setVisibility(View.VISIBLE);
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.percent.setText(String.format("%d%%", percent));
                    holder.progress.setProgress(percent);
                }
            }

            // Final copies let the click listener reach this item, this holder and the EPUB flag
            // as they were when the row was bound.
            final CnkiTreeMap<String, Object> fdataItem = dataItem;
            final ViewHolder fHolder = holder;
            final boolean bDownloadingEpub = downloadingEpub;
            holder.play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Defaults to running: when "downloadrunning" is missing, unboxing null
                    // throws, the catch keeps true, and the click is treated as a pause.
                    boolean running = true;
                    try {
                        running = (Boolean) fdataItem.get("downloadrunning");
                    } catch (Exception e) {
                    }

                    if (running) {
                        fHolder.play
                                .setBackgroundResource(R.drawable.startdownload);
                        fdataItem.put("downloadrunning", false);
                        // For an item that is not CajTouch, pausing closes the CAJObject that
                        // MyFavorites finds for it in the download list, if one is open; CajTouch
                        // items instead stop the transfer at their "Url".
                        if (!BooksManager.isCajTouch(fdataItem)) {
                            CAJObject handle = MyFavorites.getInstance().lookupFileFromDownloadList(fdataItem);
                            if (null != handle) {
                                if (handle.isOpened()) {
                                    MyFavorites.getInstance().close(handle);
                                }
                            }
                        } else {
                            String path;
                            Object objUrl;
                            objUrl = fdataItem.get("Url");
                            if (objUrl != null && !objUrl.toString().isEmpty()) {
                                path = objUrl.toString();
                                MyFavorites.getInstance().getDownloadUtility()
                                        .stop(path);
                            }
                        }
                    } else {
                        fHolder.play.setBackgroundResource(R.drawable.pause);
                        // Resuming an item that is not CajTouch reopens it through MyFavorites as
                        // a server download, and does not set "downloadrunning" here.
                        if (!BooksManager.isCajTouch(fdataItem)) {
                            MyFavorites.getInstance()
                                    .openbook(fdataItem, MyFavorites.FILELOCAL.SERVER,
                                            MyFavorites.READDOWNLOAD.DOWNLOAD);
                        } else {
                            String path;
                            Object cajUrl, epubUrl;
                            cajUrl = fdataItem.get("Url");
                            epubUrl = fdataItem.get("EPubUrl");
                            // For CajTouch items the CAJ file is resumed first, marked running,
                            // and restarted by its path; when restart returns false a fresh
                            // download is started with downloadQrCaj.
                            if (cajUrl != null && !cajUrl.toString().isEmpty()) {
                                fdataItem.put("downloadrunning", true);
                                path = cajUrl.toString();

                                if (TextUtils.isEmpty(path))
                                    return;

                                if (!MyFavorites.getInstance()
                                        .getDownloadUtility().restart(path)) {
                                    MyFavorites.getInstance().downloadQrCaj(
                                            fdataItem);
                                }
                            }
                            // When the item also has an EPUB URL, the EPUB flag is cleared and the
                            // EPUB is restarted the same way, falling back to downloadEpub.
                            if (epubUrl != null
                                    && !epubUrl.toString().isEmpty()) {
                                fdataItem.put("DownloadingEpub", false);
                                path = epubUrl.toString();

                                if (TextUtils.isEmpty(path))
                                    return;

                                if (!MyFavorites.getInstance()
                                        .getDownloadUtility().restart(path)) {
                                    MyFavorites.getInstance()
                                            .downloadEpub(fdataItem);
                                }
                            }
                        }
                    }

                    // This EPUB step stops a tracked EPUB download after every click, and restarts
                    // the EPUB only when a non-CajTouch item resumes. It uses
                    // the EPubUrl and DownloadingEpub values captured when the row was bound, not
                    // their current values.
                    if (bDownloadingEpub) {
                        if (epuburl != null) {
                            fdataItem.put("DownloadingEpub", false);
                            MyFavorites.getInstance().getDownloadUtility()
                                    .stop(epuburl.toString());
                        }
                    } else if (!running && !BooksManager.isCajTouch(fdataItem)) {
                        if (epuburl != null && !epuburl.toString().isEmpty()) {
                            if (!MyFavorites.getInstance().getDownloadUtility()
                                    .restart(epuburl.toString())) {
                                MyFavorites.getInstance().downloadEpub(
                                        fdataItem);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Caches the child views of one inflated cell so getView can rebind without looking them up
     * again.
     */
    private class ViewHolder {
        ImageView play;
        TextView title, percent, author, size, source;
        ProgressBar progress;
    }

    /**
     * Builds a detail request from the item's "fn", split on "_": the first part goes through
     * typeOdata1ToOdata2 and the second is the id, so "a_b" sends the converted "a" with "b".
     */
    private void getSource(CnkiTreeMap<String, Object> dataItem) {
        Object objFs = dataItem.get("fn");
        if (objFs != null) {
            String[] afs = objFs.toString().split("_");
            // An fn without "_" or with an empty converted type sends nothing, so such an item
            // never has its missing fields filled.
            if (afs.length >= 2) {
                afs[0] = ArticleHolder.typeOdata1ToOdata2(afs[0]);
                if (!afs[0].isEmpty() && afs[1] != null) {
                    try {
                        // The reply is delivered to mHandler with what set to QUERY; an encoding
                        // failure is only printed.
                        JournalData.getOtherDetailByName(mHandler, afs[0],
                                afs[1], QUERY);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Linear, case-insensitive search on "fn" that returns the first matching item, or null when
     * none matches or the list is empty.
     */
    private CnkiTreeMap<String, Object> getItemByFn(String fn) {
        for (int i = 0; i < mAllBooks.size(); i++) {
            Object object = mAllBooks.get(i).get("fn");
            if (object != null && object.toString().equalsIgnoreCase(fn)) {
                return mAllBooks.get(i);
            }
        }
        return null;
    }
}
