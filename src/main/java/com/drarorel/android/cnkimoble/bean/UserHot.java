/*
 * Holds a response with a boolean result flag, an int count and a list of HotTopic items.
 */
package com.drarorel.android.cnkimoble.bean;

import java.util.List;

public class UserHot {

	public boolean result;
	public int count;

	public List<HotTopic> data;

}
