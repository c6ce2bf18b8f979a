/*
 * Turns HTTP exceptions into user-facing messages from string resources, and optionally rethrows
 * other exceptions.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.res.Resources;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.lidroid.xutils.exception.HttpException;

public class ExcepUtil
{
    private static boolean flag = true;
    public static String parse(HttpException e)
    {
        String excep;
        // Needs the MainActivity instance to exist, because the resources are read from it.
        Resources res = MainActivity.getInstance().getResources();
        String unknown = res.getString(R.string.unknown_exception);
        String timeout = res.getString(R.string.no_network);
        if(e != null){
            String exception = e.toString();
            if(exception != null){
                // The checks run on e.toString() and are case-sensitive: an unknown host or text
                // containing "timeOut" maps to the no-network string, and anything else, including
                // null, maps to the unknown-error string.
                if(exception.contains("UnknownHostException")){
                    excep = timeout;
                }
                else if(exception.contains("timeOut")){
                    excep = timeout;
                }
                else{
                    excep = unknown;
                }
            }
            else{
                excep = unknown;
            }
        }
        else{
            excep = unknown;
        }
        return excep;
    }

    public static void handleRuntimeException(Exception e)
    {

        // flag starts true and nothing in this class changes it, so each call logs and rethrows
        // the exception wrapped in a RuntimeException.
        if (flag)
        {
            LogSuperUtil.i("theme_attention", e.toString());
            throw new RuntimeException(e);
        }
    }
}
