// Stand-in for the vendor SDK: a simulated device. The one watch the SDK stand-in talks to, kept
// in memory. No radio and no real protocol: commands are answered from this state and from what
// the app sent, and watch-side actions (a measurement, "find my phone", a voice chat) are methods
// a host or test may call.
package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_filebrowse.bean.FileStruct;
import com.jieli.jl_filebrowse.bean.SDCardBean;
import com.jieli.jl_rcsp.model.RealTimeSportsData;
import com.jieli.jl_rcsp.model.RecordState;
import com.jieli.jl_rcsp.model.base.CommandBase;
import com.jieli.jl_rcsp.model.command.AlarmExpandCmd;
import com.jieli.jl_rcsp.model.command.SearchDevCmd;
import com.jieli.jl_rcsp.model.command.custom.CustomCmd;
import com.jieli.jl_rcsp.model.command.watch.PushInfoDataToDeviceCmd;
import com.jieli.jl_rcsp.model.device.AlarmBean;
import com.jieli.jl_rcsp.model.device.BatteryInfo;
import com.jieli.jl_rcsp.model.device.SportsInfo;
import com.jieli.jl_rcsp.model.device.health.FallDetection;
import com.jieli.jl_rcsp.model.device.health.HealthData;
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo;
import com.jieli.jl_rcsp.model.device.health.HeartRateMeasure;
import com.jieli.jl_rcsp.model.device.health.LiftWristDetection;
import com.jieli.jl_rcsp.model.device.health.SleepDetection;
import com.jieli.jl_rcsp.model.device.health.UserInfo;
import com.jieli.jl_rcsp.model.device.settings.v0.NetworkInfo;
import com.jieli.jl_rcsp.model.parameter.CustomParam;
import com.jieli.jl_rcsp.model.parameter.SearchDevParam;
import com.jieli.jl_rcsp.model.response.TargetInfoResponse;
import com.jieli.jl_rcsp.task.contacts.DeviceContacts;
import com.jieli.jl_rcsp.util.JL_Log;
import com.jieli.jl_rcsp.util.RcspUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The simulated watch.
 *
 * <p>Custom-command payloads the phone sends start with 0xFF and a command byte (see the app's
 * handlers). The watch answers with a CustomCmd whose payload starts with the command byte
 * (no 0xFF):
 * <ul>
 * <li>FF 04: battery, answer 04 charging percent</li>
 * <li>FF 08: firmware version, answer 08 code(2, big-endian) then the version name as one
 * length-prefixed field</li>
 * <li>FF 09: serial number, answer 09 then three length-prefixed fields: SN, type, on/off bytes</li>
 * <li>FF 10 lang: set language, answer 10 lang result(0 = ok)</li>
 * <li>FF 1C 03: drink reminder query; FF 1C status sh sm eh em interval(2): set; answer
 * 1C status sh sm eh em interval(2)</li>
 * <li>FF 1D 03 / FF 1D status sh sm eh em interval(2): the sedentary reminder, as FF 1C</li>
 * <li>FF 24 00: reminder sync, one answer 24 00 01 len reminder per stored reminder (24 00 00 when
 * none); FF 24 01|02 reminder: add or modify, answered like one sync entry; FF 24 03 uuid:
 * delete, answer 24 00 00</li>
 * <li>FF 1F year(2, big-endian) month day duration cycle: the menstrual cycle, answer 1F 00</li>
 * <li>FF 25 01: reset the classic-Bluetooth address, answer 25 01 new-address(ASCII)</li>
 * <li>FF 12 steps(2, big-endian): step target, answer 12 00</li>
 * <li>FF 0E len ascii: set the emergency contact; FF 0E: ask for it; answer 0E len ascii</li>
 * <li>FF 02 01 / FF 02 00: find-watch ringing on / off; the watch's "found" is FF 02 02</li>
 * <li>FF 0F app-flag len title len text: a phone notification (kept, not answered)</li>
 * <li>FF 35 result: the phone's answer to a music key (kept, not answered)</li>
 * <li>FF 13 / FF 03 type: camera page opened / capture result (kept, not answered)</li>
 * <li>FF 2B type code text: a wallet (type 1) or card holder (type 2) QR code of app code (kept)</li>
 * <li>FF 26 count days: the weather forecast, 8 bytes a day (kept)</li>
 * <li>FF 1B ...: navigation guidance (kept); FF 22 tag: a generic tag (not answered)</li>
 * <li>FF 1E 03 role text: an AI-chat text to play (kept; role 0 the user's, 1 the AI's)</li>
 * </ul>
 * Watch-side actions send: 0B hr (heart rate), 0A spo2, 19 high low (blood pressure),
 * 13 01 / 13 02 (shutter / close camera page), FF 1E type (AI chat: 1 start, 2 stop, 5 cancel)
 * 35 key (music keys: 1 play/pause, 2 next, 3 previous, 4 volume up, 5 down)
 * and a SearchDevCmd (find my phone). The watch's own events (the app's BaseCommandReceiver
 * EVENT_* codes): 30 01 factory reset, 30 02 percent battery; 31 01/02/03 camera page entered /
 * shutter / exited; 32 01 mode sport started, 32 02 type hour value(2) health value changed;
 * 33 01 weather request; 34 01 data sync starts, 34 02 record of the phone deleted.
 */
public final class SimulatedWatch {
    private static final String TAG = "SimulatedWatch";

    /** Connection events and everything the watch sends; delivered on the main looper. */
    public abstract static class Listener {
        public void onConnectionChanged(BluetoothDevice device, boolean connected) {
        }

        public void onWatchCommand(BluetoothDevice device, CommandBase cmd) {
        }

        public void onBattery(BluetoothDevice device, BatteryInfo info) {
        }

        public void onHealthData(BluetoothDevice device, HealthData data) {
        }

        public void onSportsState(BluetoothDevice device, int state) {
        }

        public void onRecordState(BluetoothDevice device, RecordState state) {
        }

        public void onAlarm(BluetoothDevice device, AlarmBean alarm, boolean ringing) {
        }

        public void onCurrentFace(BluetoothDevice device, String path) {
        }

        public void onMusicState(BluetoothDevice device, int devIndex, int cluster, boolean playing) {
        }
    }

    /** One watch-face file. */
    private static final class Face {
        final String path;
        final String name;
        final int sizeBytes;
        final String version;
        final String uuid;
        String customBgPath;

        Face(String path, String name, int sizeBytes, String version, String uuid) {
            this.path = path;
            this.name = name;
            this.sizeBytes = sizeBytes;
            this.version = version;
            this.uuid = uuid;
        }
    }

    /** A file or folder on a storage; cluster 0 is a storage's root folder. */
    private static final class StorageFile {
        final int devIndex;
        final int cluster;
        final int parent;
        final String name;
        final boolean file;

