// Stand-in for the vendor SDK's sleep detection: status 0 off, 1 auto, 2 a custom time range.
package com.jieli.jl_rcsp.model.device.health;

public class SleepDetection {
    private byte status;
    private byte startHour;
    private byte startMin;
    private byte endHour;
    private byte endMin;

    public SleepDetection() {
    }

    public SleepDetection(byte status, byte startHour, byte startMin, byte endHour, byte endMin) {
        this.status = status;
        this.startHour = startHour;
        this.startMin = startMin;
        this.endHour = endHour;
        this.endMin = endMin;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public byte getStartHour() {
        return startHour;
    }

    public void setStartHour(byte startHour) {
        this.startHour = startHour;
    }

    public byte getStartMin() {
        return startMin;
    }

    public void setStartMin(byte startMin) {
        this.startMin = startMin;
    }

    public byte getEndHour() {
        return endHour;
    }

    public void setEndHour(byte endHour) {
        this.endHour = endHour;
    }

    public byte getEndMin() {
        return endMin;
    }

    public void setEndMin(byte endMin) {
        this.endMin = endMin;
    }

    public SleepDetection copy() {
        return new SleepDetection(status, startHour, startMin, endHour, endMin);
    }

    @Override
    public String toString() {
        return "SleepDetection{status=" + status + ", " + startHour + ":" + startMin + "-" + endHour + ":" + endMin + "}";
    }
}
