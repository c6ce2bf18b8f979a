package com.drarorel.android.cnkimoble.fonts;

import android.content.Context;

import java.io.InputStream;

/**
 * Saves a downloaded stream as a file in a private app folder; true on success.
 */
public interface IFileToAppCache {
    boolean toCache(InputStream in, Context context, String fontsName, String fileName);
}
