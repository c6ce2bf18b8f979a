package com.drarorel.android.cnkimobile.person;

/**
 * Sticky EventBus event: the org info is loaded, so the selected org accounts can be related.
 */
public class AccociateOrgAfterLogIn {
}
