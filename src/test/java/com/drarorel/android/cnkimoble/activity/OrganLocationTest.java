package com.drarorel.android.cnkimoble.activity;

import static com.drarorel.android.cnkimoble.activity.OrganRelevanceTest.openOrganScreen;
import static com.drarorel.android.cnkimoble.activity.OrganRelevanceTest.related;
import static com.drarorel.android.cnkimoble.activity.OrganRelevanceTest.waitWithClock;
import static org.junit.Assert.assertTrue;

import com.baidu.location.LocationClient;
import com.drarorel.android.cnkimobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppTest;

/**
 * Organisation access by place: the organisation found at the device's location is related. In a class of its
 * own (a JVM of its own): the location stand-in keeps answering the screens of this test.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganLocationTest extends AppTest {
    @Test
    public void locationModeRelatesTheOrganisationAtThisPlace() {
        MainActivity main = startMain();
        logIn(main);
        // the device finds its place after the login (so no first-login association by place)
        System.setProperty(LocationClient.SETTING, "39.9,116.3");
        try {
            Relevance_organ_activity org = openOrganScreen(main);
            org.findViewById(R.id.activity_organ_location).performClick();
            waitWithClock("organisation here", () -> showsText(org.findViewById(R.id.activity_organ_name), "示例大学"));
            org.findViewById(R.id.tv_relate_immediate).performClick();
            waitUntil("related dialog", () -> dialogShows("\"示例大学图书馆\""));
            assertTrue(related());
        } finally {
            System.clearProperty(LocationClient.SETTING);
        }
    }
}
