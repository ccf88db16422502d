// Stand-in for the vendor SDK's sport state in the device info: the state and the last record file.
package com.jieli.jl_rcsp.model.device;

public class SportsInfo {
    private final int state;
    private final int type;
    private final short recordFileId;
    private final int recordFileSize;

    public SportsInfo(int state, int type, short recordFileId, int recordFileSize) {
        this.state = state;
        this.type = type;
        this.recordFileId = recordFileId;
        this.recordFileSize = recordFileSize;
    }

    /** 0 = stopped, 1 = running, 2 = paused. */
    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public short getRecordFileId() {
        return recordFileId;
    }

    public int getRecordFileSize() {
        return recordFileSize;
    }
}
