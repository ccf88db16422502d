/*
 * Stores one workout session as a Room row in table sport_record, identified by cid together with
 * startTime, so one cid can hold many sessions. SportRecordParser fills it from device bytes:
 * header fields first, then start and stop times, then summary totals if the data is long enough.
 * Any field the parser does not reach keeps its default. The nested Info and Pace classes hold the
 * per-sample values that the parser builds while it scans.
 */
package com.mivira.sdk.bean.sport;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(tableName = "sport_record", primaryKeys = {"cid", "startTime"})
public class SportRecord implements ISportRecord {
    private float altitude;
    private int calories;
    private int cid;
    // Set by the parser, which multiplies the raw value by 10 when mode is 0 or 1.
    private int distance;
    private int duration;
    // Sample spacing, read from header byte 2 as a signed byte. The parser advances each Info time
    // by this value times 1000.
    private int internal;
    private int recoveryTime;
    private String sn;
    private int source;
    private int sportType;
    private int step;
    // Formatted time string. The parser can set it twice, and an end-marker block then overwrites
    // the value from an earlier stop block.
    private String stopTime;
    private boolean sync;
    private int version;
    // Part of the primary key, so it must not be null. The empty default is also what the parser
    // tests with TextUtils.isEmpty, so only the first start time it meets is kept.
    @NonNull
    private String startTime = "";

    public float getAltitude() {
        return this.altitude;
    }

    @Override
    public int getCalories() {
        return this.calories;
    }

    public int getCid() {
        return this.cid;
    }

    @Override
    public int getDistance() {
        return this.distance;
    }

    @Override
    public int getDuration() {
        return this.duration;
    }

    public int getInternal() {
        return this.internal;
    }

    public int getRecoveryTime() {
        return this.recoveryTime;
    }

    public String getSn() {
        return this.sn;
    }

    @Override
    public int getSource() {
        return this.source;
    }

    @Override
    public int getSportType() {
        return this.sportType;
    }

    @Override
    public String getStartTime() {
        return this.startTime;
    }

    @Override
    public int getStep() {
        return this.step;
    }

    public String getStopTime() {
        return this.stopTime;
    }

    public int getVersion() {
        return this.version;
    }

    public boolean isSync() {
        return this.sync;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInternal(int internal) {
        this.internal = internal;
    }

    public void setRecoveryTime(int recoveryTime) {
        this.recoveryTime = recoveryTime;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "SportRecord{sportType=" + this.sportType + ", sn=" + this.sn + ", startTime=" + this.startTime + ", stopTime=" + this.stopTime + ", internal=" + this.internal + ", duration=" + this.duration + ", distance=" + this.distance + ", calories=" + this.calories + ", step=" + this.step + ", source=" + this.source + ", recoveryTime=" + this.recoveryTime + ", sync=" + this.sync + ", cid=" + this.cid + '}';
    }

    // Built from a type-3 block: value comes from the two bytes after the type and length, and n
    // from the byte after them.
    public static class Pace {
        public int n;
        public int value;

        @Override
        public String toString() {
            return "Pace{n=" + this.n + ", value=" + this.value + '}';
        }
    }

    // One sample built from a type-1 block: time is the running timestamp, heart is one unsigned
    // byte, speed is a two-byte raw value times 0.01, and pace is 3600 divided by speed, or 0 when
    // speed is 0.
    public static class Info {
        public int heart;
        public int oxygen;
        public int pace;
        public float speed;
        public int stepFreq;
        public long time;

        @Override
        public String toString() {
            return "Info{speed=" + this.speed + ", oxygen=" + this.oxygen + ", heart=" + this.heart + ", time=" + this.time + ", stepFreq=" + this.stepFreq + ", pace=" + this.pace + '}';
        }
    }
}
