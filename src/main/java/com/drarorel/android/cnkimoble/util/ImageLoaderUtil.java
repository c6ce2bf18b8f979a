package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the shared Universal Image Loader and the display options used for covers and images:
 * cached in memory and on disk, with EXIF orientation applied.
 */
public class ImageLoaderUtil {

    private static DisplayImageOptions sOptions;

    /** Initializes the shared ImageLoader once; later calls do nothing. */
    public static synchronized void initConfiguration(Context context) {
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(getDisplayImageOptions())
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static synchronized DisplayImageOptions getDisplayImageOptions() {
        if (sOptions == null) {
            sOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return sOptions;
    }
}
