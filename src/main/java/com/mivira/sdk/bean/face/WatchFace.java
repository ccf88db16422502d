package com.mivira.sdk.bean.face;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Comparator;

public class WatchFace implements Parcelable {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_MARKET = 1; // 市场下载的表盘
    public static final int TYPE_DIY = 2; // diy表盘

    /**
     * Orders null entries first, then localStatus from high to low, then by name. For example, a
     * face with localStatus 2 sorts before one with localStatus 1.
     */
    public static final Comparator<WatchFace> COMPARATOR = new Comparator<WatchFace>() {
        final String WATCH_NAME = "watch";
        // LEN is 5, the length of "watch", and both helpers below use it as the prefix length.
        final int LEN = WATCH_NAME.length();

        /**
         * 名称形如 watch1、watch10 时，截取 watch 之后的数字部分，按数值比较，
         * 避免 watch10 排在 watch2 前面。数字部分为空时视为 0
         */
        private String getWatchFaceNameNo(String name) {
            // Only called after startsWithWatch passed, so name has at least LEN characters and
            // substring cannot throw; "watch10" gives "10", "watch" gives "".
            String no = name.substring(LEN);
            if (TextUtils.isEmpty(no)) {
                no = "0";
            }
            return no;
        }

        // Case-insensitive prefix test that rejects null, empty and too-short names, so
        // getWatchFaceNameNo never sees them; "Watch3" matches, "wat" does not.
        private boolean startsWithWatch(String name) {
            if (TextUtils.isEmpty(name)) {
                return false;
            }
            if (name.length() < LEN) {
                return false;
            }

            String sub = name.substring(0, LEN);
            return WATCH_NAME.equalsIgnoreCase(sub);
        }

        @Override
        public int compare(WatchFace o1, WatchFace o2) {
            // 先按 localStatus 降序，再按名称排序

            if (null == o1 && null == o2) {
                // A null face sorts before any non-null face; two nulls are equal.
                return 0;
            } else if (null == o1) {
                return -1;
            } else if (null == o2) {
                return 1;
            }
            // Uses the raw-field readers, so names here are untrimmed and possibly null, unlike
            // getName().
            int l1 = localStatusOf(o1);
            int l2 = localStatusOf(o2);

            if (l1 == l2) {
                String name1 = nameOf(o1);
                String name2 = nameOf(o2);

                // Numeric path: watch2 vs watch10 compares 2 with 10 and puts watch2 first, where
                // plain string order would put "watch10" first.
                if (startsWithWatch(name1) && startsWithWatch(name2)) {
                    try {
                        String no1 = getWatchFaceNameNo(name1);
                        String no2 = getWatchFaceNameNo(name2);
                        // parseInt throws for a suffix with non-digits such as "watch1a" or " 3",
                        // or for a value beyond int range, which drops to the catch.
                        return Integer.compare(Integer.parseInt(no1), Integer.parseInt(no2));
                    } catch (Exception e) {
                        // Fallback is case-sensitive String order on the raw names.
                        return name1.compareTo(name2);
                    }
                }
                // Neither name is null in the numeric branch, so a null can only reach here; a
                // null name sorts before a non-null one.
                if (name1 == null || name2 == null) {
                    return name1 == null ? (name2 == null ? 0 : -1) : 1;
                }
                return name1.compareTo(name2);
            }

            // Arguments are swapped to give descending order.
            return Integer.compare(l2, l1);
        }
    };

