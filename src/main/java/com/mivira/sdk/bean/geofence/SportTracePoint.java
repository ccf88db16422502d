/*
 * Plain mutable holder for one point of a sport trace: cid, sn, a time string and a
 * latitude/longitude pair, with getters, setters and a toString listing all five fields.
 */
package com.mivira.sdk.bean.geofence;

public class SportTracePoint {

    /**
     * Fields are boxed types, so each stays null until set and its getter can return null;
     * unboxing such a value into a primitive throws.
     */
    private Integer cid;
    private String sn;
    private String dataTime;
    /**
     * Latitude and longitude are Doubles here, while UploadGpsBean keeps them as Strings.
     */
    private Double lat;
    private Double lon;

    public Integer getCid() {
        return cid;
    }

    public String getDataTime() {
        return dataTime;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public String getSn() {
        return sn;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    @Override
    public String toString() {
        return "SportTracePoint{" +
                "cid=" + cid +
                ", sn='" + sn + '\'' +
                ", dataTime='" + dataTime + '\'' +
                ", lat=" + lat +
                ", lon=" + lon +
                '}';
    }
}
