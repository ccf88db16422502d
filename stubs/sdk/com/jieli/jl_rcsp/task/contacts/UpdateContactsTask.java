// Stand-in for the vendor SDK's contacts update task: writes the whole contact list to the simulated watch.
package com.jieli.jl_rcsp.task.contacts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_rcsp.impl.RcspOpImpl;
import com.jieli.jl_rcsp.impl.SimulatedWatch;
import com.jieli.jl_rcsp.task.TaskListener;

import java.util.ArrayList;
import java.util.List;

public class UpdateContactsTask {
    public static final int ERR_NOT_CONNECTED = 1;
    public static final int ERR_IN_CALL = 2;
    public static final int ERR_TOO_MANY = 3;
    /** Contacts the watch holds at most. */
    public static final int MAX_CONTACTS = 100;

    private final RcspOpImpl rcspOp;
    private final List<DeviceContacts> contacts;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TaskListener listener;

    public UpdateContactsTask(RcspOpImpl rcspOp, Context context, ArrayList<DeviceContacts> contacts) {
        this.rcspOp = rcspOp;
        this.contacts = contacts == null ? new ArrayList<>() : new ArrayList<>(contacts);
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /** Reports begin, a progress per contact, then finish, or an error. */
    public void start() {
        final TaskListener l = listener;
        handler.post(() -> {
            if (l != null) l.onBegin();
            if (rcspOp.getConnectedDevice() == null) {
                if (l != null) l.onError(ERR_NOT_CONNECTED, "Device is not connected.");
                return;
            }
            SimulatedWatch watch = SimulatedWatch.getInstance();
            if (watch.getTargetInfo().getPhoneStatus() == 1) {
                if (l != null) l.onError(ERR_IN_CALL, "The watch is in a call.");
                return;
            }
            if (contacts.size() > MAX_CONTACTS) {
                if (l != null) l.onError(ERR_TOO_MANY, "At most " + MAX_CONTACTS + " contacts.");
                return;
            }
            for (int i = 0; i < contacts.size(); i++) {
                if (l != null) l.onProgress((i + 1) * 100 / contacts.size());
            }
            watch.setContacts(contacts);
            if (l != null) l.onFinish();
        });
    }
}
