/*
 * Holds a watch-face file's name and path on the watch and carries them across Android Parcels.
 * writeToParcel writes name and then path, and the Parcel constructor reads them back in that same
 * order, so the two must change together. CREATOR is what the platform uses to rebuild single
 * instances and arrays.
 */
package com.mivira.sdk.bean.face;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A watch-face file on the watch: its name and its path there.
 */
public class WatchFaceFile implements Parcelable {
    private final String name;
    private final String path;

    public WatchFaceFile(String name, String path) {
        this.name = name;
        this.path = path;
    }

    protected WatchFaceFile(Parcel in) {
        name = in.readString();
        path = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<WatchFaceFile> CREATOR = new Creator<WatchFaceFile>() {
        @Override
        public WatchFaceFile createFromParcel(Parcel in) {
            return new WatchFaceFile(in);
        }

        @Override
        public WatchFaceFile[] newArray(int size) {
            return new WatchFaceFile[size];
        }
    };

    @Override
    public String toString() {
        return "WatchFaceFile{name='" + name + "', path='" + path + "'}";
    }
}
