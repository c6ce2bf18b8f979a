/*
 * Checks ParamUtil's body builders. Key/value pairs join as key=value with &, so a null value
 * gives "b=", and an odd number of arguments gives an empty string. The XML form wraps each pair
 * as <key>value</key> inside <xml>.
 */
package com.drarorel.android.cnkimoble.request;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The request bodies the app builds from key/value pairs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParamUtilTest {
    @Test
    public void keyValuesJoinAndOddInputGivesNothing() {
        assertEquals("a=1&b=", ParamUtil.toParmaStrFromKeyValues("a", "1", "b", null));
        assertEquals("", ParamUtil.toParmaStrFromKeyValues("a", "1", "b"));
    }

    @Test
    public void xmlBodyWrapsEachPair() {
        assertEquals("<xml><a>1</a><b></b></xml>", ParamUtil.createXmlString("a", "1", "b", null));
    }
}
