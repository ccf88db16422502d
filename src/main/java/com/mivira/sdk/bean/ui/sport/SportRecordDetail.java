/*
 * Freezes the figures of any ISportRecord together with a user id, so the record can be put in a
 * Parcel for the detail page. The public constructor reads each getter once. The private
 * constructor is shared with CREATOR. Writing and reading must use the same order: an int array
 * first, then the start time.
 */
package com.mivira.sdk.bean.ui.sport;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivira.sdk.bean.sport.ISportRecord;

/**
 * One workout of the record list, handed to the record detail page.
 */
public class SportRecordDetail implements ISportRecord, Parcelable {
    private final int cid;
    private final int sportType;
    private final String startTime;
    private final int duration;
    private final int distance;
    private final int calories;
    private final int step;
    private final int source;

    /**
     * All values are copied now, so later changes to record do not reach this object. cid comes
     * from the caller, not from the record.
     */
    public SportRecordDetail(ISportRecord record, int cid) {
        this(cid, record.getSportType(), record.getStartTime(), record.getDuration(), record.getDistance(),
                record.getCalories(), record.getStep(), record.getSource());
    }

    private SportRecordDetail(int cid, int sportType, String startTime, int duration, int distance, int calories, int step, int source) {
        this.cid = cid;
        this.sportType = sportType;
        this.startTime = startTime;
        this.duration = duration;
        this.distance = distance;
        this.calories = calories;
        this.step = step;
        this.source = source;
    }

    /** The user the workout belongs to. */
    public int getCid() {
        return cid;
    }

    @Override
    public int getSportType() {
        return sportType;
    }

    @Override
    public String getStartTime() {
        return startTime;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getDistance() {
        return distance;
    }

    @Override
    public int getCalories() {
        return calories;
    }

    @Override
    public int getStep() {
        return step;
    }

    @Override
    public int getSource() {
        return source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array order is cid, sportType, duration, distance, calories, step, source, and
        // createFromParcel reads it back as v[0] to v[6]. The array is written before startTime,
        // so it must also be read before it.
        dest.writeIntArray(new int[]{cid, sportType, duration, distance, calories, step, source});
        dest.writeString(startTime);
    }

    public static final Creator<SportRecordDetail> CREATOR = new Creator<SportRecordDetail>() {
        @Override
        public SportRecordDetail createFromParcel(Parcel in) {
            int[] v = in.createIntArray();
            // startTime is the third constructor argument but is read after the array. For
            // example, [7, 1, 1800, 5000, 300, 6000, 2] gives cid 7, sportType 1 and duration 1800
            // s.
            return new SportRecordDetail(v[0], v[1], in.readString(), v[2], v[3], v[4], v[5], v[6]);
        }

        @Override
        public SportRecordDetail[] newArray(int size) {
            return new SportRecordDetail[size];
        }
    };

    @Override
    public String toString() {
        // cid is left out of this text.
        return "SportRecordDetail{sportType=" + sportType + ", startTime=" + startTime + ", duration=" + duration
                + ", distance=" + distance + ", calories=" + calories + ", step=" + step + ", source=" + source + '}';
    }
}
