package com.drarorel.android.cnkimoble.fonts;

import android.os.Handler;

/**
 * Downloads a font file and reports to the handler with the given what.
 */
public interface IFontsDownload {
    void getFont(String url, Handler handler, int what, String fileName);

    void getFont(String url, Handler handler, int what);
}
