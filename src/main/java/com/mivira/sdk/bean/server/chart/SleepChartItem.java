/*
 * A plain holder with no logic. Every field is read through a getter, and every field except time
 * also has a setter, so after creation only the sleep values and the start and end times can
 * change here.
 */
package com.mivira.sdk.bean.server.chart;

/**
 * One column of the server's sleep chart: its time, the deep and light sleep in seconds, and when
 * the sleep started and ended (empty when unknown).
 */
public class SleepChartItem {
    /**
     * There is no setter for this field, so it keeps whatever value the object was built with.
     */
    private String time;
    private int deepSleepValue;
    private int lightSleepValue;
    private String sleepStartTime;
    private String sleepEndTime;

    public String getTime() {
        return time;
    }

    public int getDeepSleepValue() {
        return deepSleepValue;
    }

    public void setDeepSleepValue(int deepSleepValue) {
        this.deepSleepValue = deepSleepValue;
    }

    public int getLightSleepValue() {
        return lightSleepValue;
    }

    public void setLightSleepValue(int lightSleepValue) {
        this.lightSleepValue = lightSleepValue;
    }

    public String getSleepStartTime() {
        return sleepStartTime;
    }

    public void setSleepStartTime(String sleepStartTime) {
        this.sleepStartTime = sleepStartTime;
    }

    public String getSleepEndTime() {
        return sleepEndTime;
    }

    public void setSleepEndTime(String sleepEndTime) {
        this.sleepEndTime = sleepEndTime;
    }

    @Override
    public String toString() {
        // Wraps each string field in single quotes, so a null prints as 'null' and can be told
        // apart from an empty value, which prints as ''.
        return "SleepChartItem{time='" + time + "', deepSleepValue=" + deepSleepValue + ", lightSleepValue="
                + lightSleepValue + ", sleepStartTime='" + sleepStartTime + "', sleepEndTime='" + sleepEndTime + "'}";
    }
}
