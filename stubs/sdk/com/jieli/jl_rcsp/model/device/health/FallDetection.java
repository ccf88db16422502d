// Stand-in for the vendor SDK's fall detection: on/off, mode 0..2 (2 = call the emergency contact) and that contact.
package com.jieli.jl_rcsp.model.device.health;

public class FallDetection {
    private boolean enable;
    private byte mode;
    private String contact;

    public FallDetection() {
    }

    public FallDetection(boolean enable, byte mode, String contact) {
        this.enable = enable;
        this.mode = mode;
        this.contact = contact;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public FallDetection copy() {
        return new FallDetection(enable, mode, contact);
    }

    @Override
    public String toString() {
        return "FallDetection{enable=" + enable + ", mode=" + mode + ", contact='" + contact + "'}";
    }
}
