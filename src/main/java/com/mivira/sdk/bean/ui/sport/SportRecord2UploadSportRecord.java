/*
 * A stateless mapper. Each call to mapper copies all fourteen upload fields one to one from the
 * local record, with no unit change and no check.
 */
package com.mivira.sdk.bean.ui.sport;

import com.mivira.sdk.bean.sport.SportRecord;

/**
 * Maps a local workout record to the form the server takes.
 */
public class SportRecord2UploadSportRecord {
    /**
     * A null record throws NullPointerException at the first getter. Every call builds a new
     * upload object, so no two results are ever shared.
     */
    public MiviRaUploadSportsRecord mapper(SportRecord record) {
        MiviRaUploadSportsRecord upload = new MiviRaUploadSportsRecord();
        upload.cid = record.getCid();
        upload.sn = record.getSn();
        upload.sportType = record.getSportType();
        upload.version = record.getVersion();
        upload.startTime = record.getStartTime();
        upload.stopTime = record.getStopTime();
        upload.duration = record.getDuration();
        upload.distance = record.getDistance();
        upload.calories = record.getCalories();
        upload.step = record.getStep();
        upload.altitude = record.getAltitude();
        upload.recoveryTime = record.getRecoveryTime();
        upload.source = record.getSource();
        upload.internal = record.getInternal();
        return upload;
    }
}
