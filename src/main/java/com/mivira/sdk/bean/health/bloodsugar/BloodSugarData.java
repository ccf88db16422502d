/*
 * Stores one blood-sugar reading as a blood_sugar_data row: a value, a state code and a
 * time-property code. The user, watch, start time and sync flag come from HealthData.
 */
package com.mivira.sdk.bean.health.bloodsugar;

import androidx.room.Entity;
import androidx.room.Ignore;

import com.mivira.sdk.bean.health.HealthData;

/**
 * One blood-sugar reading, in tenths of mmol/L, with its state and time property (e.g. before or
 * after a meal).
 */
@Entity(tableName = "blood_sugar_data")
public class BloodSugarData extends HealthData {
    /**
     * Stands for "no reading stored".
     */
    public static final BloodSugarData EMPTY = new BloodSugarData(0, 0, 0, 0);

    /**
     * In tenths of mmol/L, so 56 stands for 5.6.
     */
    private int value;
    private int valueState;
    private int timeProperty;

    /**
     * Leaves value, valueState and timeProperty at 0 for the setters or Room to fill in.
     */
    public BloodSugarData(long cid, long startTime) {
        super(cid, startTime);
    }

    @Ignore
    public BloodSugarData(long cid, long startTime, int value, int timeProperty) {
        super(cid, startTime);
        this.value = value;
        this.timeProperty = timeProperty;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValueState() {
        return valueState;
    }

    public void setValueState(int valueState) {
        this.valueState = valueState;
    }

    public int getTimeProperty() {
        return timeProperty;
    }

    public void setTimeProperty(int timeProperty) {
        this.timeProperty = timeProperty;
    }

    @Override
    public String toString() {
        return "BloodSugarData{cid=" + getCid() + ", sn=" + getSn() + ", startTime=" + getStartTime() + ", value=" + value + ", valueState=" + valueState + ", timeProperty=" + timeProperty + ", sync=" + isSync() + '}';
    }
}
