// Stand-in for the vendor SDK's target (device) information: battery, versions, profile and module state.
package com.jieli.jl_rcsp.model.response;

import com.jieli.jl_rcsp.model.base.CommonResponse;
import com.jieli.jl_rcsp.model.device.SportsInfo;
import com.jieli.jl_rcsp.model.device.settings.v0.NetworkInfo;

public class TargetInfoResponse extends CommonResponse {
    private String name;
    private int quantity;
    private String versionName;
    private int versionCode;
    private int sdkType;
    private int edrProfile;
    private String edrAddr;
    private int phoneStatus;
    private boolean mandatoryUpgrade;
    private int expandMode;
    private SportsInfo sportsInfo;
    private NetworkInfo networkInfo;

    public TargetInfoResponse() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Battery percentage. */
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getSdkType() {
        return sdkType;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    /** Classic-Bluetooth profile bits; 0x80 = the link moved from BLE to SPP. */
    public int getEdrProfile() {
        return edrProfile;
    }

    public void setEdrProfile(int edrProfile) {
        this.edrProfile = edrProfile;
    }

    public String getEdrAddr() {
        return edrAddr;
    }

    public void setEdrAddr(String edrAddr) {
        this.edrAddr = edrAddr;
    }

    /** 1 = the watch is in a call. */
    public int getPhoneStatus() {
        return phoneStatus;
    }

    public void setPhoneStatus(int phoneStatus) {
        this.phoneStatus = phoneStatus;
    }

    public boolean isMandatoryUpgrade() {
        return mandatoryUpgrade;
    }

    public void setMandatoryUpgrade(boolean mandatoryUpgrade) {
        this.mandatoryUpgrade = mandatoryUpgrade;
    }

    public int getExpandMode() {
        return expandMode;
    }

    public void setExpandMode(int expandMode) {
        this.expandMode = expandMode;
    }

    public SportsInfo getSportsInfo() {
        return sportsInfo;
    }

    public void setSportsInfo(SportsInfo sportsInfo) {
        this.sportsInfo = sportsInfo;
    }

    public NetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    public void setNetworkInfo(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    @Override
    public String toString() {
        return "TargetInfoResponse{name='" + name + "', quantity=" + quantity + ", version=" + versionName + "(" + versionCode
                + "), sdkType=" + sdkType + ", edrProfile=0x" + Integer.toHexString(edrProfile) + ", phoneStatus=" + phoneStatus + "}";
    }
}
