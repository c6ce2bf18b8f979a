package com.drarorel.android.cnkimobile.person.message;

/**
 * Told when a message is swiped away, with the user whose list holds it.
 */
public interface OnDeleteMessageListener {
    void onDeleteMessageListener(MessageBean.MessageInfo messageInfo, String userName);
}
