/*
 * Exposes the coordinates held in MainActivity only when UserData.mIsUserLocation is set and the
 * value is not the -1000.0 marker, with that test allowing a 0.001 margin for floating-point
 * error.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.activity.MainActivity;

import java.util.Locale;

/*
* 提供用户当前地址信息。
* */
public class UserLocationHelper {

    public static String getLongitude() {
        // Locale.US keeps the decimal separator a dot, so 116.4 becomes ";116.400000000", and an
        // invalid value gives "".
        return UserData.mIsUserLocation && Math.abs(MainActivity.mLongitude - -1000.0) > 0.001 ? String.format(Locale.US, ";%.9f", MainActivity.mLongitude) : "";
    }

    public static String getLatitude() {
        return UserData.mIsUserLocation && Math.abs(MainActivity.mLatitude - -1000.0) > 0.001 ? String.format(Locale.US, ";%.9f", MainActivity.mLatitude) : "";
    }

    //地理位置经度是否有效
    public static boolean isLocationLongitudeValid() {
        return UserData.mIsUserLocation && Math.abs(MainActivity.mLongitude - -1000.0) > 0.001;
    }

    //地理位置纬度是否有效
    public static boolean isLocationLatitudeValid() {
        return UserData.mIsUserLocation && Math.abs(MainActivity.mLatitude - -1000.0) > 0.001;
    }
}
