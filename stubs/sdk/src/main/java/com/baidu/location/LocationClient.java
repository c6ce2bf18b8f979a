/*
 * Stand-in for Baidu's location SDK (com.baidu.location, not served by any registry), a device
 * service that is not rebuilt. start() answers the registered listeners on the main thread, then
 * again every scan span of the option (when it is 1 s or more) until stop(): with the position of
 * the setting "baidu.location" (a system property "latitude,longitude") when it is set, else with
 * a location of type 167 (none found).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String SETTING = "baidu.location";

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        main.post(fix);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(fix);
    }

    /** One fix to the listeners, repeated every scan span (of at least 1 s) while started. */
    private final Runnable fix = new Runnable() {
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (started && option.getScanSpan() >= 1000) {
                main.postDelayed(this, option.getScanSpan());
            }
        }
    };

    private static BDLocation locate() {
        BDLocation location = new BDLocation();
        String value = System.getProperty(SETTING);
        if (value != null) {
            String[] parts = value.split(",");
            try {
                location.setLatitude(Double.parseDouble(parts[0].trim()));
                location.setLongitude(Double.parseDouble(parts[1].trim()));
                location.setLocType(BDLocation.TypeNetWorkLocation);
            } catch (RuntimeException e) {
                location.setLocType(BDLocation.TypeServerError);
            }
        }
        return location;
    }
}
