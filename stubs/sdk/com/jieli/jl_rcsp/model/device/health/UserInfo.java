// Stand-in for the vendor SDK's user profile kept by the watch (part of the health settings): birth
// date, height in cm and weight in kg, which the watch uses for its calorie and distance figures.
package com.jieli.jl_rcsp.model.device.health;

public class UserInfo {
    private int birthYear;
    private byte birthMonth;
    private byte birthDay;
    private short height;
    private short weight;

    public UserInfo() {
    }

    public UserInfo(int birthYear, byte birthMonth, byte birthDay, short height, short weight) {
        this.birthYear = birthYear;
        this.birthMonth = birthMonth;
        this.birthDay = birthDay;
        this.height = height;
        this.weight = weight;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public byte getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(byte birthMonth) {
        this.birthMonth = birthMonth;
    }

    public byte getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(byte birthDay) {
        this.birthDay = birthDay;
    }

    public short getHeight() {
        return height;
    }

    public void setHeight(short height) {
        this.height = height;
    }

    public short getWeight() {
        return weight;
    }

    public void setWeight(short weight) {
        this.weight = weight;
    }

    public UserInfo copy() {
        return new UserInfo(birthYear, birthMonth, birthDay, height, weight);
    }

    @Override
    public String toString() {
        return "UserInfo{birth=" + birthYear + "-" + birthMonth + "-" + birthDay + ", height=" + height
                + ", weight=" + weight + "}";
    }
}
