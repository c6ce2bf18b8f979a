/*
 * Runs one worker thread that drains a FIFO queue of HTTP GET jobs and reports each result to the
 * job's Handler as a Message. Callers add work with addJob, which appends the job and wakes the
 * worker through mWaitObj. run peeks the head job, passes it to openJobRequest2, removes it once
 * that returns, and waits on mWaitObj whenever the queue is empty. openJobRequest2 only enqueues
 * an asynchronous OkHttp call, so the Message is sent from OkHttp's callback, with what=msgIndex,
 * arg1=mArg1, obj=mObj and the body under "result". The queue is shared between caller threads and
 * the worker and guarded by mOpenUrlQueueLock, and close ends the loop.
 */
package com.drarorel.android.cnkimoble.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpThreadURL extends Thread {
    private static final String TAG = "HttpThreadURL";// log标签

    // 带包头的瘦包
    public static final int HAS_HEADER = 0;

    // 不带包头的瘦包
    public static final int NO_HEADER = 1;

    /**
     * Set by close from another thread; run checks it at the top of every iteration and again just
     * before waiting.
     */
    private boolean mStopThread = false;// 是否停止工作线程
    private Lock mOpenUrlQueueLock = new ReentrantLock();// 队列锁
    /**
     * Monitor the worker sleeps on when the queue is empty; downloadThreadWaitObj notifies it
     * after addJob and close.
     */
    private Object mWaitObj = new Object();// 用于控制线程的挂起和唤醒(该类的对象)

    /**
     * The head job stays in the queue while run dispatches it and is removed only after
     * openJobRequest2 returns.
     */
    private Queue<Job> mOpenUrlQueue = new LinkedList<Job>();// 用来存放任务信息的队列

    /**
     * One request plus the values echoed back in the result Message; mObj is both the request
     * header map and Message.obj.
     */
    public class Job {
        public String mUrl;
        public Handler mHandler;
        public int msgIndex;
        public Object mObj;
        public String mBackString;

        public int mArg1;

        // 搜索请求类型 (带包头，不带包头)，默认为带包头
        public int mType = HAS_HEADER;

        // post数据
        public String mPostData = null;

        // 任务是否完成
        public boolean mIsFinish = false;

        /**
         * Used by addJob, which assigns every field directly afterwards.
         */
        Job() {

        }

        /**
         * Becomes true in the response or failure path just before the Handler is messaged, so it
         * stays false until a reply or error arrives.
         */
        public boolean isFinish() {
            return this.mIsFinish;
        }

        Job(String url, Handler handler, int index) {
            this.mUrl = url;
            this.mHandler = handler;
            this.msgIndex = index;
        }

        Job(String url, Handler handler, int index, int arg1) {
            this.mUrl = url;
            this.mHandler = handler;
            this.msgIndex = index;
            this.mArg1 = arg1;
        }

        Job(String url, Handler handler, int index, Object obj) {
            this.mUrl = url;
            this.mHandler = handler;
            this.msgIndex = index;
            this.mObj = obj;
        }

        Job(String url, Handler handler, int index, String backString) {
            this.mUrl = url;
            this.mHandler = handler;
            this.msgIndex = index;
            this.mBackString = backString;
        }
    }

    public HttpThreadURL() {

    }

    /**
     * Queues the job before the thread starts; no wake-up is needed because run checks the queue
     * before its first wait.
     */
    HttpThreadURL(String url, Handler handler, int index) {
        mOpenUrlQueue.add(new Job(url, handler, index));
    }


    HttpThreadURL(String url, Handler handler, int index, int arg1) {
        mOpenUrlQueue.add(new Job(url, handler, index, arg1));
    }

    HttpThreadURL(String url, Handler handler, int index, Object obj) {
        mOpenUrlQueue.add(new Job(url, handler, index, obj));
    }

    HttpThreadURL(String url, Handler handler, int index, String backString) {
        mOpenUrlQueue.add(new Job(url, handler, index, backString));
    }

    // 关闭线程
    public void close() {
        // The flag is set before the notify so a worker blocked in wait wakes, sees the flag and
        // leaves the loop; a call already enqueued with OkHttp still delivers its message.
        mStopThread = true;
        downloadThreadWaitObj();
    }

    // 添加Job任务
    public Job addJob(String url, Handler handler, int index, Object obj, String backString, int arg1, String postData, int type) {
        // 查找看是否已经在队列中
        mOpenUrlQueueLock.lock();
        Job qJob = null;
        // Jobs are matched by exact URL. A match returns the queued Job and discards the new
        // handler and arguments, so only the first caller is messaged. Because the head is removed
        // right after its asynchronous call is enqueued, the match covers only jobs still waiting
        // in the queue.
        Iterator<Job> iterator = mOpenUrlQueue.iterator();
        // 在队列中查找url
        while (iterator.hasNext()) {
            qJob = iterator.next();
            if (qJob.mUrl.equals(url)) {
                mOpenUrlQueueLock.unlock();
                return qJob;
            }
        }
        mOpenUrlQueueLock.unlock();

        Job j = new Job();
        j.mUrl = url;
        j.mHandler = handler;
        j.msgIndex = index;
        j.mObj = obj;
        j.mBackString = backString;
        j.mArg1 = arg1;
        j.mPostData = postData;
        j.mType = type;
        // After the append, downloadThreadWaitObj wakes the worker in case it is blocked on an
        // empty queue.
        mOpenUrlQueueLock.lock();
        mOpenUrlQueue.add(j);
        mOpenUrlQueueLock.unlock();

        // 通知下载线程，有新的job需要下载了。
        downloadThreadWaitObj();
        return j;
    }

    // 唤醒下载线程，有新的job要处理
    public void downloadThreadWaitObj() {
        // notify wakes the one thread waiting on mWaitObj, which is the worker. A wake-up cannot
        // be lost: run checks for emptiness while it holds mWaitObj, so a notify sent after that
        // check blocks until wait has released the monitor.
        Log.d(TAG, "Wake up");
        synchronized (mWaitObj) {
            mWaitObj.notify();
        }
    }

    /**
     * Works asynchronously: it configures the client returned by MainActivity.getHttpClient with
     * 20 s read and connect timeouts and no retry, builds a GET request, enqueues it and returns
     * at once. Precondition: mObj must be null or a Map of String to String, and each entry is
     * sent as a request header.
     */
    private void openJobRequest2(final Job job) {


        OkHttpClient mOkHttpClient = MainActivity.getHttpClient();
        mOkHttpClient.setReadTimeout(20, TimeUnit.SECONDS);
        mOkHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
        mOkHttpClient.setRetryOnConnectionFailure(false);
        Request.Builder builder = new Request.Builder();
        @SuppressWarnings("unchecked")
        Map<String, String> map = (Map<String, String>) job.mObj;
        if (map != null) {
            Iterator<String> iter = map.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                builder.addHeader(key, map.get(key));
            }
        }
        Request request = builder.url(job.mUrl).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException arg1) {
                // A failure reports "" as the result, so a receiver cannot tell a failed request
                // from an empty body by "result" alone.
                job.mIsFinish = true;
                if (job.mHandler != null) {
                    Message msg = job.mHandler.obtainMessage();
                    msg.what = job.msgIndex;
                    msg.arg1 = job.mArg1;
                    msg.obj = job.mObj;
                    msg.getData().putString("result", "");
                    if (job.mBackString != null) {
                        msg.getData().putString("String", job.mBackString);
                    }
                    job.mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onResponse(Response rsp) throws IOException {
                // The body is read whatever the status code, so an error page is delivered as the
                // result; if reading throws, the result stays "".
                String myString = "";
                try {
                    myString = rsp.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                job.mIsFinish = true;
                if (job.mHandler != null) {
                    Message msg = job.mHandler.obtainMessage();
                    msg.what = job.msgIndex;
                    msg.arg1 = job.mArg1;
                    msg.obj = job.mObj;
                    msg.getData().putString("result", myString);
                    if (job.mBackString != null) {
                        msg.getData().putString("String", job.mBackString);
                    }
                    job.mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Synchronous alternative using Apache HttpClient with 15000 ms connect and socket timeouts.
     * Any exception, including a null mObj header map, is swallowed and leaves the result "". The
     * Message is sent from the calling thread.
     */
    private void openJobRequest(Job job) {

        String myString = "";

        try {

            Log.d(TAG, job.mUrl);
            Log.v("getdata", "job.mUrl = " + job.mUrl);
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
            httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);

            HttpGet httpGet = new HttpGet(job.mUrl);
            @SuppressWarnings("unchecked")
            Map<String, String> map = (Map<String, String>) job.mObj;
            Iterator<String> iter = map.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                httpGet.addHeader(key, map.get(key));
            }
            HttpResponse response = httpclient.execute(httpGet);
            int nStateLine = response.getStatusLine().getStatusCode();

            // Only status 200 yields a body; for example, a 404 still sends a Message, but its
            // result is "".
            if (nStateLine == HttpStatus.SC_OK) {
                byte[] bList = EntityUtils.toByteArray(response.getEntity());
                myString = new String(bList, "utf-8");
            }
        } catch (Exception e) {
        }

        job.mIsFinish = true;

        if (job.mHandler != null) {
            Message msg = job.mHandler.obtainMessage();
            msg.what = job.msgIndex;
            msg.arg1 = job.mArg1;
            msg.obj = job.mObj;
            msg.getData().putString("result", myString);
            if (job.mBackString != null) {
                msg.getData().putString("String", job.mBackString);
            }
            job.mHandler.sendMessage(msg);
        }

    }

    @Override
    public void run() {
        Log.d(TAG, "run");
        Job job;
        while (mStopThread != true) {
            mOpenUrlQueueLock.lock();
            // peek rather than poll keeps the job visible to addJob's URL matching until its call
            // has been enqueued.
            job = mOpenUrlQueue.peek();
            mOpenUrlQueueLock.unlock();
            if (job != null) {
                openJobRequest2(job);
                mOpenUrlQueueLock.lock();
                // Removing the head is correct because only this thread takes jobs out, and addJob
                // only appends at the tail.
                mOpenUrlQueue.remove();
                mOpenUrlQueueLock.unlock();
            } else {
                if (mStopThread != true) {
                    Log.d(TAG, "wait job");
                    // The emptiness check is repeated while holding mWaitObj so that a job added
                    // after the peek is not slept past. wait has no timeout, so the worker resumes
                    // only on a notify.
                    synchronized (mWaitObj) {
                        try {
                            mOpenUrlQueueLock.lock();
                            boolean empty = mOpenUrlQueue.isEmpty();
                            mOpenUrlQueueLock.unlock();
                            if (empty && mStopThread != true) {
                                mWaitObj.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }
}
