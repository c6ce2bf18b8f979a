/*
 * Returns true only when the application instance reports isActivity(), and false otherwise.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimoble.CnkiApplication;

public class SpringEventUtil {

	/**
	 * 返回应用是否处于活动状态
	 * 
	 * @return
	 */
	public static boolean isDataValid() {
		if (CnkiApplication.getInstance().isActivity()) {
			return true;
		}

		return false;
	}
}
