// Stand-in for the vendor SDK's node of the browsed folder tree.
package com.jieli.jl_filebrowse.bean;

public class Folder {
    private final FileStruct fileStruct;
    private final Folder parent;

    public Folder(FileStruct fileStruct, Folder parent) {
        this.fileStruct = fileStruct;
        this.parent = parent;
    }

    public FileStruct getFileStruct() {
        return fileStruct;
    }

    public Folder getParent() {
        return parent;
    }
}
