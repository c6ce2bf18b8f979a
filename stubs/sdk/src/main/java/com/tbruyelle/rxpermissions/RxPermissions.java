/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions, not served by any registry): asks for
 * runtime permissions for real, through a headless fragment, and emits one Permission per name.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Unlike the library, it does not check whether policy has revoked a permission, so such a one is
 * asked for like any other.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final Activity activity;
    private boolean logging;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    /** For each item of the upstream, asks for the permissions and emits one Permission per name. */
    public Observable.Transformer<Object, Permission> ensureEach(final String... permissions) {
        return new Observable.Transformer<Object, Permission>() {
            @Override
            public Observable<Permission> call(Observable<Object> trigger) {
                return trigger.concatMap(new Func1<Object, Observable<Permission>>() {
                    @Override
                    public Observable<Permission> call(Object o) {
                        return requestEach(permissions);
                    }
                });
            }
        };
    }

    private Observable<Permission> requestEach(String... permissions) {
        RxPermissionsFragment fragment = fragment();
        fragment.setLogging(logging);
        List<Observable<Permission>> answers = new ArrayList<Observable<Permission>>();
        List<String> ask = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                answers.add(Observable.just(new Permission(permission, true, false)));
            } else {
                // A name whose answer is still pending is requested again here; the library reuses
                // that pending request.
                answers.add(fragment.subjectFor(permission));
                ask.add(permission);
            }
        }
        if (!ask.isEmpty()) {
            fragment.request(ask.toArray(new String[ask.size()]));
        }
        return Observable.concat(Observable.from(answers));
    }

    private RxPermissionsFragment fragment() {
        FragmentManager fm = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }
}
