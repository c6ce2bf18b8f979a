/*
 * Stand-in for the cajreader module's GeneralUtil (the document reader's support code, not in the
 * sources): hashes, the reader's date format, network state and a device id, done for real.
 */
package com.drarorel.android.cajreader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class GeneralUtil {

    /** The one date format of getTodayString, FormatParse and TimeStringToLong. */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private GeneralUtil() {
    }

    /** Upper-case hex of the SHA-1 of the UTF-8 bytes. */
    public static String SHA1(String text) {
        return digest("SHA-1", text);
    }

    /** Upper-case hex of the MD5 of the UTF-8 bytes. */
    public static String CalcMd5(String text) {
        return digest("MD5", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getTodayString() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    /** The date of a getTodayString text, or null when the text is not one. */
    public static Date FormatParse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Milliseconds of a getTodayString text, or 0 when the text is not one (such as "N/A"). */
    public static long TimeStringToLong(String text) {
        Date date = FormatParse(text);
        return date == null ? 0 : date.getTime();
    }

    /** The int of a decimal text, or 0 when the text is not one. */
    public static int ParseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean IsWifiConnect(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** The device's Android id, or else an id made once for this installation. */
    public static String GetSerialNumber(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("cajreader_device", Context.MODE_PRIVATE);
        id = prefs.getString("serial", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("serial", id).commit();
        }
        return id;
    }
}
