package com.drarorel.android.server;

/**
 * EventBus event: the org accounts' bind states changed and their views should refresh.
 */
public class OrgBindInfoRefresh {
}
