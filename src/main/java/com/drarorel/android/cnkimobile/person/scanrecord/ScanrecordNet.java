/*
 * Offers a shared instance, created on the first getInstance call through the nested holder class;
 * the public constructor still allows further instances.
 */
package com.drarorel.android.cnkimobile.person.scanrecord;

public class ScanrecordNet {
	private static class Inner {
		private static final ScanrecordNet mInstance = new ScanrecordNet();
	}

	public ScanrecordNet() {
	}

	public static ScanrecordNet getInstance() {
		return Inner.mInstance;
	}

	public static void addRecord() {
		
	}

	public static void deleteRecord() {
		
	}

	public static void getRecord() {
		
	}
}
