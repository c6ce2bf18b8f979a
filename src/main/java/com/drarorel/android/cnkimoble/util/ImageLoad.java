/*
 * Wraps the shared ImageLoader so that making an instance is enough to have it configured; display
 * and fetch both go to it with the one option set from ImageLoaderUtil. In loadImage the listener
 * handles each outcome of a request: a loaded image is first put in the optional view, then
 * written as a PNG by save, and only a successful write counts as success in the message. Failure
 * and cancellation skip both steps and report false.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Loads images by URL through the shared ImageLoader (set up on first use if needed).
 * displayImage shows the image in a view. loadImage fetches it, stores it in the head-image
 * cache (splash_image) under the MD5 of its URL, where the person pages look for the avatar, and
 * then sends the handler a message whose data holds "bitmap": true on success, false otherwise.
 */
public class ImageLoad {

    /**
     * Built once when the class loads, from the external storage root; save creates the folder on
     * demand before the first write.
     */
    public static final String CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/TTKN/AgencyLibrary/splash_image";

    private final Context mContext;

    private ImageLoad(Context context) {
        // Keeps the application context when there is one, so the instance does not hold an
        // activity; otherwise it falls back to the context given.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Runs on every construction, but only the first call does anything, since
        // initConfiguration returns once the loader is inited; the display and load calls below
        // need that init to have happened.
        ImageLoaderUtil.initConfiguration(mContext);
    }

    public static ImageLoad newInstance(Context context) {
        return new ImageLoad(context);
    }

    public void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderUtil.getDisplayImageOptions());
    }

    public void loadImage(Handler handler, String url) {
        // With a null view the image is only cached and reported, not shown.
        loadImage(handler, url, null);
    }

    public void loadImage(final Handler handler, final String url, final ImageView imageView) {
        ImageLoader.getInstance().loadImage(url, ImageLoaderUtil.getDisplayImageOptions(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (imageView != null && loadedImage != null) {
                            imageView.setImageBitmap(loadedImage);
                        }
                        // The && short-circuits, so a null bitmap is never saved and reports
                        // false; a save for a URL already cached overwrites the earlier file.
                        notify(handler, loadedImage != null && save(url, loadedImage));
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        notify(handler, false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        notify(handler, false);
                    }

                    // A null handler makes every outcome silent; the message carries no what code,
                    // so the receiver learns the outcome only from the "bitmap" flag.
                    private void notify(Handler h, boolean ok) {
                        if (h == null) {
                            return;
                        }
                        Message msg = h.obtainMessage();
                        Bundle data = new Bundle();
                        data.putBoolean("bitmap", ok);
                        msg.setData(data);
                        h.sendMessage(msg);
                    }
                });
    }

    private static boolean save(String url, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            File dir = new File(CACHE_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name depends only on the URL, so a reader can rebuild the path from the URL
            // alone; encode on a null url fails inside the try and yields false.
            out = new FileOutputStream(new File(dir, MD5Encoder.encode(url)));
            // PNG is lossless, so the quality of 100 is ignored; compress returning false becomes
            // the reported result.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
