// Stand-in for the vendor SDK's alarm record (plain fields, so Gson can write and read it).
package com.jieli.jl_rcsp.model.device;

public class AlarmBean {
    public static final int BELL_TYPE_DEFAULT = 0;
    public static final int BELL_TYPE_DEVICE_FILE = 1;

    private byte index;
    private String name;
    private int hour;
    private int min;
    /** Bit i set = rings on weekday i (bit 0 Monday); 0 = once. */
    private byte repeatMode;
    private boolean open;
    private int bellType;
    private int bellCluster;
    private String bellName;
    private byte devIndex;

    public AlarmBean() {
    }

    public byte getIndex() {
        return index;
    }

    public void setIndex(byte index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public byte getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(byte repeatMode) {
        this.repeatMode = repeatMode;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /** 0 = a default bell, 1 = a bell file on the watch's storage. */
    public int getBellType() {
        return bellType;
    }

    public void setBellType(int bellType) {
        this.bellType = bellType;
    }

    public int getBellCluster() {
        return bellCluster;
    }

    public void setBellCluster(int bellCluster) {
        this.bellCluster = bellCluster;
    }

    public String getBellName() {
        return bellName;
    }

    public void setBellName(String bellName) {
        this.bellName = bellName;
    }

    public byte getDevIndex() {
        return devIndex;
    }

    public void setDevIndex(byte devIndex) {
        this.devIndex = devIndex;
    }

    public AlarmBean copy() {
        AlarmBean bean = new AlarmBean();
        bean.index = index;
        bean.name = name;
        bean.hour = hour;
        bean.min = min;
        bean.repeatMode = repeatMode;
        bean.open = open;
        bean.bellType = bellType;
        bean.bellCluster = bellCluster;
        bean.bellName = bellName;
        bean.devIndex = devIndex;
        return bean;
    }

    @Override
    public String toString() {
        return "AlarmBean{index=" + index + ", name='" + name + "', " + hour + ":" + min + ", repeatMode=" + repeatMode
                + ", open=" + open + ", bellType=" + bellType + ", bellCluster=" + bellCluster + ", devIndex=" + devIndex + "}";
    }
}
