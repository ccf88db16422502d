// Stand-in for the vendor SDK's health-monitoring settings of the watch.
package com.jieli.jl_rcsp.model.device.health;

public class HealthSettingInfo {
    private LiftWristDetection liftWristDetection;
    private SleepDetection sleepDetection;
    private FallDetection fallDetection;
    private HeartRateMeasure heartRateMeasure;
    private UserInfo userInfo;

    public HealthSettingInfo() {
    }

    public LiftWristDetection getLiftWristDetection() {
        return liftWristDetection;
    }

    public void setLiftWristDetection(LiftWristDetection liftWristDetection) {
        this.liftWristDetection = liftWristDetection;
    }

    public SleepDetection getSleepDetection() {
        return sleepDetection;
    }

    public void setSleepDetection(SleepDetection sleepDetection) {
        this.sleepDetection = sleepDetection;
    }

    public FallDetection getFallDetection() {
        return fallDetection;
    }

    public void setFallDetection(FallDetection fallDetection) {
        this.fallDetection = fallDetection;
    }

    public HeartRateMeasure getHeartRateMeasure() {
        return heartRateMeasure;
    }

    public void setHeartRateMeasure(HeartRateMeasure heartRateMeasure) {
        this.heartRateMeasure = heartRateMeasure;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** A deep copy, so edits by the app do not reach the watch until written back. */
    public HealthSettingInfo copy() {
        HealthSettingInfo info = new HealthSettingInfo();
        if (liftWristDetection != null) info.liftWristDetection = liftWristDetection.copy();
        if (sleepDetection != null) info.sleepDetection = sleepDetection.copy();
        if (fallDetection != null) info.fallDetection = fallDetection.copy();
        if (heartRateMeasure != null) info.heartRateMeasure = heartRateMeasure.copy();
        if (userInfo != null) info.userInfo = userInfo.copy();
        return info;
    }

    @Override
    public String toString() {
        return "HealthSettingInfo{" + liftWristDetection + ", " + sleepDetection + ", " + fallDetection + ", " + heartRateMeasure + ", " + userInfo + "}";
    }
}
