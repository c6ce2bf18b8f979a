/*
 * Declares a static method taking a Handler and an id whose body is empty and has no effect.
 */
package com.drarorel.android.cnkimoble.util;

import android.os.Handler;

import java.io.UnsupportedEncodingException;

public class GetOData
{
	
	 public static void getJournalFromId(final Handler handler, String id) throws UnsupportedEncodingException
	    {
	    }
	          
}
