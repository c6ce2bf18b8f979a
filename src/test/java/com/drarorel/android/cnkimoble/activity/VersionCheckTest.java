/*
 * Robolectric tests of the update check the app runs at start. The server offers version 1, so a
 * test that sets the installed versionCode to 0 gets the update offer. Accepting the offer queues
 * one DownloadManager request, whose id is kept in UserData.mUpdateInfo.mDownloadId. A test sets
 * statuses on that request through its shadow, and the app reports them by toast or dialog. Stored
 * preferences can make a paused update look unfinished, which brings a continue dialog instead.
 * acceptOffer is shared by the status tests.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Message;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.UpdateInfo;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.util.MySharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppTest;
import stubs.TestServer;

/** At start the app asks the server for its version; a newer one is offered and downloaded. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest extends AppTest {
    @After
    public void stopQueryThread() {
        // Called with true after every test, so a download-status query thread left by one test
        // does not run into the next.
        UpdateInfo.IsDownloadCAJViewerQueryThreadRunning(true);
    }

    @Test
    public void olderInstalledVersionIsOfferedTheServersAndDownloadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the installed build is older than the server's version 1
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        startMain();
        // The offer dialog shows the server's version name "1.0".
        waitUntil("update dialog", () -> dialogShows("1.0"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(showsText(dialog.getWindow().getDecorView(), "No newer version."));
        // Accepting the offer hands the download to the system DownloadManager.
        dialog.findViewById(R.id.home_update_alert_ok).performClick();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is queued.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The queued request is found by the id the app stored.
        String url = shadowOf(shadowOf(downloads).getRequest(UserData.mUpdateInfo.mDownloadId)).getUri().toString();
        // The download comes from the test server's base address and points at its apk path.
        assertTrue(url, url.startsWith(TestServer.start()) && url.endsWith("/files/app/update.apk"));
    }

    @Test
    public void currentVersionOffersNothing() {
        // Cleared to 0 so the check's write of the server's version 1 can be seen.
        UserData.mUpdateInfo.mVersionCode = 0;
        startMain();
        waitUntil("version checked", () -> UserData.mUpdateInfo.mVersionCode == 1);
        // Idles the main looper, so any dialog the check would post is already showing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either no dialog at all, or one without the offer text.
        assertTrue(dialog == null || !showsText(dialog.getWindow().getDecorView(), "No newer version."));
    }

    /** The offer for the server's version is accepted; the system download manager takes it. */
    private static DownloadManager acceptOffer() {
        Application app = RuntimeEnvironment.getApplication();
        // Makes the installed build older than the server's, so the offer appears.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        startMain();
        waitUntil("update dialog", () -> dialogShows("1.0"));
        ShadowDialog.getLatestDialog().findViewById(R.id.home_update_alert_ok).performClick();
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Test
    public void aFailedDownloadIsReported() {
        DownloadManager downloads = acceptOffer();
        // Marks the queued download as failed.
        shadowOf(shadowOf(downloads).getRequest(UserData.mUpdateInfo.mDownloadId)).setStatus(DownloadManager.STATUS_FAILED);
        // The failure is told with the update_failed toast.
        waitUntil("failure told", () -> toast().equals(RuntimeEnvironment.getApplication().getString(R.string.update_failed)));
    }

    @Test
    public void aDownloadAfterAStoppedOneIsFollowed() {
        DownloadManager downloads = acceptOffer();
        // as MainActivity.onDestroy does; the next download is followed again
        UpdateInfo.IsDownloadCAJViewerQueryThreadRunning(true);
        // Starts a fresh download after the stop, so there is a new request id to follow.
        UpdateInfo.DownloadCnkiMobile();
        // Pausing this new request must still be noticed.
        shadowOf(shadowOf(downloads).getRequest(UserData.mUpdateInfo.mDownloadId)).setStatus(DownloadManager.STATUS_PAUSED);
        waitUntil("pause told", () -> dialogShows(RuntimeEnvironment.getApplication().getString(R.string.update_pause)));
    }

    @Test
    public void continuingAPausedUpdateResumesOnlyThatDownload() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(app);
        // The preferences say version 1 was being downloaded and its download paused.
        prefs.setIntValue("lastUpdateVersion", 1);
        prefs.setIntValue("updateStatus", UpdateInfo.UPDATESTATUS_DOWNLOADPAUSE);
        startMain();
        // That stored state brings the continue dialog at start.
        waitUntil("continue dialog", () -> dialogShows(app.getString(R.string.text_nodownloaded_continute)));
        // Tapping dialog_cancle continues the update; it is the button this test expects to lead
        // to completion.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
        // Waits until the stored status reaches UPDATESTATUS_DOWNLOADCOMPLETED.
        waitUntil("download done", () -> prefs.getIntValue("updateStatus", 0) == UpdateInfo.UPDATESTATUS_DOWNLOADCOMPLETED);
        // No request is queued with the DownloadManager, so continuing starts no new download.
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void aDownloadWithoutPromptIsFollowed() {
        startMain();
        // A known download URL means the version check has finished.
        waitUntil("version checked", () -> UserData.mUpdateInfo.mDownloadUrl != null);
        Message msg = Message.obtain();
        // Marks the update as not yet downloaded.
        msg.arg1 = UpdateInfo.UPDATESTATUS_NODOWNLOAD;
        // false for the third argument takes the path with no prompt, which must queue the
        // download at once.
        UserData.mUpdateInfo.checkUpdateDownLoad(MainActivity.getInstance(), msg, false);
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The id the app stored names the queued request.
        assertNotNull(shadowOf(downloads).getRequest(UserData.mUpdateInfo.mDownloadId));
    }
}
