/*
 * Holds a device's details as plain mutable fields, with no annotations, Parcel support or
 * equality override, so two instances are equal only if they are the same object. Some fields
 * match MiviRaDevice under other names (name, uuid, model, type). status, importBatch, isActive,
 * testFlag and merchantName have no counterpart there. No rule links one field to another, and the
 * CHIP_MODEL_* and TYPE_* constants name the known codes, but the setters accept any int.
 */
package com.mivira.sdk.bean.device;

/**
 * MiviRaDeviceInfo
 */
public class MiviRaDeviceInfo {
    // 设备名称
    private  String name;

    // 设备唯一编号
    private String sn;

    // MAC地址
    private String mac;

    // 设备UUID
    private String uuid;

    // 设备型号
    private String model;

    // 设备固件版本
    private String firmwareVersion;

    // 固件版本号
    private  int firmwareVersionCode;

    // APP/SDK版本
    private String appVersion;

    // APP版本号
    private int appVersionCode;

    // 设备状态
    private int status;

    // 导入批次
    private int importBatch;

    // 是否激活状态
    private  int isActive;

    // 设备类型
    private int type;

    // 测试标志
    private int testFlag;

    // 商户名称
    private String merchantName;

    // 表盘上限
    private int faceLimitNum;

    // 功能卡标志
    private String functionCard;

    // 健康卡标志
    private String healthCard;

    // 手表flash大小
    private int flashSize;

    /**
     * 芯片型号，见 CHIP_MODEL_* 常量。
     */
    private int chipModel;

    /**
     * Shares its name and String type with MiviRaDevice.builtInWatchFaces; no format is checked
     * here.
     */
    private String builtInWatchFaces;

    /**
     * Accessors store and return values as given. Unlike MiviRaDevice, there is no null-to-empty
     * handling, so Strings stay null and ints stay 0 until set.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public int getFirmwareVersionCode() {
        return firmwareVersionCode;
    }

    public void setFirmwareVersionCode(int firmwareVersionCode) {
        this.firmwareVersionCode = firmwareVersionCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getImportBatch() {
        return importBatch;
    }

    public void setImportBatch(int importBatch) {
        this.importBatch = importBatch;
    }

    /**
     * An int code rather than a boolean, with no constant naming its values, so any int is
     * accepted and returned as stored.
     */
    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    /**
     * type uses the TYPE_* codes below, the same numbering as MiviRaDevice.miviraType. 0 has no
     * constant here, while MiviRaDevice labels it the default type.
     */
    public int getType() {
        return type;
    }

    /**
     * Accepts any int. A value outside the TYPE_* set, such as 0 or 9, is labelled by
     * MiviRaDevice's miviraTypeName as the default type or as "未知类型_9".
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getTestFlag() {
        return testFlag;
    }

    public void setTestFlag(int testFlag) {
        this.testFlag = testFlag;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public int getFaceLimitNum() {
        return faceLimitNum;
    }

    public void setFaceLimitNum(int faceLimitNum) {
        this.faceLimitNum = faceLimitNum;
    }

    public String getFunctionCard() {
        return functionCard;
    }

    public void setFunctionCard(String functionCard) {
        this.functionCard = functionCard;
    }

    public String getHealthCard() {
        return healthCard;
    }

    public void setHealthCard(String healthCard) {
        this.healthCard = healthCard;
    }

    public int getFlashSize() {
        return flashSize;
    }

    public void setFlashSize(int flashSize) {
        this.flashSize = flashSize;
    }

    /**
     * Returns the raw code; compare it with the CHIP_MODEL_* constants rather than with chip
     * numbers.
     */
    public int getChipModel() {
        return chipModel;
    }

    public void setChipModel(int chipModel) {
        this.chipModel = chipModel;
    }

    public String getBuiltInWatchFaces() {
        return builtInWatchFaces;
    }

    public void setBuiltInWatchFaces(String builtInWatchFaces) {
        this.builtInWatchFaces = builtInWatchFaces;
    }

    @Override
    public String toString() {
        // Most String fields are wrapped in single quotes, so a null name prints as name='null'.
        // functionCard, healthCard and builtInWatchFaces are printed without quotes.
        return "MiviRaDeviceInfo{" +
                "name='" + name + '\'' +
                ", sn='" + sn + '\'' +
                ", mac='" + mac + '\'' +
                ", uuid='" + uuid + '\'' +
                ", model='" + model + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", firmwareVersionCode=" + firmwareVersionCode +
                ", appVersion='" + appVersion + '\'' +
                ", appVersionCode=" + appVersionCode +
                ", status=" + status +
                ", importBatch=" + importBatch +
                ", isActive=" + isActive +
                ", testFlag=" + testFlag +
                ", merchantName='" + merchantName + '\'' +
                ", faceLimitNum=" + faceLimitNum +
                ", functionCard=" + functionCard +
                ", healthCard=" + healthCard +
                ", flashSize=" + flashSize +
                ", chipModel=" + chipModel +
                ", builtInWatchFaces=" + builtInWatchFaces +
                '}';
    }

    /**
     * Codes for chipModel, matching the 0/1/2 numbering noted on MiviRaDevice.chipModel, so a
     * value passes between the two classes unchanged.
     */
    public static final int CHIP_MODEL_DEFAULT = 0;
    /**
     * The code is 1 even though the name carries 701, so test chipModel == CHIP_MODEL_701, never
     * chipModel == 701.
     */
    public static final int CHIP_MODEL_701 = 1;
    public static final int CHIP_MODEL_707 = 2;


    /**
     * Codes for type. Keep them in step with miviraTypeName in MiviRaDevice, which labels 0-5 and
     * turns anything else into an unknown-type label.
     */
    public static final int TYPE_BLUETOOTH_WATCH = 1;
    public static final int TYPE_4G_WATCH = 2;
    public static final int TYPE_BLUETOOTH_WRISTBAND = 3;
    public static final int TYPE_BLUETOOTH_ELECTRIC_CIGARETTE = 4;
    /**
     * 5 is the highest code. A new type needs a constant here and a branch in miviraTypeName;
     * otherwise code 6, for example, prints as "未知类型_6".
     */
    public static final int TYPE_BLUETOOTH_PHONE_CASE = 5;
}
