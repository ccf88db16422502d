package com.mivira.sdk.bean.data;

/**
 * Kind of package the server's upgrade check is about.
 */
public enum ApkType {
    Android(1),
    Firmware(2);

    private final int code;

    ApkType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
