/*
 * Stand-in for the cajreader module's DownloadUtility (the document reader's support code, not in
 * the sources): downloads into memory, one job per URL, for real, each on its own thread; the
 * listener is called on that thread.
 */
package com.drarorel.android.cajreader.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DownloadUtility {

    private static final int TIMEOUT = 15 * 1000;

    private final Map<String, DownloadJob> jobs = new HashMap<String, DownloadJob>();

    public interface DownloadListener {
        void onBeforeDownload(DownloadJob job);

        void onBeginDownload(DownloadJob job);

        void onDownload(DownloadJob job, long filesize, long cursize);

        void onDownloadComplete(DownloadJob job);

        void onDownloadFailed(DownloadJob job);

        void onDownloadStop(DownloadJob job);
    }

    public static class DownloadJob {
        private final String url;
        private final DownloadListener listener;
        private volatile String name;
        private volatile byte[] stream;
        private volatile boolean running;
        private volatile boolean stopped;

        DownloadJob(String url, DownloadListener listener) {
            this.url = url;
            this.listener = listener;
            this.name = nameOf(url);
        }

        public String getUrl() {
            return url;
        }

        /** The file name that the server gave, else the last part of the URL's path. */
        public String getName() {
            return name;
        }

        /** The downloaded bytes, once the download is complete. */
        public byte[] getStream() {
            return stream;
        }
    }

    /** Starts the download of url into memory; a job for the same url that still runs is kept. */
    public DownloadJob downloadToStream(String url, DownloadListener listener) {
        DownloadJob job;
        synchronized (jobs) {
            job = jobs.get(url);
            if (job != null && job.running) {
                return job;
            }
            job = new DownloadJob(url, listener);
            jobs.put(url, job);
        }
        start(job);
        return job;
    }

    /** Stops the running download of url. */
    public void stop(String url) {
        DownloadJob job;
        synchronized (jobs) {
            job = jobs.get(url);
        }
        if (job != null) {
            job.stopped = true;
        }
    }

    /** Starts again a stopped or failed download of url; false when there is none. */
    public boolean restart(String url) {
        DownloadJob job;
        synchronized (jobs) {
            job = jobs.get(url);
            if (job == null || job.running || job.stream != null) {
                return false;
            }
        }
        start(job);
        return true;
    }

    /** Stops and forgets the download of url. */
    public void remove(String url) {
        DownloadJob job;
        synchronized (jobs) {
            job = jobs.remove(url);
        }
        if (job != null) {
            job.stopped = true;
        }
    }

    private void start(final DownloadJob job) {
        job.stopped = false;
        job.running = true;
        if (job.listener != null) {
            job.listener.onBeforeDownload(job);
        }
        Thread t = new Thread(new Runnable() {
            public void run() {
                fetch(job);
            }
        }, "DownloadUtility");
        t.setDaemon(true);
        t.start();
    }

    private void fetch(DownloadJob job) {
        DownloadListener l = job.listener;
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(job.url).openConnection();
            c.setConnectTimeout(TIMEOUT);
            c.setReadTimeout(TIMEOUT);
            int code = c.getResponseCode();
            if (code >= 300) {
                throw new IOException("HTTP " + code);
            }
            String disposition = c.getHeaderField("Content-Disposition");
            if (disposition != null) {
                int i = disposition.indexOf("filename=");
                if (i >= 0) {
                    job.name = disposition.substring(i + 9).replace("\"", "").trim();
                }
            }
            long size = c.getContentLength();
            if (l != null) {
                l.onBeginDownload(job);
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                if (job.stopped) {
                    in.close();
                    job.running = false;
                    if (l != null) {
                        l.onDownloadStop(job);
                    }
                    return;
                }
                bytes.write(buf, 0, n);
                if (l != null) {
                    l.onDownload(job, size, bytes.size());
                }
            }
            in.close();
            job.stream = bytes.toByteArray();
            job.running = false;
            if (l != null) {
                l.onDownloadComplete(job);
            }
        } catch (IOException e) {
            job.running = false;
            if (l != null) {
                if (job.stopped) {
                    l.onDownloadStop(job);
                } else {
                    l.onDownloadFailed(job);
                }
            }
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private static String nameOf(String url) {
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }
}
