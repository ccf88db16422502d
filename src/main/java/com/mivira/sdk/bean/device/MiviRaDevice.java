/*
 * Describes one paired device as a Room row keyed by its MAC address, a Gson-mapped object and a
 * Parcelable, so one instance can be stored, parsed from JSON and passed between Android
 * components. The static setters ending in 2 write fields directly, and the CREATOR uses them to
 * rebuild an object in exactly the order writeToParcel emits fields, so those two methods must
 * always change together. Identity is the MAC alone: equals and hashCode compare only mac, which
 * matches the primary key. Both setMac and the CREATOR turn a null MAC into "" before storing it.
 */
package com.mivira.sdk.bean.device;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * dev bt封装类
 */
@Entity(tableName = "mivira_device")
public class MiviRaDevice implements Parcelable {
    private String deviceName; // 设备显示名称
    /**
     * Starts as "" rather than null, but setSn and setSn2 store null as given; getSn hides that by
     * returning "" for null.
     */
    private String sn = ""; // sn
    private String uuidStr; // 设备唯一uuid
    private String deviceType; // 设备类型
    private String deviceTypeName; // 设备类型名称
    private String deviceModel; // 设备型号
    /**
     * Gson reads and writes this field under the JSON key "type", not "miviraType".
     */
    @SerializedName("type")
    private int miviraType; // NewEra设备类型 0-默认类型 1-蓝牙手表 2-4G手表 3-蓝牙手环 4-蓝牙电子烟 5-蓝牙手机壳
    /**
     * Besides being the Room key, mac is the only input to equals and hashCode. Room expects a
     * non-null value here, which setMac and the CREATOR keep by substituting "" for null.
     */
    @PrimaryKey
    @NonNull
    private String mac = ""; // mac地址
    private String firmwareVersion; // 固件版本名称
    private int firmwareVersionCode; // 固件版本号
    private String appVersion; // APP版本名称
    private int appVersionCode; // APP版本号
    private int vid; // 产品ID
    private String imgUrl; // 图片链接
    private boolean valid; // 是否有效
    private int faceLimitNum;  // 表盘数量上限
    private String functionCard; // 功能卡
    private String healthCard; // 健康卡
    private int cid;
    private String watchFuncOnOff; // 手表自定义功能开关的配置
    private long latestConnectedTime; // 最新连接时间
    private int chipModel; // 0. 默认 1. 701 2. 707
    private String builtInWatchFaces; // 内置表盘
    private int flashSize; // 设备存储的flash大小

    /**
     * These static setters assign straight to the field with no null handling. setMac2, unlike
     * setMac, keeps a null as null, so the CREATOR clears null itself before calling it.
     */
    public static void setDeviceName2(MiviRaDevice object, String deviceName) {
        object.deviceName = deviceName;
    }

    public static void setSn2(MiviRaDevice object, String sn) {
        object.sn = sn;
    }

    public static void setUuidStr2(MiviRaDevice object, String uuidStr) {
        object.uuidStr = uuidStr;
    }

    public static void setDeviceType2(MiviRaDevice object, String deviceType) {
        object.deviceType = deviceType;
    }

    public static void setDeviceTypeName2(MiviRaDevice object, String deviceTypeName) {
        object.deviceTypeName = deviceTypeName;
    }

    public static void setDeviceModel2(MiviRaDevice object, String deviceModel) {
        object.deviceModel = deviceModel;
    }

    public static void setMac2(MiviRaDevice object, String mac) {
        object.mac = mac;
    }

    public static void setFirmwareVersion2(MiviRaDevice object, String firmwareVersion) {
        object.firmwareVersion = firmwareVersion;
    }

    public static void setFirmwareVersionCode2(MiviRaDevice object, int firmwareVersionCode) {
        object.firmwareVersionCode = firmwareVersionCode;
    }

    public static void setAppVersion2(MiviRaDevice object, String appVersion) {
        object.appVersion = appVersion;
    }

    public static void setAppVersionCode2(MiviRaDevice object, int appVersionCode) {
        object.appVersionCode = appVersionCode;
    }

    public static void setMiviraType2(MiviRaDevice object, int miviraType) {
        object.miviraType = miviraType;
    }

    public static void setVid2(MiviRaDevice object, int vid) {
        object.vid = vid;
    }

    public static void setImgUrl2(MiviRaDevice object, String imgUrl) {
        object.imgUrl = imgUrl;
    }

    public static void setFaceLimitNum2(MiviRaDevice object, int faceLimitNum) {
        object.faceLimitNum = faceLimitNum;
    }

    public static void setFunctionCard2(MiviRaDevice object, String functionCard) {
        object.functionCard = functionCard;
    }

