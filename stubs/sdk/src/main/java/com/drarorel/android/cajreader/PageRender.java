/*
 * Stand-in for the cajreader module's PageRender (the native document renderer, not rebuilt): an
 * Activity that shows which document it was asked to open (the intent's data and extras) and
 * closes like the reader, on Back or on its Close button (stubs.reader.ReaderStandIn).
 */
package com.drarorel.android.cajreader;

import stubs.reader.ReaderStandIn;

public class PageRender extends ReaderStandIn {

    @Override
    protected String title() {
        return "Document reader";
    }
}
