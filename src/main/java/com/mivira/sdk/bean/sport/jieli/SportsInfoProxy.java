package com.mivira.sdk.bean.sport.jieli;

import com.jieli.jl_rcsp.task.smallfile.QueryFileTask;

import unnamed.StartError;

/**
 * The state of one workout the phone runs with the watch, shared by its engine, data source and
 * location service. Status: 0 not started, 1 started, 2 paused, 3 resumed, 4 stopped.
 */
public class SportsInfoProxy {
    private int type;
    private boolean useMap;
    private int status;
    private long startTime;
    private long stopTime;
    private StartError errorInfo;
    /** The record file the watch stored when the workout stopped. */
    private QueryFileTask.File file;
    /** Milliseconds between two reads of the watch's live figures. */
    private long readRealDataInterval = 2000L;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUseMap(boolean useMap) {
        this.useMap = useMap;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Milliseconds. */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public StartError getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(StartError errorInfo) {
        this.errorInfo = errorInfo;
    }

    public QueryFileTask.File getFile() {
        return file;
    }

    public void setFile(QueryFileTask.File file) {
        this.file = file;
    }

    public long getReadRealDataInterval() {
        return readRealDataInterval;
    }

    @Override
    public String toString() {
        return "SportsInfoProxy{type=" + type + ", useMap=" + useMap + ", status=" + status + ", startTime=" + startTime
                + ", stopTime=" + stopTime + ", errorInfo=" + errorInfo + ", file=" + file + '}';
    }
}
