// Stand-in for the vendor SDK's alarm expansion command; only its bell (snooze) settings are used.
package com.jieli.jl_rcsp.model.command;

public class AlarmExpandCmd {

    private AlarmExpandCmd() {
    }

    /** Snooze settings of one alarm: interval in minutes, ring count, and which are settable. */
    public static class BellArg {
        private int index;
        private int interval;
        private int count;
        private boolean canSetInterval;
        private boolean canSetCount;

        public BellArg() {
        }

        public BellArg(int index, int interval, int count, boolean canSetInterval, boolean canSetCount) {
            this.index = index;
            this.interval = interval;
            this.count = count;
            this.canSetInterval = canSetInterval;
            this.canSetCount = canSetCount;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public boolean isCanSetInterval() {
            return canSetInterval;
        }

        public void setCanSetInterval(boolean canSetInterval) {
            this.canSetInterval = canSetInterval;
        }

        public boolean isCanSetCount() {
            return canSetCount;
        }

        public void setCanSetCount(boolean canSetCount) {
            this.canSetCount = canSetCount;
        }
    }
}