        StorageFile(int devIndex, int cluster, int parent, String name, boolean file) {
            this.devIndex = devIndex;
            this.cluster = cluster;
            this.parent = parent;
            this.name = name;
            this.file = file;
        }
    }

    /** One small file (sport record and the like). */
    private static final class SmallFile {
        final byte type;
        final short id;
        final byte[] data;

        SmallFile(byte type, short id, byte[] data) {
            this.type = type;
            this.id = id;
            this.data = data;
        }
    }

    public static final String DEFAULT_BLE_ADDRESS = "10:20:30:40:50:60";
    public static final String DEFAULT_EDR_ADDRESS = "10:20:30:40:50:61";
    public static final byte SMALL_FILE_SPORT = 2;
    public static final byte SMALL_FILE_SLEEP = 5;
    public static final int MIN_SPORT_SECONDS = 60;
    /** File system size, bytes. */
    private static final long STORAGE_BYTES = 16L * 1024 * 1024;
    private static final Pattern UUID_PATTERN =
            Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");

    private static volatile SimulatedWatch instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    // identity
    private String name = "Sim Watch";
    private String bleAddress = DEFAULT_BLE_ADDRESS;
    private String edrAddress = DEFAULT_EDR_ADDRESS;
    private String serialNumber = "SW0000000001";
    private String deviceType = "W1";
    private String firmwareVersionName = "1.0.0";
    private int firmwareVersionCode = 100;
    private int sdkType = 1;
    private int edrProfile = 0x82;
    private NetworkInfo networkInfo = new NetworkInfo("1.0.0", false);
    /** The watch can only be used after a firmware upgrade. */
    private boolean mandatoryUpgrade;
    /** The watch's resource files (fonts, pictures) are missing: it reports expand mode 1 until they are sent. */
    private boolean resourcesMissing;
    private final List<String> resources = new ArrayList<>();
    /** Function on/off bytes reported with the serial number (1 = on). */
    private byte[] functionSwitches = {1, 1, 1, 1, 1, 0};

    // link
    private boolean connected;
    private boolean systemInit;
    /** A damaged file system does not come up when the phone connects, until it is restored. */
    private boolean fileSystemDamaged;
    private int phoneStatus;
    private boolean otaInProgress;

    // battery
    private int battery = 80;
    private boolean charging;

    // settings
    private byte language;
    private byte[] drinkReminder = {0, 8, 0, 22, 0, 0, 120};
    private byte[] sedentaryReminder = {0, 9, 0, 18, 0, 0, 60};
    private int targetSteps = 8000;
    private String emergencyContact = "";
    private boolean findWatchRinging;
    private boolean cameraPageOpen;
    private int captureResult = -1;
    private final Map<Integer, String> qrCodes = new LinkedHashMap<>();
    /** Last turn-by-turn guidance the phone sent (FF 1B ...), without the header. */
    private byte[] navigation = new byte[0];
    /** Last weather forecast the phone sent (FF 26 ...), without the header. */
    private byte[] forecast = new byte[0];
    private final List<byte[]> reminders = new ArrayList<>();
    /** Phone notifications received: app flag, then the title and text fields. */
    private final List<byte[]> messages = new ArrayList<>();
    private int musicKeyResult = -1;
    /** The menstrual cycle the phone set (FF 1F ...), without the header. */
    private byte[] womenHealth = new byte[0];
    private HealthSettingInfo healthSettingInfo;
    private final List<DeviceContacts> contacts = new ArrayList<>();
    private final List<AlarmBean> alarms = new ArrayList<>();
    private final Map<Integer, AlarmExpandCmd.BellArg> bellArgs = new LinkedHashMap<>();
    private AlarmBean ringingAlarm;
    private PushInfoDataToDeviceCmd.Weather weather;

    // health
    private int steps = 3200;
    private int heartRate = 72;
    private int bloodOxygen = 98;
    private int bloodPressureHigh = 118;
    private int bloodPressureLow = 76;

    // sport
    private int sportState;
    private int sportType;
    private long sportStartTime;
    /** SystemClock.elapsedRealtime() at the start: a workout's time runs on the phone's clock. */
    private long sportStartElapsed;
    private int sportStepsAtStart;
    private final List<SmallFile> smallFiles = new ArrayList<>();
    private short nextFileId = 1;
    private short lastRecordFileId;
    private int lastRecordFileSize;

    // files
    private final List<Face> faces = new ArrayList<>();
    private String currentFacePath;
    private final List<SDCardBean> storages = new ArrayList<>();
    private final List<StorageFile> storageFiles = new ArrayList<>();
    private int nextCluster = 1;
    private final List<String> defaultBells = Arrays.asList("Bell 1", "Bell 2", "Bell 3");
    private int playingDev = -1;
    private int playingCluster = -1;
    private boolean musicPlaying;

    // voice
    private boolean recording;
    private final List<String> chatTexts = new ArrayList<>();

    private SimulatedWatch() {
        healthSettingInfo = new HealthSettingInfo();
        healthSettingInfo.setLiftWristDetection(new LiftWristDetection(1, (byte) 0, (byte) 0, (byte) 23, (byte) 59));
        healthSettingInfo.setSleepDetection(new SleepDetection((byte) 1, (byte) 22, (byte) 0, (byte) 7, (byte) 0));
        healthSettingInfo.setFallDetection(new FallDetection(false, (byte) 0, ""));
        healthSettingInfo.setHeartRateMeasure(new HeartRateMeasure(true, (byte) 0));
        healthSettingInfo.setUserInfo(new UserInfo(2000, (byte) 1, (byte) 1, (short) 170, (short) 60));
        faces.add(new Face("/WATCH1", "WATCH1", 180 * 1024, "1.0.0", "00000000-0000-4000-8000-000000000001"));
        faces.add(new Face("/WATCH2", "WATCH2", 220 * 1024, "1.0.0", "00000000-0000-4000-8000-000000000002"));
        currentFacePath = "/WATCH1";
        storages.add(new SDCardBean(0, SDCardBean.TYPE_FLASH, "Flash", true));
        bellArgs.put(0, new AlarmExpandCmd.BellArg(0, 5, 3, true, true));
        int music = addStorageFile(0, 0, "MUSIC", false);
        addStorageFile(0, 0, "RING.MP3", true);
        addStorageFile(0, music, "SONG1.MP3", true);
        addStorageFile(0, music, "SONG2.MP3", true);
    }

    public static SimulatedWatch getInstance() {
        if (instance == null) {
            synchronized (SimulatedWatch.class) {
                if (instance == null) instance = new SimulatedWatch();
            }
        }
        return instance;
    }

