package com.drarorel.android.cnkimobile.seniorsearch;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public class ScreenInfomation {

	public final static float LARGE_SCREEN = 6.0f;

	private Context mContext = null;
	private Configuration mConfig = null;
	private DisplayMetrics mDisplay = null;

	private float mScreenSize = 0.0f;
	private float mScale = 1.0f;
	private float mTextScale = 1.0f;
	private int mNaviWidth = 0;

	public ScreenInfomation(Context context) {
		mContext = context;
		// The configuration is captured once here and is not updated by refresh.
		mConfig = mContext.getResources().getConfiguration();
	}

	/**
	 * Must run before any getter that reads mDisplay, which is null until then.
	 */
	public void refresh() {
		mDisplay = this.mContext.getResources().getDisplayMetrics();
		// Each side in inches, kept fractional: 1080 px
		// at 480 dpi gives 2.25.
		float size_width = (float) mDisplay.widthPixels / mDisplay.densityDpi;
		float size_height = (float) mDisplay.heightPixels / mDisplay.densityDpi;
		mScreenSize = (float) Math.sqrt(size_width * size_width + size_height
				* size_height);
		// 480 dpi gives 3, and 240 dpi gives 1.5.
		mScale = mDisplay.densityDpi / 160f;
		mTextScale = mDisplay.scaledDensity;
	}

	public int getStatusHeight(){
		 int statusHeight = 0;
		    try {
		    	// Reads the platform's internal status bar dimension by reflection. Any failure
		    	// yields 0.
		    	final Class<?> c = Class.forName("com.android.internal.R$dimen");
		        final Object obj = c.newInstance();
		        final Field field = c.getField("status_bar_height");
		        final int x = Integer.parseInt(field.get(obj).toString());
		        statusHeight = mContext.getResources().getDimensionPixelSize(x);
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		    return statusHeight;
	}

	/**
	 * @param width
	 *            the mNaviWidth to set
	 */
	public void setNaviWidth(int width) {
		this.mNaviWidth = width;
	}

	/**
	 * @return the mNaviWidth
	 */
	public int getNaviWidth() {
		return this.mNaviWidth;
	}

	/**
	 * @return screen width excluding the navigation bar
	 * */
	public int getScreenWidth() {
		return mDisplay.widthPixels - mNaviWidth;
	}

	/**
	 * @return screen width including the navigation bar
	 * */
	public int getWidth() {
		return mDisplay.widthPixels;
	}

	/**
	 * @return screen width in DP
	 */
	public int getWidthDP() {
		return (int) (mDisplay.widthPixels / mDisplay.density);
	}

	public int dpToPx(int dp) {
		// Adding 0.5 rounds to the nearest pixel: 10 dp at density 1.55 gives 16.
		return (int) (dp * mDisplay.density + 0.5f);
	}

	/**
	 * 
	 * 含 notification bar
	 * 
	 * @return 屏幕高度
	 */
	public int getHeight() {
		return mDisplay.heightPixels;
	}

	/**
	 * @return 屏幕尺寸
	 */
	public float getSize() {
		return mScreenSize;
	}

	/**
	 * 
	 * @return 以160 dpi 作为基准的比例 mdpi 1 文档解释有误
	 */
	public float getScale() {
		return mScale;
	}

	/**
	 * 增加在字体比例
	 */
	public float getTextScale() {
		return mTextScale;
	}

	/**
	 * Compares the diagonal from refresh with 6.0. Before refresh the diagonal is 0, so this
	 * returns false.
	 */
	public boolean isLarge() {
		return (mScreenSize >= LARGE_SCREEN);
	}

	public Configuration getConfiguration() {
		return mConfig;
	}
}
