package com.drarorel.android.cnkimoble.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The id encoding of the journal QR codes: when a scanned URL carries m=1, its id parameter is
 * the UTF-8 text of the id in Base64 (standard alphabet, with or without padding).
 */
public class CustomBase64 {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The decoded id, or null when the text is not Base64. */
    public static String decodeToString(String encoded) {
        try {
            return new String(Base64.decode(encoded.trim(), Base64.DEFAULT), UTF8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
