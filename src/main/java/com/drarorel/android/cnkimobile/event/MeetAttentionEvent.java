package com.drarorel.android.cnkimobile.event;

/**
 * Posted (sticky) when the followed meetings change; the meeting attention page reloads.
 */
public class MeetAttentionEvent {
}
