/*
 * Binds a vector of book records, each a map keyed by string, to swipeable list rows. Each row
 * shows a cover, title, author, reading position, read time or favorite time, download state and
 * the icon of the last reading device. BaseSwipeAdapter calls generateView to inflate a cell and
 * store its views in a ViewHolder tag, then calls fillValues to bind the record at a position.
 * fillValues wires the three swipe-menu buttons and fills the text, then hands off to refreshView,
 * which in turn calls LastReadDevice and refreshCheckBox. The public editing flag switches rows
 * between swipe mode and checkbox mode, and it only takes effect when rows are bound again.
 * setListData and a handler message with what 0 both trigger that rebind.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.ReadStatus;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.ImageLoaderUtil;
import com.drarorel.android.customview.RoundProgressBar;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class BookListAdapter extends BaseSwipeAdapter implements View.OnClickListener {
    private Context mContext = null;
    private String TAG = "BookListAdapter";

    /**
     * Receives the swipe-menu button clicks; it may stay null, since every click checks it before
     * calling.
     */
    private OnSwipeMenuClickListener mSwipeListener;


    /**
     * Read by refreshCheckBox on every bind, so after changing it the caller must refresh the list
     * to see the change on visible rows.
     */
    public boolean editing = false;

    public void setOnSwipeMenuListener(OnSwipeMenuClickListener listener) {
        mSwipeListener = listener;
    }

    //上一级
    private final String ROWS = "Rows";
    private final String CELLS = "Cells";
    //本级
    private final String TYPE = "Type";
    private final String ID = "Id";

    /**
     * Records currently shown; a row position indexes straight into this vector, and the
     * swipe-menu callbacks report that same index.
     */
    public Vector<CnkiTreeMap<String, Object>> books;
    public Vector<CnkiTreeMap<String, Object>> mAllBooks;
    public LayoutInflater mInflater;

    /**
     * Lets code off the UI thread ask for a redraw: a Message with what 0 runs
     * notifyDataSetChanged on the looper the Handler was bound to when the adapter was built;
     * other codes are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    notifyDataSetChanged();
                    break;
            }
        }
    };

    private void loadImage(String path, ImageView image) {
        ImageLoader.getInstance().displayImage(
                "file://" + path,
                image,
                ImageLoaderUtil.getDisplayImageOptions(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }
                },
                new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    }
                });
    }

    /**
     * The context is kept for string lookups in refreshView; no list is attached until setListData
     * is called.
     */
    public BookListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mAllBooks = books;
        mContext = context;
    }

    /**
     * The vector is held by reference, not copied, so later changes to it by the caller appear
     * after the next refresh.
     */
    public void setListData(Vector<CnkiTreeMap<String, Object>> listData) {
        books = listData;
        notifyDataSetChanged();
    }

    public Vector<CnkiTreeMap<String, Object>> getListData() {
        return books;
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the list view shows no rows before setListData.
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {

        // A position at or past the end gives null instead of throwing.
        return position >= books.size() ? null : books.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are just positions, so they change when records are inserted or removed ahead of a
        // row.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {

        return R.id.library_booklist_swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {

        // A fresh cell is inflated each time; all view lookups happen once here, so fillValues
        // only has to read them back from the tag.
        final View convertView = mInflater.inflate(R.layout.library_booklist_cell, null);
        final ViewHolder viewHolder = new ViewHolder();

        viewHolder.swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        viewHolder.bookcover = (ImageView) convertView.findViewById(R.id.booklist_thumbnail);
        viewHolder.title = (TextView) convertView.findViewById(R.id.booklist_tittle);
        viewHolder.device = (ImageView) convertView.findViewById(R.id.last_readdevice);
        viewHolder.last_read = (TextView) convertView.findViewById(R.id.last_readtime_content);
        viewHolder.checkbox = (ImageView) convertView.findViewById(R.id.booklist_check);
        viewHolder.read_pos = (TextView) convertView.findViewById(R.id.read_pos);
        viewHolder.read_duration = (TextView) convertView.findViewById(R.id.read_duration);
        viewHolder.view_download = convertView.findViewById(R.id.booklist_download_complete);
        viewHolder.view_undownload = convertView.findViewById(R.id.booklist_download_uncomplete);
        viewHolder.booklist_about = convertView.findViewById(R.id.booklist_about);
        viewHolder.progressBar = (RoundProgressBar) convertView.findViewById(R.id.booklist_cell_downloading);
        viewHolder.epublayout = (RelativeLayout) convertView.findViewById(R.id.booklist_cell_epubsign);
        viewHolder.orignal = (TextView) convertView.findViewById(R.id.library_booklist_orignal);
        viewHolder.detail = (TextView) convertView.findViewById(R.id.library_booklist_detail);
        viewHolder.delete = (TextView) convertView.findViewById(R.id.library_booklist_delete);
        viewHolder.author = (TextView) convertView.findViewById(R.id.booklist_cell_author);

        // fillValues casts this tag back to ViewHolder, so every cell it binds must come from this
        // method.
        convertView.setTag(viewHolder);
        return convertView;
    }

    @Override
    public void fillValues(final int position, View convertView) {

        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        // In LayDown mode the menu stays fixed underneath while the row surface slides over it.
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // The position is captured for the click handlers below; they are replaced on every bind,
        // so a recycled cell always reports the record it shows now.
        final int pos = position;
        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        viewHolder.orignal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSwipeListener != null) {
                    mSwipeListener.openOrignalVersion(pos);
                }
                // The row is closed after the callback whether or not a listener is set, so the
                // menu never stays open after a tap.
                swipeLayout.close(true);
            }
        });
        viewHolder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSwipeListener != null) {
                    mSwipeListener.gotoDetail(pos);
                }
                swipeLayout.close(true);
            }
        });
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSwipeListener != null) {
                    mSwipeListener.delete(pos);
                }
                swipeLayout.close(true);
            }
        });
        // A position past the end of the current list, for example after it shrank, is skipped,
        // and the cell keeps whatever it showed before.
        if (position < books.size()) {
            CnkiTreeMap<String, Object> dataItem = books.get(position);
            // Every row starts in the downloaded look; refreshView switches it to the undownloaded
            // look when the open count is below one.
            viewHolder.view_download.setVisibility(View.VISIBLE);
            viewHolder.view_undownload.setVisibility(View.GONE);

            Object name = dataItem.get("Name");
            if (name != null && !name.toString().isEmpty()) {
                // Strips every # and $ and writes the result back into the record, so later binds
                // and other readers see the cleaned name; for example "A#B$" becomes "AB".
                final String sTitle = dataItem.get("Name").toString().replace("#", "").replace("$", "");
                dataItem.put("Name", sTitle);
                viewHolder.title.setText(sTitle);
            } else {
                viewHolder.title.setText("");
            }
            final ViewHolder vh = viewHolder;
            // Runs after layout. WRAP_CONTENT undoes a height pinned on an earlier use of this
            // view. refreshView may post a second runnable after this one, and that later one wins.
            viewHolder.booklist_about.post(new Runnable() {
                public void run() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh.booklist_about.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    vh.booklist_about.setLayoutParams(params);
                }
            });
            // PageCount and LastReadPage are unboxed straight to int, so when present they must be
            // stored as Integer.
            int iPageCount = 0;
            if (dataItem.containsKey("PageCount")) {
                iPageCount = (int) dataItem.get("PageCount");
            }
            Object author = dataItem.get("Author");
            if (author != null && !author.toString().isEmpty()) {
                viewHolder.author.setText(author.toString());
                viewHolder.author.setVisibility(View.VISIBLE);
            } else {
                viewHolder.author.setText("");
                viewHolder.author.setVisibility(View.GONE);
            }
            int iLastReadPage = 0;
            if (dataItem.containsKey("LastReadPage")) {
                iLastReadPage = (int) dataItem.get("LastReadPage");
            }
            // With no page count only the current page goes into page_index; otherwise
            // readen_page_index gets both numbers, for example 12 and 240.
            if (iPageCount == 0) {
                String page_index = CnkiApplication.getInstance().getResources().getString(R.string.page_index);
                viewHolder.read_pos.setText(String.format(page_index, iLastReadPage));
            } else {
                Math.round((float) iLastReadPage / iPageCount * 100.0f);
                String readen_page_index = CnkiApplication.getInstance().getResources().getString(R.string.readen_page_index);
                String text = String.format(readen_page_index, iLastReadPage, iPageCount);
                viewHolder.read_pos.setText(text);
            }
            // refreshView posts its own height runnable after the one above, so for an unopened
            // file the pinned height is the one that sticks.
            refreshView(viewHolder, dataItem, position);
            int backgroundResId = 0;
            // A resource id of 0 clears any background left on a recycled cell.
            convertView.setBackgroundResource(backgroundResId);
        }
    }

    /**
     * Fills the cover, download state, progress ring, EPUB badge, device icon, checkbox and the
     * time line for one record. When MyFavorites gives a note folder, the cover is read from
     * thumbnail.png inside it. Otherwise a placeholder is shown, and when the record has an
     * EPubUrl a background thread asks MyFavorites to refresh the record's image.
     */
    private void refreshView(ViewHolder viewHolder, CnkiTreeMap<String, Object> dataItem, int position) {


        String sPath = MyFavorites.getNotePath(dataItem);
        if (sPath != null) {
            loadImage(sPath + "/thumbnail.png", viewHolder.bookcover);
        } else {
            viewHolder.bookcover.setImageResource(R.mipmap.nocoverpic);
            final CnkiTreeMap<String, Object> fDataItem = dataItem;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Object epuburl = fDataItem.get("EPubUrl");
                    if (epuburl != null && !epuburl.toString().isEmpty()) {
                        MyFavorites.getInstance().refreshDataItemImage(fDataItem);
                    }
                }
            }).start();
        }
        // The ring is hidden first and shown again only when the download conditions further down
        // all hold.
        viewHolder.progressBar.setVisibility(View.GONE);
        Object opentimes = dataItem.get("fileOpenTimes");
        if (opentimes != null) {
            String times = opentimes.toString();
        }
        // fileOpenTimes is parsed from its string form, so a non-numeric value throws
        // NumberFormatException. A missing value or a count below 1 switches to the undownloaded
        // look and pins booklist_about to the cover's measured height once layout has run.
        if (opentimes == null || Integer.parseInt(opentimes.toString()) < 1) {
            viewHolder.view_download.setVisibility(View.GONE);
            viewHolder.view_undownload.setVisibility(View.VISIBLE);
            final ViewHolder vh = viewHolder;
            viewHolder.booklist_about.post(new Runnable() {
                public void run() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh.booklist_about.getLayoutParams();
                    params.height = vh.bookcover.getMeasuredHeight();
                    vh.booklist_about.setLayoutParams(params);
                }
            });
        }
        Object progressFlag = dataItem.get("ProgressBar_show");
        boolean haveEpub = BooksManager.haveEpub(dataItem);
        // One check drives both the EPUB badge and the "original" swipe button, so they always
        // appear together.
        viewHolder.epublayout.setVisibility(haveEpub ? View.VISIBLE : View.GONE);
        viewHolder.orignal.setVisibility(haveEpub ? View.VISIBLE : View.GONE);
        // The ring needs three things: the download is not complete, ProgressBar_show is true, and
        // the percent is above 0. At 0% it stays hidden even while downloading.
        if (!BooksManager.isDownloadComplete(dataItem) && progressFlag != null && ((Boolean) progressFlag)) {
            int percent = BooksManager.getDownloadPercent(dataItem);
            if (percent > 0) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setProgress(percent);
            }
        }
        LastReadDevice(viewHolder, dataItem);
        refreshCheckBox(viewHolder, dataItem);
        // A missing RecordType counts as 0. Type 2 hides the duration and shows FavorityTime, or
        // "N/A" when that is absent; every other type shows the duration and "Latest Read Time".
        Object recordValue = dataItem.get("RecordType");
        int recordType = 0;
        if (recordValue != null) {
            recordType = (int) recordValue;
        }
        if (recordType != 2) {
            Object durationValue = dataItem.get("ReadDuration");
            int minutes = 0;
            if (durationValue != null) {
                // Rounds up to whole minutes, treating the stored value as seconds: 61 gives
                // (61+59)/60 = 2, 60 gives 1 and 0 gives 0.
                minutes = (((int) durationValue) + 59) / 60;
            }
            Object openTimesValue = dataItem.get("fileOpenTimes");
            if (openTimesValue != null) {
                int openTimes = (int) openTimesValue;
            }
            viewHolder.read_duration.setVisibility(View.VISIBLE);
            viewHolder.read_duration.setText(String.format(mContext.getResources().getString(R.string.text_read_times), minutes));
            // For any record type other than 2, "Latest Read Time" must be present; toString on a
            // missing value throws.
            viewHolder.last_read.setText(dataItem.get("Latest Read Time").toString());
        } else {
            viewHolder.read_duration.setVisibility(View.GONE);
            Object favorityValue = dataItem.get("FavorityTime");
            if (favorityValue != null) {
                viewHolder.last_read.setText(favorityValue.toString());
            } else {
                viewHolder.last_read.setText("N/A");
            }
        }
        switch (recordType) {
            case 0: {
                if (BooksManager.isCajTouch(dataItem)) {

                }
            }
            break;
        }
    }

    /**
     * Builds one Device for each of the five ReadStatus keys present, with the time parsed from
     * getLatestRead. It then picks the latest one, because Device compares only by time. Windows
     * and macOS get the PC icon, and the three phone platforms get the phone icon.
     */
    private void LastReadDevice(ViewHolder viewHolder, final CnkiTreeMap<String, Object> dataItem) {
        List<Device> devices = new ArrayList<Device>();
        Object androidStatus = dataItem.get("ReadStatus_Android");
        if (androidStatus != null) {
            long androidTime = GeneralUtil.TimeStringToLong(((ReadStatus) androidStatus).getLatestRead());
            devices.add(new Device(androidTime, Device.android));
        }

        Object iphoneStatus = dataItem.get("ReadStatus_IOS");
        if (iphoneStatus != null) {
            long iphoneTime = GeneralUtil.TimeStringToLong(((ReadStatus) iphoneStatus).getLatestRead());
            devices.add(new Device(iphoneTime, Device.iphone));
        }

        Object windowsPhoneStatus = dataItem.get("ReadStatus_WindowsPhone");
        if (windowsPhoneStatus != null) {
            long windowsPhoneTime = GeneralUtil.TimeStringToLong(((ReadStatus) windowsPhoneStatus).getLatestRead());
            devices.add(new Device(windowsPhoneTime, Device.windowsPhone));
        }

        Object macosStatus = dataItem.get("ReadStatus_MacOS");
        if (macosStatus != null) {
            long macosTime = GeneralUtil.TimeStringToLong(((ReadStatus) macosStatus).getLatestRead());
            devices.add(new Device(macosTime, Device.macos));
        }

        Object windowsStatus = dataItem.get("ReadStatus_Windows");
        if (windowsStatus != null) {
            long windowsTime = GeneralUtil.TimeStringToLong(((ReadStatus) windowsStatus).getLatestRead());
            devices.add(new Device(windowsTime, Device.windows));
        }
        // The icon is hidden first so a recycled cell doesn't keep an icon from the record it
        // showed before.
        viewHolder.device.setVisibility(View.GONE);
        if (devices.size() > 0) {

            Device device = Collections.max(devices);
            // The maximum is -1 only when no status has a later time, and in that case the icon
            // stays hidden.
            if (device.getTime() != -1) {
                viewHolder.device.setVisibility(View.VISIBLE);
                if (device.getDevice().equals(Device.windows) || device.getDevice().equals(Device.macos)) {
                    viewHolder.device.setBackgroundResource(R.mipmap.pc);
                } else {
                    if (device.getDevice().equals(Device.android) || device.getDevice().equals(Device.iphone) || device.getDevice().equals(Device.windowsPhone)) {
                        viewHolder.device.setBackgroundResource(R.mipmap.phone);
                    }
                }
            }
        }
    }

    /**
     * While editing, swipe is disabled and the checkbox shows the record's Selected flag, where a
     * missing flag counts as unchecked; otherwise swipe is enabled and the checkbox is hidden.
     */
    private void refreshCheckBox(ViewHolder viewHolder, final CnkiTreeMap<String, Object> dataItem) {
        viewHolder.swipeLayout.setSwipeEnabled(!editing);
        if (editing) {
            Boolean check = (Boolean) dataItem.get("Selected");
            viewHolder.checkbox.setVisibility(View.VISIBLE);
            if (check != null && check) {
                viewHolder.checkbox.setBackgroundResource(R.mipmap.library_checked);
            } else {
                viewHolder.checkbox.setBackgroundResource(R.mipmap.library_unchecked);
            }
        } else {
            viewHolder.checkbox.setVisibility(View.GONE);
        }
    }

    public void clear() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_comment:

                Object tag = v.getTag();
                CnkiTreeMap<String, Object> map = books.get((int) tag);
            default:
                break;
        }
    }

    /**
     * Pairs one platform name with its last read time; compareTo looks only at the time, so
     * Collections.max returns the most recent read. Platform names are the constants below,
     * compared with equals.
     */
    private class Device implements Comparable<Device> {

        private long lastReadTime;

        public static final String windows = "windows";

        public static final String android = "android";

        public static final String iphone = "iphone";

        public static final String windowsPhone = "windowsPhone";

        public static final String macos = "macos";

        private String deviceName;

        public Device(long time, String device) {
            this.lastReadTime = time;
            deviceName = device;
        }

        public void setTime(long time) {
            this.lastReadTime = time;
        }

        public void setDevice(String device) {
            this.deviceName = device;
        }

        public long getTime() {
            return lastReadTime;
        }

        public String getDevice() {
            return this.deviceName;
        }

        @Override
        public int compareTo(Device another) {
            return Long.valueOf(this.lastReadTime).compareTo(another.getTime());
        }
    }

    /**
     * Holds the views looked up once per inflated cell, so binds reuse them through the cell's tag
     * instead of searching the layout again.
     */
    private class ViewHolder {
        SwipeLayout swipeLayout;
        ImageView bookcover;
        TextView title;
        ImageView checkbox;
        TextView read_pos;
        TextView read_duration;
        View view_download;
        View view_undownload;
        View booklist_about;
        RoundProgressBar progressBar;
        RelativeLayout epublayout;
        TextView orignal;
        TextView detail;
        TextView delete;
        ImageView device;
        TextView last_read;
        TextView author;
    }

    /**
     * Every callback receives the index into books that was captured when the row was last bound.
     */
    public interface OnSwipeMenuClickListener {
        void openOrignalVersion(int position);

        void gotoDetail(int pos);

        void delete(int pos);
    }

}
