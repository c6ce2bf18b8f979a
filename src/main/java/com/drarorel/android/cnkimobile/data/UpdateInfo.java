/*
 * Holds one update record parsed from the server's XML, and drives checking for, downloading and
 * installing a newer APK. checkUpdate starts a background thread that fetches and parses the XML
 * into this object, then posts a Message to mHandler; checkUpdateDownLoad(Context, Message,
 * boolean) reads that Message on the receiving side and picks a dialog, toast, download or
 * install. Two download paths exist: downloadCAJViewer uses the xUtils HttpUtils and records
 * progress in shared preferences under "updateStatus" and "lastUpdateVersion", while
 * DownloadCAJViewer queues the file with the system DownloadManager and polls it on a static
 * thread. The UpdateInfo held in UserData.mUpdateInfo is read by several of these paths, so it
 * must be the same object that was filled by the check.
 */
package com.drarorel.android.cnkimobile.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cajreader.utils.GeneralUtil;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.HttpGetThread;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.MySharedPreferences;
import com.drarorel.android.customview.CnkiAlertDialog;
import com.drarorel.android.server.ServerAddr;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Field values come from UpdateInfoParserHandler, except the mCurrent* fields, which are compared
 * against mVersionCode and set outside this class.
 */
public class UpdateInfo {
    private static final String TAG = "UpdateInfo";
    public String mVersionName;
    /**
     * Stays 0 when the XML has no version-code element, so haveNewVersion then reports nothing new
     * for any non-negative current code.
     */
    public int mVersionCode = 0;
    public String mDownloadUrl;
    public String mVersionInfo;
    public String mCurrentVersionName;
    public int mCurrentVersionCode;
    /**
     * Set to true only by haveNewVersion, and only when the server code is not newer; nothing here
     * resets it to false.
     */
    public boolean bLastedVersion = false;
    /**
     * A value of 1 is passed on as msg.arg2 and makes checkUpdateDownLoad call
     * MainActivity.ForceVersion instead of offering a choice; a missing or unparsable element
     * leaves it at 0.
     */
    public byte mForce;
    /**
     * Id of the DownloadManager entry that the poll thread queries on each pass through
     * UserData.mUpdateInfo.
     */
    public long mDownloadId;
    /**
     * Empty means no check has run yet, which lets checkUpdate go ahead even when force is false.
     */
    public String mCheckUpdateDate = "";
    public static final int NO_NEWVERSION = 0;

