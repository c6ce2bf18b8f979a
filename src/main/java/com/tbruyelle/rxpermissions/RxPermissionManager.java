/*
 * Requests one Android runtime permission and reports the outcome through a three-way callback,
 * and separately shows a dialog that can send the user to this app's system settings page.
 * executePermission reports granted at once below API 23; otherwise it passes an observable built
 * from VisibleSubcribe through RxPermissions.ensureEach and sorts each emitted Permission into one
 * callback method. showPermissionSettingDialog gets its settings intent from
 * getAppDetailSettingIntent. The static methods share no state.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.tbruyelle.rxpermissions.view.VisibleSubcribe;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 权限申请管理类
 */
public class RxPermissionManager {

    /**
     * 执行权限申请操作
     */
    public static void executePermission(final Activity activity, String permission, RxPermissionRequestCallback callBack) {
        // Runtime permissions start at Android 6.0 (API 23), and earlier versions grant them at
        // install time, so the request is skipped and the permission is reported as granted.
        boolean isVersionAbove23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (!isVersionAbove23) {
            if (callBack != null) {
                callBack.granted(permission);
            }
            return;
        }

        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.setLogging(true);
        // ensureEach requests the permission when the upstream emits and turns the answer into one
        // Permission per requested name, which here is one.
        execute().compose(rxPermissions.ensureEach(permission)).subscribe(new Action1<Permission>() {
            @Override
            public void call(Permission permission) {
                String permissionName = permission.name;
                // Checked in this order: granted comes first; a denial with
                // shouldShowRequestPermissionRationale true can still be asked again; a denial
                // with it false means the system no longer prompts, so only the settings page can
                // grant it.
                if (permission.granted) {
                    LogSuperUtil.i("mycamera", "granted");
                    if (callBack != null) {
                        callBack.granted(permissionName);
                    }
                } else if (permission.shouldShowRequestPermissionRationale) {
                    LogSuperUtil.i("mycamera", "Denied permission once");
                    if (callBack != null) {
                        callBack.deniedOnce(permissionName);
                    }

                } else {
                    LogSuperUtil.i("mycamera", "Denied permission with ask never again");
                    if (callBack != null) {
                        callBack.deniedWithNeverAskAgain(permissionName);
                    }
                }
            }
        }, new Action1<Throwable>() {
            // Errors are only logged and no callback method is called, so a caller waiting on the
            // callback hears nothing on failure.
            @Override
            public void call(Throwable t) {
                LogSuperUtil.i("mycamera", "t=" + t);
            }
        }, new Action0() {
            @Override
            public void call() {
                LogSuperUtil.i("mycamera", "call");
            }
        });
    }

    //申请权限弹框
    public static void showPermissionSettingDialog(final Activity activity) {
        // Cancel only dismisses the dialog, and touching outside it also closes it; the confirm
        // button dismisses it and then opens the settings page.
        final Dialog dialog = new Dialog(activity, R.style.style_dialog_add_pic);

        View view = View.inflate(activity, R.layout.dialog_set_permission, null);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        //取消
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel_dialog_set_permission);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //设置
        TextView okTv = (TextView) view.findViewById(R.id.tv_ok_dialog_set_permission);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = getAppDetailSettingIntent(activity);
                activity.startActivity(intent);
            }
        });

        dialog.show();
    }


    //系统设置页面跳转
    private static Intent getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        // NEW_TASK lets the intent be started from any Context, not only from an Activity.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Every SDK level falls into one of the two branches, so the intent always gets an action;
        // API 9 and up use the application-details settings action with a package URI naming this
        // app.
        if (Build.VERSION.SDK_INT >= 9) {//API 9 及以上直接跳转到应用详情设置
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            // Older releases open the settings app's InstalledAppDetails screen by class name and
            // pass the package name in an extra.
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return localIntent;
    }

    /**
     * Source observable for the chain in executePermission; ensureEach starts the permission
     * request from its emissions.
     */
    private static Observable<Void> execute() {
        return Observable.create(new VisibleSubcribe());
    }

    //权限申请回调
    public interface RxPermissionRequestCallback {
        //已授权
        void granted(String permission);

        //被拒绝一次
        void deniedOnce(String permission);

        //拒绝且不在询问
        void deniedWithNeverAskAgain(String permission);
    }
}
