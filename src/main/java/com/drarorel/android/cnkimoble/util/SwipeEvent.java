package com.drarorel.android.cnkimoble.util;

/**
 * A horizontal swipe: the raw screen coordinates where it started and where it ended.
 */
public class SwipeEvent {

    public final float startX;
    public final float startY;
    public final float endX;
    public final float endY;

    public SwipeEvent(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }
}
