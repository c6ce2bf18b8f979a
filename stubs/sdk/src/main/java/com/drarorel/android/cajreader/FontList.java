/*
 * Stand-in for the cajreader module's FontList (the native document engine, not rebuilt): the font
 * faces found in the font folders given to CAJReaderManager.init. Without a font engine every face
 * is offered for every character set.
 */
package com.drarorel.android.cajreader;

import java.util.ArrayList;
import java.util.List;

public class FontList {

    private final List<String> faces;

    FontList(List<String> faces) {
        this.faces = faces;
    }

    public List<String> getFontList(int charset) {
        return new ArrayList<String>(faces);
    }
}
