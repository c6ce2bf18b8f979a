/*
 * Tracks active downloads: each download object, either a DownloadUtility or a CAJObject, maps to
 * the book record it serves. Records are found from a key through the map, and keys are found from
 * a record or from a CAJ file handle by a linear scan. remove and clear stop DownloadUtility keys,
 * while removeNoClose only drops the entry. refreshAllDownload copies each DownloadUtility's
 * progress and content length into its record, under CAJ-touch keys or EPUB keys.
 */
package com.drarorel.android.cnkimobile.library.oper;

import com.drarorel.android.cajreader.CAJObject;
import com.drarorel.android.cnkimoble.util.DownloadUtility;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CajObjectDownloadHandlers {
    /**
     * Keys are matched by their own equals and hashCode; one key holds one record, but the same
     * record may sit under several keys.
     */
    private Map<Object, Map<String, Object>> mDownloadList = new HashMap<>();

    private final String TAG = "CajObjectDownloadHandlers";

    public Map<String, Object> get(Object obj) {
        return mDownloadList.get(obj);
    }

    /**
     * The scan uses Map.equals, so any record with the same entries matches, not only the same
     * instance. The first match in hash iteration order wins, and null means none matched.
     */
    public Object get(Map<String, Object> dataItem) {
        Iterator iter = mDownloadList.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Map<String, Object> dataItem1 = (Map<String, Object>) entry.getValue();
            if (dataItem.equals(dataItem1)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Returns the record that was under this key before, or null.
     */
    public Map<String, Object> put(Object obj, Map<String, Object> dataItem) {
        return mDownloadList.put(obj, dataItem);
    }

    public int size() {
        return mDownloadList.size();
    }

    /**
     * Only CAJObject keys whose record is non-null are checked; the first one whose getFileHandle
     * equals the handle is returned, or null if none does.
     */
    public CAJObject getKey(int handle) {
        Iterator<Map.Entry<Object, Map<String, Object>>> iter = mDownloadList.entrySet().iterator();


        while (iter.hasNext()) {
            Map.Entry<Object, Map<String, Object>> entry = iter.next();

            Map<String, Object> dataItem = entry.getValue();
            if (dataItem == null)
                continue;
            Object obj = entry.getKey();
            if (obj == null) continue;
            if (CAJObject.class.isInstance(obj)) {
                CAJObject caj = (CAJObject) obj;

                if (caj.getFileHandle() == handle) {
                    return caj;
                }
            }

        }
        return null;
    }

    /**
     * Keys that are not DownloadUtility are dropped without any stop call.
     */
    private void closeDownload(Object key) {
        if (DownloadUtility.class.isInstance(key)) {
            DownloadUtility download = (DownloadUtility) key;
            download.stopDownload();
        }
    }

    /**
     * When the key is absent or maps to a null record, nothing happens; the download is neither
     * removed nor stopped.
     */
    public void remove(Object key) {
        Map<String, Object> dataItem = mDownloadList.get(key);
        if (dataItem != null) {
            mDownloadList.remove(key);
            closeDownload(key);
            return;
        }

    }

    /**
     * Drops the entry but leaves the download running, so the caller owns stopping it.
     */
    public void removeNoClose(Object key) {
        mDownloadList.remove(key);
        return;
    }


    /**
     * Stops each DownloadUtility key that has a non-null record, then empties the whole map,
     * including the entries it skipped.
     */
    public void clear() {
        Iterator<Map.Entry<Object, Map<String, Object>>> iter = mDownloadList.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Object, Map<String, Object>> entry = iter.next();

            Map<String, Object> dataItem = entry.getValue();
            if (dataItem == null)
                continue;
            Object key = entry.getKey();
            if (key == null)
                continue;
            closeDownload(key);
        }
        mDownloadList.clear();
    }

    /**
     * Refreshes only DownloadUtility keys with a non-null record, writing byte counts narrowed to
     * int. CAJ-touch records get CurSize and DownloadingEpub false; all others get EpubCurSize and
     * DownloadingEpub true. The total size is written only while it is still absent, so a later
     * content length never replaces it.
     */
    public void refreshAllDownload() {
        try {
            Iterator iter = mDownloadList.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();

                Map<String, Object> dataItem = (Map<String, Object>) entry.getValue();
                if (dataItem == null)
                    continue;
                Object key = entry.getKey();
                if (key == null)
                    continue;
                if (DownloadUtility.class.isInstance(key)) {
                    DownloadUtility download = (DownloadUtility) key;
                    if (BooksManager.isCajTouch(dataItem)) {
                        int iCurSize = (int) download.getDownLoadProcess();
                        dataItem.put("DownloadingEpub", false);
                        {
                            dataItem.put("CurSize", iCurSize);
                            if (dataItem.get("FileSizeCount") == null) {
                                dataItem.put("FileSizeCount", (int) download.getContentLength());
                            }
                        }
                    } else {
                        int iCurSize = (int) download.getDownLoadProcess();
                        dataItem.put("DownloadingEpub", true);
                        MyLog.v(TAG, "download refreshing iCurSize = " + iCurSize);
                        {
                            dataItem.put("EpubCurSize", iCurSize);
                            if (dataItem.get("EpubFileSize") == null) {
                                int iFileSize = (int) download.getContentLength();
                                MyLog.v(TAG, "download refreshing iFileSize = " + iFileSize);
                                dataItem.put("EpubFileSize", iFileSize);
                            }

                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
