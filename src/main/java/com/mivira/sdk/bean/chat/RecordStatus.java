package com.mivira.sdk.bean.chat;

/**
 * The watch's voice recording as the chat page sees it: state 0 = ended, 1 = started, 2 = a block
 * of voice data. Setters return this so a status is built in one expression.
 */
public class RecordStatus {
    private int state;
    private int reason;
    private String message;
    private byte[] voiceDataBlock;
    private byte[] voiceData;
    private Param recordParam;

    public int getState() {
        return state;
    }

    public RecordStatus setState(int state) {
        this.state = state;
        return this;
    }

    public RecordStatus setReason(int reason) {
        this.reason = reason;
        return this;
    }

    public RecordStatus setMessage(String message) {
        this.message = message;
        return this;
    }

    /** The block of this data event. */
    public byte[] getVoiceDataBlock() {
        return voiceDataBlock;
    }

    public RecordStatus setVoiceDataBlock(byte[] voiceDataBlock) {
        this.voiceDataBlock = voiceDataBlock;
        return this;
    }

    /** All voice data of the recording so far. */
    public RecordStatus setVoiceData(byte[] voiceData) {
        this.voiceData = voiceData;
        return this;
    }

    public RecordStatus setRecordParam(Param recordParam) {
        this.recordParam = recordParam;
        return this;
    }

    @Override
    public String toString() {
        return "RecordStatus{state=" + state + ", reason=" + reason + ", message='" + message + "', block="
                + (voiceDataBlock == null ? 0 : voiceDataBlock.length) + ", total="
                + (voiceData == null ? 0 : voiceData.length) + ", param=" + recordParam + "}";
    }

    /** Format of the recording: voice type, sample rate, voice-activity detection. */
    public static class Param {
        private final int voiceType;
        private final int sampleRate;
        private final int vadWay;

        public Param(int voiceType, int sampleRate, int vadWay) {
            this.voiceType = voiceType;
            this.sampleRate = sampleRate;
            this.vadWay = vadWay;
        }

        @Override
        public String toString() {
            return "Param{voiceType=" + voiceType + ", sampleRate=" + sampleRate + ", vadWay=" + vadWay + "}";
        }
    }
}
