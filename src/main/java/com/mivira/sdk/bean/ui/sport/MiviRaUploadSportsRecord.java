package com.mivira.sdk.bean.ui.sport;

/**
 * A workout record as the server takes it (watch/app/sport/uploadSportRecord). Times are
 * "yyyy-MM-dd HH:mm:ss", duration in seconds, distance in metres.
 */
public class MiviRaUploadSportsRecord {
    public int cid;
    public String sn;
    public int sportType;
    public int version;
    public String startTime;
    public String stopTime;
    public int duration;
    public int distance;
    public int calories;
    public int step;
    public float altitude;
    public int recoveryTime;
    public int source;
    public int internal;
}
