// Stand-in for the vendor SDK's network-module OTA parameter: the firmware file.
package com.jieli.jl_rcsp.model.network;

public class OTAParam {
    private final String filePath;

    public OTAParam(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
