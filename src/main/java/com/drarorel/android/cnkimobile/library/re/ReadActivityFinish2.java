/*
 * Bundles a request code, a result code and an Intent into one object, the three values an Android
 * activity result carries.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.content.Intent;

public class ReadActivityFinish2 {
	
	public int iRequestCode;
	public int iResultCode;
	public Intent mData;
	
	public ReadActivityFinish2(int requestCode,int resultCode,Intent data) {
		iRequestCode = requestCode;
		iResultCode = resultCode;
		mData = data;
	}
}
