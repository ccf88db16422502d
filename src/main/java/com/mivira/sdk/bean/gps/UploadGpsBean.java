/*
 * Plain holder for one location sample to upload: latitude and longitude as strings, a numeric
 * timestamp and sn, with getters, setters and a toString of all four fields.
 */
package com.mivira.sdk.bean.gps;

public class UploadGpsBean {
    
    /**
     * Coordinates are kept as text, so nothing here checks that they parse as numbers or lie in
     * range.
     */
    private String lat;  //纬度
    private String lon;  //经度
    /**
     * A primitive long, so it reads 0 until set, unlike the String time in SportTracePoint.
     */
    private long dataTime;  //定位数据的时间戳
    private String sn;

    public long getDataTime() {
        return dataTime;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getSn() {
        return sn;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    @Override
    public String toString() {
        return "UploadGpsBean{" +
                "lat='" + lat + '\'' +
                ", lon='" + lon + '\'' +
                ", dataTime=" + dataTime +
                ", sn='" + sn + '\'' +
                '}';
    }
}
