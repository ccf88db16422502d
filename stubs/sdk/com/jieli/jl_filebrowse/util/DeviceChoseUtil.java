// Stand-in for the vendor SDK's storage choice: the storage of the connected simulated watch.
package com.jieli.jl_filebrowse.util;

import com.jieli.jl_filebrowse.bean.SDCardBean;
import com.jieli.jl_rcsp.impl.SimulatedWatch;

import java.util.List;

public final class DeviceChoseUtil {

    private DeviceChoseUtil() {
    }

    /** The first online storage of the connected watch, or null. */
    public static SDCardBean getTargetDev() {
        SimulatedWatch watch = SimulatedWatch.getInstance();
        if (!watch.isConnected()) return null;
        List<SDCardBean> online = watch.getOnlineStorages();
        return online.isEmpty() ? null : online.get(0);
    }
}
