package com.drarorel.android.cnkimobile.watch;

/**
 * Observer side of the watch pattern: a Watched calls update() or update(n) on each attached
 * Watcher.
 */
public interface Watcher {
    void update();

    void update(int n);
}
