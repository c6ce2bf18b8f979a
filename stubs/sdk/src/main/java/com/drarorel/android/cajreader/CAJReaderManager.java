/*
 * Stand-in for the cajreader module's CAJReaderManager (the native document engine, not rebuilt):
 * init keeps the folders it is given and hands the font folders to ReaderExLib.
 */
package com.drarorel.android.cajreader;

import android.content.Context;

import java.io.File;

public class CAJReaderManager {

    private String dataDir;
    private String logFile;

    public void init(Context context, String dataDir, String logFile, int logLevel, String[] fontDirs) {
        this.dataDir = dataDir;
        this.logFile = logFile;
        if (dataDir != null) {
            new File(dataDir).mkdirs();
        }
        ReaderExLib.setFontDirs(fontDirs);
    }

    public String getDataDir() {
        return dataDir;
    }

    public String getLogFile() {
        return logFile;
    }
}
