// Stand-in for the vendor SDK's "find device" parameter: op 1 starts ringing for timeoutSec seconds, 0 stops.
package com.jieli.jl_rcsp.model.parameter;

import com.jieli.jl_rcsp.model.base.BaseParameter;

public class SearchDevParam extends BaseParameter {
    private int op;
    private int type;
    private int timeoutSec;

    public SearchDevParam(int op, int type, int timeoutSec) {
        this.op = op;
        this.type = type;
        this.timeoutSec = timeoutSec;
    }

    public int getOp() {
        return op;
    }

    public int getType() {
        return type;
    }

    public int getTimeoutSec() {
        return timeoutSec;
    }

    @Override
    public String toString() {
        return "SearchDevParam{op=" + op + ", type=" + type + ", timeoutSec=" + timeoutSec + "}";
    }

    /** The answer to a search command: only a result byte, 0 = ok. */
    public static class SearchDevResultParam extends SearchDevParam {
        private final byte result;

        public SearchDevResultParam(byte result) {
            super(0, 0, 0);
            this.result = result;
        }

        public byte getResult() {
            return result;
        }

        @Override
        public String toString() {
            return "SearchDevResultParam{result=" + result + "}";
        }
    }
}
