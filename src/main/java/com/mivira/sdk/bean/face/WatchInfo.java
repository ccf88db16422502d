package com.mivira.sdk.bean.face;

import android.text.TextUtils;

import com.jieli.jl_fatfs.model.FatFile;

/**
 * A watch-face file as read from the watch: its file, version and uuid ("version,uuid" of the
 * face file), size in bytes, local status and the path of its custom background on the watch.
 * The setters return this, so a read can be built in one chain.
 */
public class WatchInfo {
    private String name;
    private FatFile watchFile;
    private String version;
    private String uuid;
    private long size;
    private int status;
    private String customBgFatPath; // 自定义背景在手表上的路径, 没有时为空

    public String getName() {
        return name;
    }

    public WatchInfo setName(String name) {
        this.name = name;
        return this;
    }

    public FatFile getWatchFile() {
        return watchFile;
    }

    public WatchInfo setWatchFile(FatFile watchFile) {
        this.watchFile = watchFile;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public WatchInfo setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public WatchInfo setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public long getSize() {
        return size;
    }

    public WatchInfo setSize(long size) {
        this.size = size;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public WatchInfo setStatus(int status) {
        this.status = status;
        return this;
    }

    public String getCustomBgFatPath() {
        return customBgFatPath;
    }

    public WatchInfo setCustomBgFatPath(String customBgFatPath) {
        this.customBgFatPath = customBgFatPath;
        return this;
    }

    public boolean hasCustomBgFatPath() {
        return !TextUtils.isEmpty(customBgFatPath);
    }

    @Override
    public String toString() {
        return "WatchInfo{name='" + name + "', watchFile=" + watchFile + ", version='" + version
                + "', uuid='" + uuid + "', size=" + size + ", status=" + status
                + ", customBgFatPath='" + customBgFatPath + "'}";
    }
}
