/*
 * Fetches a page of records similar to a given record id and type from a bound PreService, and
 * queues requests made before the binding is ready. The constructor binds the service through the
 * application context. getData copies the values last passed to setData into a TaskInfo, then
 * either sends it at once or stores it in a lock-guarded SparseArray that onServiceConnected
 * drains. getDataRemote gets a JSON string from the service and picks a parser by type; each
 * parser reads a JournalListBean and maps every row's Cells into a SimilarInfo. destroy unbinds
 * the service.
 */
package com.drarorel.android.cnkimobile.person.similar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.drarorel.android.cnkimobile.library.interfaces.IModel;
import com.drarorel.android.cnkimobile.person.ModelEx;
import com.drarorel.android.cnkimobile.pre.PreService;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.BiaoZhun_DetailBean;
import com.drarorel.android.cnkimoble.bean.ChengGuo_DetailBean;
import com.drarorel.android.cnkimoble.bean.ForeignLiteratureBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.LiteratureSimilarBean;
import com.drarorel.android.cnkimoble.bean.OtherReferbookBean;
import com.drarorel.android.cnkimoble.bean.ZhuanLi_DetailBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class GeneralSimilarModel extends ModelEx {
    /**
     * Only used to tag the log line written on disconnection.
     */
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    private PreService mService;
    /**
     * Set true once the binder arrives and false on disconnect; getData uses it to decide between
     * sending a request now and queuing it.
     */
    private boolean bConnected = false;
    /**
     * Guards mTask so that addTask and getTask never interleave while one adds and the other
     * drains.
     */
    private ReentrantLock mLock = new ReentrantLock();

    /**
     * mId, mType and mPage hold the parameters of the next request; setData fills them and getData
     * copies them into each TaskInfo.
     */
    private String mId;
    private String mType;
    private int mPage;
    private SimilarConnection mServiceConnection;
    /**
     * Keys always run 0..n-1 with no gaps, because addTask writes at key n and getTask removes
     * only the highest key.
     */
    private SparseArray<TaskInfo> mTask = new SparseArray<>();

    public class SimilarConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Assumes the binder returned by PreService is its PreServiceBind, which hands back
            // the service instance.
            mService = ((PreService.PreServiceBind) service).getService();
            bConnected = true;

            // run the requests queued while the service was not yet bound
            TaskInfo ti = getTask();
            // Runs until getTask returns null, meaning the queue is empty; tasks come out last-in
            // first-out.
            while (ti != null) {
                getDataRemote(ti);
                ti = getTask();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MyLog.v(TAG, name.getClassName());
            // From here on getData queues requests again until the next onServiceConnected drains
            // them.
            bConnected = false;
        }
    }

    private void addTask(TaskInfo task) {
        mLock.lock();
        try {
            int size = mTask.size();
            // Appends at key size, e.g. with keys 0 and 1 filled the size is 2 and the new task
            // goes at key 2.
            mTask.put(size, task);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }
    }

    private TaskInfo getTask() {
        TaskInfo task = null;
        mLock.lock();
        try {
            int size = mTask.size();
            if (size > 0) {
                // Takes and removes the highest key, so if A then B were queued, B is sent before
                // A; the null default is returned if that key is absent.
                task = mTask.get(size - 1, task);
                mTask.remove(size - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }
        return task;
    }

    public GeneralSimilarModel() {
        init();
    }

    @Override
    public void getData(IModel.OnCompleteListener lis) {
        // Copying the fields here means a later setData call cannot change a request that is
        // already waiting in the queue.
        TaskInfo ti = new TaskInfo();
        ti.mType = mType;
        ti.mId = mId;
        ti.mPage = mPage;
        ti.mListener = lis;

        if (bConnected) {
            getDataRemote(ti);
        } else {
            addTask(ti);
        }
    }

    private void getDataRemote(final TaskInfo task) {
        final IModel.OnCompleteListener listener = task.mListener;

        // Each request gets its own callback that captures its task, so the type check and the
        // listener below belong to that request alone.
        mService.getSimilarData(task.mType, task.mId, task.mPage, new OnGetCompleteListener() {
            @Override
            public void onGetCompleteListener(String result) {
                // A null or empty result ends here without calling the listener at all.
                if (!TextUtils.isEmpty(result)) {
                    ArrayList<SimilarInfo> mList = null;
                    if (task.mType.equals("XSKB_WWWX")) {
                        mList = parserWWWX(result);
                    } else if (task.mType.equals("SCSD")) {
                        mList = parserSCSD(result);
                    } else if (task.mType.equals("Achievement")) {
                        mList = parserAchievement(result);
                    } else if (task.mType.equals("SCPD")) {
                        mList = parserSCPD(result);
                    } else if (task.mType.equals("CRFD")) {
                        mList = parserCRFD(result);
                    } else if (task.mType.equals("BASICEDU") || task.mType.equals("CHKD")) {
                        mList = parserBASICEDU(result);
                    }
                    // A type matching no branch leaves mList null, and that null is still
                    // delivered; the second argument is always null.
                    if (listener != null) listener.onComplete(mList, null);
                }
            }
        });
    }

    // XSKB_WWWX: 外文文献
    private ArrayList<SimilarInfo> parserWWWX(String result) {
        ArrayList<SimilarInfo> mList = new ArrayList<>();
        ArrayList<JournalListBean.JournalBean> Rows;
        JournalListBean journalListBean = getBean(result);
        // When the JSON fails to parse, getBean returns null and this method returns an empty
        // list, while a parsed result with no Rows returns null instead.
        if (journalListBean != null) {
            Rows = journalListBean.Rows;
            if (Rows == null) {
                mList = null;
            } else {
                for (int i = 0; i < Rows.size(); i++) {
                    // Each row's Cells is parsed a second time into the type's own bean, whose
                    // fields are copied into the common SimilarInfo shape.
                    ForeignLiteratureBean flb = GsonUtils.parse2Class(Rows.get(i).Cells, ForeignLiteratureBean.class);
                    SimilarInfo si = new SimilarInfo();
                    si.setAuthor(flb.Creator);
                    si.setDate(flb.Date);
                    si.setTitle(flb.Title);
                    si.setSource(flb.Source);
                    si.setType(flb.Type);
                    si.setId(flb.Id);
                    mList.add(si);
                }
            }
        }
        return mList;
    }

    // SCSD: 标准
    private ArrayList<SimilarInfo> parserSCSD(String result) {
        ArrayList<SimilarInfo> mList = new ArrayList<>();
        ArrayList<JournalListBean.JournalBean> Rows;
        JournalListBean journalListBean = getBean(result);
        if (journalListBean != null) {
            Rows = journalListBean.Rows;
            if (Rows == null) {
                mList = null;
            } else {
                for (int i = 0; i < Rows.size(); i++) {
                    BiaoZhun_DetailBean bzdb = GsonUtils.parse2Class(Rows.get(i).Cells, BiaoZhun_DetailBean.class);
                    SimilarInfo si = new SimilarInfo();
                    si.setAuthor(bzdb.getCreator());
                    si.setDate(bzdb.getDate());
                    si.setTitle(bzdb.getTitle());
                    si.setSource(bzdb.getSource());
                    si.setType(bzdb.getType());
                    si.setId(bzdb.getId());
                    mList.add(si);
                }
            }
        }
        return mList;
    }

    // Achievement: 成果
    private ArrayList<SimilarInfo> parserAchievement(String result) {
        ArrayList<SimilarInfo> mList = new ArrayList<>();
        ArrayList<JournalListBean.JournalBean> Rows;
        JournalListBean journalListBean = getBean(result);
        if (journalListBean != null) {
            Rows = journalListBean.Rows;
            if (Rows == null) {
                mList = null;
            } else {
                for (int i = 0; i < Rows.size(); i++) {
                    ChengGuo_DetailBean cgdb = GsonUtils.parse2Class(Rows.get(i).Cells, ChengGuo_DetailBean.class);
                    SimilarInfo si = new SimilarInfo();
                    si.setAuthor(cgdb.getCreator());
                    si.setDate(cgdb.getDate());
                    si.setTitle(cgdb.getTitle());
                    si.setSource(cgdb.getSource());
                    si.setType(cgdb.getType());
                    si.setId(cgdb.getId());
                    mList.add(si);
                }
            }
        }
        return mList;
    }

    // SCPD: 专利
    private ArrayList<SimilarInfo> parserSCPD(String result) {
        ArrayList<SimilarInfo> mList = new ArrayList<>();
        ArrayList<JournalListBean.JournalBean> Rows;
        JournalListBean journalListBean = getBean(result);
        if (journalListBean != null) {
            Rows = journalListBean.Rows;
            if (Rows == null) {
                mList = null;
            } else {
                for (int i = 0; i < Rows.size(); i++) {
                    ZhuanLi_DetailBean zdb = GsonUtils.parse2Class(Rows.get(i).Cells, ZhuanLi_DetailBean.class);
                    SimilarInfo si = new SimilarInfo();
                    si.setAuthor(zdb.getCreator());
                    si.setDate(zdb.getDate());
                    si.setTitle(zdb.getTitle());
                    si.setSource(zdb.getSource());
                    si.setType(zdb.getType());
                    si.setId(zdb.getId());
                    mList.add(si);
                }
            }
        }
        return mList;
    }

    // CRFD: 工具书
    private ArrayList<SimilarInfo> parserCRFD(String result) {
        ArrayList<SimilarInfo> mList = new ArrayList<>();
        ArrayList<JournalListBean.JournalBean> Rows;
        JournalListBean journalListBean = getBean(result);
        if (journalListBean != null) {
            Rows = journalListBean.Rows;
            if (Rows == null) {
                mList = null;
            } else {
                for (int i = 0; i < Rows.size(); i++) {
                    OtherReferbookBean zdb = GsonUtils.parse2Class(Rows.get(i).Cells, OtherReferbookBean.class);
                    SimilarInfo si = new SimilarInfo();
                    // Rows of this type carry no creator, so author is an empty string, date comes
                    // from PublishedYear, source from Publisher and id from Lemma.
                    si.setAuthor("");
                    si.setDate(zdb.PublishedYear);
                    si.setTitle(zdb.BookTitle);
                    si.setSource(zdb.Publisher);
                    si.setType(zdb.Type);
                    si.setId(zdb.Lemma);
                    mList.add(si);
                }
            }
        }
        return mList;
    }

    // BASICEDU、CHKD
    private ArrayList<SimilarInfo> parserBASICEDU(String result) {
        ArrayList<SimilarInfo> mList = new ArrayList<>();
        ArrayList<JournalListBean.JournalBean> Rows;
        JournalListBean journalListBean = getBean(result);
        if (journalListBean != null) {
            Rows = journalListBean.Rows;
            if (Rows == null) {
                mList = null;
            } else {
                for (int i = 0; i < Rows.size(); i++) {
                    LiteratureSimilarBean lsb = GsonUtils.parse2Class(Rows.get(i).Cells, LiteratureSimilarBean.class);
                    SimilarInfo si = new SimilarInfo();
                    si.setAuthor(lsb.Creator);
                    si.setDate(lsb.Date);
                    si.setTitle(lsb.Title);
                    si.setSource(lsb.Source);
                    si.setType(lsb.Type);
                    si.setId(lsb.Id);
                    mList.add(si);
                }
            }
        }
        return mList;
    }

    private JournalListBean getBean(String result) {
        JournalListBean journalListBean = null;
        try {
            // Only JsonSyntaxException is caught; a null return tells the parsers that parsing
            // failed.
            journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return journalListBean;
    }

    @Override
    public <T> void setData(T t) {
        // Any argument that is not a JSONObject is ignored and the previous id, type and page stay
        // in place.
        if (t instanceof JSONObject) {
            JSONObject json = ((JSONObject) t);
            // optString yields an empty string and optInt yields 0 for a missing key, so an absent
            // page becomes page 0.
            mId = json.optString("id");
            mType = json.optString("type");
            mPage = json.optInt("page");
        }
    }

    @Override
    public void init() {
        // Uses the application context, so the binding is tied to the application rather than to
        // an Activity.
        mContext = CnkiApplication.getInstance();
        // Reuses the existing connection if init runs again, so destroy unbinds the same object
        // that was bound.
        if (null == mServiceConnection) {
            mServiceConnection = new SimilarConnection();
        }
        // BIND_AUTO_CREATE starts PreService if it is not running; the binder arrives later in
        // SimilarConnection.onServiceConnected.
        mContext.bindService(new Intent(mContext, PreService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void destroy() {
        // Must be paired with the bind in init; it unbinds the same connection object.
        mContext.unbindService(mServiceConnection);
    }

    /**
     * One pending request: its parameters plus the listener that receives its parsed list.
     */
    private class TaskInfo {
        public String mId;
        public String mType;
        public int mPage;
        public IModel.OnCompleteListener mListener;
    }
}
