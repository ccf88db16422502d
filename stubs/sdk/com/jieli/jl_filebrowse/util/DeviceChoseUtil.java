// Stand-in for the vendor SDK's storage choice: the selected storage of the connected watch.
package com.jieli.jl_filebrowse.util;

import com.jieli.jl_filebrowse.bean.SDCardBean;
import com.jieli.jl_rcsp.impl.SimulatedWatch;

import java.util.List;

public final class DeviceChoseUtil {
    private static SDCardBean targetDev;

    private DeviceChoseUtil() {
    }

    /** The chosen storage, else the first online one of the connected watch, else null. */
    public static synchronized SDCardBean getTargetDev() {
        SimulatedWatch watch = SimulatedWatch.getInstance();
        if (!watch.isConnected()) return null;
        List<SDCardBean> online = watch.getOnlineStorages();
        if (targetDev != null) {
            for (SDCardBean bean : online) {
                if (bean.getIndex() == targetDev.getIndex()) return bean;
            }
        }
        return online.isEmpty() ? null : online.get(0);
    }

    public static synchronized void setTargetDev(SDCardBean bean) {
        targetDev = bean;
    }
}
