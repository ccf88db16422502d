/*
 * Pairs a stored MiviRaDevice with its live link data: the connected BluetoothDevice, a
 * ConnectionState, battery, a data source code and a server-side firmware code and name. It can
 * cross processes as a Parcelable. Equality and hashing delegate to the wrapped device, so records
 * compare by MAC. A null status is read as Disconnected by getStatus, when writing to a Parcel and
 * when reading back, so the getter and unparcelled records never yield null.
 */
package com.mivira.sdk.bean.device;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import unnamed.ConnectionState;

/**
 * dev Record包装 类
 */
public final class MiviRaDeviceRecord implements Parcelable {
    private MiviRaDevice device;
    private BluetoothDevice connectedDev;
    /**
     * Null until setStatus is called, or after setStatus(null); toString prints this raw field, so
     * it can show "null" while getStatus returns Disconnected.
     */
    private ConnectionState status;
    private int battery;
    // 数据源，见 SOURCE_* 常量
    private int source;
    private int firmwareVersionCodeServer;
    private String firmwareVersionNameServer;

    /**
     * Leaves status null, battery 0 and source 0; 0 matches neither SOURCE_* constant.
     */
    public MiviRaDeviceRecord(MiviRaDevice device) {
        this.device = device;
    }

    public MiviRaDevice getDevice() {
        return device;
    }

    public BluetoothDevice getConnectedDev() {
        return connectedDev;
    }

    public int getSource() {
        return source;
    }

    public int getFirmwareVersionCodeServer() {
        return firmwareVersionCodeServer;
    }

    public String getFirmwareVersionNameServer() {
        return firmwareVersionNameServer;
    }

    public void setDevice(MiviRaDevice device) {
        this.device = device;
    }

    public void setConnectedDev(BluetoothDevice connectedDev) {
        this.connectedDev = connectedDev;
    }

    public ConnectionState getStatus() {
        // Callers always get a state, so a fresh record reads as Disconnected.
        if (status == null) return ConnectionState.Disconnected;
        return status;
    }

    public void setStatus(ConnectionState status) {
        this.status = status;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setFirmwareVersionCodeServer(int firmwareVersionCodeServer) {
        this.firmwareVersionCodeServer = firmwareVersionCodeServer;
    }

    public void setFirmwareVersionNameServer(String firmwareVersionNameServer) {
        this.firmwareVersionNameServer = firmwareVersionNameServer;
    }

    @Override
    public String toString() {
        return "MiviRaDeviceRecord{" +
                "device=" + device +
                ", connectedDev=" + connectedDev +
                ", status=" + status +
                ", battery=" + battery +
                ", 固件版本_Server=" + firmwareVersionCodeServer + "=" + firmwareVersionNameServer +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: device, connectedDev, status code,
        // battery, source, then the server code and name.
        dest.writeParcelable(device, flags);
        dest.writeParcelable(connectedDev, flags);
        if (status == null) {
            // Status travels as its int code, with Disconnected standing in for null.
            dest.writeInt(ConnectionState.Disconnected.getCode());
        } else {
            dest.writeInt(status.getCode());
        }
        dest.writeInt(battery);
        dest.writeInt(source);
        dest.writeInt(firmwareVersionCodeServer);
        dest.writeString(firmwareVersionNameServer);
    }

    public static final Creator<MiviRaDeviceRecord> CREATOR = new Creator<MiviRaDeviceRecord>() {
        @Override
        public MiviRaDeviceRecord createFromParcel(Parcel in) {
            return new MiviRaDeviceRecord(in);
        }

        @Override
        public MiviRaDeviceRecord[] newArray(int size) {
            return new MiviRaDeviceRecord[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The class is final, so this check is the same as an instanceof test.
        if (o == null || MiviRaDeviceRecord.class != o.getClass()) return false;
        MiviRaDeviceRecord that = (MiviRaDeviceRecord) o;
        // Delegates to MiviRaDevice.equals, so two records for MAC "AA" with different battery or
        // status are equal. Two records whose device is null are also equal.
        return Objects.equals(device, that.device);
    }

    @Override
    public int hashCode() {
        return Objects.hash(device);
    }

    public MiviRaDeviceRecord(Parcel in) {
        device = in.readParcelable(MiviRaDevice.class.getClassLoader());
        connectedDev = in.readParcelable(BluetoothDevice.class.getClassLoader());
        // When fromCode gives null for a code it does not know, the state falls back to
        // Disconnected instead of leaving the field null.
        ConnectionState v = ConnectionState.fromCode(in.readInt());
        status = v != null ? v : ConnectionState.Disconnected;
        battery = in.readInt();
        source = in.readInt();
        firmwareVersionCodeServer = in.readInt();
        firmwareVersionNameServer = in.readString();
    }

    public static final String DEFAULT_NAME = "Watch";

    /**
     * Codes stored in source; the default 0 belongs to neither.
     */
    public static final int SOURCE_MIVIRA = 1;
    public static final int SOURCE_SERVER = 2;
}
