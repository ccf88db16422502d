// Stand-in for the vendor SDK's storage device of the watch.
package com.jieli.jl_filebrowse.bean;

public class SDCardBean {
    public static final int TYPE_SD = 0;
    public static final int TYPE_USB = 1;
    public static final int TYPE_FLASH = 2;

    private int index;
    private int type;
    private String name;
    private boolean online;

    public SDCardBean() {
    }

    public SDCardBean(int index, int type, String name, boolean online) {
        this.index = index;
        this.type = type;
        this.name = name;
        this.online = online;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public String toString() {
        return "SDCardBean{index=" + index + ", type=" + type + ", name='" + name + "', online=" + online + "}";
    }
}
