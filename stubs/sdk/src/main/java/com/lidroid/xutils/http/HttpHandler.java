/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: one request of HttpUtils,
 * made for real on a worker thread, with its callbacks posted to the main thread; cancel() stops it.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

public class HttpHandler<T> implements Runnable {

    private static final int TIMEOUT = 15 * 1000;
    /**
     * Progress is reported at a fixed one-second interval here. In xUtils the interval is the
     * callback's rate, which can be set per request.
     */
    private static final long RATE = 1000;

    private final String method;
    private final String url;
    private final RequestParams params;
    private final String target;
    private final boolean autoResume;
    private final RequestCallBack<T> callBack;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    /** A text request (target null) or a download to the file target. */
    public HttpHandler(String method, String url, RequestParams params, String target, boolean autoResume,
                       RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.callBack = callBack;
    }

    public void start(Executor executor) {
        post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        executor.execute(this);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
        main.post(new Runnable() {
            public void run() {
                if (callBack != null) {
                    callBack.onCancelled();
                }
            }
        });
    }

    @Override
    public void run() {
        // A failed connection or read is reported to onFailure at once. xUtils first retries the
        // request, up to the retry count set on HttpUtils.
        try {
            if (target == null) {
                requestText();
            } else {
                download();
            }
        } catch (IOException e) {
            fail(new HttpException(e), e.getMessage());
        } finally {
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private HttpURLConnection open(long from) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        connection = c;
        c.setConnectTimeout(TIMEOUT);
        c.setReadTimeout(TIMEOUT);
        c.setInstanceFollowRedirects(true);
        c.setRequestMethod(method);
        boolean typed = false;
        if (params != null) {
            for (String[] h : params.getHeaders()) {
                c.addRequestProperty(h[0], h[1]);
                typed |= "Content-Type".equalsIgnoreCase(h[0]);
            }
        }
        if (from > 0) {
            c.setRequestProperty("Range", "bytes=" + from + "-");
        }
        if ("POST".equals(method)) {
            byte[] body = new byte[0];
            HttpEntity entity = params == null ? null : params.getEntity();
            if (entity != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                entity.writeTo(bytes);
                body = bytes.toByteArray();
                if (!typed && entity.getContentType() != null) {
                    c.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
            }
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(body.length);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
        }
        return c;
    }

    @SuppressWarnings("unchecked")
    private void requestText() throws IOException {
        HttpURLConnection c = open(0);
        int code = c.getResponseCode();
        if (code >= 300) {
            String reason = c.getResponseMessage();
            fail(new HttpException(code, reason), reason);
            return;
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            if (cancelled) {
                in.close();
                return;
            }
            bytes.write(buf, 0, n);
        }
        in.close();
        String text = new String(bytes.toByteArray(), charset(c.getContentType()));
        succeed(new ResponseInfo<T>((T) text));
    }

    @SuppressWarnings("unchecked")
    private void download() throws IOException {
        File file = new File(target);
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long have = autoResume && file.exists() ? file.length() : 0;
        HttpURLConnection c = open(have);
        int code = c.getResponseCode();
        if (code == 416) {
            String msg = "maybe the file has downloaded completely";
            fail(new HttpException(code, msg), msg);
            return;
        }
        if (code >= 300) {
            String reason = c.getResponseMessage();
            fail(new HttpException(code, reason), reason);
            return;
        }
        boolean append = code == 206 && have > 0;
        long current = append ? have : 0;
        long length = c.getContentLength();
        final long total = length < 0 ? -1 : length + current;
        InputStream in = c.getInputStream();
        OutputStream out = new FileOutputStream(file, append);
        try {
            byte[] buf = new byte[8192];
            int n;
            long last = System.currentTimeMillis();
            while ((n = in.read(buf)) > 0) {
                if (cancelled) {
                    return;
                }
                out.write(buf, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (now - last >= RATE) {
                    last = now;
                    loading(total, current);
                }
            }
        } catch (IOException e) {
            if (cancelled) {
                return;
            }
            throw e;
        } finally {
            out.close();
            in.close();
        }
        if (cancelled) {
            return;
        }
        loading(total < 0 ? current : total, current);
        succeed(new ResponseInfo<T>((T) file));
    }

    private static String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    private void loading(final long total, final long current) {
        post(new Runnable() {
            public void run() {
                // The upload flag is always false here, and no upload progress is ever reported.
                // xUtils also reports the progress of sending a request body, with that flag set
                // to true.
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void succeed(final ResponseInfo<T> info) {
        post(new Runnable() {
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private void fail(final HttpException error, final String msg) {
        if (cancelled) {
            return;
        }
        post(new Runnable() {
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    private void post(final Runnable r) {
        if (callBack == null) {
            return;
        }
        main.post(new Runnable() {
            public void run() {
                if (!cancelled) {
                    r.run();
                }
            }
        });
    }
}
