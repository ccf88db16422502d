// Stand-in for the vendor SDK's BLE advertisement of a discovered device.
package com.jieli.bluetooth_connect.bean.ble;

public class BleScanMessage {
    private byte[] rawData;
    private int rssi;
    private boolean ota;
    private String otaBleAddress;
    private String edrAddr;
    private int deviceType;
    private int connectWay;

    public BleScanMessage() {
    }

    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /** The device advertises in OTA mode. */
    public boolean isOTA() {
        return ota;
    }

    public void setOTA(boolean ota) {
        this.ota = ota;
    }

    /** The BLE address the device uses in OTA mode. */
    public String getOtaBleAddress() {
        return otaBleAddress;
    }

    public void setOtaBleAddress(String otaBleAddress) {
        this.otaBleAddress = otaBleAddress;
    }

    public String getEdrAddr() {
        return edrAddr;
    }

    public void setEdrAddr(String edrAddr) {
        this.edrAddr = edrAddr;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getConnectWay() {
        return connectWay;
    }

    public void setConnectWay(int connectWay) {
        this.connectWay = connectWay;
    }

    @Override
    public String toString() {
        return "BleScanMessage{rssi=" + rssi + ", ota=" + ota + ", otaBleAddress=" + otaBleAddress + ", edrAddr=" + edrAddr
                + ", deviceType=" + deviceType + ", connectWay=" + connectWay + "}";
    }
}
