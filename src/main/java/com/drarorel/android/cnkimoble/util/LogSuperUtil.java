/*
 * Logs messages to the Android log with a prefix naming the class, method and line of the calling
 * code, but only while the static isOpen flag is true. The caller is found by a fixed index into
 * the current thread's stack trace and formatted by generateTag. A second group of helpers keeps
 * up to twenty rotating text files under getLogDir: getTargetFile picks or frees a file, using
 * renameFile to shift names, and writeLog2File appends content to it.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.res.Resources;
import android.util.Log;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：全文Log日志管理类
 *
 */
public class LogSuperUtil {

    private static final String APP_FLAG = "cnkimobile";
    private static List<String> tagList = new ArrayList<String>();
    /**
     * Checked by each i, e, d and v overload; the static initializer sets it to false, which turns
     * all of them into no-ops.
     */
    private static boolean isOpen = false;

    public static void i(String tag, String msg) {
        if (isOpen) {
            // Frame 3 is taken as the direct caller because the stack begins with the runtime's
            // getStackTrace frames and then this method; calling through another wrapper would
            // name the wrapper instead.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String tip = generateTag(caller);
            msg = tip + "->" + msg;
            Log.i(tag, msg);
            writeLog(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isOpen) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String tip = generateTag(caller);
            msg = tip + "->" + msg;
            Log.e(tag, msg);
            writeLog(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isOpen) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String tip = generateTag(caller);
            msg = tip + "->" + msg;
            Log.d(tag, msg);
            writeLog(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isOpen) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String tip = generateTag(caller);
            msg = tip + "->" + msg;
            Log.v(tag, msg);
            writeLog(tag, msg);
        }
    }

