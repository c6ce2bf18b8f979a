/*
 * Version screen that shows "latest version" or the current version name from the shared
 * UserData.mUpdateInfo, and starts an update check from its OK button. checkUpdate gives
 * UpdateInfo this fragment's handler and the code HAS_A_NEW_VERSION, and the reply comes back
 * through handleMessage. When a newer version is reported, the message goes to checkUpdateDownLoad
 * and a MyDownloadListener is attached, so download start, success and failure refresh the check
 * button, and success passes the saved APK to InstallApk. The handler and the fragment are also
 * kept in static fields so SetupUpdateInfo can post a refresh from elsewhere, and onDestroy clears
 * them only if they still point here.
 */
package com.drarorel.android.cnkimobile.person.fragment;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.UpdateInfo;
import com.drarorel.android.cnkimobile.event.RestartEvent;
import com.drarorel.android.cnkimobile.person.SettingView;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.manager.UserDataManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.MySharedPreferences;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;

import de.greenrobot.event.EventBus;

import java.io.File;

public class PersonVersionFragment extends PersonBaseFragment {
    private View mBack;
    private TextView mVersion;
    /**
     * Attached to UserData.mUpdateInfo. It is created in init and re-created in the handler if
     * missing.
     */
    private MyDownloadListener downloadCAJViewerLisenter;

    private static final int NO_VERSION_DIALOG_KEY = 5;
    private static final int NEW_VERSION_DIALOG_KEY = 4;
    private static final int CHECK_UPDATE_DIALOG_KEY = 3;
    /**
     * The handler switches on HAS_A_NEW_VERSION, MOVE_FILES_COMPLETE and SETUP_UPDATE_INFO, and
     * HAS_A_NEW_VERSION is also the code handed to UpdateInfo as mMsg.
     */
    private static final int HAS_A_NEW_VERSION = 0;
    private static final int MOVE_FILES_COMPLETE = 6;
    private static final int SETUP_UPDATE_INFO = 7;
    
    private ProgressDialog mProgressDialog;
    /**
     * Static copy of handler, used by SetupUpdateInfo to reach whichever fragment last ran init.
     */
    private static Handler msHandler = null;
    /**
     * Applied to UserData as the new root directory when MOVE_FILES_COMPLETE arrives with a
     * non-zero arg1.
     */
    private String newRootDir;
    
    /**
     * Set in init and cleared in onDestroy. The download callbacks check it before touching the
     * button.
     */
    private static PersonVersionFragment instance = null;

    public class MyDownloadListener extends UpdateInfo.DownloadCAJViewerLisenter {
        @Override
        public void onStart() {
            super.onStart();
            // Once onDestroy has cleared the static instance, the refresh is skipped.
            if (instance != null)
                setupUpdateInfo();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            // Total and current are joined with no separator. For example, total 2048 and current
            // 512 log as "info2048512".
            MyLog.v("update", "info" + total + current);
            if (instance != null) {
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            super.onSuccess(responseInfo);
            if (instance != null)
                setupUpdateInfo();
            // The APK path is fixed at the root directory plus "/CnkiMobile.apk". Install uses
            // MainActivity.getInstance() as its context, so it does not depend on this fragment
            // being alive.
            String path = UserData.getRootDir() + "/CnkiMobile.apk";
            Uri uri = Uri.fromFile(new File(path));
            UpdateInfo.InstallApk(uri, MainActivity.getInstance());
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            if (instance != null)
                setupUpdateInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back returns the parent to the settings view, and OK runs an update check with
            // promote set to true.
            case R.id.person_version_backv:
                mParent.switchView(SettingView.SETTING);
                break;
            case R.id.person_version_ok:
                checkUpdate(true);
                break;
        }
    }

