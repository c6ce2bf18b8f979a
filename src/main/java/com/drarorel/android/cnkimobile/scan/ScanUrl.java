package com.drarorel.android.cnkimobile.scan;

/**
 * The addresses behind one scanned QR code: its info page, its cover image and the file chosen
 * for download.
 */
public class ScanUrl {
	private String mScanInfoUrl;
	private String mScanImgUrl;
	private String mScanFileUrl;

	public void setScanInfoUrl(String url) {
		mScanInfoUrl = url;
	}

	public String getScanInfoUrl() {
		return mScanInfoUrl;
	}

	public void setScanImgUrl(String url) {
		mScanImgUrl = url;
	}

	public String getScanImgUrl() {
		return mScanImgUrl;
	}

	public void setScanFileUrl(String url) {
		mScanFileUrl = url;
	}

	public String getScanFileUrl() {
		return mScanFileUrl;
	}
}
