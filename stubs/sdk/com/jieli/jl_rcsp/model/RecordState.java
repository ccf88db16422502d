// Stand-in for the vendor SDK's voice-recording state pushed by the watch.
package com.jieli.jl_rcsp.model;

public class RecordState {
    public static final int STATE_END = 0;
    public static final int STATE_START = 1;
    public static final int STATE_DATA = 2;

    private final int state;
    private final int reason;
    private final String message;
    private final byte[] voiceDataBlock;
    private final byte[] voiceData;
    private final RecordParam recordParam;

    public RecordState(int state, int reason, String message, byte[] voiceDataBlock, byte[] voiceData, RecordParam recordParam) {
        this.state = state;
        this.reason = reason;
        this.message = message;
        this.voiceDataBlock = voiceDataBlock;
        this.voiceData = voiceData;
        this.recordParam = recordParam;
    }

    /** 0 = end, 1 = start, 2 = a block of voice data. */
    public int getState() {
        return state;
    }

    public int getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }

    /** The block of this data event. */
    public byte[] getVoiceDataBlock() {
        return voiceDataBlock;
    }

    /** All voice data of the session so far. */
    public byte[] getVoiceData() {
        return voiceData;
    }

    public RecordParam getRecordParam() {
        return recordParam;
    }

    @Override
    public String toString() {
        return "RecordState{state=" + state + ", reason=" + reason + ", message='" + message + "', block="
                + (voiceDataBlock == null ? 0 : voiceDataBlock.length) + ", total="
                + (voiceData == null ? 0 : voiceData.length) + "}";
    }

    /** Format of the recording. */
    public static class RecordParam {
        private final int voiceType;
        private final int sampleRate;
        private final int vadWay;

        public RecordParam(int voiceType, int sampleRate, int vadWay) {
            this.voiceType = voiceType;
            this.sampleRate = sampleRate;
            this.vadWay = vadWay;
        }

        public int getVoiceType() {
            return voiceType;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getVadWay() {
            return vadWay;
        }
    }
}