    /**
     * Reads values in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the other shifts every later read.
     */
    public static final Creator<WatchFace> CREATOR = new Creator<WatchFace>() {

        @Override
        public WatchFace createFromParcel(Parcel source) {

            String uuid = source.readString();
            int type = source.readInt();
            String name = source.readString();
            String displayName = source.readString();
            String picUrl = source.readString();
            String fileUrl = source.readString();
            String fileMd5 = source.readString();
            int localStatus = source.readInt();

            // Read with WatchFaceFile's class loader to match writeParcelable in writeToParcel.
            WatchFaceFile watchFile = source.readParcelable(WatchFaceFile.class.getClassLoader());
            int placeHolderRes = source.readInt();
            // The placeholder flag is stored as an int (1 or 0); any positive value reads back as
            // true.
            boolean b = source.readInt() > 0;
            String customBgPathOnWatch = source.readString();
            String customBgPathOnPhone = source.readString();
            String resolution = source.readString();
            long fileSize = source.readLong();
            String remark = source.readString();

            WatchFace watchFace = new WatchFace();
            assignUuid(watchFace, uuid);
            assignType(watchFace, type);
            assignName(watchFace, name);
            // May set displayName to null if null was written, which replaces the "" field
            // default.
            assignDisplayName(watchFace, displayName);

            assignPicUrl(watchFace, picUrl);
            assignFileUrl(watchFace, fileUrl);
            assignFileMd5(watchFace, fileMd5);
            assignLocalStatus(watchFace, localStatus);
            assignWatchFile(watchFace, watchFile);

            assignPlaceHolderRes(watchFace, placeHolderRes);
            assignPlaceHolder(watchFace, b);
            assignCustomBgPathOnWatch(watchFace, customBgPathOnWatch);
            assignCustomBgPathOnPhone(watchFace, customBgPathOnPhone);
            assignResolution(watchFace, resolution);
            assignFileSize(watchFace, fileSize);
            assignRemark(watchFace, remark);

            return watchFace;
        }

        @Override
        public WatchFace[] newArray(int size) {
            // A negative size is clamped to 0, so a zero-length array is returned instead of a
            // NegativeArraySizeException.
            return new WatchFace[Math.max(size, 0)];
        }
    };

    /**
     * First sort key of COMPARATOR; larger values come earlier.
     */
    private int localStatus;
    private String uuid;
    private int type;
    private String name;
    /**
     * Starts as "" so getDisplayName falls back to name until a display name is set.
     */
    private String displayName = "";
    private String picUrl;
    private String resolution;
    private String fileUrl;
    private String fileMd5;
    private String customBgPathOnWatch; // 自定义表盘在Watch上的路径
    private String customBgPathOnPhone; // 自定义表盘在手机上的路径
    private WatchFaceFile watchFile;

    private int placeHolderRes;
    private boolean isPlaceHolder = false;

    private long fileSize;
    private String remark;

    /**
     * Static writers that set one field directly on the given face; CREATOR uses them to fill a
     * new instance.
     */
    public static void assignCustomBgPathOnPhone(WatchFace watchFace, String customBgPathOnPhone) {
        watchFace.customBgPathOnPhone = customBgPathOnPhone;
    }

    public static void assignCustomBgPathOnWatch(WatchFace watchFace, String customBgPathOnWatch) {
        watchFace.customBgPathOnWatch = customBgPathOnWatch;
    }

    public static void assignDisplayName(WatchFace watchFace, String displayName) {
        watchFace.displayName = displayName;
    }

    public static void assignFileMd5(WatchFace watchFace, String fileMd5) {
        watchFace.fileMd5 = fileMd5;
    }

    public static void assignFileSize(WatchFace watchFace, long fileSize) {
        watchFace.fileSize = fileSize;
    }

    public static void assignFileUrl(WatchFace watchFace, String fileUrl) {
        watchFace.fileUrl = fileUrl;
    }

    public static void assignPlaceHolder(WatchFace watchFace, boolean placeHolder) {
        watchFace.isPlaceHolder = placeHolder;
    }

    public static void assignLocalStatus(WatchFace watchFace, int localStatus) {
        watchFace.localStatus = localStatus;
    }

    public static void assignName(WatchFace watchFace, String name) {
        watchFace.name = name;
    }

    public static void assignPicUrl(WatchFace watchFace, String picUrl) {
        watchFace.picUrl = picUrl;
    }

