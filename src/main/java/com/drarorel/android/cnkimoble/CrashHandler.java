/*
 * A single shared instance becomes the process-wide default handler only once init is called. On
 * each uncaught exception it first tries to write a report file, swallowing any failure there, so
 * that the earlier handler still runs and the normal crash behaviour is kept.
 */
package com.drarorel.android.cnkimoble;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches uncaught exceptions: writes the device data and the stack trace to
 * /TTKN/CnkiMobile/Crash/crash-<time>.txt on external storage, where MainActivity.reportAllCrashLogs
 * finds the .txt files and sends them at the next start, then hands the exception on to the
 * handler that was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String CRASH_DIR = "/TTKN/CnkiMobile/Crash";

    private static final CrashHandler sInstance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // The application context is kept when there is one, so the long-lived singleton does not
        // hold a shorter-lived context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The previous default is read before this instance replaces it, because uncaughtException
        // hands the exception on to it afterwards.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashInfo(ex);
        } catch (Throwable ignored) {
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) throws Exception {
        // No report is written when external storage is not mounted.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        // Locale.US keeps the stamp to ASCII digits, dashes and an underscore, so it is usable
        // inside the file name.
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(time).append('\n');
        sb.append("package=").append(mContext == null ? "" : mContext.getPackageName()).append('\n');
        sb.append("model=").append(Build.MODEL).append('\n');
        sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        printWriter.close();
        sb.append(writer.toString());

        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + CRASH_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond suffix keeps two crashes within the same second from writing to the same
        // file name.
        File file = new File(dir, "crash-" + time + "-" + System.currentTimeMillis() + ".txt");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // The report is encoded as UTF-8, and the stream is closed even if the write fails.
            out.write(sb.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
