/*
 * Holds one int code; the flag constants are CAJ = 1 and EPUB = 1 << 1 = 2.
 */
package com.drarorel.android.cnkimobile.library.re;

public class ReadActivityFinish {
	
	public static final int CAJ = 1;
	public static final int EPUB = CAJ  << 1;
	
	public int iActivity;
	public ReadActivityFinish(int Activity) {
		iActivity = Activity;
	}

}
