// Stand-in for the vendor SDK's connection helpers.
package com.jieli.bluetooth_connect.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class ConnectUtil {

    private ConnectUtil() {
    }

    /** BLUETOOTH_CONNECT is granted (Android 12+); always true before. */
    public static boolean isHasConnectPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true;
        return context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }
}
