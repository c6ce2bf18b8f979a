/*
 * Stand-in for the cajreader module's CAJObject (the native document engine, not rebuilt): an
 * opened document, known by a handle under which ReaderExLib keeps its file path.
 */
package com.drarorel.android.cajreader;

public class CAJObject {

    private final int fileHandle;
    private final String path;
    private boolean opened = true;

    public CAJObject(String path) {
        this.path = path;
        this.fileHandle = ReaderExLib.register(path);
    }

    public int getFileHandle() {
        return fileHandle;
    }

    public String getPath() {
        return path;
    }

    public boolean isOpened() {
        return opened;
    }

    public void close() {
        if (opened) {
            opened = false;
            ReaderExLib.unregister(fileHandle);
        }
    }
}
