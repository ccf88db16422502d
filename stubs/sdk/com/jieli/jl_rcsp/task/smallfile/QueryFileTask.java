// Stand-in for the vendor SDK's small-file task: lists and reads the small files (sport records and the like) of the
// simulated watch.
package com.jieli.jl_rcsp.task.smallfile;

import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_rcsp.impl.RcspOpImpl;
import com.jieli.jl_rcsp.impl.SimulatedWatch;
import com.jieli.jl_rcsp.interfaces.OnOperationCallback;
import com.jieli.jl_rcsp.model.base.BaseError;

import java.util.ArrayList;
import java.util.List;

public class QueryFileTask {
    public static final byte TYPE_SPORTS_RECORD = 2;
    public static final int ERR_NOT_CONNECTED = 1;
    public static final int ERR_NO_FILE = 2;

    private final RcspOpImpl rcspOp;
    private final byte type;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public QueryFileTask(RcspOpImpl rcspOp, byte type) {
        this.rcspOp = rcspOp;
        this.type = type;
    }

    /** Lists the files of this task's type. */
    public void start(OnOperationCallback<List<File>> callback) {
        handler.post(() -> {
            if (rcspOp.getConnectedDevice() == null) {
                callback.onFailed(new BaseError(ERR_NOT_CONNECTED, "Device is not connected."));
                return;
            }
            List<File> files = new ArrayList<>();
            for (int[] entry : SimulatedWatch.getInstance().listSmallFiles(type)) {
                files.add(new File(type, (short) entry[0], entry[1]));
            }
            callback.onSuccess(files);
        });
    }

    /** Reads one file's bytes. */
    public void readFile(File file, OnOperationCallback<byte[]> callback) {
        handler.post(() -> {
            if (rcspOp.getConnectedDevice() == null) {
                callback.onFailed(new BaseError(ERR_NOT_CONNECTED, "Device is not connected."));
                return;
            }
            byte[] data = SimulatedWatch.getInstance().readSmallFile(file.getType(), file.getId());
            if (data == null) {
                callback.onFailed(new BaseError(ERR_NO_FILE, "No file " + file));
            } else {
                callback.onSuccess(data);
            }
        });
    }

    /** One small file on the watch. */
    public static class File {
        private final byte type;
        private final short id;
        private final int size;

        public File(byte type, short id, int size) {
            this.type = type;
            this.id = id;
            this.size = size;
        }

        public byte getType() {
            return type;
        }

        public short getId() {
            return id;
        }

        public int getSize() {
            return size;
        }

        @Override
        public String toString() {
            return "File{type=" + type + ", id=" + id + ", size=" + size + "}";
        }
    }
}
