/*
 * Keeps URLSpan's link colour and click handling and changes only the underline.
 */
package com.drarorel.android.cnkimoble.util;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link span drawn without an underline.
 */
public class URLSpanNoUnderline extends URLSpan {

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The super call sets the underline, so clearing it must come after.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