    // ---------------------------------------------------------------- listeners and link

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private interface Event {
        void send(Listener listener, BluetoothDevice device);
    }

    private void post(Event event) {
        final BluetoothDevice device = getDevice();
        mainHandler.post(() -> {
            for (Listener listener : listeners) {
                event.send(listener, device);
            }
        });
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized String getBleAddress() {
        return bleAddress;
    }

    public synchronized String getEdrAddress() {
        return edrAddress;
    }

    /** The watch as a BluetoothDevice of this phone's adapter; null without an adapter. */
    public BluetoothDevice getDevice() {
        return RcspUtil.getRemoteDevice(getBleAddress());
    }

    public synchronized boolean isWatch(BluetoothDevice device) {
        return device != null && (bleAddress.equalsIgnoreCase(device.getAddress())
                || edrAddress.equalsIgnoreCase(device.getAddress()));
    }

    /** The advertisement: name, then the serial number, both length-prefixed ASCII. */
    public synchronized byte[] getAdvertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeField(out, name.getBytes(StandardCharsets.UTF_8));
        writeField(out, serialNumber.getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized boolean isSystemInit() {
        return connected && systemInit;
    }

    /** The phone connects: the watch accepts and brings its file system up. */
    public void connect() {
        synchronized (this) {
            if (connected) return;
            connected = true;
            systemInit = !fileSystemDamaged;
        }
        JL_Log.i(TAG, "connected");
        post((l, d) -> l.onConnectionChanged(d, true));
    }

    /** Watch side: the file system is damaged; from the next connection on it is not ready. */
    public synchronized void damageFileSystem() {
        fileSystemDamaged = true;
    }

    /** The phone restores the file system: it is formatted back to ready. False when not connected. */
    synchronized boolean restoreFileSystem() {
        if (!connected) return false;
        fileSystemDamaged = false;
        systemInit = true;
        return true;
    }

    public void disconnect() {
        synchronized (this) {
            if (!connected) return;
            connected = false;
            systemInit = false;
            findWatchRinging = false;
            recording = false;
        }
        JL_Log.i(TAG, "disconnected");
        post((l, d) -> l.onConnectionChanged(d, false));
    }

    public synchronized boolean isOtaInProgress() {
        return otaInProgress;
    }

    synchronized void setOtaInProgress(boolean otaInProgress) {
        this.otaInProgress = otaInProgress;
    }

    // ---------------------------------------------------------------- device info

    public synchronized TargetInfoResponse getTargetInfo() {
        TargetInfoResponse info = new TargetInfoResponse();
        info.setName(name);
        info.setQuantity(battery);
        info.setVersionName(firmwareVersionName);
        info.setVersionCode(firmwareVersionCode);
        info.setSdkType(sdkType);
        info.setEdrProfile(edrProfile);
        info.setEdrAddr(edrAddress);
        info.setPhoneStatus(phoneStatus);
        info.setSportsInfo(new SportsInfo(sportState, sportType, lastRecordFileId, lastRecordFileSize));
        info.setNetworkInfo(networkInfo);
        info.setMandatoryUpgrade(mandatoryUpgrade);
        info.setExpandMode(resourcesMissing ? 1 : 0);
        return info;
    }

    public synchronized BatteryInfo getBatteryInfo() {
        return new BatteryInfo(battery, charging);
    }

    /** Watch side: the battery level changes. */
    public void setBattery(int percent, boolean isCharging) {
        final BatteryInfo info;
        synchronized (this) {
            battery = Math.max(0, Math.min(100, percent));
            charging = isCharging;
            info = new BatteryInfo(battery, charging);
        }
        if (isConnected()) {
            post((l, d) -> l.onBattery(d, info));
            sendCustom(new byte[]{0x30, 0x02, (byte) info.getBattery()});
        }
    }

    /** Watch side: a call starts (1) or ends (0). */
    public synchronized void setPhoneStatus(int status) {
        phoneStatus = status;
    }

    public synchronized String getSerialNumber() {
        return serialNumber;
    }

    public synchronized NetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    // ---------------------------------------------------------------- commands

    /**
     * A command from the phone. Returns the command with its status set (0 = ok, 1 = refused),
     * and sends any answers as watch commands.
     */
    public CommandBase handleCommand(CommandBase cmd) {
        if (cmd instanceof CustomCmd) {
            CustomParam param = ((CustomCmd) cmd).getParam();
            byte[] payload = param == null ? null : param.getParamData();
            List<byte[]> answers = handleCustom(payload);
            cmd.setStatus((byte) 0);
            for (byte[] answer : answers) {
                sendCustom(answer);
            }
        } else if (cmd instanceof SearchDevCmd) {
            SearchDevParam param = ((SearchDevCmd) cmd).getParam();
            synchronized (this) {
                findWatchRinging = param != null && param.getOp() == 1;
            }
            cmd.setStatus((byte) 0);
        } else {
            cmd.setStatus((byte) 1);
        }
        return cmd;
    }

    /** The phone's answer to a command the watch started. */
    public void handleResponse(CommandBase cmd) {
        JL_Log.d(TAG, "phone answered " + cmd);
    }

    private void sendCustom(byte[] payload) {
        final CustomCmd cmd = new CustomCmd(new CustomParam(payload));
        post((l, d) -> l.onWatchCommand(d, cmd));
    }

    private synchronized List<byte[]> handleCustom(byte[] data) {
        List<byte[]> answers = new ArrayList<>();
        if (data == null || data.length < 2 || data[0] != (byte) 0xFF) {
            JL_Log.w(TAG, "ignored custom payload " + hex(data));
            return answers;
        }
        byte code = data[1];
        switch (code) {
            case 0x04:
                answers.add(new byte[]{0x04, (byte) (charging ? 1 : 0), (byte) battery});
                break;
            case 0x08: {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(0x08);
                out.write((firmwareVersionCode >> 8) & 0xFF);
                out.write(firmwareVersionCode & 0xFF);
                writeField(out, firmwareVersionName.getBytes(StandardCharsets.UTF_8));
                answers.add(out.toByteArray());
                break;
            }
            case 0x09: {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(0x09);
                writeField(out, serialNumber.getBytes(StandardCharsets.US_ASCII));
                writeField(out, deviceType.getBytes(StandardCharsets.US_ASCII));
                writeField(out, functionSwitches);
                answers.add(out.toByteArray());
                break;
            }
            case 0x10:
                if (data.length >= 3) {
                    language = data[2];
                    answers.add(new byte[]{0x10, language, 0x00});
                } else {
                    answers.add(new byte[]{0x10, language, 0x01});
                }
                break;
            case 0x1C:
                if (data.length >= 9) {
                    drinkReminder = Arrays.copyOfRange(data, 2, 9);
                }
                answers.add(concat(new byte[]{0x1C}, drinkReminder));
                break;
            case 0x1F:
                womenHealth = Arrays.copyOfRange(data, 2, data.length);
                answers.add(new byte[]{0x1F, 0x00});
                break;
            case 0x1D:
                if (data.length >= 9) {
                    sedentaryReminder = Arrays.copyOfRange(data, 2, 9);
                }
                answers.add(concat(new byte[]{0x1D}, sedentaryReminder));
                break;
            case 0x24:
                handleReminder(data, answers);
                break;
            case 0x25: {
                edrAddress = nextAddress(edrAddress);
                answers.add(concat(new byte[]{0x25, 0x01}, edrAddress.getBytes(StandardCharsets.US_ASCII)));
                break;
            }
            case 0x12:
                if (data.length >= 4) {
                    targetSteps = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
                    answers.add(new byte[]{0x12, 0x00});
                } else {
                    answers.add(new byte[]{0x12, 0x01});
                }
                break;
            case 0x0E:
                if (data.length >= 3 && data.length >= 3 + (data[2] & 0xFF)) {
                    emergencyContact = new String(data, 3, data[2] & 0xFF, StandardCharsets.US_ASCII);
                }
                byte[] contact = emergencyContact.getBytes(StandardCharsets.US_ASCII);
                answers.add(concat(new byte[]{0x0E, (byte) contact.length}, contact));
                break;
            case 0x02:
                findWatchRinging = data.length >= 3 && data[2] == 0x01;
                break;
            case 0x13:
                cameraPageOpen = data.length < 3 || data[2] != 0x03;
                break;
            case 0x03:
                captureResult = data.length >= 3 ? data[2] : -1;
                break;
            case 0x2B:
                if (data.length >= 4) {
                    qrCodes.put(data[2] * 256 + data[3], new String(data, 4, data.length - 4, StandardCharsets.UTF_8));
                }
                break;
            case 0x22:
                // generic tag: accepted, nothing to keep
                break;
            case 0x1B:
                navigation = Arrays.copyOfRange(data, 2, data.length);
                break;
            case 0x26:
                forecast = Arrays.copyOfRange(data, 2, data.length);
                break;
            case 0x0F:
                if (data.length >= 4) messages.add(Arrays.copyOfRange(data, 2, data.length));
                break;
            case 0x35:
                musicKeyResult = data.length >= 3 ? data[2] : -1;
                break;
            case 0x1E:
                // AI chat: 03 role text, a text the watch plays (role 0 the user's, 1 the AI's)
                if (data.length >= 4 && data[2] == 0x03) {
                    chatTexts.add((data[3] == 1 ? "AI: " : "Me: ")
                            + new String(data, 4, data.length - 4, StandardCharsets.UTF_8));
                }
                break;
            default:
                JL_Log.w(TAG, "unknown custom command " + hex(data));
                break;
        }
        return answers;
    }

    private void handleReminder(byte[] data, List<byte[]> answers) {
        byte op = data.length >= 3 ? data[2] : 0;
        byte[] body = data.length > 3 ? Arrays.copyOfRange(data, 3, data.length) : new byte[0];
        switch (op) {
            case 0x00:
                for (byte[] reminder : reminders) {
                    answers.add(reminderAnswer(reminder));
                }
                if (reminders.isEmpty()) answers.add(new byte[]{0x24, 0x00, 0x00});
                break;
            case 0x01:
            case 0x02: {
                String uuid = findUuid(body);
                if (uuid != null) removeReminder(uuid);
                reminders.add(body);
                answers.add(reminderAnswer(body));
                break;
            }
            case 0x03:
                removeReminder(new String(body, StandardCharsets.UTF_8));
                answers.add(new byte[]{0x24, 0x00, 0x00});
                break;
            default:
                answers.add(new byte[]{0x24, 0x01});
                break;
        }
    }

    private static byte[] reminderAnswer(byte[] reminder) {
        return concat(new byte[]{0x24, 0x00, 0x01, (byte) reminder.length}, reminder);
    }

    private void removeReminder(String uuid) {
        byte[] key = uuid.getBytes(StandardCharsets.UTF_8);
        for (Iterator<byte[]> it = reminders.iterator(); it.hasNext(); ) {
            if (indexOf(it.next(), key) >= 0) it.remove();
        }
    }

    private static String findUuid(byte[] data) {
        Matcher matcher = UUID_PATTERN.matcher(new String(data, StandardCharsets.ISO_8859_1));
        return matcher.find() ? matcher.group() : null;
    }

    public synchronized int getTargetSteps() {
        return targetSteps;
    }

    public synchronized byte getLanguage() {
        return language;
    }

    public synchronized String getEmergencyContact() {
        return emergencyContact;
    }

    public synchronized boolean isFindWatchRinging() {
        return findWatchRinging;
    }

    public synchronized byte[] getForecast() {
        return forecast;
    }

    public synchronized byte[] getNavigation() {
        return navigation.clone();
    }

    /** The chat texts the watch played, "Me: " or "AI: " and the text, oldest first. */
    public synchronized List<String> getChatTexts() {
        return new ArrayList<>(chatTexts);
    }

    public synchronized boolean isCameraPageOpen() {
        return cameraPageOpen;
    }

    /** The notifications the phone sent, as "flag|title|text". */
    public synchronized List<String> getMessages() {
        List<String> list = new ArrayList<>();
        for (byte[] m : messages) {
            int titleLength = m[1] & 0xFF;
            String title = new String(m, 2, titleLength, StandardCharsets.UTF_8);
            String text = new String(m, 3 + titleLength, m[2 + titleLength] & 0xFF, StandardCharsets.UTF_8);
            list.add(m[0] + "|" + title + "|" + text);
        }
        return list;
    }

    /** The phone's answer to the last music key, or -1 before any. */
    public synchronized int getMusicKeyResult() {
        return musicKeyResult;
    }

    /** The last capture result the phone sent (0 saved, 3 failed ...), -1 before any. */
    public synchronized int getCaptureResult() {
        return captureResult;
    }

    /** The QR code text the phone sent for this page type and app code, null when none. */
    public synchronized String getQrCode(int type, int code) {
        return qrCodes.get(type * 256 + code);
    }

    public synchronized int getReminderCount() {
        return reminders.size();
    }

    /** A date reminder the wearer set on the watch itself, in the form the phone sends one. */
    public synchronized void addReminder(byte[] reminder) {
        reminders.add(reminder.clone());
    }

    /** The wearer deletes every date reminder on the watch. */
    public synchronized void clearReminders() {
        reminders.clear();
    }

    public synchronized byte[] getWomenHealth() {
        return womenHealth.clone();
    }

    public synchronized void setWeather(PushInfoDataToDeviceCmd.Weather weather) {
        this.weather = weather;
    }

    public synchronized PushInfoDataToDeviceCmd.Weather getWeather() {
        return weather;
    }

    // ---------------------------------------------------------------- watch-side actions

    /** The user taps "found" on the ringing watch. */
    public void confirmFound() {
        synchronized (this) {
            if (!connected) return;
            findWatchRinging = false;
        }
        sendCustom(new byte[]{(byte) 0xFF, 0x02, 0x02});
    }

    /** The user starts "find my phone" on the watch. */
    public void findPhone(int timeoutSec) {
        if (!isConnected()) return;
        final SearchDevCmd cmd = new SearchDevCmd(new SearchDevParam(1, 0, timeoutSec));
        post((l, d) -> l.onWatchCommand(d, cmd));
    }

    /** The user stops "find my phone" on the watch. */
    public void stopFindPhone() {
        if (!isConnected()) return;
        final SearchDevCmd cmd = new SearchDevCmd(new SearchDevParam(0, 0, 0));
        post((l, d) -> l.onWatchCommand(d, cmd));
    }

    /** The user presses a music key on the watch (1 play/pause, 2 next, 3 previous, 4 volume up, 5 down). */
    public void pressMusicKey(int key) {
        if (!isConnected()) return;
        synchronized (this) {
            musicKeyResult = -1;
        }
        sendCustom(new byte[]{0x35, (byte) key});
    }

    /** The user resets the watch to factory settings: its stored data is gone. */
    public void restoreFactory() {
        synchronized (this) {
            if (!connected) return;
            steps = 0;
            alarms.clear();
            reminders.clear();
            contacts.clear();
        }
        sendCustom(new byte[]{0x30, 0x01});
    }

    /** The watch's camera page: opened (1), shutter pressed (2) or closed (3). */
    public void capturePage(int event) {
        if (!isConnected()) return;
        sendCustom(new byte[]{0x31, (byte) event});
    }

    /** The user starts a sport of this mode on the watch. */
    public void startSportOnWatch(int mode) {
        if (!startSports(mode)) return;
        sendCustom(new byte[]{0x32, 0x01, (byte) mode});
    }

    /** A health value of one hour changed on the watch (type as HealthData's types). */
    public void healthDataChanged(int type, int hour, int value) {
        if (!isConnected()) return;
        sendCustom(new byte[]{0x32, 0x02, (byte) type, (byte) hour, (byte) (value >> 8), (byte) value});
    }

    /** The watch asks the phone for the weather. */
    public void requestWeather() {
        if (!isConnected()) return;
        sendCustom(new byte[]{0x33, 0x01});
    }

    /** The watch starts syncing its data to the phone. */
    public void startDataSync() {
        if (!isConnected()) return;
        sendCustom(new byte[]{0x34, 0x01});
    }

    /** The user deletes the phone's record on the watch. */
    public void deletePhoneRecord() {
        if (!isConnected()) return;
        sendCustom(new byte[]{0x34, 0x02});
    }

    /** The user presses the shutter (true) or leaves the camera page (false) on the watch. */
    public void remoteShutter(boolean takePhoto) {
        if (!isConnected()) return;
        sendCustom(new byte[]{0x13, (byte) (takePhoto ? 0x01 : 0x02)});
    }

    /** The watch measures a heart rate. */
    public void measureHeartRate(int bpm) {
        synchronized (this) {
            if (!connected) return;
            heartRate = bpm;
        }
        sendCustom(new byte[]{0x0B, (byte) bpm});
        final HealthData data = new HealthData(HealthData.TYPE_HEART_RATE, new int[]{bpm}, System.currentTimeMillis());
        post((l, d) -> l.onHealthData(d, data));
    }

    /** The watch measures the blood oxygen. */
    public void measureBloodOxygen(int percent) {
        synchronized (this) {
            if (!connected) return;
            bloodOxygen = percent;
        }
        sendCustom(new byte[]{0x0A, (byte) percent});
        final HealthData data = new HealthData(HealthData.TYPE_BLOOD_OXYGEN, new int[]{percent}, System.currentTimeMillis());
        post((l, d) -> l.onHealthData(d, data));
    }

    /** The watch measures the blood pressure. */
    public void measureBloodPressure(int high, int low) {
        synchronized (this) {
            if (!connected) return;
            bloodPressureHigh = high;
            bloodPressureLow = low;
        }
        sendCustom(new byte[]{0x19, (byte) high, (byte) low});
        final HealthData data = new HealthData(HealthData.TYPE_BLOOD_PRESSURE, new int[]{high, low}, System.currentTimeMillis());
        post((l, d) -> l.onHealthData(d, data));
    }

    /** The wearer walks: today's step count grows. */
    public void walk(int addedSteps) {
        final int total;
        synchronized (this) {
            steps += Math.max(0, addedSteps);
            total = steps;
        }
        if (!isConnected()) return;
        final HealthData data = new HealthData(HealthData.TYPE_STEP,
                new int[]{total, getStepDistance(), getStepCalories()}, System.currentTimeMillis());
        post((l, d) -> l.onHealthData(d, data));
    }

    /** Today's distance in metres: the steps times the wearer's stride (0.415 of the height, 170 cm unset). */
    public synchronized int getStepDistance() {
        UserInfo user = healthSettingInfo.getUserInfo();
        int height = user != null && user.getHeight() > 0 ? user.getHeight() : 170;
        return (int) (steps * height * 0.415 / 100);
    }

    /** Today's calories in kcal: about 1.036 kcal per kg of weight and km walked (60 kg unset). */
    public synchronized int getStepCalories() {
        UserInfo user = healthSettingInfo.getUserInfo();
        int weight = user != null && user.getWeight() > 0 ? user.getWeight() : 60;
        return (int) (weight * getStepDistance() / 1000.0 * 1.036);
    }

    public synchronized int getSteps() {
        return steps;
    }

    public synchronized int getHeartRate() {
        return heartRate;
    }

    public synchronized int getBloodOxygen() {
        return bloodOxygen;
    }

    public synchronized int[] getBloodPressure() {
        return new int[]{bloodPressureHigh, bloodPressureLow};
    }

    // ---------------------------------------------------------------- voice (AI chat)

    /**
     * The user talks to the watch: an AI-chat start command, then the record states start, one
     * data block per blockSize bytes of voice, and end. The voice frames are sent as they are
     * given (the stand-in codec passes bytes through).
     */
    public boolean speak(byte[] voice, int blockSize) {
        synchronized (this) {
            if (!connected || recording) return false;
            recording = true;
        }
        sendCustom(new byte[]{(byte) 0xFF, 0x1E, 0x01});
        final RecordState.RecordParam param = new RecordState.RecordParam(1, 16000, 0);
        post((l, d) -> l.onRecordState(d, new RecordState(RecordState.STATE_START, 0, "start", null, new byte[0], param)));
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        int step = Math.max(1, blockSize);
        for (int offset = 0; offset < voice.length; offset += step) {
            final byte[] block = Arrays.copyOfRange(voice, offset, Math.min(voice.length, offset + step));
            all.write(block, 0, block.length);
            final byte[] soFar = all.toByteArray();
            post((l, d) -> l.onRecordState(d, new RecordState(RecordState.STATE_DATA, 0, "data", block, soFar, param)));
        }
        final byte[] total = all.toByteArray();
        post((l, d) -> l.onRecordState(d, new RecordState(RecordState.STATE_END, 0, "end", null, total, param)));
        synchronized (this) {
            recording = false;
        }
        return true;
    }

    // ---------------------------------------------------------------- sports

    /**
     * Starts a workout; when one runs already, true only for its own type (the phone joins it).
     * A workout under MIN_SPORT_SECONDS leaves no record file when it stops.
     */
    public boolean startSports(int type) {
        synchronized (this) {
            if (!connected) return false;
            if (sportState != 0) return sportType == type;
            sportState = 1;
            sportType = type;
            sportStartTime = System.currentTimeMillis();
            sportStartElapsed = SystemClock.elapsedRealtime();
            sportStepsAtStart = steps;
        }
        post((l, d) -> l.onSportsState(d, 1));
        return true;
    }

    /** Stops the workout and stores its record file; false when none runs. */
    public boolean stopSports() {
        synchronized (this) {
            if (sportState == 0) return false;
            long now = sportClock();
            lastRecordFileId = 0;
            lastRecordFileSize = 0;
            if (now - sportStartTime >= MIN_SPORT_SECONDS * 1000L) {
                byte[] record = buildSportRecord(now);
                short id = nextFileId++;
                smallFiles.add(new SmallFile(SMALL_FILE_SPORT, id, record));
                lastRecordFileId = id;
                lastRecordFileSize = record.length;
            }
            steps = sportStepsAtStart + sportSteps(now);
            sportState = 0;
        }
        post((l, d) -> l.onSportsState(d, 0));
        return true;
    }

    public synchronized int getSportState() {
        return sportState;
    }

    /** Live figures of the running workout, computed from the time since it started; null when none runs. */
    public synchronized RealTimeSportsData readRealTimeSportsData() {
        if (sportState == 0) return null;
        long now = sportClock();
        int seconds = (int) ((now - sportStartTime) / 1000);
        int sportSteps = sportSteps(now);
        RealTimeSportsData data = new RealTimeSportsData();
        data.setStep(sportSteps);
        data.setDistance(sportSteps * 0.0007f);
        data.setCalorie(sportSteps / 25);
        data.setHeartRate(heartRate + Math.min(60, seconds / 10));
        data.setDuration(seconds);
        int speed = seconds == 0 ? 0 : (int) (data.getDistance() * 3600 * 100 / seconds);
        data.setSpeed(speed);
        data.setPace(speed == 0 ? 0 : 360000 / speed);
        return data;
    }

    /** The time of the running workout: its start plus the time elapsed since. */
    private long sportClock() {
        return sportStartTime + SystemClock.elapsedRealtime() - sportStartElapsed;
    }

    /** Two steps a second of workout. */
    private int sportSteps(long now) {
        return (int) ((now - sportStartTime) / 500);
    }

    /**
     * A record file in the watch's layout: a 13-byte header (type, version, interval), the start
     * time block, one sample block per interval (heart rate, step frequency, speed), the end block
     * and a summary (duration, distance in tens of metres, calories, steps, recovery time).
     */
    private byte[] buildSportRecord(long stopTime) {
        int interval = 5;
        int seconds = (int) ((stopTime - sportStartTime) / 1000);
        int sportSteps = sportSteps(stopTime);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] header = new byte[13];
        header[0] = (byte) sportType;
        header[1] = 1;
        header[2] = (byte) interval;
        out.write(header, 0, header.length);
        out.write(0);
        out.write(4);
        writeLittle(out, RcspUtil.timeToInt(sportStartTime), 4);
        int samples = Math.min(100, seconds / interval);
        for (int i = 0; i < samples; i++) {
            out.write(1);
            out.write(5);
            out.write(heartRate + Math.min(60, i * interval / 10));
            writeLittle(out, 120, 2);
            writeLittle(out, 504, 2);
        }
        out.write(0xFF);
        out.write(4);
        writeLittle(out, RcspUtil.timeToInt(stopTime), 4);
        writeLittle(out, seconds, 2);
        writeLittle(out, 0, 4);
        writeLittle(out, (int) (sportSteps * 0.7f / 10), 2);
        writeLittle(out, sportSteps / 25, 2);
        writeLittle(out, sportSteps, 4);
        writeLittle(out, seconds / 60, 2);
        return out.toByteArray();
    }

    /**
     * The watch records a night: deep sleep from sleepStart, then light sleep. Its sleep file holds
     * the day the night ends on (packed time, 4 bytes big-endian), then blocks of session, type,
     * length, payload: a stage (session 1 deep / 2 light, type 5: start packed(4), minutes(2)) and
     * the analysis (session and type 255: grade, deep %, light %, REM %, marks, deep grade, awake).
     */
    public synchronized void recordNight(long sleepStart, int deepMinutes, int lightMinutes) {
        long lightStart = sleepStart + deepMinutes * 60_000L;
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTimeInMillis(lightStart + lightMinutes * 60_000L);
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeBig(out, RcspUtil.timeToInt(day.getTimeInMillis()), 4);
        out.write(1);
        out.write(SMALL_FILE_SLEEP);
        out.write(6);
        writeBig(out, RcspUtil.timeToInt(sleepStart), 4);
        writeBig(out, deepMinutes, 2);
        out.write(2);
        out.write(SMALL_FILE_SLEEP);
        out.write(6);
        writeBig(out, RcspUtil.timeToInt(lightStart), 4);
        writeBig(out, lightMinutes, 2);
        int total = Math.max(1, deepMinutes + lightMinutes);
        out.write(255);
        out.write(255);
        out.write(7);
        out.write(Math.min(100, total * 100 / 480));
        out.write(deepMinutes * 100 / total);
        out.write(lightMinutes * 100 / total);
        out.write(0);
        out.write(0);
        out.write(Math.min(100, deepMinutes * 100 / 120));
        out.write(0);
        smallFiles.add(new SmallFile(SMALL_FILE_SLEEP, nextFileId++, out.toByteArray()));
    }

    private static void writeBig(ByteArrayOutputStream out, int value, int len) {
        for (int i = len - 1; i >= 0; i--) out.write(value >>> (8 * i));
    }

    /** Ids and sizes of the small files of a type. */
    public synchronized List<int[]> listSmallFiles(byte type) {
        List<int[]> list = new ArrayList<>();
        for (SmallFile file : smallFiles) {
            if (file.type == type) list.add(new int[]{file.id, file.data.length});
        }
        return list;
    }

    public synchronized byte[] readSmallFile(byte type, short id) {
        for (SmallFile file : smallFiles) {
            if (file.type == type && file.id == id) return file.data.clone();
        }
        return null;
    }

    public synchronized boolean deleteSmallFile(byte type, short id) {
        for (Iterator<SmallFile> it = smallFiles.iterator(); it.hasNext(); ) {
            SmallFile file = it.next();
            if (file.type == type && file.id == id) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- health settings

    /** The drink-water reminder as the watch keeps it: status sh sm eh em interval(2). */
    public synchronized byte[] getDrinkReminder() {
        return drinkReminder.clone();
    }

    /** The sedentary reminder as the watch keeps it: status sh sm eh em interval(2). */
    public synchronized byte[] getSedentaryReminder() {
        return sedentaryReminder.clone();
    }

    public synchronized HealthSettingInfo getHealthSettingInfo() {
        return healthSettingInfo.copy();
    }

    /** Takes over each part the app set; parts left null stay as they were. */
    public synchronized void setHealthSettingInfo(HealthSettingInfo info) {
        if (info == null) return;
        HealthSettingInfo copy = info.copy();
        if (copy.getLiftWristDetection() != null) healthSettingInfo.setLiftWristDetection(copy.getLiftWristDetection());
        if (copy.getSleepDetection() != null) healthSettingInfo.setSleepDetection(copy.getSleepDetection());
        if (copy.getFallDetection() != null) healthSettingInfo.setFallDetection(copy.getFallDetection());
        if (copy.getHeartRateMeasure() != null) healthSettingInfo.setHeartRateMeasure(copy.getHeartRateMeasure());
        if (copy.getUserInfo() != null) healthSettingInfo.setUserInfo(copy.getUserInfo());
    }

    // ---------------------------------------------------------------- contacts

    public synchronized List<DeviceContacts> getContacts() {
        return new ArrayList<>(contacts);
    }

    public synchronized void setContacts(List<DeviceContacts> list) {
        contacts.clear();
        short id = 1;
        for (DeviceContacts contact : list) {
            contacts.add(new DeviceContacts(id++, new String(DeviceContacts.getTextData(contact.getName()), StandardCharsets.UTF_8),
                    contact.getMobile()));
        }
    }

    // ---------------------------------------------------------------- alarms

    public synchronized List<AlarmBean> getAlarms() {
        List<AlarmBean> list = new ArrayList<>();
        for (AlarmBean bean : alarms) list.add(bean.copy());
        return list;
    }

    /** Adds an alarm (the next free index) or replaces the one with the same index. */
    public synchronized AlarmBean saveAlarm(AlarmBean bean) {
        AlarmBean copy = bean.copy();
        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i).getIndex() == copy.getIndex()) {
                alarms.set(i, copy);
                return copy.copy();
            }
        }
        byte index = 0;
        boolean used = true;
        while (used) {
            used = false;
            for (AlarmBean alarm : alarms) {
                if (alarm.getIndex() == index) {
                    used = true;
                    index++;
                    break;
                }
            }
        }
        copy.setIndex(index);
        alarms.add(copy);
        return copy.copy();
    }

