/*
 * Holds screen measurements for a Context. The constructor keeps the Configuration, and refresh()
 * reads DisplayMetrics to derive the diagonal size in inches, the density scale and the text
 * scale. The pixel getters read the stored DisplayMetrics, so refresh() must run before any of
 * them, or mDisplay is still null. A navigation width set by the caller is subtracted to give the
 * usable content width.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class ScreenInfomation {

    /**
     * Diagonal size in inches at or above which isLarge() returns true.
     */
    public static final float LARGE_SCREEN = 6.0f;

    private DisplayMetrics mDisplay = null;
    private Configuration mConfig = null;
    private Context mContext = null;
    private float mScreenSize = 0.0f;
    private float mScale = 1.0f;
    private float mTextScale = 1.0f;
    private int mNaviWidth = 0;

    public ScreenInfomation(Context context) {
        mContext = context;
        mConfig = mContext.getResources().getConfiguration();
    }

    /**
     * 刷新屏幕信息
     */
    public void refresh() {
        // 实例化当前显示器指针
        mDisplay = mContext.getResources().getDisplayMetrics();

        // 计算显示器尺寸
        final float widthInches = (float) mDisplay.widthPixels / mDisplay.densityDpi;
        final float heightInches = (float) mDisplay.heightPixels / mDisplay.densityDpi;
        // The diagonal comes from Pythagoras: 1080x1920 px at 480 dpi is 2.25 by 4.0 inches,
        // giving about 4.59 inches, which is below LARGE_SCREEN.
        mScreenSize = (float) Math.sqrt(widthInches * widthInches + heightInches * heightInches);

        // 160 dpi is Android's baseline density, so 480 dpi gives a scale of 3.0.
        mScale = mDisplay.densityDpi / 160f;

        mTextScale = mDisplay.scaledDensity;
    }

    /**
     * 通过反射获取状态栏高度
     */
    public int getStatusHeight() {
        int statusBarHeight = 0; // 状态栏高度
        try {
            // Looks up the platform's internal status_bar_height dimension id through reflection.
            // If any step fails, the exception is printed and 0 is returned.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            java.lang.reflect.Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = mContext.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 设置侧边栏宽度
     */
    public void setNaviWidth(int width) {
        mNaviWidth = width;
    }

    /**
     * 获取侧边栏宽度
     */
    public int getNaviWidth() {
        return mNaviWidth;
    }

    /**
     * 获取可呈现内容宽度
     */
    public int getScreenWidth() {
        // For example, a 1080 px wide screen with a 300 px navigation width leaves 780 px.
        return mDisplay.widthPixels - mNaviWidth;
    }

    /**
     * 获取屏幕宽度
     */
    public int getWidth() {
        return mDisplay.widthPixels;
    }

    /**
     * @return 屏幕宽度
     **/
    public int getWidthDP() {
        return (int) (mDisplay.widthPixels / mDisplay.density);
    }

    /**
     * @param dp 屏幕尺寸dp
     * **/
    public int dpToPx(int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 7 dp at density 1.5 is 10.5,
        // plus 0.5 gives 11 instead of truncating to 10.
        return (int) (dp * mDisplay.density + 0.5f);
    }

    /**
     * 获取屏幕高度
     */
    public int getHeight() {
        return mDisplay.heightPixels;
    }

    /**
     * 获取屏幕尺寸
     */
    public float getSize() {
        return mScreenSize;
    }

    /**
     * 获取屏幕缩放比例
     */
    public float getScale() {
        return mScale;
    }

    /**
     * 获取文字缩放比例
     */
    public float getTextScale() {
        return mTextScale;
    }

    /**
     * 是否为大屏
     */
    public boolean isLarge() {
        return mScreenSize >= LARGE_SCREEN;
    }

    /**
     * 获取屏幕配置信息
     */
    public Configuration getConfiguration() {
        // The Configuration was captured in the constructor and is not re-read by refresh().
        return mConfig;
    }

}