    public static void assignPlaceHolderRes(WatchFace watchFace, int placeHolderRes) {
        watchFace.placeHolderRes = placeHolderRes;
    }

    public static void assignRemark(WatchFace watchFace, String remark) {
        watchFace.remark = remark;
    }

    public static void assignResolution(WatchFace watchFace, String resolution) {
        watchFace.resolution = resolution;
    }

    public static void assignType(WatchFace watchFace, int type) {
        watchFace.type = type;
    }

    public static void assignUuid(WatchFace watchFace, String uuid) {
        watchFace.uuid = uuid;
    }

    public static void assignWatchFile(WatchFace watchFace, WatchFaceFile watchFile) {
        watchFace.watchFile = watchFile;
    }

    /**
     * Raw readers used by COMPARATOR; nameOf can return null or untrimmed text.
     */
    public static int localStatusOf(WatchFace face) {
        return face.localStatus;
    }

    public static String nameOf(WatchFace face) {
        return face.name;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getCustomBgPathOnPhone() {
        return customBgPathOnPhone;
    }

    public String getCustomBgPathOnWatch() {
        return customBgPathOnWatch;
    }

    /**
     * A null or empty displayName falls back to the raw name, which may itself be null;
     * displayName "" with name "watch3" returns "watch3".
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(displayName)) {
            return name;
        }
        return displayName;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getLocalStatus() {
        return localStatus;
    }

    /**
     * Never null: null becomes "", and other names are trimmed, so " watch1 " returns "watch1".
     */
    public String getName() {
        if (name == null) {
            return "";
        }
        return name.trim();
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getPlaceHolderRes() {
        return placeHolderRes;
    }

    public String getRemark() {
        return remark;
    }

    public String getResolution() {
        return resolution;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        // Returns "" for a null uuid so callers get a non-null value.
        return uuid == null ? "" : uuid;
    }

    public WatchFaceFile getWatchFile() {
        return watchFile;
    }

    public boolean isPlaceHolder() {
        return isPlaceHolder;
    }

    public void setCustomBgPathOnPhone(String customBgPathOnPhone) {
        this.customBgPathOnPhone = customBgPathOnPhone;
    }

    public void setCustomBgPathOnWatch(String customBgPathOnWatch) {
        this.customBgPathOnWatch = customBgPathOnWatch;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPlaceHolder(boolean placeHolder) {
        isPlaceHolder = placeHolder;
    }

    public void setPlaceHolderRes(int placeHolderRes) {
        this.placeHolderRes = placeHolderRes;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWatchFile(WatchFaceFile watchFile) {
        this.watchFile = watchFile;
    }

    @Override
    public String toString() {
        // Prints raw name and displayName joined by "-", not the getter values.
        return "WatchFace{" +
                "name=" + name + "-" + displayName +
                ", uuid=" + uuid +
                ", localStatus=" + localStatus +
                ", picUrl='" + picUrl + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                ", watchFile=" + watchFile +
                ", customBgPathOnWatch=" + customBgPathOnWatch +
                ", customBgPathOnPhone=" + customBgPathOnPhone +
                ", resolution=" + resolution +
                ", fileSize=" + fileSize +
                ", remark=" + remark +
                '}';
    }

    /**
     * Field order here defines the Parcel layout that CREATOR.createFromParcel reads back; flags
     * are not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(picUrl);
        dest.writeString(fileUrl);
        dest.writeString(fileMd5);
        dest.writeInt(localStatus);

        dest.writeParcelable(watchFile, 0);
        dest.writeInt(placeHolderRes);
        // Stored as 1 or 0 because the flag is written as an int here.
        dest.writeInt(isPlaceHolder ? 1 : 0);
        dest.writeString(customBgPathOnWatch);
        dest.writeString(customBgPathOnPhone);
        dest.writeString(resolution);

        dest.writeLong(fileSize);
        dest.writeString(remark);
    }
}