    public synchronized boolean deleteAlarm(byte index) {
        for (Iterator<AlarmBean> it = alarms.iterator(); it.hasNext(); ) {
            if (it.next().getIndex() == index) {
                it.remove();
                bellArgs.remove((int) index);
                return true;
            }
        }
        return false;
    }

    public synchronized AlarmExpandCmd.BellArg getBellArg(int index) {
        AlarmExpandCmd.BellArg arg = bellArgs.get(index);
        if (arg == null) arg = new AlarmExpandCmd.BellArg(index, 5, 3, true, true);
        return new AlarmExpandCmd.BellArg(index, arg.getInterval(), arg.getCount(), arg.isCanSetInterval(), arg.isCanSetCount());
    }

    public synchronized void setBellArg(AlarmExpandCmd.BellArg arg) {
        bellArgs.put(arg.getIndex(), new AlarmExpandCmd.BellArg(arg.getIndex(),
                Math.max(5, Math.min(30, arg.getInterval())), Math.max(1, Math.min(10, arg.getCount())), true, true));
    }

    /** An open alarm with this index starts ringing; false when there is none. */
    public boolean ringAlarm(byte index) {
        final AlarmBean ringing;
        synchronized (this) {
            if (!connected) return false;
            AlarmBean found = null;
            for (AlarmBean alarm : alarms) {
                if (alarm.getIndex() == index && alarm.isOpen()) found = alarm;
            }
            if (found == null) return false;
            ringingAlarm = found;
            ringing = found.copy();
        }
        post((l, d) -> l.onAlarm(d, ringing, true));
        return true;
    }

