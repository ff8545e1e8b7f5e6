/*
 * Static helpers around runtime permissions: checkCallPermissions tests whether any permission is
 * denied, startPermissionsActivity launches PermissionsActivity for a result, and startAppSettings
 * opens the system details screen for this app so the user can grant permissions by hand.
 */
package com.melvero.saleconsumeractivity.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

/**
 * 权限帮助类
 */

public class PermissionsMgr {
    /**
     * Joined with the package name to form the package URI that
     * ACTION_APPLICATION_DETAILS_SETTINGS uses to pick the app.
     */
    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案

    /**
     * check the permission has granted
     * @param context 上下文
     * @param strPermissions 要检查的权限组
     * @return true-存在有被禁止授权的权限，false-没有被禁止授权的权限
     */
    public static boolean checkCallPermissions(Context context, String ... strPermissions) {
        boolean isHas = false;
        Context appContext = context.getApplicationContext();
        // Stops at the first denied permission; an empty array returns false, meaning nothing is
        // denied.
        for (String permission : strPermissions) {
            if (ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_DENIED) {
                isHas = true;
                break;
            }
        }
        return isHas;
    }



    /**
     *  开启新的Activity来申请权限
     * @param context 上下文
     * @param cord requestCode
     * @param fromflag 传给权限界面的来源标志
     * @param strPermissions 要申请的权限组
     */
    public static void startPermissionsActivity(FragmentActivity context, int cord
                                                ,int fromflag, String... strPermissions) {
        PermissionsActivity.startActivityForResult(context, cord, fromflag, strPermissions);
    }

    /**
     * 启动本APP的设置界面
     */
    public static void startAppSettings(Activity context, int cord) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + context.getPackageName()));
        // Started for a result so the caller's onActivityResult receives cord when the user comes
        // back.
        context.startActivityForResult(intent, cord);
    }
}
