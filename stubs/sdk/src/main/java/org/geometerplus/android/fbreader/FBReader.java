/*
 * Stand-in for FBReader (org.geometerplus, not served by any registry), an e-book reader that is
 * not rebuilt: an Activity that shows which book it was asked to open (the intent's data and
 * extras) and closes like the reader, on Back or on its Close button (stubs.reader.ReaderStandIn).
 */
package org.geometerplus.android.fbreader;

import stubs.reader.ReaderStandIn;

public class FBReader extends ReaderStandIn {

    @Override
    protected String title() {
        return "E-book reader";
    }
}