    /** Stops the ringing alarm; false when none rings. */
    public boolean stopAlarmBell() {
        final AlarmBean stopped;
        synchronized (this) {
            if (ringingAlarm == null) return false;
            stopped = ringingAlarm.copy();
            ringingAlarm = null;
        }
        post((l, d) -> l.onAlarm(d, stopped, false));
        return true;
    }

    public synchronized boolean isAlarmRinging() {
        return ringingAlarm != null;
    }

    // ---------------------------------------------------------------- storage and faces

    public synchronized List<SDCardBean> getOnlineStorages() {
        List<SDCardBean> list = new ArrayList<>();
        for (SDCardBean bean : storages) {
            if (bean.isOnline()) list.add(new SDCardBean(bean.getIndex(), bean.getType(), bean.getName(), true));
        }
        return list;
    }

    public synchronized ArrayList<FatFile> listFaces() {
        ArrayList<FatFile> list = new ArrayList<>();
        for (Face face : faces) {
            list.add(new FatFile(face.name, face.path, (face.sizeBytes + 4095) / 4096));
        }
        return list;
    }

    private Face findFace(String path) {
        for (Face face : faces) {
            if (face.path.equalsIgnoreCase(path)) return face;
        }
        return null;
    }

    /** "version,uuid" of a face, or null when there is no such file. */
    public synchronized String getFaceMessage(String path) {
        Face face = findFace(path);
        return face == null ? null : face.version + "," + face.uuid;
    }

