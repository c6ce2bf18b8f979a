/*
 * Queues HTTP requests on one shared background worker (HttpThreadURL), which is held in a static
 * field and started on first use. Each addQuery overload does the same steps: it returns null for
 * a null or empty URL, replaces spaces with '+', makes sure the worker is running, and hands the
 * request to addJob. The arguments always go in one order: URL, handler, message index, obj,
 * backString, arg1, postData, header flag. closeQueryThread stops the worker and clears the field,
 * so the next query starts a new worker. A separate helper percent-encodes text as UTF-8.
 */
package com.drarorel.android.cnkimoble.util;

import android.os.Handler;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DataQueryWebApi
{
    private static final String TAG = "DataQueryWebApi";
    /**
     * The single shared worker; null means none has been started. startQueryThread creates it and
     * closeQueryThread clears it.
     */
    static HttpThreadURL thread = null;

    public static void closeQueryThread()
    {
        if (thread != null && thread.isAlive())
        {
            Log.d(TAG, "closeQueryThread");
            thread.close();
            try
            {
                // Waits at most 100 ms. The field is then cleared even if the worker is still
                // finishing, so the next addQuery builds a new worker instead of reusing the
                // closing one.
                thread.join(100);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            thread = null;
        }
    }

    static void startQueryThread()
    {
        // Only creates a worker when none is recorded, so repeated queries share one thread.
        if (thread == null)
        {
            Log.d(TAG, "startQueryThread");
            thread = new HttpThreadURL();
            thread.start();
            // Spins until the new thread reports alive, so addJob is never given to a worker that
            // has not started; the null check ends the wait if the field is cleared meanwhile.
            while (thread != null && !thread.isAlive())
                Thread.yield();
        }
    }

    public static HttpThreadURL.Job addQuery(String sUrl, Handler handler, int nMsgIndex)
    {
        HttpThreadURL.Job job = null;
        // Null and "" both give a null job and never start the worker.
        if (sUrl == null || sUrl.isEmpty())
        {
            return null;
        }
        // Only spaces change: "a b c" becomes "a+b+c"; other characters must already be encoded by
        // the caller.
        String sUrlResult = sUrl.replace(" ", "+");
        startQueryThread();
        // Arguments this overload does not take are passed as null or 0; the same pattern holds in
        // every overload below.
        job = thread.addJob(sUrlResult, handler, nMsgIndex, null, null, 0, null,
                HttpThreadURL.HAS_HEADER);
        return job;
    }

    public static HttpThreadURL.Job addQuery(String sUrl, Handler handler, int nMsgIndex, Object obj)
    {
        HttpThreadURL.Job job = null;

        if (sUrl == null || sUrl.isEmpty())
        {
            return null;
        }
        String sUrlResult = sUrl.replace(" ", "+");
        startQueryThread();
        job = thread.addJob(sUrlResult, handler, nMsgIndex, obj, null, 0, null,
                HttpThreadURL.HAS_HEADER);
        return job;
    }

    public static HttpThreadURL.Job addQuery(String sUrl, Handler handler, int nMsgIndex, int arg1, Object obj)
    {
        HttpThreadURL.Job job = null;

        if (sUrl == null || sUrl.isEmpty())
        {
            return null;
        }

        String sUrlResult = sUrl.replace(" ", "+");
        startQueryThread();
        job = thread.addJob(sUrlResult, handler, nMsgIndex, obj, null, arg1, null,
                HttpThreadURL.HAS_HEADER);
        return job;
    }

    /**
     * A String fourth argument selects this overload rather than the (int, Object) one, because
     * Java picks the more specific String parameter; the text is sent as postData, not as obj.
     */
    public static HttpThreadURL.Job addQuery(String sUrl, Handler handler, int nMsgIndex, String postData)
    {
        HttpThreadURL.Job job = null;
        if (sUrl == null || sUrl.isEmpty())
        {
            return null;
        }
        String sUrlResult = sUrl.replace(" ", "+");
        startQueryThread();
        job = thread.addJob(sUrlResult, handler, nMsgIndex, null, null, 0,
                postData, HttpThreadURL.HAS_HEADER);
        return job;
    }

    public static HttpThreadURL.Job addQuery(String sUrl, Handler handler, int nMsgIndex, int nArg1)
    {
        HttpThreadURL.Job job = null;
        if (sUrl == null || sUrl.isEmpty())
            return null;

        String sUrlResult = sUrl.replace(" ", "+");
        startQueryThread();
        job = thread.addJob(sUrlResult, handler, nMsgIndex, null, null, nArg1, null,
                HttpThreadURL.HAS_HEADER);
        return job;
    }

    /**
     * backString comes before nMsgIndex here, which keeps this overload apart from the (String,
     * Handler, int, int) one.
     */
    public static HttpThreadURL.Job addQuery(String sUrl, Handler handler, String backString, int nMsgIndex)
    {
        HttpThreadURL.Job job = null;
        if (sUrl == null || sUrl.isEmpty())
        {
            return null;
        }

        String sUrlResult = sUrl.replace(" ", "+");
        startQueryThread();
        job = thread.addJob(sUrlResult, handler, nMsgIndex, null, backString, 0,
                null, HttpThreadURL.HAS_HEADER);
        return job;
    }

    public static HttpThreadURL.Job addQuery(String sUrl, Handler handler, int nMsgIndex, Object obj, String backString, String postData)
    {
        HttpThreadURL.Job job = null;
        if (sUrl == null || sUrl.isEmpty())
        {
            return null;
        }
        String sUrlResult = sUrl.replace(" ", "+");
        startQueryThread();
        job = thread.addJob(sUrlResult, handler, nMsgIndex, obj, backString, 0,
                postData, HttpThreadURL.HAS_HEADER);
        return job;
    }

    public static HttpThreadURL.Job addQuery(String sUrl, Handler handler, int nMsgIndex,
                                             Object obj, String backString, int arg1, String postData)
    {
        HttpThreadURL.Job job = null;
        if (sUrl == null || sUrl.isEmpty())
        {
            return null;
        }
        String sUrlResult = sUrl.replace(" ", "+");
        startQueryThread();
        job = thread.addJob(sUrlResult, handler, nMsgIndex, obj, backString, arg1,
                postData, HttpThreadURL.HAS_HEADER);
        return job;
    }

    /**
     * 加入查询任务（不带请求头）
     */
    public static HttpThreadURL.Job GetUrlWithoutHeader(String sUrl, Handler handler, int nMsgIndex)
    {
        HttpThreadURL.Job job = null;

        if (sUrl == null || sUrl.isEmpty())
        {
            return null;
        }

        String sUrlResult = sUrl.replace(" ", "+");
        startQueryThread();
        // Same path as addQuery, except that the header flag passed is NO_HEADER.
        job = thread.addJob(sUrlResult, handler, nMsgIndex, null, null, 0, null,
                HttpThreadURL.NO_HEADER);
        return job;
    }

    /**
     * url转U8
     */
    public static String urlEncodeToUTF8ForChinese(String text)
    {
        String result = null;
        try
        {
            // Spaces become "+" and non-ASCII characters become percent-escaped UTF-8 bytes, so "a
            // b" gives "a+b"; if the call throws, null is returned.
            result = URLEncoder.encode(text, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return result;
    }
}
