package com.drarorel.android.cnkimoble.util;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link span for a web site as the data gives it (often without a scheme, e.g. "www.x.edu.cn"):
 * drawn without an underline and opened as http:// when no scheme is given.
 */
public class URLSpanNoUnderline1 extends URLSpan {

    public URLSpanNoUnderline1(String url) {
        super(url != null && !url.contains("://") ? "http://" + url.trim() : url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
