// Stand-in for the vendor SDK's raise-wrist-to-wake: status 0 off, 1 all day, 2 a custom time range.
package com.jieli.jl_rcsp.model.device.health;

public class LiftWristDetection {
    private int status;
    private byte startHour;
    private byte startMin;
    private byte endHour;
    private byte endMin;

    public LiftWristDetection() {
    }

    public LiftWristDetection(int status, byte startHour, byte startMin, byte endHour, byte endMin) {
        this.status = status;
        this.startHour = startHour;
        this.startMin = startMin;
        this.endHour = endHour;
        this.endMin = endMin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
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

    public LiftWristDetection copy() {
        return new LiftWristDetection(status, startHour, startMin, endHour, endMin);
    }

    @Override
    public String toString() {
        return "LiftWristDetection{status=" + status + ", " + startHour + ":" + startMin + "-" + endHour + ":" + endMin + "}";
    }
}
