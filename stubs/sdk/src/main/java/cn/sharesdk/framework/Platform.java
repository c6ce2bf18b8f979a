/*
 * Stand-in for ShareSDK (cn.sharesdk, not served by any registry), a share and sign-in service
 * that is not rebuilt: no platform client is installed, so share and showUser report an error to
 * the listener, posted to the main thread as the real SDK answers after the call returns.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * SSOSetting ignores its flag, whereas ShareSDK uses it to turn sign-in through the platform's
 * client off or on. The ShareParams values are stored but never read, whereas ShareSDK shares
 * them. share and showUser never call onComplete or onCancel.
 */
public class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    public void share(ShareParams params) {
        noClient(ACTION_SHARE);
    }

    public void showUser(String account) {
        noClient(ACTION_USER_INFOR);
    }

    private void noClient(final int action) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onError(Platform.this, action, new Throwable(name + " client is not installed"));
                }
            }
        });
    }

    public static class ShareParams {
        private String url, title, text, imageUrl, imagePath, titleUrl, site, siteUrl;
        private int shareType;
        private Bitmap imageData;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
