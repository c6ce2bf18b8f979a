package com.drarorel.android.cnkimobile.library.interfaces;

/**
 * A presenter bound to one view at a time.
 */
public interface IPresent<V> {
    void attach(V v);

    void dettach();
}