    public static void setHealthCard2(MiviRaDevice object, String healthCard) {
        object.healthCard = healthCard;
    }

    public static void setWatchFuncOnOff2(MiviRaDevice object, String watchFuncOnOff) {
        object.watchFuncOnOff = watchFuncOnOff;
    }

    public static void setLatestConnectedTime2(MiviRaDevice object, long latestConnectedTime) {
        object.latestConnectedTime = latestConnectedTime;
    }

    public static void setChipModel2(MiviRaDevice object, int chipModel) {
        object.chipModel = chipModel;
    }

    public static void setBuiltInWatchFaces2(MiviRaDevice object, String builtInWatchFaces) {
        object.builtInWatchFaces = builtInWatchFaces;
    }

    public static void setFlashSize2(MiviRaDevice object, int flashSize) {
        object.flashSize = flashSize;
    }

    public int getMiviraType() {
        return miviraType;
    }

    /**
     * Maps a type code to the Chinese label that only toString uses. Codes 0 to 5 get fixed
     * labels, and any other code becomes the unknown label plus "_" and the number, e.g. 7 gives
     * "未知类型_7" and -1 gives "未知类型_-1".
     */
    private String miviraTypeName(int miviraType) {
        if (miviraType == 0) {
            return "默认类型";
        } else if (miviraType == 1) {
            return "蓝牙手表";
        } else if (miviraType == 2) {
            return "4G手表";
        } else if (miviraType == 3) {
            return "蓝牙手环";
        } else if (miviraType == 4) {
            return "蓝牙电子烟";
        } else if (miviraType == 5) {
            return "蓝牙手机壳";
        } else {
            return "未知类型" + "_" + miviraType;
        }
    }

