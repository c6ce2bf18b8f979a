package com.drarorel.android.cnkimobile.person.similar;

/**
 * Receives the reply text of a similar-literature request.
 */
public interface OnGetCompleteListener {
    void onGetCompleteListener(String result);
}