    /**
     * 调用者的调用者
     */
    public static void i(String tag, String msg, int tag2) {
        if (isOpen) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            StackTraceElement caller2 = Thread.currentThread().getStackTrace()[4];
            String tip2 = "";
            // Frame 5 is read only when the stack has at least six frames; otherwise its place in
            // the message stays an empty string.
            if (Thread.currentThread().getStackTrace().length >= 6) {
                StackTraceElement caller3 = Thread.currentThread().getStackTrace()[5];
                tip2 = generateTag(caller3);
            }
            String tip = generateTag(caller);
            String tip1 = generateTag(caller2);
            // Example: frame 4 A.b(Line:10), frame 5 C.d(Line:5) and caller C.x(Line:3) give the
            // lines "A.b(Line:10)", " call C.d(Line:5)", " call C.x(Line:3)->msg".
            msg = tip1 + "\n call " + tip2 + "\n call " + tip + "->" + msg;
            Log.i(tag, msg);
            writeLog(tag, msg);
        }
    }

    public static void e(String tag, String msg, int tag2) {
        if (isOpen) {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            StackTraceElement caller2 = Thread.currentThread().getStackTrace()[4];
            String tip = generateTag(caller);
            String tip1 = generateTag(caller2);
            msg = tip1 + "\n" + tip + "->" + msg;
            Log.e(tag, msg);
            writeLog(tag, msg);
        }
    }

    private static String generateTag(StackTraceElement caller) {
        // Gives e.g. "com.example.Foo.bar(Line:42)"; the line number is negative when the frame
        // carries no line information.
        String tag = "%s.%s(Line:%d)";
        String callerClazzName = caller.getClassName();
        String methodName = caller.getMethodName();
        tag = String.format(tag, callerClazzName, methodName, caller.getLineNumber());
        return tag;
    }

    private static void writeLog(String tag, String msg) {
    }

    /**
     * 获取日志存放的文件夹
     *
     * @return Path
     */
    public static String getLogDir() {
        // Resolves to <root>/crash/cnkimobile_log; the folder is only created later, by
        // writeLog2File.
        return FileUtil.getRootFilePath() + File.separator + "crash" + File.separator + APP_FLAG + "_log";
    }

    private static boolean writeLog2File(String fileDir, String fileContent) {
        Log.e("writelog", "fileDir=" + fileDir + ",fileContent=" + fileContent);
        boolean isSuccess = false;
        if (fileDir == null || fileContent == null || fileDir.length() < 1 || fileContent.length() < 1) {
            Log.e("writelog", "Invalid param. fileDir: " + fileDir + ", fileContent: " + fileContent);
            return isSuccess;
        }
        try {
            File dirFile = new File(fileDir);
            if (!dirFile.exists() && !dirFile.mkdirs())
                return isSuccess;
            Log.e("writelog", "to getTargetFile");
            // A null result here makes the FileWriter constructor throw, which the catch below
            // turns into a false return.
            File targetFile = getTargetFile(fileDir);
            final String logPrefUnit = "logLastUpdateTime";
            long dateCur = System.currentTimeMillis();
            long dateLast = SPUtil.getInstance().getLong(logPrefUnit);
            long diffTime = dateCur - dateLast;
            // The previous write time is kept in SPUtil under logLastUpdateTime; a gap above
            // 300000 ms, five minutes, starts a new section.
            if (diffTime > 1000 * 60 * 5) {// 五分钟插入分割线
                String divider = "";
                final String strLine = "-";
                int length = 190;
                // Builds 190 dashes with the five_min_divider text inserted after the first 90;
                // three newlines then separate it from the content.
                for (int i = 0; i < length; i++) {
                    if (i == 90)
                        divider += resources.getString(R.string.five_min_divider);
                    divider += strLine;// 插入分割线
                }
                fileContent = divider + "\n\n\n" + fileContent;
            }
            // Stored before the append, so the five-minute window restarts even if the write below
            // fails.
            SPUtil.getInstance().putLong(logPrefUnit, dateCur);
            BufferedWriter output = new BufferedWriter(new FileWriter(targetFile, true));
            try {
                output.write(fileContent);
                output.flush();
            } finally {
                output.close();
            }
            isSuccess = true;
        } catch (Exception e) {
        }
        return isSuccess;
    }

    static Resources resources;

    static {
        tagList.add("journal_subscribe");
        isOpen = false;
        resources = CnkiApplication.getInstance().getResources();
    }

    private static String getTwoDigits(int number) {
        return (number < 10) ? "0" + number : "" + number;
    }

    private static File getTargetFile(String dirPath) {
        final String logFilePre = APP_FLAG + "_log_";
        final int FILE_COUNT_MAX = 20;
        final long FILE_SIZE_MAX = 150 * 1024;
        File targetFile = null;
        try {
            // Takes the first name that is missing, creating it, or still under 153600 bytes; e.g.
            // with 01 to 03 full and 04 at 10 KB, file 04 is chosen.
            for (int i = 0; i < FILE_COUNT_MAX; ++i) {
                targetFile = new File(dirPath, logFilePre + getTwoDigits(i + 1) + ".txt");
                if (!targetFile.exists()) {
                    targetFile.createNewFile();
                    break;
                } else if (targetFile.length() < FILE_SIZE_MAX)
                    break;
                // Reset so that a pass over twenty full files ends with null and triggers the
                // rotation below.
                targetFile = null;
            }
            // Rotation deletes 01, moves 02 to 20 down one number each, and returns 20, which
            // after the shifts normally no longer exists.
            if (targetFile == null) {
                // 删除第一个文件01,重命名后面文件
                File file01 = new File(dirPath, logFilePre + getTwoDigits(1) + ".txt");
                file01.delete();
                int i;
                for (i = 1; i < FILE_COUNT_MAX; i++) {
                    renameFile(dirPath, logFilePre + getTwoDigits(i + 1) + ".txt",
                            logFilePre + getTwoDigits(i) + ".txt");
                }
                targetFile = new File(dirPath, logFilePre + getTwoDigits(FILE_COUNT_MAX) + ".txt");
            }
        } catch (Exception e) {
            // The exception goes to ExcepUtil and whatever file was chosen so far, possibly null,
            // is returned.
            ExcepUtil.handleRuntimeException(e);
        }
        return targetFile;
    }

    /**
     * 重命名文件
     */
    public static void renameFile(String fileDir, String renameFrom, String renameTo) {
        File renameFile = new File(fileDir, renameFrom);
        File newName = new File(fileDir, renameTo);
        if (newName.exists())
            newName.delete();
        renameFile.renameTo(newName);
    }
}