    /**
     * Returns 1, 0 or -1 like a comparator, but only compares part by part when str1 splits into
     * exactly three dot-separated parts and str2 into at least three; every other unequal pair,
     * and a null str1, gives -1. Example: "2.10.1" against "2.9.5" has equal first parts, then 10
     * > 9, so the result is 1. A non-numeric part makes Integer.valueOf throw
     * NumberFormatException.
     */
    public int versionCompare(String str1, String str2) {
        int result = -1;
        if (str1 != null) {
            if (str2 == null) {
                result = 1;
            } else if (str1.equals(str2)) {
                result = 0;
            } else {
                String[] version1Array = str1.split("\\.");
                String[] version2Array = str2.split("\\.");
                // Checking both lengths keeps the index reads of elements 0 to 2 within both
                // arrays.
                if (version1Array.length == 3) {
                    int minLen = Math.min(version1Array.length, version2Array.length);
                    if (minLen == 3) {
                        // 依次比较三段版本号
                        while (true) {
                            if (Integer.valueOf(version1Array[0]) < Integer
                                    .valueOf(version2Array[0])) {
                                result = -1;
                                break;
                            } else if (Integer.valueOf(version1Array[0]) > Integer
                                    .valueOf(version2Array[0])) {
                                result = 1;
                                break;
                            } else if (Integer.valueOf(version1Array[1]) < Integer
                                    .valueOf(version2Array[1])) {
                                result = -1;
                                break;
                            } else if (Integer.valueOf(version1Array[1]) > Integer
                                    .valueOf(version2Array[1])) {
                                result = 1;
                                break;
                            } else if (Integer.valueOf(version1Array[2]) < Integer
                                    .valueOf(version2Array[2])) {
                                result = -1;
                                break;
                            } else if (Integer.valueOf(version1Array[2]) > Integer
                                    .valueOf(version2Array[2])) {
                                result = 1;
                                break;
                            } else {
                                result = 0;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reports true only when the server code is above the installed code and also above
     * "lastUpdateVersion", the code that a download was last started or finished for. Example:
     * installed 50, server 52, stored 52 gives false, because that version was already fetched;
     * stored 51 gives true.
     */
    public boolean haveNewVersion() {
        if (mVersionCode <= mCurrentVersionCode) {
            bLastedVersion = true;
            return false;
        } else {
            int preVersion = MySharedPreferences.getMySharedPreferences(
                    CnkiApplication.getInstance()).getIntValue(
                    "lastUpdateVersion", 0);
            if (mVersionCode <= preVersion) {
                return false;
            }
            return true;
        }
    }

    /**
     * Returns NO_NEWVERSION when the server code is not above the installed one. If it is above,
     * and a download for this or a later code was already recorded, the stored "updateStatus" is
     * returned so the caller can resume, offer install or report progress; otherwise
     * UPDATESTATUS_NODOWNLOAD.
     */
    public int haveNewVersionStatus() {
        if (mVersionCode <= mCurrentVersionCode) {
            return NO_NEWVERSION;
        } else {
            int preVersion = MySharedPreferences.getMySharedPreferences(
                    CnkiApplication.getInstance()).getIntValue(
                    "lastUpdateVersion", 0);
            if (mVersionCode <= preVersion) {
                return MySharedPreferences.getMySharedPreferences(CnkiApplication.getInstance())
                        .getIntValue("updateStatus", UPDATESTATUS_NODOWNLOAD);
            }
            return UPDATESTATUS_NODOWNLOAD;
        }
    }

    /**
     * Parses into this object; returns true only when parsing ends without a configuration, SAX or
     * I/O error, and checkUpdate uses that result to decide whether the status goes into the
     * message.
     */
    private boolean fromXML(byte[] strMessage) {
        boolean bRet = false;
        // 定义工厂对象
        InputStream inputStream = new ByteArrayInputStream(strMessage);
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        // 不解析外部实体
        try {
            // Turns off reading of external general and parameter entities, so the parser does not
            // fetch anything the downloaded XML refers to; a parser that rejects a feature only
            // prints the error and parsing goes on.
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UpdateInfoParserHandler parserHandler = new UpdateInfoParserHandler(this);
        // 解析XML代码步骤
        try {
            // 得到解析器
            SAXParser saxParser = saxParserFactory.newSAXParser();
            // 开始解析文件
            saxParser.parse(inputStream, parserHandler);
            bRet = true;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bRet;
    }

    /**
     * Builds a new UpdateInfo from the bytes. Parse errors are printed and the partly filled
     * object is still returned, with defaults such as mVersionCode 0 for elements never reached;
     * context is not used.
     */
    public static UpdateInfo fromXML(Context context, byte[] strMessage) {
        // 定义工厂对象
        InputStream inputStream = new ByteArrayInputStream(strMessage);
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        // 不解析外部实体
        try {
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UpdateInfo info = new UpdateInfo();
        UpdateInfoParserHandler parserHandler = new UpdateInfoParserHandler(info);
        // 解析XML代码步骤
        try {
            // 得到解析器
            SAXParser saxParser = saxParserFactory.newSAXParser();
            // 开始解析文件
            saxParser.parse(inputStream, parserHandler);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * 检查是否是最新的，得到所有的版本更新信息
     */
    private static Thread msCheckUpdateThread = null;

    /**
     * Only drops the static reference while that thread is still alive; the thread itself keeps
     * running.
     */
    public static void StopCheckThread() {
        if (msCheckUpdateThread == null)
            return;
        if (msCheckUpdateThread.isAlive()) {
            msCheckUpdateThread = null;
        }
    }

    /**
     * Receives the result of checkUpdate's thread, and must be set before checkUpdate is called
     * for any result to be delivered.
     */
    public Handler mHandler = null;

    /**
     * Inside the anonymous Thread in checkUpdate, this refers to the thread, so the outer object
     * is passed to msg.obj through this method.
     */
    public UpdateInfo getThis() {
        return this;
    }

    public Thread getThread() {
        return msCheckUpdateThread;
    }

    /**
     * Returns null without checking when force is false and the last check date is less than one
     * whole day old. Otherwise it records today as the check date, starts a thread that fetches
     * and parses the XML, and returns that thread. The posted message has what = mMsg, obj = this,
     * arg1 = the update status and arg2 = mForce; when the fetch or parse fails, arg1 is
     * NO_NEWVERSION and arg2 keeps its default.
     */
    public Thread checkUpdate(final boolean force, final boolean promote) {
        if (!force && !mCheckUpdateDate.isEmpty()) {
            Date date = GeneralUtil.FormatParse(mCheckUpdateDate);
            if (date != null) {
                Date current = new Date();
                long count = current.getTime() - date.getTime();
                // Integer division in milliseconds per day: 30 hours gives 1, but 10 hours, or a
                // date in the future, gives 0 or less and the check is skipped. A date that
                // GeneralUtil.FormatParse cannot parse lets the check run.
                long time = count / (1000 * 24 * 3600);
                if (time <= 0)
                    return null;
            }
        }
        // Stored before the thread starts, so a second call on the same day is skipped even if
        // this fetch later fails.
        mCheckUpdateDate = GeneralUtil.getTodayString();
        msCheckUpdateThread = new Thread() {
            public void run() {
                boolean ret = checkUpdateDownLoad();
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage(mMsg);
                    // Written from the background thread before the message is sent, so the
                    // handler can read download_promote from msg.obj.
                    download_promote = promote;
                    msg.obj = getThis();
                    if (ret) {
                        msg.arg1 = haveNewVersionStatus();
                        msg.arg2 = mForce;
                    } else
                        msg.arg1 = NO_NEWVERSION;
                    mHandler.sendMessage(msg);
                }
            }
        };
        msCheckUpdateThread.start();
        return msCheckUpdateThread;
    }

    /*
     * 检查是否有更新，请求或解析失败时返回false
     */
    public boolean checkUpdateDownLoad() {
        Log.d(TAG, "checkUpdateDownLoad " + ServerAddr.CAJVIEWER_ANDROID);
        final String strURL = ServerAddr.CAJVIEWER_ANDROID;
        byte[] strValue = HttpGetThread.httpGet1(strURL);
        if (strValue != null) {
            // Parsing fills the fields of this object directly, which is why checkUpdate can pass
            // the same object on in msg.obj.
            return fromXML(strValue);
        } else {
            return false;
        }
    }

    /**
     * The what code used for the result message of checkUpdate.
     */
    public int mMsg;
    public boolean download_promote = true;

    /**
     * Handles the result message from checkUpdate; arg2 equal to 1 forces the update and skips
     * every arg1 case. With promote true the user is asked or told first; with promote false the
     * download, resume or install starts directly. Dialog text is taken from UserData.mUpdateInfo,
     * while the URL and version name for the download come from this object. context must be an
     * Activity for the new-version dialog, since it is cast.
     */
    public void checkUpdateDownLoad(final Context context, Message msg, final boolean promote) {
        LogSuperUtil.i(TAG, "promote = " + promote);
        if (context == null)
            return;
        if (msg.arg2 == 1) {
            MainActivity.ForceVersion(mVersionCode);
        } else {
            UpdateInfo info = UserData.mUpdateInfo;
            LogSuperUtil.i(TAG,"msg.arg1 = "+msg.arg1);
            switch (msg.arg1) {
                default:
                    break;
                // No download recorded for this version yet: show the new-version dialog, whose OK
                // button queues the file with DownloadManager, or queue it at once.
                case UPDATESTATUS_NODOWNLOAD: {
                    LogSuperUtil.i(TAG,"has new version");
                    if (promote) {
                        LogSuperUtil.i(TAG,"go int promote");
                        final String alerContentString = "" + info.mVersionInfo;
                        final String newVserion = context.getResources().getString(R.string.text_new_version) + info.mVersionName;
                        Activity activity = (Activity) context;
                        if (activity == null || activity.isFinishing())
                            return;
                        CnkiAlertDialog.show(activity, R.layout.home_update_dialog, new CnkiAlertDialog.CallBack() {
                            @Override
                            public void callBack(View contentView, final AlertDialog alertDialog, int width) {
                                Button okTV = (Button) contentView.findViewById(R.id.home_update_alert_ok);
                                ViewGroup.LayoutParams vp = okTV.getLayoutParams();
                                // Sets the OK button to half of the width that CnkiAlertDialog
                                // passes to the callback, and only sets the layout params again
                                // when the width differs.
                                if (vp.width != (int) ((float) width * 0.5F)) {
                                    vp.width = (int) ((float) width * 0.5F);
                                    okTV.setLayoutParams(vp);
                                }
                                okTV.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LogSuperUtil.i(TAG, "click ok begin to download");
                                        // The returned id is stored so later queries can find this
                                        // download; 0 comes back when queueing failed.
                                        mDownloadId = DownloadCAJViewer(mDownloadUrl, mVersionName);
                                        alertDialog.dismiss();
                                    }
                                });
                                TextView contentTV = (TextView) contentView.findViewById(R.id.home_update_alert_content);
                                contentTV.setText(alerContentString);
                                TextView titleTV = (TextView) contentView.findViewById(R.id.home_update_alert_title);
                                titleTV.setText(newVserion);
                                ImageView close = (ImageView) contentView.findViewById(R.id.home_update_alert_close);
                                close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                    }
                                });
                            }
                        });
                    } else {
                        LogSuperUtil.i(TAG,"promote else");
                        mDownloadId = DownloadCAJViewer(mDownloadUrl, mVersionName);
                    }
                    break;
                }
                case UPDATESTATUS_DOWNLOADING: {
                    if (promote) {
                        Toast.makeText(context, R.string.text_latest_versiondownloading, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // The APK is already downloaded, so only the install is offered, through
                // MainActivity's installAPK when an instance exists.
                case UPDATESTATUS_DOWNLOADCOMPLETED: {
                    if (promote) {
                        CommonUtils.showAlterDialog(context, 0, R.string.text_downloaded_promote_install, R.string.text_install, R.string.text_later, new CommonUtils.DialogListener() {
                            @Override
                            public void leftClick(View view) {
                                LogSuperUtil.i(TAG, "click ok begin to install");
                                MainActivity instance = MainActivity.getInstance();
                                if (instance != null)
                                    instance.installAPK();
                            }

                            @Override
                            public void rightClick(View view) {

                            }
                        });
                    } else {
                        MainActivity instance = MainActivity.getInstance();
                        if (instance != null)
                            instance.installAPK();
                    }
                    break;
                }
                // A download that stopped while running is resumed through the HttpUtils path with
                // delete false, so the partial file at the target path is kept.
                case UPDATESTATUS_DOWNLOADPAUSE: {
                    if (promote) {
                        CommonUtils.showAlterDialog(context, "", context.getResources().getString(R.string.text_new_version) + info.mVersionName + "\r\n" + context.getString(R.string.text_nodownloaded_continute), context.getString(R.string.text_continue), context.getString(R.string.text_later), new CommonUtils.DialogListener() {
                            @Override
                            public void leftClick(View view) {
                                LogSuperUtil.i(TAG, "click ok begin to download");
                                downloadCAJViewer(mDownloadUrl, mVersionName, false);
                            }

                            @Override
                            public void rightClick(View view) {

                            }
                        });
                    } else {
                        downloadCAJViewer(mDownloadUrl, mVersionName, false);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Handle of the running HttpUtils download; it is cleared to null when that download succeeds
     * or fails.
     */
    public HttpHandler mhttpHandler;

    /**
     * Status values stored under "updateStatus": onStart writes DOWNLOADING, onSuccess writes
     * DOWNLOADCOMPLETED, and onFailure writes DOWNLOADPAUSE when it was DOWNLOADING and NODOWNLOAD
     * otherwise.
     */
    public static final int UPDATESTATUS_NODOWNLOAD = 1;
    public static final int UPDATESTATUS_DOWNLOADING = 2;
    public static final int UPDATESTATUS_DOWNLOADCOMPLETED = 3;
    public static final int UPDATESTATUS_DOWNLOADPAUSE = 4;

    /**
     * Downloads to CnkiMobile.apk in UserData's root directory. With delete true an existing file
     * there is removed first; with delete false it is left in place for the library to continue
     * from. Preference writes in the callbacks use the version from UserData.mUpdateInfo, not from
     * the arguments.
     */
    public void downloadCAJViewer(String downloadUrl, String versionName, boolean delete) {
        HttpUtils httpUtils = new HttpUtils();
        String target = UserData.getRootDir() + "/CnkiMobile.apk";
        File file = new File(target);
        if (delete && file.exists()) {
            file.delete();
        }
        mhttpHandler = httpUtils.download(downloadUrl, target, true, true, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                MySharedPreferences.getMySharedPreferences(CnkiApplication.getInstance()).setIntValue("updateStatus", UPDATESTATUS_DOWNLOADING);
                // Recording the version as soon as the download starts is what makes
                // haveNewVersionStatus return the stored status for it on the next check.
                MySharedPreferences.getMySharedPreferences(CnkiApplication.getInstance()).setIntValue("lastUpdateVersion", UserData.mUpdateInfo.mVersionCode);
                MySharedPreferences.getMySharedPreferences(CnkiApplication.getInstance()).setValue("lastUpdateVersionName", UserData.mUpdateInfo.mVersionName);
                if (onDownloadCAJViewerLisenter != null) {
                    onDownloadCAJViewerLisenter.onStart();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (onDownloadCAJViewerLisenter != null) {
                    onDownloadCAJViewerLisenter.onLoading(total, current, isUploading);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                MySharedPreferences.getMySharedPreferences(CnkiApplication.getInstance()).setIntValue("updateStatus", UPDATESTATUS_DOWNLOADCOMPLETED);
                MySharedPreferences.getMySharedPreferences(CnkiApplication.getInstance()).setIntValue("lastUpdateVersion", UserData.mUpdateInfo.mVersionCode);
                MySharedPreferences.getMySharedPreferences(CnkiApplication.getInstance()).setValue("lastUpdateVersionName", UserData.mUpdateInfo.mVersionName);
                mhttpHandler = null;
                if (onDownloadCAJViewerLisenter != null) {
                    onDownloadCAJViewerLisenter.onSuccess(responseInfo);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // An interruption after the download was running is recorded as paused so the next
                // check offers to continue; a failure before it started goes back to NODOWNLOAD.
                if (MySharedPreferences.getMySharedPreferences(CnkiApplication.getInstance()).getIntValue("updateStatus", UPDATESTATUS_NODOWNLOAD) == UPDATESTATUS_DOWNLOADING) {
                    MySharedPreferences.getMySharedPreferences(CnkiApplication.getInstance()).setIntValue("updateStatus", UPDATESTATUS_DOWNLOADPAUSE);
                } else {
                    MySharedPreferences.getMySharedPreferences(CnkiApplication.getInstance()).setIntValue("updateStatus", UPDATESTATUS_NODOWNLOAD);
                }
                // Only the version name is stored on failure; "lastUpdateVersion" keeps whatever
                // onStart wrote.
                MySharedPreferences.getMySharedPreferences(CnkiApplication.getInstance()).setValue("lastUpdateVersionName", UserData.mUpdateInfo.mVersionName);
                mhttpHandler = null;
                if (onDownloadCAJViewerLisenter != null) {
                    onDownloadCAJViewerLisenter.onFailure(e, msg);
                }
            }
        });
    }

    /**
     * Static poll thread shared by all instances, with a flag that asks it to leave its loop.
     */
    private static Thread msDownloadCAJViewerQueryThread = null;
    private static boolean msStopDownloadCAJViewerQueryThread = false;

    /**
     * Every method is empty, so a subclass overrides only the events it needs; calls arrive from
     * the HttpUtils callbacks in downloadCAJViewer.
     */
    public static class DownloadCAJViewerLisenter {
        public void onStart() {
        }

        public void onLoading(long total, long current, boolean isUploading) {
        }

        public void onSuccess(ResponseInfo<File> responseInfo) {
        }

        public void onFailure(HttpException e, String msg) {
        }
    }

    private DownloadCAJViewerLisenter onDownloadCAJViewerLisenter;

    public void setDownloadCAJViewerLisenter(DownloadCAJViewerLisenter lisenter) {
        onDownloadCAJViewerLisenter = lisenter;
    }

    /**
     * Returns true only when the poll thread was alive, bRequestStop was true and it has since
     * finished. In that case it sets the stop flag, spins until the thread ends, which can take a
     * 500 ms sleep plus one query, then clears the flag and the reference. An alive thread with no
     * stop request, or no thread, gives false.
     */
    public static boolean IsDownloadCAJViewerQueryThreadRunning(boolean bRequestStop) {
        if (msDownloadCAJViewerQueryThread == null)
            return false;
        if (msDownloadCAJViewerQueryThread.isAlive()) {
            if (bRequestStop) {
                msStopDownloadCAJViewerQueryThread = true;
                while (true) {
                    if (msDownloadCAJViewerQueryThread.isAlive()) {
                        continue;
                    } else {
                        break;
                    }
                }
                msStopDownloadCAJViewerQueryThread = false;
                msDownloadCAJViewerQueryThread = null;
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Stores the returned id in UserData.mUpdateInfo, which is the id the poll thread queries on
     * each pass.
     */
    public static void DownloadCnkiMobile() {
        UserData.mUpdateInfo.mDownloadId = DownloadCAJViewer(UserData.mUpdateInfo.mDownloadUrl, UserData.mUpdateInfo.mVersionName);
    }

    /**
     * Returns false and shows a dialog when the enabled setting of the application's own package
     * is one of the three disabled states. The confirm button opens that package's details screen
     * and falls back to the general application settings list when no activity handles the first
     * intent.
     */
    public static boolean isHasPermission(final Context context) {
        boolean hasPermission = true;
        final String packageName = CnkiApplication.getInstance().getPackageName();
        int state = context.getPackageManager().getApplicationEnabledSetting(packageName);
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            hasPermission = false;
        }
        if (!hasPermission) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle("温馨提示")
                    .setMessage("系统下载管理器被禁止，需手动打开")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + packageName));
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException anfe) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                context.startActivity(intent);
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
        return hasPermission;
    }

    /**
     * Queues the URL with MainActivity's DownloadManager, saving to cnkimobile_<version>.apk in
     * UserData's root directory, so version "3.2.1" becomes cnkimobile_3.2.1.apk. The new id is
     * saved as "downloadId" so DownloadCAJViewer can find the entry again.
     */
    public static long enqueueDownload(String url, String version) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle("CnkiMobile " + version);
        request.setDestinationUri(Uri.fromFile(new File(UserData.getRootDir(), "cnkimobile_" + version + ".apk")));
        long downloadid = MainActivity.msDownloadManager.enqueue(request);
        MySharedPreferences.getMySharedPreferences(CnkiApplication.getInstance()).setValue("downloadId", downloadid);
        return downloadid;
    }

    /**
     * Reuses the saved download id when DownloadManager reports a finished file for it at exactly
     * the expected path for this version; otherwise a new download is queued. Either way a poll
     * thread is then started and the id is returned, or 0 when any step throws, with a toast.
     */
    public static long DownloadCAJViewer(final String url, final String version) {
        try {
            long downloadid = MySharedPreferences.getMySharedPreferences(CnkiApplication.getInstance()).getLongValue("downloadId", -1L);
            MyLog.v(TAG, "downloadId = " + downloadid);
            DownloadManager.Query query = null;
            boolean hasRecord = false;
            DownloadManager downloadManager = MainActivity.msDownloadManager;
            query = new DownloadManager.Query();
            try {
                // This lookup gives a URI only for a finished download, so a saved id whose file
                // is missing or belongs to another version leads to a fresh enqueue.
                Uri uri = downloadManager.getUriForDownloadedFile(downloadid);
                if (uri != null && uri.toString().equals(Uri.fromFile(new File(UserData.getRootDir(), "cnkimobile_" + version + ".apk")).toString())) {
                    hasRecord = true;
                }
            } catch (Exception ex1) {
                MyLog.v(TAG, ex1.getMessage());
            }
            if (!hasRecord) {
                downloadid = enqueueDownload(url, version);
                MyLog.i(TAG, "downloadid " + downloadid);
            }
            // The thread is started on every call without stopping an earlier one; callers use
            // IsDownloadCAJViewerQueryThreadRunning to stop the one held in the static field.
            msDownloadCAJViewerQueryThread = new Thread() {
                public void run() {
                    DownloadManager downloadManager = MainActivity.msDownloadManager;
                    DownloadManager.Query query = new DownloadManager.Query();
                    while (true) {
                        try {
                            // The stop flag is checked once per pass, before the 500 ms sleep,
                            // which sets the polling interval.
                            if (msStopDownloadCAJViewerQueryThread)
                                break;
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The id is read again on each pass, so an id written to
                            // UserData.mUpdateInfo by the caller, or by the re-enqueue below,
                            // takes effect on the next query.
                            query.setFilterById(UserData.mUpdateInfo.mDownloadId);
                            Cursor cursor = downloadManager.query(query);
                            if (cursor.moveToFirst()) {
                                int totalSizeColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                                int totalSize = cursor.getInt(totalSizeColumn);
                                LogSuperUtil.i(TAG, "file size " + totalSize);
                                int fileNameIdx =
                                        cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                                int downloadSize = cursor.getInt(fileNameIdx);
                                int statuscolumnidx = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                                int status = cursor.getInt(statuscolumnidx);
                                LogSuperUtil.i(TAG, "download status " + status);
                                // Progress is reported on every pass whatever the status, using
                                // the byte counts read as int.
                                MainActivity.UpdateProgress(downloadSize, totalSize);
                                switch (status) {
                                    case DownloadManager.STATUS_RUNNING:
                                        MainActivity.getInstance().pause = false;
                                        break;
                                    case DownloadManager.STATUS_PAUSED:
                                        // A paused status calls ShowUpdatePauseDialog on each pass
                                        // for as long as the download stays paused.
                                        MainActivity.ShowUpdatePauseDialog();
                                        break;
                                    case DownloadManager.STATUS_SUCCESSFUL: {
                                        int filenameidx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                                        String filename = cursor.getString(filenameidx);
                                        cursor.close();
                                        MyLog.v(TAG, "download complete" + Uri.parse(filename).getPath());
                                        // The local URI column holds a file URI, so its path is
                                        // used to check that the APK is really on disk before
                                        // install.
                                        File file = new File(Uri.parse(filename).getPath());
                                        if (file.exists()) {
                                            // Returning here ends the poll thread after handing
                                            // the file to the installer.
                                            MainActivity.InstallApk(filename);
                                            return;
                                        } else {
                                            MyLog.v(TAG, "download complete file not exist");
                                            // redownload
                                            UserData.mUpdateInfo.mDownloadId = enqueueDownload(url, version);
                                        }
                                        continue;
                                    }
                                    case DownloadManager.STATUS_FAILED: {
                                        cursor.close();
                                        MainActivity.DimissUpdateProgress();
                                        // The toast is posted to the main looper because this code
                                        // runs on the poll thread.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(CnkiApplication.getInstance(), R.string.update_failed, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        return;
                                    }
                                    default: {
                                        cursor.close();
                                        break;
                                    }
                                }
                            }
                            cursor.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            LogSuperUtil.i(TAG, ex.getMessage());
                            for (int index = 0; index < ex.getStackTrace().length; index++) {
                                LogSuperUtil.i(TAG, ex.getStackTrace()[index].toString());
                            }
                        }
                    }
                }
            };
            msDownloadCAJViewerQueryThread.start();
            return downloadid;
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                Toast.makeText(CnkiApplication.getInstance(), R.string.failed_add_download, Toast.LENGTH_LONG).show();
            } catch (Exception someex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Asks the system to open the URI as an Android package archive, which starts the package
     * installer; a missing handler or any other error is only printed.
     */
    public static void InstallApk(Uri uri, Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * SAX handler that copies the text of known elements into the given UpdateInfo; other element
     * names are ignored.
     */
    public static class UpdateInfoParserHandler extends DefaultHandler {
        private UpdateInfo mInfo = null;
        /**
         * Collects text for the current element, since characters can be called several times for
         * one text node.
         */
        private StringBuffer currentValue = new StringBuffer();

        public UpdateInfoParserHandler(UpdateInfo info) {
            mInfo = info;
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            // 每个元素开始时清空已缓存的文本
            currentValue.delete(0, currentValue.length());
        }

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            // 当解析到这个节点下面的字符串时会调用该方法，因此在处理该节点的文本数据时，需要通过字符串拼接来解决数据的完整性。
            // 而char类型的ch就对应了当前解析的字符，start为字符的起始位置，length为字符的总长度。
            currentValue.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            // The qName is matched exactly, so the element names must appear without a namespace
            // prefix. Example: a version-code element holding " 52 " is trimmed and stored as 52.
            if (qName.equals("version-name")) {
                mInfo.mVersionName = currentValue.toString().trim();
            } else if (qName.equals("version-code")) {
                mInfo.mVersionCode = Integer.parseInt(currentValue.toString().trim());
            } else if (qName.equals("url")) {
                mInfo.mDownloadUrl = currentValue.toString().trim();
                LogSuperUtil.i("commonpush","mInfo.mDownloadUrl="+mInfo.mDownloadUrl);
            } else if (qName.equals("info")) {
                // Tabs are removed from the release notes, while line breaks stay for the dialog
                // text.
                mInfo.mVersionInfo = currentValue.toString().trim().replace("\t", "");
            } else if (qName.equals("version-force")) {
                // A version-force value that does not parse as a byte is ignored, leaving mForce
                // unchanged.
                try {
                    mInfo.mForce = Byte.parseByte(currentValue.toString().trim());
                } catch (Exception ex) {
                }
            }
        }

    }
}
