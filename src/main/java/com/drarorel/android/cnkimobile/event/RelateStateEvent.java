/*
 * Carries one relate flag in a public field, which receivers read or reassign directly.
 */
package com.drarorel.android.cnkimobile.event;

public class RelateStateEvent {

    public boolean mRelate;

    public RelateStateEvent(boolean relate) {
        mRelate = relate;
    }
}