    /**
     * Null is returned as "", so callers can use the result without a null check even after
     * setSn(null) or setSn2 with null.
     */
    public String getSn() {
        return sn == null ? "" : sn;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getVid() {
        return vid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getFirmwareVersionCode() {
        return firmwareVersionCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getMac() {
        return mac;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getUuidStr() {
        return uuidStr;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public long getLatestConnectedTime() {
        return latestConnectedTime;
    }

    public void setLatestConnectedTime(long latestConnectedTime) {
        this.latestConnectedTime = latestConnectedTime;
    }

    public int getFaceLimitNum() {
        return faceLimitNum;
    }

    public String getFunctionCard() {
        return functionCard;
    }

    public String getHealthCard() {
        return healthCard;
    }

    public String getWatchFuncOnOff() {
        return watchFuncOnOff;
    }

    public int getChipModel() {
        return chipModel;
    }

    public String getBuiltInWatchFaces() {
        return builtInWatchFaces;
    }

    public int getFlashSize() {
        return flashSize;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setMiviraType(int miviraType) {
        this.miviraType = miviraType;
    }

    public void setMac(String mac) {
        this.mac = mac == null ? "" : mac;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setFirmwareVersionCode(int firmwareVersionCode) {
        this.firmwareVersionCode = firmwareVersionCode;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setFaceLimitNum(int faceLimitNum) {
        this.faceLimitNum = faceLimitNum;
    }

    public void setFunctionCard(String functionCard) {
        this.functionCard = functionCard;
    }

    public void setHealthCard(String healthCard) {
        this.healthCard = healthCard;
    }

    public void setWatchFuncOnOff(String watchFuncOnOff) {
        this.watchFuncOnOff = watchFuncOnOff;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setUuidStr(String uuidStr) {
        this.uuidStr = uuidStr;
    }

    public void setChipModel(int chipModel) {
        this.chipModel = chipModel;
    }

    public void setBuiltInWatchFaces(String builtInWatchFaces) {
        this.builtInWatchFaces = builtInWatchFaces;
    }

    public void setFlashSize(int flashSize) {
        this.flashSize = flashSize;
    }

    /**
     * Prints only mac, sn, the type label, name, firmware name and code, and built-in faces. sn is
     * printed raw, so a null sn shows as "null" here while getSn returns "".
     */
    @Override
    public String toString() {
        return "MiviRaDevice{" +
                "mac=" + mac +

                ", sn=" + sn +

                ", miviraType=" + miviraTypeName(miviraType) +

                ", deviceName=" + deviceName +

                ", firmwareVersion=" + firmwareVersion +
                ", firmwareVersionCode=" + firmwareVersionCode +

                ", builtInWatchFaces=" + builtInWatchFaces +
                '}';
    }

    /**
     * Builds a new instance and assigns fields one by one; the String references are shared, but
     * Strings cannot change, so setters on the copy leave the original untouched. Because equals
     * compares only mac, copy().equals(this) is true.
     */
    public MiviRaDevice copy() {
        MiviRaDevice dev = new MiviRaDevice();
        dev.deviceName = deviceName;
        dev.sn = sn;
        dev.uuidStr = uuidStr;
        dev.deviceType = deviceType;
        dev.deviceTypeName = deviceTypeName;
        dev.deviceModel = deviceModel;
        dev.mac = mac;
        dev.firmwareVersion = firmwareVersion;
        dev.firmwareVersionCode = firmwareVersionCode;
        dev.appVersion = appVersion;
        dev.appVersionCode = appVersionCode;
        dev.vid = vid;
        dev.imgUrl = imgUrl;
        dev.valid = valid;
        dev.faceLimitNum = faceLimitNum;
        dev.functionCard = functionCard;
        dev.healthCard = healthCard;
        dev.watchFuncOnOff = watchFuncOnOff;
        dev.latestConnectedTime = latestConnectedTime;
        dev.miviraType = miviraType;

        dev.chipModel = chipModel;
        dev.builtInWatchFaces = builtInWatchFaces;
        dev.flashSize = flashSize;
        return dev;
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the Parcel layout, and createFromParcel reads back in the same
        // sequence. Note that flashSize comes before chipModel on both sides; reordering only one
        // side would silently swap those two ints, with no error.
        dest.writeString(deviceName);
        dest.writeString(sn);
        dest.writeString(uuidStr);
        dest.writeString(deviceType);
        dest.writeString(deviceTypeName);
        dest.writeString(deviceModel);
        dest.writeString(mac);
        dest.writeString(firmwareVersion);
        dest.writeInt(firmwareVersionCode);
        dest.writeString(appVersion);
        dest.writeInt(appVersionCode);
        dest.writeInt(vid);
        dest.writeString(imgUrl);
        dest.writeInt(valid ? 1 : 0); // 将布尔值转换为整数进行序列化

        dest.writeInt(faceLimitNum);
        dest.writeString(functionCard);
        dest.writeString(healthCard);
        dest.writeString(watchFuncOnOff);
        dest.writeLong(latestConnectedTime);
        dest.writeInt(miviraType);
        dest.writeInt(flashSize);
        dest.writeInt(chipModel);
        dest.writeString(builtInWatchFaces);
    }

    public static final Creator<MiviRaDevice> CREATOR = new Creator<MiviRaDevice>() {
        @Override
        public MiviRaDevice createFromParcel(Parcel in) {
            MiviRaDevice dev = new MiviRaDevice();
            setDeviceName2(dev, in.readString());
            setSn2(dev, in.readString());
            setUuidStr2(dev, in.readString());
            setDeviceType2(dev, in.readString());
            setDeviceTypeName2(dev, in.readString());
            setDeviceModel2(dev, in.readString());
            // readString gives null when null was written, so the value is reset to "" to keep the
            // key and equals non-null.
            String macStr = in.readString();
            if (macStr == null) macStr = "";
            setMac2(dev, macStr);
            setFirmwareVersion2(dev, in.readString());
            setFirmwareVersionCode2(dev, in.readInt());
            setAppVersion2(dev, in.readString());
            setAppVersionCode2(dev, in.readInt());
            setVid2(dev, in.readInt());
            setImgUrl2(dev, in.readString());
            // Only 1 becomes true; writeToParcel writes 1 or 0, and any other int read here gives
            // false.
            dev.setValid(in.readInt() == 1); // 将整数转换为布尔值

            setFaceLimitNum2(dev, in.readInt());
            setFunctionCard2(dev, in.readString());
            setHealthCard2(dev, in.readString());
            setWatchFuncOnOff2(dev, in.readString());
            setLatestConnectedTime2(dev, in.readLong());
            setMiviraType2(dev, in.readInt());
            setFlashSize2(dev, in.readInt());
            setChipModel2(dev, in.readInt());
            setBuiltInWatchFaces2(dev, in.readString());
            return dev;
        }

        @Override
        public MiviRaDevice[] newArray(int size) {
            // Clamping to 0 returns an empty array for a negative size instead of throwing
            // NegativeArraySizeException.
            return new MiviRaDevice[Math.max(size, 0)];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass never equals a plain MiviRaDevice,
        // even when the MACs match.
        if (o == null || getClass() != o.getClass()) return false;
        MiviRaDevice that = (MiviRaDevice) o;
        // Two devices with mac "AA" but different names or firmware are equal, so a Set or Map
        // keeps only one of them.
        return Objects.equals(mac, that.mac);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field equals compares, which keeps hash-based collections
        // consistent with equals.
        return Objects.hash(mac);
    }

}
