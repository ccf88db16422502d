// Stand-in for the vendor SDK's contacts read task: reads the contact list of the simulated watch.
package com.jieli.jl_rcsp.task.contacts;

import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_rcsp.impl.RcspOpImpl;
import com.jieli.jl_rcsp.impl.SimulatedWatch;

import java.util.List;

public class ReadContactsTask {
    public static final int ERR_NOT_CONNECTED = 1;
    public static final int ERR_IN_CALL = 2;

    /** Begin, a progress per contact, then the list, or an error. */
    public interface Listener {
        void onBegin();

        void onProgress(int progress);

        void onError(int code, String message);

        void onFinish(List<DeviceContacts> contacts);
    }

    private final RcspOpImpl rcspOp;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;

    public ReadContactsTask(RcspOpImpl rcspOp) {
        this.rcspOp = rcspOp;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        final Listener l = listener;
        handler.post(() -> {
            if (l == null) return;
            l.onBegin();
            if (rcspOp.getConnectedDevice() == null) {
                l.onError(ERR_NOT_CONNECTED, "Device is not connected.");
                return;
            }
            SimulatedWatch watch = SimulatedWatch.getInstance();
            if (watch.getTargetInfo().getPhoneStatus() == 1) {
                l.onError(ERR_IN_CALL, "The watch is in a call.");
                return;
            }
            List<DeviceContacts> contacts = watch.getContacts();
            for (int i = 0; i < contacts.size(); i++) l.onProgress((i + 1) * 100 / contacts.size());
            l.onFinish(contacts);
        });
    }
}
