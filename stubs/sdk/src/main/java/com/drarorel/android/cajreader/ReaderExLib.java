/*
 * Stand-in for the cajreader module's ReaderExLib (the native document engine, not rebuilt): keeps
 * the settings it is given, lists the font files of the font folders, and answers the file path
 * (info 13) of an opened document's handle.
 */
package com.drarorel.android.cajreader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReaderExLib {

    /** GetDocInfoEx: the document's file path. */
    public static final int DOCINFO_PATH = 13;

    private static final Map<String, String> sysMetrics = new HashMap<String, String>();
    private static final Map<Integer, String> baseFonts = new HashMap<Integer, String>();
    private static final Map<Integer, String> documents = new HashMap<Integer, String>();
    private static String[] fontDirs = new String[0];
    private static int nextHandle = 1;

    private ReaderExLib() {
    }

    static synchronized void setFontDirs(String[] dirs) {
        fontDirs = dirs == null ? new String[0] : dirs.clone();
    }

    static synchronized int register(String path) {
        int handle = nextHandle++;
        documents.put(handle, path);
        return handle;
    }

    static synchronized void unregister(int handle) {
        documents.remove(handle);
    }

    public static synchronized void SetSysMetrics(String name, String value) {
        sysMetrics.put(name, value);
    }

    public static synchronized String GetSysMetrics(String name) {
        return sysMetrics.get(name);
    }

    public static synchronized void SetBaseFontEx(String face, int charset) {
        baseFonts.put(charset, face);
    }

    public static synchronized FontList GetFontList() {
        List<String> faces = new ArrayList<String>();
        for (String dir : fontDirs) {
            File[] files = dir == null ? null : new File(dir).listFiles();
            if (files == null) {
                continue;
            }
            for (File f : files) {
                String name = f.getName();
                String lower = name.toLowerCase();
                if (f.isFile() && (lower.endsWith(".ttf") || lower.endsWith(".ttc") || lower.endsWith(".otf"))) {
                    String face = name.substring(0, name.lastIndexOf('.'));
                    if (!faces.contains(face)) {
                        faces.add(face);
                    }
                }
            }
        }
        return new FontList(faces);
    }

    /** Info 13 is the UTF-8 path of the document opened under handle; anything else is empty. */
    public static synchronized byte[] GetDocInfoEx(int handle, int info) {
        String path = documents.get(handle);
        if (info != DOCINFO_PATH || path == null) {
            return new byte[0];
        }
        return path.getBytes(StandardCharsets.UTF_8);
    }
}
