/*
 * Wraps a map of named values in one object that exposes it through a public field.
 */
package com.drarorel.android.cnkimobile.library.re.ObjectEventBus;

import java.util.Map;

public class OEBUrl {
	
	public Map<String,Object> item;
	
	public OEBUrl(Map<String,Object> item){
		this.item = item;
	}
}
