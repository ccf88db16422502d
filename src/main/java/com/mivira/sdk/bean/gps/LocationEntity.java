/*
 * Room entity for the "sport_location" table holding one sport record's raw GPS bytes with its
 * cid, sport type and start time. Rows are keyed on the pair of cid and startTime, and the class
 * keeps startTime non-null as that key requires.
 */
package com.mivira.sdk.bean.gps;

import androidx.annotation.NonNull;
import androidx.room.Entity;

import java.util.Arrays;

/**
 * Composite primary key: two rows may share a cid only if their startTime differs.
 */
@Entity(tableName = "sport_location", primaryKeys = {"cid", "startTime"})
public class LocationEntity {

    public static final byte FLAG_LOCATION = 0x00;
    public static final byte FLAG_TIME = 0x01;

    private int cid; // 运动的编号
    private byte[] gpsData; // 原始GPS数据
    private int sportType; // 运动类型
    // Primary-key column, so it must never be null; the "" default and the setter's null check
    // keep that true.
    @NonNull
    private String startTime = ""; // 运动开始的时间

    public int getCid() {
        return cid;
    }

    public byte[] getGpsData() {
        return gpsData;
    }

    public int getSportType() {
        return sportType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setGpsData(byte[] gpsData) {
        this.gpsData = gpsData;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public void setStartTime(String startTime) {
        // A null argument is stored as "", so a row never gets a null key value.
        this.startTime = (null == startTime ? "" : startTime);
    }

    @Override
    public String toString() {
        // Prints every GPS byte through Arrays.toString, which yields "null" for a null array.
        return "LocationEntity{" +
                "cid='" + cid + '\'' +
                ", sportType=" + sportType +
                ", startTime=" + startTime +
                ", gpsData=" + Arrays.toString(gpsData) +
                '}';
    }
}
