// Stand-in for the vendor SDK's RCSP helpers: device lookup and the watch's packed date-time.
package com.jieli.jl_rcsp.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Calendar;

public final class RcspUtil {

    private RcspUtil() {
    }

    /** The device for a MAC address, or null without an adapter or with a malformed address. */
    public static BluetoothDevice getRemoteDevice(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) return null;
        return adapter.getRemoteDevice(mac);
    }

    /**
     * The watch's packed local date-time to epoch milliseconds. Bits from the top: year - 2000 (6),
     * month (4), day (5), hour (5), minute (6), second (6).
     */
    public static long intToTime(int packed) {
        int year = 2000 + ((packed >>> 26) & 0x3F);
        int month = (packed >>> 22) & 0x0F;
        int day = (packed >>> 17) & 0x1F;
        int hour = (packed >>> 12) & 0x1F;
        int minute = (packed >>> 6) & 0x3F;
        int second = packed & 0x3F;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, Math.max(0, month - 1), Math.max(1, day), hour, minute, second);
        return calendar.getTimeInMillis();
    }

    /** The reverse of intToTime, as the watch packs its clock. */
    public static int timeToInt(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return ((calendar.get(Calendar.YEAR) - 2000) & 0x3F) << 26
                | ((calendar.get(Calendar.MONTH) + 1) & 0x0F) << 22
                | (calendar.get(Calendar.DAY_OF_MONTH) & 0x1F) << 17
                | (calendar.get(Calendar.HOUR_OF_DAY) & 0x1F) << 12
                | (calendar.get(Calendar.MINUTE) & 0x3F) << 6
                | (calendar.get(Calendar.SECOND) & 0x3F);
    }
}
