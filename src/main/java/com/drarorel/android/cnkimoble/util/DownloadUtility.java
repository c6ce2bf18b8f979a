/*
 * Downloads a URL on a background thread, either into memory or into a file, and reports progress
 * to a Handler. In each message, what is the constructor's code, arg1 is a DOWN_* event, arg2 is
 * an extra code, and obj is this instance, so the receiver can read the bytes, position, path or
 * data item. The downloadToStream and downloadToFile entry points store the target and options in
 * fields, then start a new DownloadThread that reads those fields. The thread uses
 * downloadToStream2, which fetches byte ranges over OkHttp when mEpub is 1 and otherwise uses an
 * Apache HttpClient GET that resumes with Range headers. stopDownload sets a flag that the read
 * loops check between chunks.
 */
package com.drarorel.android.cnkimoble.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DownloadUtility
{
    /**
     * Event codes carried in arg1 of every message sent by sendMsg.
     */
    public static final int DOWN_ERROR = 0;
    public static final int DOWN_START = 1;
    public static final int DOWN_POSITION = 2;
    public static final int DOWN_COMPLETE = 3;
    /**
     * Chunk size for the OkHttp read buffer, and the cap on each ranged request when mStep is set.
     */
    public static final int BUF_SIZE = 4096;
    String mUrl;
    String mFileName;
    /**
     * Expected total bytes, counting from the start of the resource; 0 means unknown. run resets
     * it to 0 after each download so the next one works it out again.
     */
    private long mContentLength = 0;
    /**
     * Absolute byte offset reached so far, starting from the resume offset rather than 0.
     */
    private long mDownLoadFilePosition = 0;
    private static final String TAG = "DownloadUtility";
    private int WHAT_BACK = 0;
    private Handler mHandlerBack;
    /**
     * Holds the downloaded bytes after a successful in-memory download, or the error body when the
     * server answers 500 or sends a StatusCodeEx header.
     */
    private byte[] mStream = null;
    private int mDownloadTo;
    private static final int DOWNLOAD_TO_STREAM = 1;
    private static final int DOWNLOAD_TO_FILE = 2;
    private static final int DOWNLOAD_TO_FILE2 = 3;
    private boolean mAppend = false;
    private Object mDataItem;
    /**
     * A value of 1 selects the ranged OkHttp path in downloadToStream2.
     */
    private int mEpub = 0;
    /**
     * Total length as text; getContentLength and the ranged path both parse it.
     */
    private String mLength = "";
    /**
     * Resume offset used only for in-memory downloads; file downloads take their offset from the
     * file on disk.
     */
    private long mStart = 0;
    /**
     * When true, each ranged request asks for at most BUF_SIZE bytes.
     */
    private boolean mStep = false;

    public byte[] getDownloadStream()
    {
        return mStream;
    }

    public Object getDataItem()
    {
        return mDataItem;
    }

    private DownloadThread mThread = null;

    public DownloadUtility(Handler handler, int nBack)
    {
        mHandlerBack = handler;
        WHAT_BACK = nBack;
    }

    public DownloadThread downloadToStream(String url)
    {
        mUrl = url;
        mDownloadTo = DOWNLOAD_TO_STREAM;
        mThread = new DownloadThread();
        mThread.start();
        return mThread;
    }

    /**
     * Sets the stop flag and waits up to 500 ms; the thread only notices the flag between reads,
     * so a blocked read can outlast the wait.
     */
    public void stopDownload()
    {
        if (mThread != null && mThread.isAlive())
        {
            mThread.stopDownThread();
            try
            {
                mThread.join(500);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    public DownloadThread downloadToFile(String url, String path, String fileName, boolean append, Object dataItem, int epub, String mLength)
    {
        // These options stay on this instance for later downloads, because only mContentLength is
        // reset after a run.
        this.mEpub = epub;
        this.mLength = mLength;
        this.mDataItem = dataItem;
        return downloadToFile(url, path, fileName, append);
    }

    public DownloadThread downloadToFile(String url, String path, String fileName, boolean append,
                                         Object dataItem, int epub, long start, String mLength, boolean step)
    {
        this.mStart = start;
        this.mEpub = epub;
        this.mLength = mLength;
        this.mDataItem = dataItem;
        this.mStep = step;
        return downloadToFile(url, path, fileName, append);
    }

    public DownloadThread downloadToFile(String url, String path, String fileName, boolean append, Object dataItem)
    {
        this.mDataItem = dataItem;
        return downloadToFile(url, path, fileName, append);
    }

    public DownloadThread downloadToFile(String url, String path, String fileName, boolean append)
    {
        if (fileName != null && !fileName.isEmpty())
        {
            mFileName = fileName;
        }
        else
        {
            mFileName = url.substring(url.lastIndexOf("/") + 1);
        }
        mUrl = url;
        mDownloadTo = DOWNLOAD_TO_FILE;
        mAppend = append;
        //是否指定目录
        if (path != null)
        {
            //判断目录是否存在
            File file = new File(path);
            if (!file.exists())
            {
                file.mkdirs();
            }
            // With a directory, mFileName becomes an absolute path inside it; with a null path it
            // stays the bare name, relative to the process's working directory.
            file = new File(path, mFileName);
            mFileName = file.getAbsolutePath();
        }
        // All fields above must be set before start, because the thread reads them as it runs.
        mThread = new DownloadThread();
        mThread.start();
        return mThread;
    }

    public long getContentLength()
    {
        // Parses mLength, not the mContentLength field, which this local shadows; a non-numeric
        // mLength such as "" is caught and gives 0.
        long mContentLength = 0;
        try
        {
            mContentLength = Long.parseLong(mLength);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mContentLength;
    }

    public void setContentLength(long mContentLength)
    {
        this.mContentLength = mContentLength;
    }

    public long getDownLoadProcess()
    {
        return mDownLoadFilePosition;
    }

    public String getFilePath()
    {
        return mFileName;
    }

    private void sendMsg(int nMsgID, int mId)
    {
        if (mHandlerBack != null)
        {
            // obj is set to this instance, so the handler can call getDownloadStream,
            // getDownLoadProcess and the other getters; nothing is sent when no handler was given.
            Message m = mHandlerBack.obtainMessage();
            m.what = WHAT_BACK;
            m.arg1 = nMsgID;
            m.arg2 = mId;
            m.obj = this;
            mHandlerBack.sendMessage(m);
        }
    }

    public class DownloadThread extends Thread
    {
        /**
         * volatile so that a stopDownThread call on another thread is seen by the read loop.
         */
        private volatile boolean mStop = false;
        /**
         * Extra code passed as arg2 by run when a file download fails: 1 for a StatusCodeEx
         * response, 3 for a stop, otherwise whatever value was left from earlier.
         */
        private int mErrorCode = 0;

        public void stopDownThread()
        {
            mStop = true;
        }

        private boolean downloadToStream(OutputStream out, long start, boolean sendcompletemsg)
        {
            boolean result = false;
            // Each call, including each recursive resume, makes its own client, and the finally
            // block shuts that client down.
            HttpClient httpclient = new DefaultHttpClient();
            try
            {
                URI uri = new URI(mUrl);
                Log.d(TAG, uri.toString());
                HttpGet request = new HttpGet(uri);
                // Example: start 1000 with a known total of 5000 asks for "bytes=1000-4999"; with
                // an unknown total it asks for "bytes=1000-".
                if (start != 0)
                {
                    if (mContentLength != 0)
                    {
                        request.addHeader("Range", String.format("bytes=%d-%d", start, mContentLength - 1));
                    }
                    else
                    {
                        request.addHeader("Range", String.format("bytes=%d-", start));
                    }
                }

                //增加分段下载
                if (1 == mEpub)
                {
                    request.addHeader("Accept-Range", "bytes=" + start + "-" + mLength);
                    LogSuperUtil.i(TAG, "mLength = " + mLength);
                }

                HttpResponse val = httpclient.execute(request);
                int code = val.getStatusLine().getStatusCode();
                Log.d(TAG, "code=" + code);
                if (code == 200
                        || code == 206)
                {
                    // A StatusCodeEx header marks a server-side error even on 200/206; the body is
                    // kept in mStream for the caller to read.
                    if (val.getFirstHeader("StatusCodeEx") != null)
                    {
                        result = false;
                        mStream = EntityUtils.toByteArray(val.getEntity());
                        mErrorCode = 1;
                    }
                    else
                    {
                        if (mContentLength == 0)
                        {
                            // The entity length covers only the remaining part, so start is added:
                            // start 1000 plus 4000 bytes gives 5000.
                            mContentLength = val.getEntity().getContentLength() + start;
                        }
                        LogSuperUtil.i(TAG, "mContentLength = " + mContentLength);
                        InputStream is = val.getEntity().getContent();
                        byte[] buf = new byte[1024];
                        int numread;
                        mDownLoadFilePosition = start;
                        sendMsg(DownloadUtility.DOWN_START, 0);
                        while ((numread = is.read(buf)) != -1)
                        {
                            if (mStop)
                            {
                                mErrorCode = 3;
                                LogSuperUtil.i(TAG, "stop");
                                return false;
                            }
                            out.write(buf, 0, numread);
                            LogSuperUtil.i(TAG, "numread = " + numread + " mDownLoadFilePosition = " + mDownLoadFilePosition);
                            mDownLoadFilePosition += numread;
                            sendMsg(DownloadUtility.DOWN_POSITION, 0);
                        }
                        LogSuperUtil.i(TAG, "while end");
                        // If the body ended early, the method calls itself from the new position
                        // with a Range header, so a dropped connection is resumed. A non-positive
                        // total, such as an unknown entity length with start 0, skips this check.
                        if (mContentLength > 0)
                        {
                            if (mDownLoadFilePosition < mContentLength)
                            {
                                result = downloadToStream(out, mDownLoadFilePosition, sendcompletemsg);
                            }
                            else
                            {
                                if (sendcompletemsg)
                                {
                                    sendMsg(DownloadUtility.DOWN_COMPLETE, 0);
                                }
                                result = true;
                            }
                        }
                        else
                        {
                            if (sendcompletemsg)
                            {
                                sendMsg(DownloadUtility.DOWN_COMPLETE, 0);
                            }
                            result = true;
                        }
                    }
                }
                else if (code == 416)
                {
                    if (sendcompletemsg)
                    {
                        sendMsg(DownloadUtility.DOWN_COMPLETE, 0);
                    }
                    result = true;
                }
                else if (code == 500)
                {
                    // The error body is kept in mStream, and the result stays false.
                    mStream = EntityUtils.toByteArray(val.getEntity());
                    if (sendcompletemsg)
                    {
                        sendMsg(DownloadUtility.DOWN_ERROR, 1);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogSuperUtil.i(TAG, "yi chang");
                // Failure messages are sent only when sendcompletemsg is set; run passes false and
                // sends its own.
                if (sendcompletemsg)
                {
                    sendMsg(DownloadUtility.DOWN_ERROR, 0);
                }
            }
            finally
            {
                httpclient.getConnectionManager().shutdown();
            }

            return result;
        }

        /**
         * Only mEpub 1 fetches in ranges over OkHttp; any other value calls downloadToStream from
         * start.
         */
        private boolean downloadToStream2(OutputStream out, long start, boolean sendcompletemsg)
        {
            boolean result = false;

            if (1 != mEpub)
            {
                result = downloadToStream(out, start, sendcompletemsg);
            }
            else
            {
                OkHttpClient client = MainActivity.getHttpClient();

                Request.Builder builder = new Request.Builder();
                byte[] buf = new byte[BUF_SIZE];
                int numread;
                long downloadSize = 0;
                mDownLoadFilePosition = start;

                // mLength must be a decimal number here; Long.parseLong throws
                // NumberFormatException otherwise, and this method does not catch it.
                long endSize = Long.parseLong(mLength);

                // A start past the total means nothing is left to fetch, so success is returned
                // without sending any message.
                if (mDownLoadFilePosition > endSize)
                {
                    result = true;
                }
                else
                {
                    LogSuperUtil.i(TAG, "mLength = " + mLength);
                    sendMsg(DownloadUtility.DOWN_START, 0);

                    endSize = Long.parseLong(mLength);

                    // Each pass requests the rest of the file, or one BUF_SIZE block when mStep is
                    // set. Example: position 0 with a total of 10000 and mStep sends
                    // "bytes=0-4096", then the next pass resumes from however many bytes actually
                    // arrived.
                    while (mDownLoadFilePosition < endSize)
                    {
                        downloadSize = endSize - mDownLoadFilePosition;
                        if (mStep && BUF_SIZE < downloadSize)
                        {
                            downloadSize = BUF_SIZE;
                        }
                        // 首先去掉可能存在的旧的 header
                        builder.removeHeader("Accept-Range");
                        if (1 == mEpub)
                        {// 然后再加上新的 header
                            builder.addHeader("Accept-Range", "bytes="
                                    + mDownLoadFilePosition + "-"
                                    + (mDownLoadFilePosition + downloadSize));
                        }
                        // 创建新的Request
                        Request request = builder.url(mUrl).build();

                        Response response = null;
                        try
                        {
                            response = client.newCall(request).execute();
                            int code = response.code();
                            LogSuperUtil.i(TAG, "code = " + code);
                            if (code == 200
                                    || code == 206)
                            {
                                if (!TextUtils.isEmpty(response.header("StatusCodeEx")))
                                {
                                    result = false;
                                    mStream = response.body().bytes();
                                    mErrorCode = 1;
                                    return result;
                                }

                                if (mContentLength == 0)
                                {
                                    // Set only from the first response; contentLength is the body
                                    // size of that response plus the starting offset.
                                    mContentLength = response.body().contentLength() + start;
                                }

                                LogSuperUtil.i(TAG, "mContentLength = " + mContentLength);

                                InputStream is = response.body().byteStream();
                                while ((numread = is.read(buf)) != -1)
                                {
                                    if (mStop)
                                    {
                                        mErrorCode = 3;
                                        LogSuperUtil.i(TAG, "stop");
                                        return false;
                                    }

                                    out.write(buf, 0, numread);
                                    mDownLoadFilePosition += numread;
                                    sendMsg(DownloadUtility.DOWN_POSITION, 0);
                                }
                                if (sendcompletemsg)
                                {
                                    sendMsg(DownloadUtility.DOWN_COMPLETE, 0);
                                }
                            }
                            else if (code == 416)
                            {
                                if (sendcompletemsg)
                                {
                                    sendMsg(DownloadUtility.DOWN_COMPLETE, 0);
                                }
                                result = true;
                                return result;
                            }
                            else if (code == 500)
                            {
                                mStream = response.body().bytes();
                                if (sendcompletemsg)
                                {
                                    sendMsg(DownloadUtility.DOWN_ERROR, 1);
                                }
                                return false;
                            }
                            else
                            {
                                return false;
                            }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                            return false;
                        }
                        finally
                        {
                            // Closes the body after every request, including the early returns
                            // above, so connections are released.
                            if (response != null)
                            {
                                try
                                {
                                    response.body().close();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // Sent only when sendcompletemsg is set; otherwise run sends its own
                    // DOWN_COMPLETE.
                    if (sendcompletemsg)
                    {
                        sendMsg(DownloadUtility.DOWN_COMPLETE, 0);
                    }
                    result = true;
                }
            }
            return result;
        }

        @Override
        public void run()
        {
            // In-memory target: the bytes build up in a buffer and are copied to mStream only on
            // success.
            if (mDownloadTo == DOWNLOAD_TO_STREAM)
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                boolean result = downloadToStream2(out, mStart, false);
                mContentLength = 0;
                if (result)
                {
                    mStream = out.toByteArray();
                    sendMsg(DownloadUtility.DOWN_COMPLETE, 0);
                }
                else
                {
                    sendMsg(DownloadUtility.DOWN_ERROR, 1);
                }
            }
            else if (mDownloadTo == DOWNLOAD_TO_FILE)
            {
                int start = 0;
                File outputFile = new File(mFileName);
                if (outputFile.exists() && mAppend)
                {
                    // Resume example: an existing 2048-byte file with append set starts the
                    // request at 2048, and the stream below opens in append mode so the new bytes
                    // follow the old ones.
                    start = (int) outputFile.length();
                }
                FileOutputStream FOS;
                try
                {
                    FOS = new FileOutputStream(outputFile, mAppend);
                    boolean result = downloadToStream2(FOS, start, false);
                    mContentLength = 0;
                    FOS.close();
                    if (result)
                    {
                        sendMsg(DownloadUtility.DOWN_COMPLETE, 0);
                    }
                    else
                    {
                        // arg2 carries mErrorCode, so the handler can tell a stop (3) from a
                        // StatusCodeEx response (1).
                        sendMsg(DownloadUtility.DOWN_ERROR, mErrorCode);
                    }
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                    sendMsg(DownloadUtility.DOWN_ERROR, 1);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    sendMsg(DownloadUtility.DOWN_ERROR, 1);
                }
            }
        }
    }

    public static String URLEncodeEx(String surl)
    {
        try
        {
            URL Url = new URL(surl);
            URI uri = new URI(Url.getProtocol(), Url.getUserInfo(), Url.getHost(), Url.getPort(), Url.getPath(), Url.getQuery(), Url.getRef());
            return uri.toURL().toString();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (URISyntaxException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 下载文件
     */
    public class DownThread1 extends Thread
    {
        /**
         * Separate in-memory downloader over URLConnection that sends every message with arg2 set
         * to 1.
         */
        private boolean mStop = false;

        public void stopDownThread()
        {
            mStop = true;
        }

        @Override
        public void run()
        {
            try
            {
                String sURL = URLEncodeEx(mUrl);
                Log.d("URL", sURL);
                URL Url = new URL(sURL);
                //开始连接
                URLConnection con = Url.openConnection();
                //设置请求的超时时间
                con.setConnectTimeout(15000);
                con.setReadTimeout(20000);
                con.connect();
                //输入流
                InputStream is = con.getInputStream();
                if (is == null)
                {
                    sendMsg(DOWN_ERROR, 1);
                    throw new RuntimeException(MainActivity.getInstance().getResources().getString(R.string.get_file_fail));
                }
                byte[] buf = new byte[1024];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int numread = 0;
                sendMsg(DOWN_START, 1);
                while ((numread = is.read(buf)) != -1)
                {
                    // A stop returns without sending any message and leaves mStream unchanged.
                    if (mStop)
                    {
                        Log.d("downthread", "stop");
                        return;
                    }
                    out.write(buf, 0, numread);
                }
                is.close();
                mStream = out.toByteArray();
                sendMsg(DOWN_COMPLETE, 1);
            }
            catch (MalformedURLException e)
            {
                sendMsg(DOWN_ERROR, 1);
                e.printStackTrace();
            }
            catch (Exception e)
            {
                sendMsg(DOWN_ERROR, 1);
                e.printStackTrace();
            }
        }
    }
}
