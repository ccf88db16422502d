// Stand-in for the vendor SDK's alarm list read from the watch.
package com.jieli.jl_rcsp.model.device;

import java.util.List;

public class AlarmListInfo {
    private List<AlarmBean> alarmBeans;

    public AlarmListInfo(List<AlarmBean> alarmBeans) {
        this.alarmBeans = alarmBeans;
    }

    public List<AlarmBean> getAlarmBeans() {
        return alarmBeans;
    }

    public void setAlarmBeans(List<AlarmBean> alarmBeans) {
        this.alarmBeans = alarmBeans;
    }
}