    /** The custom background path of a face, "null" without one, or null when there is no such file. */
    public synchronized String getCustomBackground(String path) {
        Face face = findFace(path);
        if (face == null) return null;
        return face.customBgPath == null ? "null" : face.customBgPath;
    }

    public synchronized long getFreeSpace() {
        long used = 0;
        for (Face face : faces) used += face.sizeBytes;
        for (SmallFile file : smallFiles) used += file.data.length;
        return Math.max(0, STORAGE_BYTES - used);
    }

    public synchronized String getCurrentFacePath() {
        return currentFacePath;
    }

    /** Shows a stored face; false when there is no such file. */
    public boolean setCurrentFace(String path) {
        synchronized (this) {
            Face face = findFace(path);
            if (face == null) return false;
            currentFacePath = face.path;
        }
        post((l, d) -> l.onCurrentFace(d, path));
        return true;
    }

    /**
     * Stores a face file (replacing one of the same name). A name starting with "BGP_" is a custom
     * background and is attached to the current face instead. Returns the watch path, or null when
     * space runs out.
     */
    public synchronized String installFace(String fileName, int sizeBytes, String version, String uuid) {
        String upper = fileName.toUpperCase(java.util.Locale.US);
        String path = "/" + upper;
        Face old = findFace(path);
        long free = getFreeSpace() + (old == null ? 0 : old.sizeBytes);
        if (sizeBytes > free) return null;
        if (old != null) faces.remove(old);
        faces.add(new Face(path, upper, sizeBytes, version == null ? "1.0.0" : version,
                uuid == null ? java.util.UUID.randomUUID().toString() : uuid));
        if (upper.startsWith("BGP_")) {
            Face current = findFace(currentFacePath);
            if (current != null) current.customBgPath = path;
        }
        return path;
    }

