// Stand-in for the vendor SDK's file entry of the watch's FAT file system.
package com.jieli.jl_fatfs.model;

public class FatFile {
    private final String name;
    private final String path;
    private final int size;

    public FatFile(String name, String path, int size) {
        this.name = name;
        this.path = path;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /** Size in 4 KB clusters. */
    public int getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "FatFile{name='" + name + "', path='" + path + "', size=" + size + "}";
    }
}
