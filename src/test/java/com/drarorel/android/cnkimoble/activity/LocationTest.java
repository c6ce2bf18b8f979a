/*
 * Checks MainActivity.mLatitude and mLongitude, the static fields the main screen fills from the
 * location client. A system property named by LocationClient.SETTING supplies a fix as
 * latitude,longitude, and the clock is advanced so that timed location work can run. Without the
 * property both fields must still hold -1000 after eleven simulated minutes.
 */
package com.drarorel.android.cnkimoble.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.LocationClient;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppTest;

/** The main screen keeps the device position for location-based organisation access. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest extends AppTest {
    @After
    public void noPosition() {
        // Cleared after each test so that a fix cannot carry over into the next test.
        System.clearProperty(LocationClient.SETTING);
    }

    /** Runs the clock on (the location timer and the client's scan span) a few times. */
    private static void runMinutes(int minutes) {
        // Advances the clock one minute per pass, then calls waitUntil with a check that is always
        // true, giving the work queued in that minute a turn.
        for (int i = 0; i < minutes; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            waitUntil("a minute", () -> true);
        }
    }

    @Test
    public void positionIsTakenFromTheLocationService() {
        System.setProperty(LocationClient.SETTING, "39.9,116.4");
        startMain();
        // Each check moves the clock a minute, so the wait itself drives the timer until the
        // latitude arrives.
        waitUntil("position", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            return MainActivity.mLatitude == 39.9;
        });
        assertEquals(116.4, MainActivity.mLongitude, 1e-9);
    }

    @Test
    public void noFixLeavesThePositionUnknown() {
        startMain();
        runMinutes(11);
        // -1000 lies outside every valid latitude and longitude, so it marks the position as
        // unknown.
        assertEquals(-1000, MainActivity.mLatitude, 0);
        assertEquals(-1000, MainActivity.mLongitude, 0);
    }
}
