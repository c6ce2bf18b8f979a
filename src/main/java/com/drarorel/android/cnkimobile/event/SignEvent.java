/*
 * Holds one signed flag, set in the constructor, with no setter afterwards.
 */
package com.drarorel.android.cnkimobile.event;

public class SignEvent {

    private boolean mIsSigned;

    public SignEvent(boolean isSigned) {
        mIsSigned = isSigned;
    }

    public boolean isSigned() {
        return mIsSigned;
    }
}
