/*
 * Seeds files in TTKN/CnkiMobile/Crash on the emulated external storage, starts the main screen,
 * and then judges reporting by whether each file still exists. A file that disappears counts as
 * sent and accepted by the server. The second test checks that an empty crash file and a file not
 * named like a crash report both survive, while a real report beside them is removed.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.AppTest;

/** Crash files left by an earlier run are sent at the next start, and dropped once the server has them. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest extends AppTest {
    @Before
    public void fresh() throws Exception {
        // Set before each test because every check here depends on external storage counting as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Creates the crash directory if it is missing and writes the text as UTF-8, replacing any
     * earlier file of that name. It returns the file so a test can later check whether it still
     * exists.
     */
    private static File write(String name, String text) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "TTKN/CnkiMobile/Crash");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void crashLogIsReportedAtStartAndDeleted() throws Exception {
        File log = write("crash-1.txt", "java.lang.IllegalStateException: boom\n\tat x.y(Z.java:1)\n");
        startMain();
        waitUntil("crash log sent and deleted", () -> !log.exists());
    }

    @Test
    public void emptyLogAndOtherFilesStay() throws Exception {
        File empty = write("crash-2.txt", "");
        File other = write("notes.log", "not a crash report");
        File sent = write("crash-3.txt", "java.lang.RuntimeException");
        startMain();
        // The other two files are checked only after the real report is gone, so the start-up pass
        // has had its chance to remove them.
        waitUntil("the real report sent", () -> !sent.exists());
        assertTrue(empty.exists());
        assertTrue(other.exists());
    }
}
