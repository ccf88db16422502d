/*
 * Stores one weight in kilograms as a weight_data row, with id, user, watch, start time and sync
 * flag from HealthData.
 */
package com.mivira.sdk.bean.health;

import androidx.room.Entity;

/**
 * One weight (kg) the user entered, at startTime.
 */
@Entity(tableName = "weight_data")
public class WeightData extends HealthData {
    private float weight;

    /**
     * The weight starts at 0 and is set afterwards through setWeight.
     */
    public WeightData(long cid, long startTime) {
        super(cid, startTime);
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "WeightData{cid=" + getCid() + ", startTime=" + getStartTime() + ", weight=" + weight + ", sync=" + isSync() + '}';
    }
}
