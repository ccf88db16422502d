package com.mivira.sdk.bean.server.websocket;

/**
 * A geofence alarm pushed by the server: the watch's serial, where and when, and the alarm type
 * (1, 2 or another).
 */
public class GeofenceWebSocketResp {
    private String sn;
    private String lat;
    private String lon;
    private String dataTime;
    private Integer alarmType;

    public String getSn() {
        return sn;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getDataTime() {
        return dataTime;
    }

    public Integer getAlarmType() {
        return alarmType;
    }

    @Override
    public String toString() {
        return "GeofenceWebSocketResp{sn=" + sn + ", lat=" + lat + ", lon=" + lon + ", dataTime=" + dataTime + ", alarmType=" + alarmType + "}";
    }
}
