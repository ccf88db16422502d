/*
 * Decodes a device's binary workout record into a SportRecord. Both entry points read a 13-byte
 * header and then walk type/length/value blocks starting at index 13. fromHeader stops at the
 * first start-time block. from reads every block and then a summary area that starts right after
 * the last block. Inputs shorter than 13 bytes give a record with default values.
 */
package com.mivira.sdk.bean.sport;

import android.text.TextUtils;

import com.jieli.jl_rcsp.util.CHexConver;
import com.jieli.jl_rcsp.util.JL_Log;
import com.jieli.jl_rcsp.util.RcspUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.ByteUtils;
import unnamed.DateFormatter;
import unnamed.Logger;

public class SportRecordParser {

    /**
     * mode only affects distance scaling: when it is 0 or 1, the raw distance is multiplied by 10.
     */
    public static SportRecord from(byte[] data, int mode) {
        Logger.tag("DebugSportRecord").log(3, "from data = " + ByteUtils.toHexString(data));
        SportRecord sportRecord = new SportRecord();
        if (data.length < 13) {
            return sportRecord;
        }
        sportRecord.setSportType(data[0]);
        sportRecord.setVersion(data[1]);
        // Read as a signed byte, so header values above 127 become negative.
        int interval = (byte) data[2];
        sportRecord.setInternal((byte) interval);
        System.arraycopy(data, 3, new byte[10], 0, 10);
        List<SportRecord.Info> infos = new ArrayList<>();
        // Records after the header are type/length/value blocks: next block starts at index + 2 + length
        int index = 13;
        long time = 0;
        while (true) {
            if (index + 1 >= data.length) {
                break;
            }
            byte type = data[index];
            int valueIndex = index + 2;
            byte length = data[index + 1];
            // length is a signed byte, so a length of 0 or any value above 127 ends the scan, and
            // index then points just past the bad pair.
            if (length < 1) {
                JL_Log.e("SportRecord", "error len  index = " + valueIndex + "\tlen = " + length);
                index = valueIndex;
                break;
            }
            // Each branch first checks that its value bytes fit. A block too short for its type
            // matches no branch and is skipped by its length.
            if (type == 0 && valueIndex + 4 <= data.length) {
                time = toTime(data, valueIndex);
                // A later type-0 block still resets the running time used by the samples after it,
                // but the first start time is kept.
                if (TextUtils.isEmpty(sportRecord.getStartTime())) {
                    sportRecord.setStartTime(DateFormatter.formatTime(time));
                }
            } else if (type == 1 && index + 6 < data.length) {
                SportRecord.Info info = new SportRecord.Info();
                // Each sample is stamped interval*1000 after the one before it. With interval 1
                // and a start of T, three samples get T+1000, T+2000 and T+3000.
                long infoTime = time + ((long) (interval * 1000));
                info.time = infoTime;
                info.heart = data[valueIndex] & 255;
                info.stepFreq = CHexConver.bytesToInt(data[index + 4], data[index + 3]);
                float speed = ((float) CHexConver.bytesToInt(data[index + 6], data[index + 5])) * 0.01f;
                info.speed = speed;
                // Example: a raw speed of 1000 gives 10.0, and pace is 3600/10 = 360.
                info.pace = speed == 0.0f ? 0 : (int) ((1.0f / speed) * 3600.0f);
                infos.add(info);
                time = infoTime;
            } else {
                if (type == 2 && valueIndex + 4 <= data.length) {
                    sportRecord.setStopTime(DateFormatter.formatTime(toTime(data, valueIndex)));
                } else if (type == 3 && index + 4 < data.length) {
                    SportRecord.Pace pace = new SportRecord.Pace();
                    pace.value = CHexConver.bytesToInt(data[index + 3], data[valueIndex]);
                    pace.n = CHexConver.byteToInt(data[index + 4]);
                } else if (type == -1 && valueIndex + 4 <= data.length) {
                    long stopTime = toTime(data, valueIndex);
                    sportRecord.setStopTime(DateFormatter.formatTime(stopTime));
                    System.out.println("stopTime = " + DateFormatter.formatTime(stopTime));
                    index = valueIndex + length;
                    break;
                }
            }
            index = valueIndex + length;
        }
        // The summary needs 14 bytes from index. Without them, the record keeps only the header
        // fields and times.
        if (data.length < index + 14) {
            return sportRecord;
        }
        // Summary layout, counted from index: duration in bytes 0-1, distance in 6-7, calories in
        // 8-9 and steps as four bytes from 10. Bytes 2-5 are not read. Recovery time follows in
        // 14-15 only when those bytes exist.
        sportRecord.setDuration(CHexConver.bytesToInt(data[index + 1], data[index]));
        int distance = CHexConver.bytesToInt(data[index + 7], data[index + 6]);
        if (mode == 0 || mode == 1) {
            distance *= 10;
        }
        sportRecord.setDistance(distance);
        sportRecord.setCalories(CHexConver.bytesToInt(data[index + 9], data[index + 8]));
        sportRecord.setStep(CHexConver.bytesLittleToInt(data, index + 10, 4));
        if (index + 16 <= data.length) {
            sportRecord.setRecoveryTime(CHexConver.bytesToInt(data[index + 15], data[index + 14]));
        }
        if (index + 16 < data.length && index + 37 <= data.length) {
            byte[] extra = new byte[(data.length - (index + 16))];
            System.arraycopy(data, index + 16, extra, 0, extra.length);
            int valuesIndex = index + 17;
            int[] values = new int[5];
            for (int i = 0; i < 5; i++) {
                values[i] = CHexConver.bytesLittleToInt(data, (i * 4) + valuesIndex, 4);
            }
        }
        Logger.tag("DebugSportRecord").log(3, "from sportRecord = " + sportRecord);
        return sportRecord;
    }

    /**
     * Returns as soon as the first type-0 block gives a start time. Other block types are skipped
     * by their length and never read, and if no start time is found, startTime stays empty.
     */
    public static SportRecord fromHeader(byte[] data) {
        Logger.tag("DebugSportRecord").log(3, "fromHeader data = " + ByteUtils.toHexString(data));
        SportRecord sportRecord = new SportRecord();
        if (data.length < 13) {
            return sportRecord;
        }
        sportRecord.setSportType(data[0]);
        sportRecord.setVersion(data[1]);
        sportRecord.setInternal((byte) data[2]);
        System.arraycopy(data, 3, new byte[10], 0, 10);
        int index = 13;
        while (true) {
            if (index + 1 >= data.length) {
                break;
            }
            byte type = data[index];
            int valueIndex = index + 2;
            byte length = data[index + 1];
            if (length >= 1) {
                if (type == 0 && valueIndex + 4 <= data.length) {
                    sportRecord.setStartTime(DateFormatter.formatTime(toTime(data, valueIndex)));
                    return sportRecord;
                }
                index = valueIndex + length;
            } else {
                JL_Log.e("SportRecord", "error len  index = " + valueIndex + "\tlen = " + length);
                break;
            }
        }
        Logger.tag("DebugSportRecord").log(3, "fromHeader sportRecord = " + sportRecord);
        return sportRecord;
    }

    /**
     * Reads four bytes at offset through bytesLittleToInt and converts that integer with
     * RcspUtil.intToTime. Callers check that offset+4 fits before calling.
     */
    private static long toTime(byte[] data, int offset) {
        return RcspUtil.intToTime(CHexConver.bytesLittleToInt(data, offset, 4));
    }
}
