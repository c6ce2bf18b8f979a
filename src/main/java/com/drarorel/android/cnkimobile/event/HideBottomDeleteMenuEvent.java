package com.drarorel.android.cnkimobile.event;

/**
 * Posted (sticky) when the my-library delete mode ends; each attention page hides its delete menu.
 */
public class HideBottomDeleteMenuEvent {
}
