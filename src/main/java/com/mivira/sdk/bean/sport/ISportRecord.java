package com.mivira.sdk.bean.sport;

/**
 * The figures of one workout that the record pages show, whether read from the local database or
 * handed to a page.
 */
public interface ISportRecord {
    int getCalories();

    /** Metres. */
    int getDistance();

    /** Seconds. */
    int getDuration();

    /** 1 tracked by the phone, 2 copied from the watch. */
    int getSource();

    int getSportType();

    /** "yyyy-MM-dd HH:mm:ss". */
    String getStartTime();

    int getStep();
}
