// Stand-in for the vendor SDK's file or folder on the watch's storage.
package com.jieli.jl_filebrowse.bean;

public class FileStruct {
    private final boolean file;
    private final String name;
    private final int cluster;
    private final int devIndex;

    public FileStruct(boolean file, String name, int cluster, int devIndex) {
        this.file = file;
        this.name = name;
        this.cluster = cluster;
        this.devIndex = devIndex;
    }

    public boolean isFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public int getCluster() {
        return cluster;
    }

    public int getDevIndex() {
        return devIndex;
    }

    @Override
    public String toString() {
        return "FileStruct{" + (file ? "file" : "folder") + " '" + name + "', cluster=" + cluster + "}";
    }
}