    /** Deletes a face; the shown face cannot be deleted. */
    public synchronized boolean deleteFace(String path) {
        Face face = findFace(path);
        if (face == null || face.path.equalsIgnoreCase(currentFacePath)) return false;
        faces.remove(face);
        for (Face other : faces) {
            if (face.path.equalsIgnoreCase(other.customBgPath)) other.customBgPath = null;
        }
        return true;
    }

    // ---------------------------------------------------------------- storage files and music

    /** Stores a file (or a folder) in a folder of a storage; returns its cluster. */
    public synchronized int addStorageFile(int devIndex, int parent, String name, boolean file) {
        int cluster = nextCluster++;
        storageFiles.add(new StorageFile(devIndex, cluster, parent, name, file));
        return cluster;
    }

    /** The folders, then the files, of one folder of a storage, in the order they were stored. */
    public synchronized List<FileStruct> listFolder(int devIndex, int cluster) {
        List<FileStruct> folders = new ArrayList<>();
        List<FileStruct> files = new ArrayList<>();
        for (StorageFile f : storageFiles) {
            if (f.devIndex == devIndex && f.parent == cluster) {
                (f.file ? files : folders).add(new FileStruct(f.file, f.name, f.cluster, f.devIndex));
            }
        }
        folders.addAll(files);
        return folders;
    }

