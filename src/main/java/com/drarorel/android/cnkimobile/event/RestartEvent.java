package com.drarorel.android.cnkimobile.event;

/**
 * Posted (sticky) when the app must restart (e.g. after a language change); MainActivity handles it.
 */
public class RestartEvent {
}
