package com.drarorel.android.cnkimobile.event;

/**
 * Posted (sticky) when the followed subjects change; the all-literature page reloads.
 */
public class SubjectAttentionEvent {
}
