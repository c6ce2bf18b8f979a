package com.drarorel.android.cnkimobile.event;

/**
 * Posted (sticky) when the followed fast-news items change; the fast-news list and home reload.
 */
public class FastNewsAttentionEvent {
}
