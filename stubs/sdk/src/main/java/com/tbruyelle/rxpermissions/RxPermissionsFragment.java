/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions, not served by any registry): the
 * headless fragment that asks the system for permissions and hands on its answer.
 */
package com.tbruyelle.rxpermissions;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import rx.subjects.ReplaySubject;

/**
 * Keeps a ReplaySubject per name, not the library's PublishSubject, so an answer given before
 * subscription still arrives.
 */
public class RxPermissionsFragment extends Fragment {

    private static final int REQUEST_CODE = 42;
    private static final String TAG = "RxPermissions";

    private final Map<String, ReplaySubject<Permission>> subjects = new HashMap<String, ReplaySubject<Permission>>();
    private boolean logging;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    void setLogging(boolean logging) {
        this.logging = logging;
    }

    synchronized ReplaySubject<Permission> subjectFor(String permission) {
        ReplaySubject<Permission> subject = subjects.get(permission);
        if (subject == null) {
            subject = ReplaySubject.create();
            subjects.put(permission, subject);
        }
        return subject;
    }

    void request(String[] permissions) {
        log("requestPermissions " + java.util.Arrays.toString(permissions));
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            ReplaySubject<Permission> subject;
            synchronized (this) {
                subject = subjects.remove(permissions[i]);
            }
            // An unmatched name is skipped and later ones handled, where the library logs an error
            // and stops.
            if (subject == null) {
                continue;
            }
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            boolean rationale = shouldShowRequestPermissionRationale(permissions[i]);
            log("onRequestPermissionsResult " + permissions[i] + " granted=" + granted);
            subject.onNext(new Permission(permissions[i], granted, rationale));
            subject.onCompleted();
        }
    }

    private void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }
}
