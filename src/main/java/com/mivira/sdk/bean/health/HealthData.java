package com.mivira.sdk.bean.health;

import androidx.room.PrimaryKey;

/**
 * Base of the health records kept in the local database: the user (cid), the watch (sn), the time
 * the record starts and whether the server has it.
 */
public class HealthData {
    @PrimaryKey(autoGenerate = true)
    private long id;
    private long cid;
    private String sn;
    private long startTime;
    private boolean sync;

    public HealthData(long cid, long startTime) {
        this.cid = cid;
        this.startTime = startTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }
}
