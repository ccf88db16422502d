// Stand-in for the vendor SDK's state of the watch's network module.
package com.jieli.jl_rcsp.model.device.settings.v0;

public class NetworkInfo {
    private final String version;
    private final boolean mandatoryOTA;

    public NetworkInfo(String version, boolean mandatoryOTA) {
        this.version = version;
        this.mandatoryOTA = mandatoryOTA;
    }

    public String getVersion() {
        return version;
    }

    public boolean isMandatoryOTA() {
        return mandatoryOTA;
    }

    @Override
    public String toString() {
        return "NetworkInfo{version='" + version + "', mandatoryOTA=" + mandatoryOTA + "}";
    }
}