    protected void init() {
        super.init();
        downloadCAJViewerLisenter = new MyDownloadListener();
        
        // A non-null HTTP handler means a download is already under way, so the listener is
        // reattached and the button state is refreshed at once.
        HttpHandler hadler = UserData.mUpdateInfo.mhttpHandler;
        if (hadler != null) {
            UserData.mUpdateInfo.setDownloadCAJViewerLisenter(
                    downloadCAJViewerLisenter);
            setupUpdateInfo();
        }
        mBack = mRootView.findViewById(R.id.person_version_backv);
        mBack.setOnClickListener(this);
        mVersion = (TextView) mRootView.findViewById(R.id.
                person_setting_version_new_version);
        
        mRootView.findViewById(R.id.person_version_ok).setOnClickListener(this);;
        
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getResources().
                getString(R.string.text_check_update_msg));
        // Indeterminate and not cancelable, so it blocks the screen until the HAS_A_NEW_VERSION
        // reply dismisses it.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        
        // Publishes this fragment's handler and the fragment itself statically, replacing any
        // earlier fragment's values.
        this.msHandler = handler;
        instance = this;
        if (UserData.mUpdateInfo.bLastedVersion) {
            mVersion.setText(getString(R.string.lastest_version));
        } else {
            mVersion.setText(UserData.mUpdateInfo.mCurrentVersionName);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Always dismisses the checking dialog first. promote defaults to true when
                // msg.obj carries no UpdateInfo.
                case HAS_A_NEW_VERSION:
                    mProgressDialog.dismiss();

                    UpdateInfo update_info = (UpdateInfo)msg.obj;
                    boolean promote = true;
                    if (update_info != null)
                        promote = update_info.download_promote;
                    // 0表示没有升级版本
                    if (msg.arg1 == 0) {
                        Toast.makeText(getActivity(),
                                R.string.text_no_new_version,
                                Toast.LENGTH_SHORT).show();

                    } else {
                        // Forwards the whole message and the promote flag, then makes sure a
                        // listener is attached so download progress refreshes this screen.
                        UserData.mUpdateInfo.checkUpdateDownLoad(getActivity(),
                                msg, promote);
                        if (downloadCAJViewerLisenter == null) {
                            downloadCAJViewerLisenter = new MyDownloadListener();
                        }
                        UserData.mUpdateInfo.setDownloadCAJViewerLisenter(
                                downloadCAJViewerLisenter);
                    }
                    break;
                case MOVE_FILES_COMPLETE:
                	// The global wait dialog is closed whether or not the move succeeded.
                	MainActivity.DismissWaitDialog();
                    if (msg.arg1 == 0) {
                        Toast.makeText(getActivity(),
                                getResources().
                                getString(R.string.text_move_file_error),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The new root directory is stored and all user data is saved before the
                        // success prompt appears.
                        UserData.setRootDir(newRootDir);
                        UserDataManager.saveAllData(getContext());
                        
                        CommonUtils.showAlterDialog
                        (getActivity(),
                                getActivity().getResources()
                                        .getString(R.string.text_prompt),
                                getActivity().getResources()
                                        .getString(R.string.text_set_root_dir_success),
                                "",
                                getActivity().getResources().getString(R.string.alert_dialog_ok),
                                new CommonUtils.DialogListener() {

                                    @Override
                                    public void leftClick(View v) {
                                    }

                                    @Override
                                    public void rightClick(View v) {
                                    	// Posted sticky so a subscriber that registers after this
                                    	// moment still receives the restart request.
                                    	EventBus.getDefault().postSticky(new RestartEvent());
                                    }
                                });
                    }
                    break;
                case SETUP_UPDATE_INFO:
                    setupUpdateInfo();
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the statics only if they are still this fragment's. A newer fragment's init may
        // have replaced them, and clearing then would cut that fragment off.
        if (msHandler == handler)
            msHandler = null;
        if (instance == this)
            instance = null;
        // Drops any queued messages so none reach this fragment after it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.person_setting_version, 
                container, false);
        return mRootView;
    }

    /**
     * Results come back to handler with what = HAS_A_NEW_VERSION. The dialog cannot be
     * cancelled, so it stays up until that message arrives.
     */
    public void checkUpdate(boolean promote) {
        mProgressDialog.show();

        // Routing is set before the check starts, so the reply reaches this handler with the right
        // what-code.
        UserData.mUpdateInfo.mHandler = handler;
        UserData.mUpdateInfo.mMsg = HAS_A_NEW_VERSION;
        UserData.mUpdateInfo.checkUpdate(true, promote);
    }

    /**
     * Static entry point. It does nothing when no fragment handler is registered; otherwise it
     * posts SETUP_UPDATE_INFO so setupUpdateInfo runs on the handler's thread.
     */
    public static void SetupUpdateInfo() {
        if (msHandler != null) {
            msHandler.sendEmptyMessage(SETUP_UPDATE_INFO);
        }
    }

    public void setupUpdateInfo() {
        Button check_update = (Button)mRootView.
                findViewById(R.id.person_version_ok);
        // The check button is enabled only while no download handler exists. It is disabled during
        // a download and enabled again once the handler is null.
        if (UserData.mUpdateInfo.mhttpHandler == null)
            check_update.setEnabled(true);
        else
            check_update.setEnabled(false);

        // Reads the stored "updateStatus" value, which is 0 when it was never set.
        int updateStatus = MySharedPreferences.
                getMySharedPreferences(CnkiApplication.
                        getInstance()).getIntValue("updateStatus", 0);
        switch (updateStatus) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
        }
    }
}
