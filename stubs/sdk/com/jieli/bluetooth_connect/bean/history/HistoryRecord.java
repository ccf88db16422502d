// Stand-in for the vendor SDK's record of a previously connected device.
package com.jieli.bluetooth_connect.bean.history;

public class HistoryRecord {
    private final String name;
    private final String address;
    private final String edrAddress;
    private final long connectTime;

    public HistoryRecord(String name, String address, String edrAddress, long connectTime) {
        this.name = name;
        this.address = address;
        this.edrAddress = edrAddress;
        this.connectTime = connectTime;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getEdrAddress() {
        return edrAddress;
    }

    public long getConnectTime() {
        return connectTime;
    }

    @Override
    public String toString() {
        return "HistoryRecord{name='" + name + "', address=" + address + ", edrAddress=" + edrAddress + ", connectTime=" + connectTime + "}";
    }
}
