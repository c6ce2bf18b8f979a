package com.drarorel.android.cnkimobile.event;

/**
 * Posted (sticky) when the followed projects change; the project attention pages reload.
 */
public class ProjectAttentionEvent {
}
