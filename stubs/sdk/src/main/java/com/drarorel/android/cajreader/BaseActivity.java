/*
 * Stand-in for the cajreader module's BaseActivity (the document reader's screens, not in the
 * sources): the plain Activity base that ServerDemo extends; it adds nothing.
 */
package com.drarorel.android.cajreader;

import android.app.Activity;

public class BaseActivity extends Activity {
}
