package com.drarorel.android.cnkimobile.event;

/**
 * Posted (sticky) when the subscribed journals change; the journal attention page reloads.
 */
public class JournalSubscribeEvent {
}