    /** Deletes a file, or a folder with all it holds; false when there is no such file. */
    public synchronized boolean deleteStorageFile(int devIndex, int cluster) {
        boolean found = false;
        for (Iterator<StorageFile> it = storageFiles.iterator(); it.hasNext(); ) {
            StorageFile f = it.next();
            if (f.devIndex == devIndex && f.cluster == cluster) {
                it.remove();
                found = true;
            }
        }
        if (!found) return false;
        for (FileStruct child : listFolder(devIndex, cluster)) deleteStorageFile(devIndex, child.getCluster());
        if (playingDev == devIndex && playingCluster == cluster) musicPlaying = false;
        return true;
    }

    /** Plays a music file of a storage; false when not connected or there is no such file. */
    public boolean playFile(int devIndex, int cluster) {
        synchronized (this) {
            if (!connected) return false;
            boolean found = false;
            for (StorageFile f : storageFiles) {
                if (f.file && f.devIndex == devIndex && f.cluster == cluster) found = true;
            }
            if (!found) return false;
            playingDev = devIndex;
            playingCluster = cluster;
            musicPlaying = true;
        }
        post((l, d) -> l.onMusicState(d, devIndex, cluster, true));
        return true;
    }

    public synchronized boolean isMusicPlaying() {
        return musicPlaying;
    }

    public synchronized int getPlayingCluster() {
        return playingCluster;
    }

    /** Names of the bells the watch ships with, by index. */
    public synchronized List<String> getDefaultBells() {
        return new ArrayList<>(defaultBells);
    }

    // ---------------------------------------------------------------- network module

    /** A network-module firmware image was received: the module now runs its version. */
    public synchronized void updateNetworkModule(String version) {
        networkInfo = new NetworkInfo(version, false);
    }

    /** Watch side: the network module must be upgraded before it works. */
    public synchronized void requireNetworkUpgrade() {
        networkInfo = new NetworkInfo(networkInfo.getVersion(), true);
    }

    // ---------------------------------------------------------------- firmware and resources

    /** Watch side: the watch can only be used after its firmware is upgraded. */
    public synchronized void requireFirmwareUpgrade() {
        mandatoryUpgrade = true;
    }

    /** Watch side: its resource files are lost; it asks for them from the next connection on. */
    public synchronized void loseResources() {
        resourcesMissing = true;
        resources.clear();
    }

    /** The watch runs the firmware just sent. */
    public synchronized void updateFirmware(int versionCode, String versionName) {
        firmwareVersionCode = versionCode;
        if (versionName != null) firmwareVersionName = versionName;
        mandatoryUpgrade = false;
    }

    /** A resource file was received. */
    synchronized void installResource(String name, long size) {
        resources.add(name + "," + size);
    }

    /** The last resource file was received: the watch has its resources again. */
    synchronized void resourcesUpdated() {
        resourcesMissing = false;
    }

    /** "name,size" of each resource file the watch received. */
    public synchronized List<String> getResources() {
        return new ArrayList<>(resources);
    }

    // ---------------------------------------------------------------- helpers

    private static void writeField(ByteArrayOutputStream out, byte[] data) {
        out.write(data.length);
        out.write(data, 0, data.length);
    }

    private static void writeLittle(ByteArrayOutputStream out, int value, int len) {
        for (int i = 0; i < len; i++) {
            out.write((value >>> (8 * i)) & 0xFF);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static int indexOf(byte[] data, byte[] key) {
        outer:
        for (int i = 0; i + key.length <= data.length; i++) {
            for (int j = 0; j < key.length; j++) {
                if (data[i + j] != key[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String nextAddress(String address) {
        String[] parts = address.split(":");
        int last = (Integer.parseInt(parts[5], 16) + 1) & 0xFF;
        parts[5] = String.format("%02X", last);
        return String.join(":", parts);
    }

    static String hex(byte[] data) {
        if (data == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (byte b : data) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }
}
