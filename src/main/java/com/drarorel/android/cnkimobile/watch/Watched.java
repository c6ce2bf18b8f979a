package com.drarorel.android.cnkimobile.watch;

/**
 * Subject side of the watch pattern: keeps Watchers and passes update() or update(n) on to them.
 */
public interface Watched {
    void attach(Watcher w);

    void detach(Watcher w);

    void update();

    void update(int n);
}
