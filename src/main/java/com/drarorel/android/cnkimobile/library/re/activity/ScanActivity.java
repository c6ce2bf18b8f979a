/*
 * Activity subclass with no members of its own, so everything it does comes from BaseActivity.
 */
package com.drarorel.android.cnkimobile.library.re.activity;

import com.drarorel.android.cnkimoble.activity.BaseActivity;

public class ScanActivity extends BaseActivity {

}
