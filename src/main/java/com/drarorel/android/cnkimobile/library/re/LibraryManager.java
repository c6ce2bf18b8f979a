package com.drarorel.android.cnkimobile.library.re;

/**
 * Declares no fields or methods.
 */
public class LibraryManager {
}
