/*
 * Replacement for the app's HTTP back end, which can't be had. Written from the app's callers
 * (the Retrofit interfaces in unnamed/*Api.kt, ChatRequestFactory/ChatSseClient and the view
 * models that read the answers), not from the real service. One plain Java program on the JDK's
 * com.sun.net.httpserver plus Gson; all state (accounts, tokens, SMS codes, profiles, uploaded
 * files, health and sport records, devices, watch faces, packages, feedback ...) is kept in memory
 * and every answer is computed from it. It binds 127.0.0.1 only.
 *
 * Start: new ReplacementServer().start(port) (0 = any free port), getPort(), stop();
 *        or `java ... com.jieli.healthaide.server.ReplacementServer <port>`.
 * Retrofit base URL: "http://127.0.0.1:<port>/" (paths below are relative to it).
 *
 * Envelope: {"code":200,"msg":"success","data":<payload>,"t":<payload>}; 200 is success, other codes
 * are business errors with a msg to show. The payload goes out under both "data" and "t", so either
 * mapping of BaseResponse.t works. Auth: "Authorization: Bearer <token>" (a bare token or a "token"
 * header also works); tokens come from register/login. A missing, unknown or expired token on a
 * path that needs one answers HTTP 401 with {"code":401,"msg":"token invalid"}.
 * Profiles: "mobile" is the number as registered for the home calling code 86, else in international
 * form ("+" calling code, number).
 * Business codes: 400 missing/bad field, 1001 wrong or expired SMS code, 1002 wrong account or
 * password, 1003 mobile already in use, 1004 not found (or bound to another account), 10017 AI chat
 * daily quota used up.
 * Times: written "yyyy-MM-dd HH:mm:ss" (days "yyyy-MM-dd", months "yyyy-MM"); read in those forms
 * or as epoch millis (or seconds).
 *
 * Paths given by the app's sources (unnamed/*Api.kt, ChatRequestFactory):
 *   GET  watch/app/manage/getSmsCode ?countryCode&mobile               -> null (code kept server-side)
 *   POST watch/app/manage/updateMobile       form newMobile, smsCode     -> profile
 *   POST watch/app/manage/resetPassWord      form mobile, newPassWord, smsCode -> null
 *   POST watch/app/manage/logout                                         -> null
 *   POST watch/app/manage/updateUserInfo     JSON profile (merged)       -> profile
 *   POST watch/app/manage/remove                                         -> null
 *   POST watch/app/manage/addQuestionAndAdvice JSON {type,content,contact,photos} -> feedback id
 *   POST file/upload                         multipart part "file"       -> {url,fileName,fileSize,fileMd5}
 *   POST watch/app/device/upload             JSON MiviRaDevice           -> MiviRaDeviceInfo
 *   POST watch/app/device/unbind             form sn                     -> sn
 *   GET  watch/app/device/getWatchFaceListByStyle ?sn&versionCode        -> [{style,styleName,watchFaces}]
 *   GET  watch/app/device/getWatchFaceListForDiyNew ?sn                  -> [WatchFace] (type 2)
 *   GET  watch/app/device/queryWatchFaceByUuids ?uuids=a,b,c             -> [WatchFace] (fileSize in KB)
 *   POST watch/app/stat/uploadStatData       JSON {model|deviceModel, uuid} -> download count
 *   GET  watch/app/device/getUpgradeMsg ?apkType&appType&versionCode&sn&mac -> UpgradeConfig or null
 *   GET  watch/app/device/getFotaMsg ?fotaVersionCode&fotaType&sn        -> UpgradeConfig or null
 *   POST watch/app/device/uploadOtaMsg       JSON OtaRecord              -> record id
 *   GET  watch/app/chatai/checkChatNumber ?sn                            -> {used,limit,remaining} / 10017 (daily quota per user)
 *   POST watch/app/chatai/sendChatSse        form content  (SSE)         -> text/event-stream
 *   POST watch/app/chatai/translate          form content, language (SSE)-> text/event-stream
 *
 * Paths made here for calls whose API interface is missing in the app (the app-side interfaces
 * must use these):
 *   POST watch/app/login/register         form countryCode, mobile, password, smsCode -> AuthLogin
 *   POST watch/app/login/loginByPassword  form countryCode, mobile (or e-mail), password -> AuthLogin
 *   POST watch/app/login/loginBySms       form countryCode, mobile, smsCode -> AuthLogin
 *        AuthLogin = {token, cid, id, isFirstFlag, firstFlag, userInfo}
 *   GET  watch/app/manage/getMinePageData                       -> {appCustomer, myMedalList}
 *   GET  watch/app/manage/getBannerList                         -> [{id,bannerName,imgUrl,content,sort}]
 *   GET  watch/app/manage/getGuideList                          -> [{id,title,h5Url}]
 *   POST watch/app/health/uploadHealthData    JSON (object or list) {type(1=heart rate),value,startTime,endTime,duration,sn}
 *   POST watch/app/health/uploadBloodOxygen   JSON {sn,value,dataTime}
 *   POST watch/app/health/uploadBloodPressure JSON {sn,lowPressureValue,highPressureValue,pulseValue,dataTime}
 *   POST watch/app/health/uploadSleepDetail   JSON {sn,dataDay,sleepStartTime,sleepEndTime,sleepDataList:[{type 1 deep/2 light,duration}]}
 *   POST watch/app/health/uploadBloodSugar    JSON {sn,dataTime,value (mmol/L x10),timeProperty}
 *   POST watch/app/health/uploadStep          JSON {sn,startTime,endTime,step,distance,caloric}
 *        (each upload answers the new record id, or the list of ids when a list was posted; the
 *        user is the token's, a cid in the body is not needed)
 *   charts: query sn (optional filter), startTime, endTime (a day alone: through its end), dataType (or durationType)
 *   GET  watch/app/health/heartRateChart      -> {healthCharts:[{time,maxValue,minValue}],totalMaxValue,totalMinValue,totalAvgValue}
 *   GET  watch/app/health/bloodOxygenChart    -> {bloodOxygenCharts:[{time,maxValue,minValue}],minBloodOxygenValue,maxBloodOxygenValue,avgBloodOxygenValue}
 *   GET  watch/app/health/bloodPressureChart  -> {bloodPressureCharts:[{time,lowPressureValue,highPressureValue,pulseValue}],avgLowPressureValue,avgHighPressureValue}
 *   GET  watch/app/health/bloodSugarChart     -> {bloodSugarCharts:[{time,minValue,maxValue}],minBloodSugarValue,maxBloodSugarValue,avgBloodSugarValue}
 *   GET  watch/app/health/sleepChart          -> {sleepCharts:[{time,deepSleepValue,lightSleepValue,sleepStartTime,sleepEndTime}],minSleepValue,maxSleepValue,avgSleepValue}
 *   GET  watch/app/health/motionChart         -> {motionCharts:[{time,value,avgValue}],totalStep,avgStep}
 *   GET  watch/app/health/getMotionDataByDay ?sn&day            -> {step,distance,calories,dataDay}
 *   GET  watch/app/health/getLatestHealth ?sn                   -> {motionDataDay,healthDataLast}
 *   POST watch/app/sport/uploadSportRecord    JSON MiviRaUploadSportsRecord -> record id
 *   GET  watch/app/sport/getSportTotal ?sn    -> [{sportType,totalDistance,totalCalories,totalDuration,totalNum,maxDistance,maxCalories,maxDuration,level}]
 *   GET  watch/app/device/getDeviceList       -> [MiviRaDeviceInfo] bound to the user
 *   GET  watch/app/medal/getMedalConfig       -> [{medalType,medalTypeName,medalList:[MedalInfo]}]
 *   GET  watch/app/medal/getMyMedals          -> [MedalInfo] earned
 *   GET  watch/app/rank/getRankPage ?pageNum(1-based)&pageSize  -> [{cid,rankNo,step,nickName,headImg,mobile}]
 *   GET  watch/app/rank/getTop3               -> [Ranking]
 *   GET  watch/app/rank/getMyRank             -> Ranking (rankNo 0 = no steps today)
 *   GET  watch/app/fence/getFenceList ?sn     -> [{sn,lat,lon,radius}]
 *   POST watch/app/fence/saveFence            form sn, lat, lon, radius -> fence
 *   POST watch/app/fence/deleteFence          form sn -> sn
 *   GET  watch/app/fence/getLastGps ?sn       -> {lat,lon,gpsTime} or null
 *   POST watch/device/uploadGps               JSON {sn,lat,lon,dataTime} (from the 4G watch, no token)
 *   GET  watch/app/stock/search ?keyword      -> [StockInfo{data:{gid,name},dapandata:{dot,nowPic,rate,name}}]
 *   GET  watch/app/stock/quote ?gid           -> StockInfo
 *   GET  watch/app/data/getWeatherNow ?lat&lon -> {icon,text,windDir,temp,humidity,windScale} or null
 *   GET  watch/app/data/getWeather7d ?lat&lon  -> {weatherList:[{fxDate,tempMax,tempMin,iconDay,textDay,windDirDay,windScaleDay,humidity}]}
 * Web socket on its own loopback port (getWebSocketPort(); plain JDK sockets, as HttpServer cannot
 * upgrade): any path, "Authorization: Bearer <token>"; the server sends text frames
 * {"topic":"geofence","data":{sn,lat,lon,dataTime,alarmType}} to the owner of a watch whose
 * reported position crossed its fence.
 * Pages and files: GET agreement/user, GET agreement/privacy (HTML), GET files/<id>/<name> (Range).
 *
 * Content an operator would load is put in through public methods: addWatchFace, addUpgradePackage,
 * addFotaPackage, addBanner, addGuide, addMedal, putStockQuote, putWeatherNow, putWeatherDay.
 * Tests read the SMS code waiting for a mobile with lastSmsCode(mobile) (random, 6 digits, valid
 * 5 minutes, used up by a successful check), let a token run out with expireToken(token), and can
 * read userProfile(mobile) and feedback().
 */
package com.jieli.healthaide.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReplacementServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-MM");
    /** The app's rank ladder (Rank.kt), in km: level = number of thresholds at or below the total. */
    private static final int[] LEVEL_KM = {0, 5, 20, 50, 100, 200, 500, 1000, 2000, 5000};

    // ---- state ----
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>(); // sn -> device info
    private final Map<String, Integer> deviceTypes = new HashMap<>(); // sn -> type the maker registered
    private final List<Rec> records = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> otaReports = new ArrayList<>();
    private final List<Face> faces = new ArrayList<>();
    private final Map<String, Integer> faceDownloads = new HashMap<>(); // uuid|model -> count
    private final List<Pkg> packages = new ArrayList<>();
    private final List<JsonObject> banners = new ArrayList<>();
    private final List<JsonObject> guides = new ArrayList<>();
    private final List<Medal> medals = new ArrayList<>();
    private final Map<String, JsonObject> stocks = new LinkedHashMap<>();
    private final List<double[]> weatherPlaces = new ArrayList<>();
    private final List<JsonObject> weatherNow = new ArrayList<>();
    private final List<JsonArray> weatherDaily = new ArrayList<>();
    private final Map<String, JsonObject> fences = new HashMap<>();
    private final Map<String, Boolean> fenceInside = new HashMap<>();
    private final Map<Long, List<Socket>> openSockets = new HashMap<>(); // cid -> open web sockets
    private ServerSocket webSockets;
    private final Map<String, Integer> chatUsage = new HashMap<>(); // cid|day -> count
    private final Map<String, Route> routes = new HashMap<>();
    private long nextId = 1;
    private long tokenLifetimeMillis = 30L * 24 * 3600 * 1000;
    private int chatDailyLimit = 50;

    private HttpServer http;
    private ExecutorService executor;

    static final class User {
        long cid;
        String mobile, email, countryCode, salt, passwordHash;
        long createTime, updateTime;
        boolean firstLoginPending = true;
        JsonObject profile = new JsonObject();
    }

    record Token(long cid, long expiresAt) {}

    record SmsCode(String code, long expiresAt) {}

    record StoredFile(String id, String name, String contentType, byte[] bytes, String md5) {}

    /** One uploaded measurement: kind is hr, spo2, bp, sugar, sleep, step or sport. */
    record Rec(long id, long cid, String sn, String kind, long time, long end, double[] v, JsonObject raw) {}

    record Face(String uuid, int type, String name, String displayName, String styleName, String resolution,
                String remark, String models, int minVersionCode, String fileId, String picId) {}

    record Pkg(boolean fota, int apkType, Integer appType, String model, long versionCode, String versionName,
               String fileId, String remark, boolean mustFlag) {}

    record Medal(long id, int medalType, String medalTypeName, String name, String description, String imgId,
                 String metric, long threshold, int sort) {}

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class Unauthorized extends RuntimeException {}

    interface Route {
        Object handle(Req r);
    }

    /** One parsed request: query, form, JSON or multipart fields, and the caller if the token is good. */
    final class Req {
        final HttpExchange ex;
        final String method, path, base;
        final Map<String, String> params = new HashMap<>();
        final Map<String, StoredFile> parts = new HashMap<>();
        JsonElement json;
        User user;
        boolean tokenGiven;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            String p = ex.getRequestURI().getPath();
            path = p.replaceAll("^/+", "").replaceAll("/+$", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host == null ? "127.0.0.1:" + getPort() : host) + "/";
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            if (type.startsWith("multipart/")) {
                parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
            } else if (type.contains("x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (body.length > 0) {
                try {
                    json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    if (json.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                            if (e.getValue().isJsonPrimitive()) params.putIfAbsent(e.getKey(), e.getValue().getAsString());
                        }
                    }
                } catch (RuntimeException e) {
                    throw new ApiError(400, "body is not JSON");
                }
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null) auth = ex.getRequestHeaders().getFirst("token");
            if (auth != null && !auth.isBlank()) {
                tokenGiven = true;
                String t = auth.trim();
                if (t.regionMatches(true, 0, "Bearer ", 0, 7)) t = t.substring(7).trim();
                Token tok = tokens.get(t);
                if (tok != null && tok.expiresAt > System.currentTimeMillis()) user = users.get(tok.cid);
            }
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = decode(i < 0 ? pair : pair.substring(0, i));
                params.put(k, i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }

        private void parseMultipart(byte[] body, String contentType) {
            int b = contentType.indexOf("boundary=");
            if (b < 0) throw new ApiError(400, "multipart without boundary");
            String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = headerParam(head, "name"), fileName = headerParam(head, "filename");
                String partType = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) partType = line.substring(13).trim();
                }
                if (fileName != null) parts.put(name, new StoredFile(null, fileName, partType, content, md5(content)));
                else if (name != null) params.put(name, new String(content, StandardCharsets.UTF_8));
                pos = next;
            }
        }

        String param(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        String need(String name) {
            String v = param(name);
            if (v == null) throw new ApiError(400, name + " is required");
            return v;
        }

        User user() {
            if (user == null) throw new Unauthorized();
            return user;
        }

        /** The JSON body as a list of objects: a single object or an array of them. */
        List<JsonObject> bodyObjects() {
            List<JsonObject> list = new ArrayList<>();
            if (json != null && json.isJsonArray()) {
                for (JsonElement e : json.getAsJsonArray()) if (e.isJsonObject()) list.add(e.getAsJsonObject());
            } else if (json != null && json.isJsonObject()) {
                list.add(json.getAsJsonObject());
            }
            if (list.isEmpty()) throw new ApiError(400, "JSON body is required");
            return list;
        }
    }

    // ---- lifecycle ----

    public synchronized void start(int port) throws IOException {
        if (http != null) throw new IllegalStateException("already started");
        if (routes.isEmpty()) registerRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        webSockets = new ServerSocket(0, 50, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
        ServerSocket accepting = webSockets;
        executor.execute(() -> acceptWebSockets(accepting));
    }

    public synchronized int getWebSocketPort() {
        return webSockets == null ? -1 : webSockets.getLocalPort();
    }

    public synchronized int getPort() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        try {
            webSockets.close();
            for (List<Socket> list : openSockets.values()) for (Socket s : list) s.close();
        } catch (IOException ignored) {
        }
        openSockets.clear();
        executor.shutdownNow();
        http = null;
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer server = new ReplacementServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Replacement server on http://127.0.0.1:" + server.getPort() + "/");
    }

    // ---- what tests and operators use ----

    /** The last SMS code made for this mobile that is still valid, or null. */
    public synchronized String lastSmsCode(String mobile) {
        SmsCode c = smsCodes.get(mobile);
        return c == null || c.expiresAt < System.currentTimeMillis() ? null : c.code;
    }

    /** Lets a token run out now, so the next call with it gets 401. */
    public synchronized void expireToken(String token) {
        Token t = tokens.get(token);
        if (t != null) tokens.put(token, new Token(t.cid, System.currentTimeMillis() - 1));
    }

    public synchronized void setTokenLifetimeMillis(long millis) {
        tokenLifetimeMillis = millis;
    }

    public synchronized void setChatDailyLimit(int limit) {
        chatDailyLimit = limit;
    }

    /** The stored profile of the account with this mobile (a copy), or null. */
    public synchronized JsonObject userProfile(String mobile) {
        User u = userByMobile(mobile);
        return u == null ? null : profileOf(u, "http://127.0.0.1:" + getPort() + "/");
    }

    public synchronized List<JsonObject> feedback() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject f : feedback) copy.add(f.deepCopy());
        return copy;
    }

    /** The OTA runs the app reported (copies). */
    public synchronized List<JsonObject> otaReports() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject r : otaReports) copy.add(r.deepCopy());
        return copy;
    }

    /**
     * A face for the market (type 1) or a DIY template (type 2). models is a comma-separated list of
     * device models it fits (null = all); minVersionCode the lowest firmware version code it needs.
     */
    public synchronized void addWatchFace(String uuid, int type, String name, String displayName, String styleName,
                                          String resolution, String remark, String models, int minVersionCode,
                                          byte[] faceFile, byte[] preview) {
        String fileId = storeFile(name + ".bin", "application/octet-stream", faceFile).id;
        String picId = preview == null ? null : storeFile(name + ".png", "image/png", preview).id;
        faces.add(new Face(uuid, type, name, displayName, styleName, resolution, remark, models, minVersionCode, fileId, picId));
    }

    /** An APK or firmware package for getUpgradeMsg; appType and model null = any. */
    public synchronized void addUpgradePackage(int apkType, Integer appType, String model, long versionCode,
                                               String versionName, String fileName, byte[] bytes, String remark,
                                               boolean mustFlag) {
        String id = storeFile(fileName, "application/octet-stream", bytes).id;
        packages.add(new Pkg(false, apkType, appType, model, versionCode, versionName, id, remark, mustFlag));
    }

    /** A 4G-module package for getFotaMsg. */
    public synchronized void addFotaPackage(int fotaType, long versionCode, String versionName, String fileName,
                                            byte[] bytes, String remark, boolean mustFlag) {
        String id = storeFile(fileName, "application/octet-stream", bytes).id;
        packages.add(new Pkg(true, fotaType, null, null, versionCode, versionName, id, remark, mustFlag));
    }

    /** Withdraws every APK, firmware and 4G-module package. */
    public synchronized void removeUpgradePackages() {
        packages.clear();
    }

    /** The maker's record of a watch's type (2 = 4G watch); device/upload answers it for that sn. */
    public synchronized void setDeviceType(String sn, int type) {
        deviceTypes.put(sn, type);
    }

    public synchronized void addBanner(String bannerName, byte[] image, String content, int sort) {
        JsonObject b = new JsonObject();
        b.addProperty("id", nextId++);
        b.addProperty("bannerName", bannerName);
        b.addProperty("imgId", storeFile("banner" + b.get("id") + ".png", "image/png", image).id);
        b.addProperty("content", content);
        b.addProperty("sort", sort);
        banners.add(b);
    }

    public synchronized void addGuide(String title, String h5Url) {
        JsonObject g = new JsonObject();
        g.addProperty("id", nextId++);
        g.addProperty("title", title);
        g.addProperty("h5Url", h5Url);
        guides.add(g);
    }

    /** metric: "steps" (all steps uploaded), "distance" (sport metres) or "workouts" (sport records). */
    public synchronized void addMedal(int medalType, String medalTypeName, String name, String description,
                                      byte[] image, String metric, long threshold, int sort) {
        long id = nextId++;
        String img = image == null ? null : storeFile("medal" + id + ".png", "image/png", image).id;
        medals.add(new Medal(id, medalType, medalTypeName, name, description, img, metric, threshold, sort));
    }

    public synchronized void putStockQuote(String gid, String name, String dot, String nowPic, String rate) {
        JsonObject info = new JsonObject();
        info.add("data", obj("gid", gid, "name", name));
        info.add("dapandata", obj("dot", dot, "nowPic", nowPic, "rate", rate, "name", name));
        stocks.put(gid.toLowerCase(), info);
    }

    /** Today's weather at a place; temp, humidity and windScale are plain integers. */
    public synchronized void putWeatherNow(double lat, double lon, String icon, String text, String windDir,
                                           int temp, int humidity, int windScale) {
        int i = weatherPlace(lat, lon);
        weatherNow.set(i, obj("icon", icon, "text", text, "windDir", windDir, "temp", String.valueOf(temp),
                "humidity", String.valueOf(humidity), "windScale", String.valueOf(windScale)));
    }

    /** One forecast day at a place (kept in date order). */
    public synchronized void putWeatherDay(double lat, double lon, String fxDate, int tempMax, int tempMin, String iconDay,
                                           String textDay, String windDirDay, int windScaleDay, int humidity) {
        JsonArray days = weatherDaily.get(weatherPlace(lat, lon));
        for (int i = days.size() - 1; i >= 0; i--) {
            if (fxDate.equals(days.get(i).getAsJsonObject().get("fxDate").getAsString())) days.remove(i);
        }
        days.add(obj("fxDate", fxDate, "tempMax", String.valueOf(tempMax), "tempMin", String.valueOf(tempMin),
                "iconDay", iconDay, "textDay", textDay, "windDirDay", windDirDay,
                "windScaleDay", String.valueOf(windScaleDay), "humidity", String.valueOf(humidity)));
        List<JsonElement> sorted = new ArrayList<>();
        days.forEach(sorted::add);
        sorted.sort((a, b) -> a.getAsJsonObject().get("fxDate").getAsString()
                .compareTo(b.getAsJsonObject().get("fxDate").getAsString()));
        while (days.size() > 0) days.remove(0);
        sorted.forEach(days::add);
    }

    // ---- dispatch ----

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            Req r;
            Route route;
            Object payload;
            synchronized (this) {
                try {
                    r = new Req(ex);
                } catch (ApiError e) {
                    send(ex, 200, "application/json", envelope(e.code, e.getMessage(), JsonNull.INSTANCE));
                    return;
                }
                if (r.method.equals("GET") && r.path.startsWith("files/")) {
                    sendFile(r);
                    return;
                }
                if (r.method.equals("GET") && r.path.startsWith("agreement/")) {
                    sendAgreement(r);
                    return;
                }
                route = routes.get(r.method + " " + r.path);
                if (route == null) {
                    boolean other = routes.containsKey("GET " + r.path) || routes.containsKey("POST " + r.path);
                    send(ex, other ? 405 : 404, "application/json",
                            envelope(other ? 405 : 404, other ? "method not allowed" : "no such path", JsonNull.INSTANCE));
                    return;
                }
                try {
                    payload = route.handle(r);
                } catch (Unauthorized e) {
                    send(ex, 401, "application/json", envelope(401, "token invalid", JsonNull.INSTANCE));
                    return;
                } catch (ApiError e) {
                    send(ex, 200, "application/json", envelope(e.code, e.getMessage(), JsonNull.INSTANCE));
                    return;
                } catch (RuntimeException e) {
                    send(ex, 500, "application/json", envelope(500, String.valueOf(e), JsonNull.INSTANCE));
                    return;
                }
            }
            if (payload instanceof SseReply sse) {
                streamSse(ex, sse.text);
            } else {
                send(ex, 200, "application/json", envelope(200, "success",
                        payload instanceof JsonElement je ? je : GSON.toJsonTree(payload)));
            }
        }
    }

    private static String envelope(int code, String msg, JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", payload);
        o.add("t", payload);
        return GSON.toJson(o);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private void registerRoutes() {
        // account
        routes.put("GET watch/app/manage/getSmsCode", this::getSmsCode);
        routes.put("POST watch/app/login/register", this::register);
        routes.put("POST watch/app/login/loginByPassword", this::loginByPassword);
        routes.put("POST watch/app/login/loginBySms", this::loginBySms);
        routes.put("POST watch/app/manage/updateMobile", this::updateMobile);
        routes.put("POST watch/app/manage/resetPassWord", this::resetPassword);
        routes.put("POST watch/app/manage/logout", this::logout);
        routes.put("POST watch/app/manage/updateUserInfo", this::updateUserInfo);
        routes.put("POST watch/app/manage/remove", this::removeAccount);
        routes.put("GET watch/app/manage/getMinePageData", this::minePageData);
        routes.put("POST watch/app/manage/addQuestionAndAdvice", this::addFeedback);
        routes.put("POST file/upload", this::uploadFile);
        routes.put("GET watch/app/manage/getBannerList", this::bannerList);
        routes.put("GET watch/app/manage/getGuideList", r -> { r.user(); return guides; });
        // devices, faces, upgrades
        routes.put("POST watch/app/device/upload", this::uploadDevice);
        routes.put("POST watch/app/device/unbind", this::unbindDevice);
        routes.put("GET watch/app/device/getDeviceList", this::deviceList);
        routes.put("GET watch/app/device/getWatchFaceListByStyle", this::facesByStyle);
        routes.put("GET watch/app/device/getWatchFaceListForDiyNew", this::diyFaces);
        routes.put("GET watch/app/device/queryWatchFaceByUuids", this::facesByUuids);
        routes.put("POST watch/app/stat/uploadStatData", this::faceDownloaded);
        routes.put("GET watch/app/device/getUpgradeMsg", this::upgradeMsg);
        routes.put("GET watch/app/device/getFotaMsg", this::fotaMsg);
        routes.put("POST watch/app/device/uploadOtaMsg", this::otaReport);
        // health and sport
        routes.put("POST watch/app/health/uploadHealthData", r -> upload(r, "hr"));
        routes.put("POST watch/app/health/uploadBloodOxygen", r -> upload(r, "spo2"));
        routes.put("POST watch/app/health/uploadBloodPressure", r -> upload(r, "bp"));
        routes.put("POST watch/app/health/uploadSleepDetail", r -> upload(r, "sleep"));
        routes.put("POST watch/app/health/uploadBloodSugar", r -> upload(r, "sugar"));
        routes.put("POST watch/app/health/uploadStep", r -> upload(r, "step"));
        routes.put("POST watch/app/sport/uploadSportRecord", r -> upload(r, "sport"));
        routes.put("GET watch/app/health/heartRateChart", r -> minMaxChart(r, "hr", "healthCharts", "total", "Value"));
        routes.put("GET watch/app/health/bloodOxygenChart", r -> minMaxChart(r, "spo2", "bloodOxygenCharts", "", "BloodOxygenValue"));
        routes.put("GET watch/app/health/bloodPressureChart", this::bloodPressureChart);
        routes.put("GET watch/app/health/bloodSugarChart", this::bloodSugarChart);
        routes.put("GET watch/app/health/sleepChart", this::sleepChart);
        routes.put("GET watch/app/health/motionChart", this::motionChart);
        routes.put("GET watch/app/health/getMotionDataByDay", this::motionDataByDay);
        routes.put("GET watch/app/health/getLatestHealth", this::latestHealth);
        routes.put("GET watch/app/sport/getSportTotal", this::sportTotal);
        // medals and ranking
        routes.put("GET watch/app/medal/getMedalConfig", this::medalConfig);
        routes.put("GET watch/app/medal/getMyMedals", r -> earnedMedals(r.user(), r.base));
        routes.put("GET watch/app/rank/getRankPage", this::rankPage);
        routes.put("GET watch/app/rank/getTop3", r -> { r.user(); List<JsonObject> all = ranking(r.base); return all.subList(0, Math.min(3, all.size())); });
        routes.put("GET watch/app/rank/getMyRank", r -> myRank(r.user(), r.base));
        // AI chat
        routes.put("GET watch/app/chatai/checkChatNumber", this::checkChatNumber);
        routes.put("POST watch/app/chatai/sendChatSse", this::chatSse);
        routes.put("POST watch/app/chatai/translate", this::translateSse);
        // geofence, stock, weather
        routes.put("GET watch/app/fence/getFenceList", this::fenceList);
        routes.put("POST watch/app/fence/saveFence", this::saveFence);
        routes.put("POST watch/app/fence/deleteFence", this::deleteFence);
        routes.put("GET watch/app/fence/getLastGps", this::lastGps);
        routes.put("POST watch/device/uploadGps", this::deviceGps);
        routes.put("GET watch/app/stock/search", this::stockSearch);
        routes.put("GET watch/app/stock/quote", this::stockQuote);
        routes.put("GET watch/app/data/getWeatherNow", this::weatherNowAt);
        routes.put("GET watch/app/data/getWeather7d", this::weather7d);
    }

    // ---- account ----

    private Object getSmsCode(Req r) {
        String mobile = r.need("mobile");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, new SmsCode(code, System.currentTimeMillis() + 5 * 60_000));
        return null;
    }

    /** Checks and uses up the SMS code sent to this mobile. */
    private void useSmsCode(String mobile, String code) {
        SmsCode c = smsCodes.get(mobile);
        if (c == null || c.expiresAt < System.currentTimeMillis() || !c.code.equals(code)) {
            throw new ApiError(1001, "verification code is wrong or expired");
        }
        smsCodes.remove(mobile);
    }

    private Object register(Req r) {
        String mobile = r.need("mobile"), password = r.need("password");
        useSmsCode(mobile, r.need("smsCode"));
        User u = userByMobile(mobile);
        if (u == null) {
            u = newUser(mobile, r.param("countryCode"));
            setPassword(u, password);
            if (password.contains("@")) u.email = password;
        }
        return authLogin(u, r.base);
    }

    private Object loginByPassword(Req r) {
        String account = r.need("mobile"), password = r.need("password");
        User u = userByMobile(account);
        if (u == null) {
            for (User x : users.values()) if (account.equalsIgnoreCase(x.email)) u = x;
        }
        if (u == null || u.passwordHash == null || !hash(u.salt, password).equals(u.passwordHash)) {
            throw new ApiError(1002, "wrong account or password");
        }
        return authLogin(u, r.base);
    }

    private Object loginBySms(Req r) {
        String mobile = r.need("mobile");
        useSmsCode(mobile, r.need("smsCode"));
        User u = userByMobile(mobile);
        if (u == null) u = newUser(mobile, r.param("countryCode"));
        return authLogin(u, r.base);
    }

    private User newUser(String mobile, String countryCode) {
        User u = new User();
        u.cid = nextId++;
        u.mobile = mobile;
        u.countryCode = countryCode;
        u.createTime = u.updateTime = System.currentTimeMillis();
        u.profile.addProperty("step", 5000);
        users.put(u.cid, u);
        return u;
    }

    /** isFirstFlag is true on the first sign-in of a new account (the profile is still to be filled). */
    private JsonObject authLogin(User u, String base) {
        String token = HexFormat.of().formatHex(randomBytes(24));
        tokens.put(token, new Token(u.cid, System.currentTimeMillis() + tokenLifetimeMillis));
        boolean first = u.firstLoginPending;
        u.firstLoginPending = false;
        JsonObject o = obj("token", token, "cid", u.cid, "id", u.cid, "isFirstFlag", first, "firstFlag", first);
        o.add("userInfo", profileOf(u, base));
        return o;
    }

    private Object updateMobile(Req r) {
        User u = r.user();
        String newMobile = r.need("newMobile");
        useSmsCode(newMobile, r.need("smsCode"));
        User other = userByMobile(newMobile);
        if (other != null && other != u) throw new ApiError(1003, "mobile already in use");
        u.mobile = newMobile;
        u.updateTime = System.currentTimeMillis();
        return profileOf(u, r.base);
    }

    private Object resetPassword(Req r) {
        String mobile = r.need("mobile"), password = r.need("newPassWord");
        User u = userByMobile(mobile);
        if (u == null) throw new ApiError(1002, "no account with this mobile");
        useSmsCode(mobile, r.need("smsCode"));
        setPassword(u, password);
        u.updateTime = System.currentTimeMillis();
        return null;
    }

    private Object logout(Req r) {
        User u = r.user();
        tokens.entrySet().removeIf(e -> e.getValue().cid == u.cid);
        return null;
    }

    private Object updateUserInfo(Req r) {
        User u = r.user();
        JsonObject body = r.bodyObjects().get(0);
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            switch (e.getKey()) {
                case "cid", "id", "mobile", "password", "createTime", "updateTime", "myMedal" -> { }
                default -> u.profile.add(e.getKey(), e.getValue());
            }
        }
        u.updateTime = System.currentTimeMillis();
        return profileOf(u, r.base);
    }

    private Object removeAccount(Req r) {
        User u = r.user();
        users.remove(u.cid);
        tokens.entrySet().removeIf(e -> e.getValue().cid == u.cid);
        records.removeIf(x -> x.cid == u.cid);
        feedback.removeIf(f -> f.get("cid").getAsLong() == u.cid);
        for (JsonObject d : devices.values()) {
            if (d.has("cid") && !d.get("cid").isJsonNull() && d.get("cid").getAsLong() == u.cid) d.add("cid", JsonNull.INSTANCE);
        }
        return null;
    }

    private Object minePageData(Req r) {
        User u = r.user();
        JsonObject o = new JsonObject();
        o.add("appCustomer", profileOf(u, r.base));
        o.add("myMedalList", GSON.toJsonTree(earnedMedals(u, r.base)));
        return o;
    }

    private JsonObject profileOf(User u, String base) {
        JsonObject p = u.profile.deepCopy();
        p.addProperty("cid", u.cid);
        p.addProperty("id", u.cid);
        // An account outside the home calling code (86) carries its mobile in international form
        // ("+15551234"), which the settings page tells from a home phone number.
        boolean home = u.countryCode == null || u.countryCode.isEmpty() || u.countryCode.equals("86");
        p.addProperty("mobile", home ? u.mobile : "+" + u.countryCode + u.mobile);
        p.addProperty("email", u.email);
        p.addProperty("countryCode", u.countryCode);
        p.addProperty("createTime", formatTime(u.createTime));
        p.addProperty("updateTime", formatTime(u.updateTime));
        StringBuilder ids = new StringBuilder();
        for (JsonObject m : earnedMedals(u, base)) ids.append(ids.length() == 0 ? "" : ",").append(m.get("id").getAsLong());
        p.addProperty("myMedal", ids.toString());
        return p;
    }

    private User userByMobile(String mobile) {
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    private void setPassword(User u, String password) {
        u.salt = HexFormat.of().formatHex(randomBytes(8));
        u.passwordHash = hash(u.salt, password);
    }

    private Object addFeedback(Req r) {
        User u = r.user();
        JsonObject body = r.bodyObjects().get(0);
        String content = str(body, "content");
        if (content == null || content.isBlank()) throw new ApiError(400, "content is required");
        JsonObject f = obj("id", nextId++, "cid", u.cid, "type", (int) num(body, "type", 0), "content", content,
                "contact", str(body, "contact"), "photos", str(body, "photos"), "time", formatTime(System.currentTimeMillis()));
        feedback.add(f);
        return f.get("id");
    }

    // ---- files and pages ----

    private Object uploadFile(Req r) {
        r.user();
        StoredFile part = r.parts.get("file");
        if (part == null) throw new ApiError(400, "file part is required");
        StoredFile f = storeFile(part.name, part.contentType, part.bytes);
        return obj("url", fileUrl(r.base, f.id), "fileName", f.name, "fileSize", f.bytes.length, "fileMd5", f.md5);
    }

    private StoredFile storeFile(String name, String contentType, byte[] bytes) {
        String id = Long.toString(nextId++);
        String safe = name == null || name.isBlank() ? "file" : name.replaceAll("[/\\\\]", "_");
        StoredFile f = new StoredFile(id, safe, contentType, bytes, md5(bytes));
        files.put(id, f);
        return f;
    }

    private String fileUrl(String base, String id) {
        if (id == null) return null;
        StoredFile f = files.get(id);
        return base + "files/" + id + "/" + URLEncoder.encode(f.name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private void sendFile(Req r) throws IOException {
        String[] seg = r.path.split("/");
        StoredFile f = seg.length >= 2 ? files.get(seg[1]) : null;
        if (f == null) {
            send(r.ex, 404, "text/plain", "not found");
            return;
        }
        String type = f.contentType.startsWith("multipart/") ? "application/octet-stream" : f.contentType;
        r.ex.getResponseHeaders().set("Content-Type", type);
        r.ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int from = 0, to = f.bytes.length - 1;
        String range = r.ex.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.startsWith("bytes=") && f.bytes.length > 0;
        if (partial) {
            String[] ab = range.substring(6).split("-", -1);
            if (!ab[0].isEmpty()) from = Integer.parseInt(ab[0].trim());
            if (ab.length > 1 && !ab[1].isEmpty()) to = Math.min(to, Integer.parseInt(ab[1].trim()));
            if (from > to) {
                r.ex.getResponseHeaders().set("Content-Range", "bytes */" + f.bytes.length);
                r.ex.sendResponseHeaders(416, -1);
                return;
            }
            r.ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + f.bytes.length);
        }
        int length = to - from + 1;
        r.ex.sendResponseHeaders(partial ? 206 : 200, length == 0 ? -1 : length);
        if (length > 0) r.ex.getResponseBody().write(f.bytes, from, length);
    }

    private void sendAgreement(Req r) throws IOException {
        String title, body;
        if (r.path.equals("agreement/user")) {
            title = "User Agreement";
            body = "<p>This agreement covers your use of the watch companion app and its services: pairing a watch, "
                    + "keeping your health and sport records, and the features that need an account.</p>"
                    + "<p>You keep your sign-in details private and are responsible for what is done with your account. "
                    + "You may delete your account at any time from the settings page; your records are deleted with it.</p>";
        } else if (r.path.equals("agreement/privacy")) {
            title = "Privacy Policy";
            body = "<p>The app stores your phone number, profile (nickname, gender, birthday, height, weight, step goal) "
                    + "and the measurements your watch records, so that they can be shown to you on any phone you sign in on.</p>"
                    + "<p>Location is used for weather, geofences and sport routes. Data is not sold or shared for advertising. "
                    + "Deleting your account deletes the data kept for it.</p>";
        } else {
            send(r.ex, 404, "text/plain", "not found");
            return;
        }
        send(r.ex, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width, initial-scale=1\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>");
    }

    private Object bannerList(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : banners) {
            JsonObject o = b.deepCopy();
            o.addProperty("imgUrl", fileUrl(r.base, str(b, "imgId")));
            o.remove("imgId");
            list.add(o);
        }
        list.sort((a, b) -> Integer.compare(a.get("sort").getAsInt(), b.get("sort").getAsInt()));
        return list;
    }

    // ---- devices, faces, upgrades ----

    private Object uploadDevice(Req r) {
        User u = r.user();
        JsonObject d = r.bodyObjects().get(0);
        String sn = str(d, "sn");
        if (sn == null || sn.isEmpty()) sn = str(d, "mac");
        if (sn == null || sn.isEmpty()) throw new ApiError(400, "sn is required");
        JsonObject info = devices.computeIfAbsent(sn, k -> obj("importBatch", 0, "testFlag", 0, "merchantName", ""));
        for (Map.Entry<String, JsonElement> e : d.entrySet()) {
            if (!e.getValue().isJsonNull()) info.add(e.getKey(), e.getValue());
        }
        info.addProperty("sn", sn);
        if (deviceTypes.containsKey(sn)) info.addProperty("type", deviceTypes.get(sn));
        info.addProperty("cid", u.cid);
        info.addProperty("name", str(info, "deviceName"));
        info.addProperty("uuid", str(info, "uuidStr"));
        info.addProperty("model", str(info, "deviceModel"));
        if (!info.has("healthCard")) info.addProperty("healthCard", "");
        if (!info.has("functionCard")) info.addProperty("functionCard", "");
        info.addProperty("isActive", 1);
        info.addProperty("status", 1);
        return info;
    }

    private Object unbindDevice(Req r) {
        User u = r.user();
        String sn = r.need("sn");
        JsonObject d = devices.get(sn);
        if (d == null) {
            for (JsonObject x : devices.values()) if (sn.equalsIgnoreCase(str(x, "mac"))) d = x;
        }
        if (d == null) throw new ApiError(1004, "unknown device");
        boolean bound = d.has("cid") && !d.get("cid").isJsonNull();
        if (bound && !ownedBy(d, u)) throw new ApiError(1004, "device is bound to another account");
        d.add("cid", JsonNull.INSTANCE);
        return sn;
    }

    private Object deviceList(Req r) {
        User u = r.user();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : devices.values()) if (ownedBy(d, u)) list.add(d);
        return list;
    }

    private static boolean ownedBy(JsonObject d, User u) {
        return d.has("cid") && !d.get("cid").isJsonNull() && d.get("cid").getAsLong() == u.cid;
    }

    private JsonObject deviceBySn(String sn) {
        if (sn == null) return null;
        JsonObject d = devices.get(sn);
        if (d == null) for (JsonObject x : devices.values()) if (sn.equalsIgnoreCase(str(x, "mac"))) d = x;
        return d;
    }

    private boolean faceFits(Face f, JsonObject device, int versionCode) {
        if (f.minVersionCode > 0 && versionCode > 0 && versionCode < f.minVersionCode) return false;
        if (f.models == null || f.models.isBlank() || device == null) return true;
        String model = str(device, "deviceModel");
        return model != null && Arrays.asList(f.models.split("\\s*,\\s*")).contains(model);
    }

    private JsonObject faceJson(Face f, String base, int style) {
        StoredFile file = files.get(f.fileId);
        return obj("uuid", f.uuid, "type", f.type, "name", f.name, "displayName", f.displayName, "style", style,
                "picUrl", fileUrl(base, f.picId), "fileUrl", fileUrl(base, f.fileId), "fileSize", (file.bytes.length + 1023) / 1024,
                "fileMd5", file.md5, "resolution", f.resolution, "remark", f.remark);
    }

    /** Market faces that fit the device, grouped by style; styles are numbered 0..n-1 in list order. */
    private Object facesByStyle(Req r) {
        r.user();
        JsonObject device = deviceBySn(r.param("sn"));
        int versionCode = (int) parseLong(r.param("versionCode"), 0);
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (Face f : faces) {
            if (f.type == 2 || !faceFits(f, device, versionCode)) continue;
            groups.computeIfAbsent(f.styleName == null ? "" : f.styleName, k -> new ArrayList<>());
        }
        List<String> names = new ArrayList<>(groups.keySet());
        for (Face f : faces) {
            if (f.type == 2 || !faceFits(f, device, versionCode)) continue;
            String s = f.styleName == null ? "" : f.styleName;
            groups.get(s).add(faceJson(f, r.base, names.indexOf(s)));
        }
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            JsonObject g = obj("style", i, "styleName", names.get(i));
            g.add("watchFaces", GSON.toJsonTree(groups.get(names.get(i))));
            out.add(g);
        }
        return out;
    }

    private Object diyFaces(Req r) {
        r.user();
        JsonObject device = deviceBySn(r.param("sn"));
        int versionCode = device == null ? 0 : (int) num(device, "firmwareVersionCode", 0);
        List<JsonObject> out = new ArrayList<>();
        for (Face f : faces) if (f.type == 2 && faceFits(f, device, versionCode)) out.add(faceJson(f, r.base, 0));
        return out;
    }

    private Object facesByUuids(Req r) {
        r.user();
        List<JsonObject> out = new ArrayList<>();
        for (String uuid : r.need("uuids").split("\\s*,\\s*")) {
            for (Face f : faces) if (f.uuid.equals(uuid)) out.add(faceJson(f, r.base, 0));
        }
        return out;
    }

    private Object faceDownloaded(Req r) {
        r.user();
        JsonObject body = r.bodyObjects().get(0);
        String uuid = str(body, "uuid");
        if (uuid == null || uuid.isEmpty()) throw new ApiError(400, "uuid is required");
        String model = str(body, "model") != null ? str(body, "model") : str(body, "deviceModel");
        return faceDownloads.merge(uuid + "|" + (model == null ? "" : model), 1, Integer::sum);
    }

    private Object upgradeMsg(Req r) {
        int apkType = (int) parseLong(r.need("apkType"), 0);
        Integer appType = r.param("appType") == null ? null : (int) parseLong(r.param("appType"), 0);
        long versionCode = parseLong(r.param("versionCode"), 0);
        JsonObject device = deviceBySn(r.param("sn"));
        if (device == null) device = deviceBySn(r.param("mac"));
        String model = device == null ? null : str(device, "deviceModel");
        Pkg best = null;
        for (Pkg p : packages) {
            if (p.fota || p.apkType != apkType || p.versionCode <= versionCode) continue;
            if (p.appType != null && appType != null && !p.appType.equals(appType)) continue;
            if (p.model != null && !p.model.equals(model)) continue;
            if (best == null || p.versionCode > best.versionCode) best = p;
        }
        return best == null ? null : pkgJson(best, r.base);
    }

    private Object fotaMsg(Req r) {
        int fotaType = (int) parseLong(r.need("fotaType"), 0);
        long versionCode = parseLong(r.param("fotaVersionCode"), 0);
        Pkg best = null;
        for (Pkg p : packages) {
            if (p.fota && p.apkType == fotaType && p.versionCode > versionCode
                    && (best == null || p.versionCode > best.versionCode)) best = p;
        }
        return best == null ? null : pkgJson(best, r.base);
    }

    private JsonObject pkgJson(Pkg p, String base) {
        StoredFile f = files.get(p.fileId);
        return obj("versionCode", p.versionCode, "apkVersion", p.versionName, "apkUrl", fileUrl(base, p.fileId),
                "remark", p.remark, "mustFlag", p.mustFlag, "isMustFlag", p.mustFlag, "fileSize", f.bytes.length,
                "fileMd5", f.md5);
    }

    private Object otaReport(Req r) {
        User u = r.user();
        JsonObject rec = r.bodyObjects().get(0).deepCopy();
        long id = nextId++;
        rec.addProperty("id", id);
        rec.addProperty("cid", u.cid);
        otaReports.add(rec);
        return id;
    }

    // ---- health and sport ----

    private Object upload(Req r, String uploadKind) {
        User u = r.user();
        List<Long> ids = new ArrayList<>();
        for (JsonObject b : r.bodyObjects()) {
            String kind = uploadKind;
            String sn = str(b, "sn");
            long time, end;
            double[] v;
            switch (kind) {
                case "hr" -> {
                    end = parseTime(str(b, "endTime"), System.currentTimeMillis());
                    time = parseTime(str(b, "startTime"), end);
                    v = new double[]{num(b, "value", 0)};
                    if (num(b, "type", 1) != 1) kind = "health" + (int) num(b, "type", 0);
                }
                case "spo2" -> {
                    time = end = parseTime(str(b, "dataTime"), System.currentTimeMillis());
                    v = new double[]{num(b, "value", 0)};
                }
                case "bp" -> {
                    time = end = parseTime(str(b, "dataTime"), System.currentTimeMillis());
                    v = new double[]{num(b, "lowPressureValue", 0), num(b, "highPressureValue", 0), num(b, "pulseValue", 0)};
                }
                case "sugar" -> {
                    time = end = parseTime(str(b, "dataTime"), System.currentTimeMillis());
                    v = new double[]{num(b, "value", 0) / 10.0, num(b, "timeProperty", 0)};
                }
                case "sleep" -> {
                    String day = str(b, "dataDay");
                    time = parseTime(day, -1);
                    if (time < 0) throw new ApiError(400, "dataDay is required");
                    long startAt = parseTime(str(b, "sleepStartTime"), 0), endAt = parseTime(str(b, "sleepEndTime"), 0);
                    end = time;
                    double deep = 0, light = 0;
                    if (b.has("sleepDataList") && b.get("sleepDataList").isJsonArray()) {
                        for (JsonElement e : b.getAsJsonArray("sleepDataList")) {
                            JsonObject s = e.getAsJsonObject();
                            int type = (int) num(s, "type", 0);
                            if (type == 1) deep += num(s, "duration", 0);
                            else if (type == 2) light += num(s, "duration", 0);
                        }
                    }
                    v = new double[]{deep, light, startAt, endAt};
                    long t0 = time;
                    records.removeIf(x -> x.cid == u.cid && x.kind.equals("sleep") && x.time == t0 && eq(x.sn, sn));
                }
                case "step" -> {
                    time = parseTime(str(b, "startTime"), System.currentTimeMillis());
                    end = parseTime(str(b, "endTime"), time);
                    double cal = b.has("caloric") ? num(b, "caloric", 0) : num(b, "calories", 0);
                    v = new double[]{num(b, "step", 0), num(b, "distance", 0), cal};
                }
                default -> { // sport
                    time = parseTime(str(b, "startTime"), System.currentTimeMillis());
                    end = parseTime(str(b, "stopTime"), time);
                    v = new double[]{num(b, "sportType", 0), num(b, "distance", 0), num(b, "calories", 0),
                            num(b, "duration", 0), num(b, "step", 0)};
                }
            }
            long id = nextId++;
            records.add(new Rec(id, u.cid, sn, kind, time, end, v, b.deepCopy()));
            ids.add(id);
        }
        return ids.size() == 1 ? ids.get(0) : ids;
    }

    /** The user's records of one kind, filtered by sn only when it names one of the user's devices. */
    private List<Rec> recordsOf(User u, String kind, String sn, long from, long to) {
        String filter = null;
        if (sn != null) {
            JsonObject d = deviceBySn(sn);
            if (d != null && ownedBy(d, u)) filter = str(d, "sn");
        }
        List<Rec> out = new ArrayList<>();
        for (Rec x : records) {
            if (x.cid != u.cid || !x.kind.equals(kind) || x.time < from || x.time > to) continue;
            if (filter != null && !filter.equals(x.sn)) {
                JsonObject d = deviceBySn(x.sn);
                if (d == null || !filter.equals(str(d, "sn"))) continue;
            }
            out.add(x);
        }
        return out;
    }

    private List<long[]> buckets(Req r, List<String> labels) {
        return buckets(r, labels, false);
    }

    /**
     * Chart buckets: hourly for a day (or type 0/1), daily up to 31 days, else monthly; sleep charts
     * are at least daily. An end exactly on a bucket's start does not open that bucket.
     */
    private List<long[]> buckets(Req r, List<String> labels, boolean atLeastDaily) {
        long from = parseTime(r.need("startTime"), 0), to = parseTime(r.need("endTime"), 0);
        // An end given as a day alone takes in the whole of that day.
        if (r.need("endTime").trim().length() == 10) to += 24L * 3600 * 1000 - 1;
        if (to < from) throw new ApiError(400, "endTime is before startTime");
        String typeText = r.param("dataType") != null ? r.param("dataType") : r.param("durationType");
        int type = (int) parseLong(typeText, -1);
        LocalDateTime start = LocalDateTime.ofInstant(Instant.ofEpochMilli(from), ZONE);
        List<long[]> out = new ArrayList<>();
        long span = to - from;
        if (!atLeastDaily && (type == 0 || type == 1 || span <= 24L * 3600 * 1000)) {
            for (LocalDateTime t = start.truncatedTo(ChronoUnit.HOURS); millis(t) < to || out.isEmpty(); t = t.plusHours(1)) {
                out.add(new long[]{millis(t), millis(t.plusHours(1)) - 1});
                labels.add(t.format(DATE_TIME));
            }
        } else if (span <= 31L * 24 * 3600 * 1000) {
            for (LocalDateTime t = start.truncatedTo(ChronoUnit.DAYS); millis(t) < to || out.isEmpty(); t = t.plusDays(1)) {
                out.add(new long[]{millis(t), millis(t.plusDays(1)) - 1});
                labels.add(t.format(DAY));
            }
        } else {
            for (LocalDateTime t = start.truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1); millis(t) < to || out.isEmpty(); t = t.plusMonths(1)) {
                out.add(new long[]{millis(t), millis(t.plusMonths(1)) - 1});
                labels.add(t.format(MONTH));
            }
        }
        return out;
    }

    private static List<Rec> in(List<Rec> list, long[] b) {
        List<Rec> out = new ArrayList<>();
        for (Rec x : list) if (x.time >= b[0] && x.time <= b[1]) out.add(x);
        return out;
    }

    /** Heart rate and blood oxygen: per-bucket max and min, and over the range max, min and average. */
    private Object minMaxChart(Req r, String kind, String listKey, String totalPrefix, String suffix) {
        User u = r.user();
        List<String> labels = new ArrayList<>();
        List<long[]> bs = buckets(r, labels);
        List<Rec> all = recordsOf(u, kind, r.param("sn"), bs.get(0)[0], bs.get(bs.size() - 1)[1]);
        JsonArray items = new JsonArray();
        for (int i = 0; i < bs.size(); i++) {
            int max = 0, min = 0;
            for (Rec x : in(all, bs.get(i))) {
                int v = (int) x.v[0];
                max = Math.max(max, v);
                min = min == 0 ? v : Math.min(min, v);
            }
            items.add(obj("time", labels.get(i), "maxValue", max, "minValue", min));
        }
        int max = 0, min = 0;
        long sum = 0;
        for (Rec x : all) {
            int v = (int) x.v[0];
            max = Math.max(max, v);
            min = min == 0 ? v : Math.min(min, v);
            sum += v;
        }
        int avg = all.isEmpty() ? 0 : (int) (sum / all.size());
        JsonObject o = new JsonObject();
        o.add(listKey, items);
        o.addProperty(key(totalPrefix, "max", suffix), max);
        o.addProperty(key(totalPrefix, "min", suffix), min);
        o.addProperty(key(totalPrefix, "avg", suffix), avg);
        return o;
    }

    private static String key(String prefix, String what, String suffix) {
        return prefix.isEmpty() ? what + suffix : prefix + Character.toUpperCase(what.charAt(0)) + what.substring(1) + suffix;
    }

    private Object bloodPressureChart(Req r) {
        User u = r.user();
        List<String> labels = new ArrayList<>();
        List<long[]> bs = buckets(r, labels);
        List<Rec> all = recordsOf(u, "bp", r.param("sn"), bs.get(0)[0], bs.get(bs.size() - 1)[1]);
        JsonArray items = new JsonArray();
        for (int i = 0; i < bs.size(); i++) {
            List<Rec> inB = in(all, bs.get(i));
            items.add(obj("time", labels.get(i), "lowPressureValue", avg(inB, 0), "highPressureValue", avg(inB, 1),
                    "pulseValue", avg(inB, 2)));
        }
        JsonObject o = new JsonObject();
        o.add("bloodPressureCharts", items);
        o.addProperty("avgLowPressureValue", avg(all, 0));
        o.addProperty("avgHighPressureValue", avg(all, 1));
        return o;
    }

    private static int avg(List<Rec> list, int index) {
        if (list.isEmpty()) return 0;
        double sum = 0;
        for (Rec x : list) sum += x.v[index];
        return (int) Math.round(sum / list.size());
    }

    private Object bloodSugarChart(Req r) {
        User u = r.user();
        List<String> labels = new ArrayList<>();
        List<long[]> bs = buckets(r, labels);
        List<Rec> all = recordsOf(u, "sugar", r.param("sn"), bs.get(0)[0], bs.get(bs.size() - 1)[1]);
        JsonArray items = new JsonArray();
        for (int i = 0; i < bs.size(); i++) {
            float min = 0, max = 0;
            for (Rec x : in(all, bs.get(i))) {
                float v = (float) x.v[0];
                max = Math.max(max, v);
                min = min == 0 ? v : Math.min(min, v);
            }
            items.add(obj("time", labels.get(i), "minValue", min, "maxValue", max));
        }
        float min = 0, max = 0, sum = 0;
        for (Rec x : all) {
            float v = (float) x.v[0];
            max = Math.max(max, v);
            min = min == 0 ? v : Math.min(min, v);
            sum += v;
        }
        JsonObject o = new JsonObject();
        o.add("bloodSugarCharts", items);
        o.addProperty("minBloodSugarValue", min);
        o.addProperty("maxBloodSugarValue", max);
        o.addProperty("avgBloodSugarValue", all.isEmpty() ? 0f : Math.round(sum / all.size() * 10) / 10f);
        return o;
    }

    /** Per night (daily buckets) or the average night of a month; totals are deep + light seconds. */
    private Object sleepChart(Req r) {
        User u = r.user();
        List<String> labels = new ArrayList<>();
        List<long[]> bs = buckets(r, labels, true);
        List<Rec> all = recordsOf(u, "sleep", r.param("sn"), bs.get(0)[0], bs.get(bs.size() - 1)[1]);
        JsonArray items = new JsonArray();
        for (int i = 0; i < bs.size(); i++) {
            List<Rec> nights = in(all, bs.get(i));
            long first = 0, last = 0;
            for (Rec x : nights) {
                if (x.v[2] > 0 && (first == 0 || x.v[2] < first)) first = (long) x.v[2];
                if (x.v[3] > last) last = (long) x.v[3];
            }
            items.add(obj("time", labels.get(i), "deepSleepValue", avg(nights, 0), "lightSleepValue", avg(nights, 1),
                    "sleepStartTime", first == 0 ? "" : formatTime(first), "sleepEndTime", last == 0 ? "" : formatTime(last)));
        }
        long min = 0, max = 0, sum = 0;
        for (Rec x : all) {
            long total = (long) (x.v[0] + x.v[1]);
            max = Math.max(max, total);
            min = min == 0 ? total : Math.min(min, total);
            sum += total;
        }
        JsonObject o = new JsonObject();
        o.add("sleepCharts", items);
        o.addProperty("minSleepValue", min);
        o.addProperty("maxSleepValue", max);
        o.addProperty("avgSleepValue", all.isEmpty() ? 0 : sum / all.size());
        return o;
    }

    /** Steps per bucket; avgValue is the average per day with steps inside the bucket. */
    private Object motionChart(Req r) {
        User u = r.user();
        List<String> labels = new ArrayList<>();
        List<long[]> bs = buckets(r, labels);
        List<Rec> all = recordsOf(u, "step", r.param("sn"), bs.get(0)[0], bs.get(bs.size() - 1)[1]);
        JsonArray items = new JsonArray();
        long total = 0;
        int withData = 0;
        for (int i = 0; i < bs.size(); i++) {
            long sum = 0;
            Map<String, Boolean> days = new HashMap<>();
            for (Rec x : in(all, bs.get(i))) {
                sum += (long) x.v[0];
                days.put(formatDay(x.time), true);
            }
            total += sum;
            if (sum > 0) withData++;
            items.add(obj("time", labels.get(i), "value", sum, "avgValue", days.isEmpty() ? 0 : sum / days.size()));
        }
        JsonObject o = new JsonObject();
        o.add("motionCharts", items);
        o.addProperty("totalStep", total);
        o.addProperty("avgStep", withData == 0 ? 0 : total / withData);
        return o;
    }

    private JsonObject daySums(User u, String sn, String day) {
        long from = parseTime(day, -1);
        if (from < 0) throw new ApiError(400, "day is required");
        long to = millis(LocalDateTime.ofInstant(Instant.ofEpochMilli(from), ZONE).plusDays(1)) - 1;
        long step = 0, distance = 0;
        double calories = 0;
        for (Rec x : recordsOf(u, "step", sn, from, to)) {
            step += (long) x.v[0];
            distance += (long) x.v[1];
            calories += x.v[2];
        }
        return obj("step", step, "distance", distance, "calories", calories, "dataDay", formatDay(from));
    }

    private Object motionDataByDay(Req r) {
        return daySums(r.user(), r.param("sn"), r.need("day"));
    }

    /** Today's step sums and the latest value of each measure for the watch. */
    private Object latestHealth(Req r) {
        User u = r.user();
        String sn = r.param("sn");
        JsonObject o = new JsonObject();
        o.add("motionDataDay", daySums(u, sn, formatDay(System.currentTimeMillis())));
        Rec hr = latest(u, "hr", sn), bp = latest(u, "bp", sn), spo2 = latest(u, "spo2", sn),
                sleep = latest(u, "sleep", sn), sugar = latest(u, "sugar", sn);
        if (hr == null && bp == null && spo2 == null && sleep == null && sugar == null) {
            o.add("healthDataLast", JsonNull.INSTANCE);
        } else {
            o.add("healthDataLast", obj("heartRateValue", hr == null ? null : (int) hr.v[0],
                    "lowPressureValue", bp == null ? null : (int) bp.v[0], "highPressureValue", bp == null ? null : (int) bp.v[1],
                    "bloodOxygenValue", spo2 == null ? null : (int) spo2.v[0],
                    "sleepTotalValue", sleep == null ? null : (long) (sleep.v[0] + sleep.v[1]),
                    "bloodSugarValue", sugar == null ? null : (float) sugar.v[0]));
        }
        return o;
    }

    private Rec latest(User u, String kind, String sn) {
        Rec best = null;
        for (Rec x : recordsOf(u, kind, sn, Long.MIN_VALUE, Long.MAX_VALUE)) if (best == null || x.time >= best.time) best = x;
        return best;
    }

    private Object sportTotal(Req r) {
        User u = r.user();
        Map<Integer, JsonObject> totals = new TreeMap<>();
        for (Rec x : recordsOf(u, "sport", r.param("sn"), Long.MIN_VALUE, Long.MAX_VALUE)) {
            JsonObject t = totals.computeIfAbsent((int) x.v[0], k -> obj("sportType", k, "totalDistance", 0L,
                    "totalCalories", 0f, "totalDuration", 0L, "totalNum", 0, "maxDistance", 0L, "maxCalories", 0f,
                    "maxDuration", 0L, "level", 0));
            t.addProperty("totalDistance", t.get("totalDistance").getAsLong() + (long) x.v[1]);
            t.addProperty("totalCalories", t.get("totalCalories").getAsFloat() + (float) x.v[2]);
            t.addProperty("totalDuration", t.get("totalDuration").getAsLong() + (long) x.v[3]);
            t.addProperty("totalNum", t.get("totalNum").getAsInt() + 1);
            t.addProperty("maxDistance", Math.max(t.get("maxDistance").getAsLong(), (long) x.v[1]));
            t.addProperty("maxCalories", Math.max(t.get("maxCalories").getAsFloat(), (float) x.v[2]));
            t.addProperty("maxDuration", Math.max(t.get("maxDuration").getAsLong(), (long) x.v[3]));
        }
        for (JsonObject t : totals.values()) {
            int level = 0;
            for (int km : LEVEL_KM) if (km * 1000L <= t.get("totalDistance").getAsLong()) level++;
            t.addProperty("level", level);
        }
        return new ArrayList<>(totals.values());
    }

    // ---- medals and ranking ----

    private JsonObject medalJson(Medal m, String base) {
        return obj("id", m.id, "medalType", m.medalType, "name", m.name, "description", m.description,
                "imgUrl", fileUrl(base, m.imgId), "metric", m.metric, "threshold", m.threshold, "sort", m.sort);
    }

    private Object medalConfig(Req r) {
        r.user();
        Map<Integer, JsonObject> groups = new TreeMap<>();
        List<Medal> sorted = new ArrayList<>(medals);
        sorted.sort((a, b) -> Integer.compare(a.sort, b.sort));
        for (Medal m : sorted) {
            JsonObject g = groups.computeIfAbsent(m.medalType, k -> obj("medalType", k, "medalTypeName", m.medalTypeName));
            if (!g.has("medalList")) g.add("medalList", new JsonArray());
            g.getAsJsonArray("medalList").add(medalJson(m, r.base));
        }
        return new ArrayList<>(groups.values());
    }

    private List<JsonObject> earnedMedals(User u, String base) {
        double steps = 0, distance = 0, workouts = 0;
        for (Rec x : records) {
            if (x.cid != u.cid) continue;
            if (x.kind.equals("step")) steps += x.v[0];
            if (x.kind.equals("sport")) {
                distance += x.v[1];
                workouts++;
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (Medal m : medals) {
            double value = switch (m.metric) {
                case "steps" -> steps;
                case "distance" -> distance;
                case "workouts" -> workouts;
                default -> -1;
            };
            if (value >= m.threshold && value >= 0) out.add(medalJson(m, base));
        }
        return out;
    }

    /** All users with steps today, most steps first. */
    private List<JsonObject> ranking(String base) {
        long from = parseTime(formatDay(System.currentTimeMillis()), 0);
        Map<Long, Long> steps = new HashMap<>();
        for (Rec x : records) if (x.kind.equals("step") && x.time >= from) steps.merge(x.cid, (long) x.v[0], Long::sum);
        List<Map.Entry<Long, Long>> list = new ArrayList<>(steps.entrySet());
        list.removeIf(e -> e.getValue() <= 0 || !users.containsKey(e.getKey()));
        list.sort((a, b) -> a.getValue().equals(b.getValue()) ? Long.compare(a.getKey(), b.getKey()) : Long.compare(b.getValue(), a.getValue()));
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            User u = users.get(list.get(i).getKey());
            out.add(obj("cid", u.cid, "rankNo", i + 1, "step", list.get(i).getValue(), "nickName", str(u.profile, "nickName"),
                    "headImg", str(u.profile, "headImg"), "mobile", u.mobile));
        }
        return out;
    }

    private Object rankPage(Req r) {
        r.user();
        int pageNum = (int) Math.max(1, parseLong(r.param("pageNum"), 1));
        int pageSize = (int) Math.max(1, parseLong(r.param("pageSize"), 20));
        List<JsonObject> all = ranking(r.base);
        int from = Math.min(all.size(), (pageNum - 1) * pageSize);
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    private Object myRank(User u, String base) {
        for (JsonObject o : ranking(base)) if (o.get("cid").getAsLong() == u.cid) return o;
        return obj("cid", u.cid, "rankNo", 0, "step", 0, "nickName", str(u.profile, "nickName"),
                "headImg", str(u.profile, "headImg"), "mobile", u.mobile);
    }

    // ---- AI chat ----

    private Object checkChatNumber(Req r) {
        User u = r.user();
        r.need("sn");
        String key = u.cid + "|" + formatDay(System.currentTimeMillis());
        int used = chatUsage.getOrDefault(key, 0);
        if (used >= chatDailyLimit) throw new ApiError(10017, "daily AI chat limit reached");
        chatUsage.put(key, used + 1);
        return obj("used", used + 1, "limit", chatDailyLimit, "remaining", chatDailyLimit - used - 1);
    }

    record SseReply(String text) {}

    private Object chatSse(Req r) {
        r.user();
        String content = r.need("content").trim();
        return new SseReply("You said: " + content + (content.matches(".*[.!?。！？]$") ? "" : "."));
    }

    private Object translateSse(Req r) {
        r.user();
        String content = r.need("content").trim();
        String language = r.param("language") == null ? "" : r.param("language");
        return new SseReply("[" + language + "] " + content);
    }

    /**
     * Words of letters go out one per event (the app adds the space after them), other ASCII words
     * with their space, and other text in runs of four characters, the word's last run with its
     * space; a run of letters alone would get the app's space, so a run inside a word goes on
     * until it holds another character.
     */
    private static void streamSse(HttpExchange ex, String text) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        List<String> chunks = new ArrayList<>();
        for (String word : text.split("\\s+")) {
            if (word.isEmpty()) continue;
            if (word.matches("[a-zA-Z.]+")) {
                chunks.add(word);
            } else if (word.matches("[\\x21-\\x7e]+")) {
                chunks.add(word + " ");
            } else {
                for (int i = 0, end; i < word.length(); i = end) {
                    end = Math.min(word.length(), i + 4);
                    while (end < word.length() && word.substring(i, end).matches("[a-zA-Z.]+")) end++;
                    String run = word.substring(i, end);
                    chunks.add(end < word.length() || run.matches("[a-zA-Z.]+") ? run : run + " ");
                }
            }
        }
        for (String chunk : chunks) {
            out.write(("data: " + chunk + "\n\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    // ---- geofence ----

    private Object fenceList(Req r) {
        r.user();
        JsonObject f = fences.get(r.need("sn"));
        return f == null ? List.of() : List.of(f);
    }

    private Object saveFence(Req r) {
        r.user();
        String sn = r.need("sn");
        double lat = parseDouble(r.need("lat")), lon = parseDouble(r.need("lon"));
        int radius = (int) parseLong(r.need("radius"), 0);
        if (radius <= 0) throw new ApiError(400, "radius must be positive");
        JsonObject f = obj("sn", sn, "lat", lat, "lon", lon, "radius", radius);
        fences.put(sn, f);
        fenceInside.remove(sn);
        return f;
    }

    private Object deleteFence(Req r) {
        r.user();
        String sn = r.need("sn");
        if (fences.remove(sn) == null) throw new ApiError(1004, "no fence for this device");
        fenceInside.remove(sn);
        return sn;
    }

    private Object lastGps(Req r) {
        r.user();
        String sn = r.need("sn");
        Rec best = null;
        for (Rec x : records) if (x.kind.equals("gps") && sn.equals(x.sn) && (best == null || x.time >= best.time)) best = x;
        return best == null ? null : obj("lat", best.v[0], "lon", best.v[1], "gpsTime", formatTime(best.time));
    }

    /** A 4G watch's position; crossing its fence records an alarm (1 = came back in, 2 = left the fence). */
    private Object deviceGps(Req r) {
        JsonObject b = r.bodyObjects().get(0);
        String sn = str(b, "sn");
        if (sn == null) throw new ApiError(400, "sn is required");
        double lat = parseDouble(str(b, "lat")), lon = parseDouble(str(b, "lon"));
        long time = parseTime(str(b, "dataTime"), System.currentTimeMillis());
        JsonObject device = deviceBySn(sn);
        long cid = device != null && device.has("cid") && !device.get("cid").isJsonNull() ? device.get("cid").getAsLong() : 0;
        long id = nextId++;
        records.add(new Rec(id, cid, sn, "gps", time, time, new double[]{lat, lon}, b.deepCopy()));
        JsonObject f = fences.get(sn);
        if (f != null) {
            boolean inside = distanceMetres(lat, lon, f.get("lat").getAsDouble(), f.get("lon").getAsDouble()) <= f.get("radius").getAsInt();
            Boolean before = fenceInside.put(sn, inside);
            if (before != null && before != inside) {
                JsonObject alarm = obj("sn", sn, "lat", String.valueOf(lat), "lon", String.valueOf(lon),
                        "dataTime", formatTime(time), "alarmType", inside ? 1 : 2);
                push(cid, "geofence", alarm);
            }
        }
        return id;
    }

    private static double distanceMetres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(a));
    }

    // ---- web socket ----

    private void acceptWebSockets(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                executor.execute(() -> webSocket(s));
            } catch (Exception e) {
                return;
            }
        }
    }

    /** One client: the upgrade (a valid token needed), then its frames until it closes. */
    private void webSocket(Socket s) {
        long cid = 0;
        try (s) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            Map<String, String> headers = new HashMap<>();
            readLine(in);
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int i = line.indexOf(':');
                if (i > 0) headers.put(line.substring(0, i).trim().toLowerCase(), line.substring(i + 1).trim());
            }
            String key = headers.get("sec-websocket-key");
            String token = headers.getOrDefault("authorization", "").replaceFirst("(?i)^Bearer ", "").trim();
            synchronized (this) {
                Token t = tokens.get(token);
                if (t != null && t.expiresAt > System.currentTimeMillis()) cid = t.cid;
            }
            if (cid == 0 || key == null) {
                out.write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                    + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            synchronized (this) {
                openSockets.computeIfAbsent(cid, k -> new ArrayList<>()).add(s);
            }
            while (true) {
                // A client's frame: FIN/opcode, masked length, mask, payload. Pings are answered, a
                // close is echoed and ends it; text from the client is not used.
                int b0 = in.read(), b1 = in.read();
                if (b0 < 0 || b1 < 0) return;
                long len = b1 & 0x7f;
                if (len == 126) len = (in.read() << 8) | in.read();
                else if (len == 127) {
                    len = 0;
                    for (int i = 0; i < 8; i++) len = (len << 8) | in.read();
                }
                byte[] mask = in.readNBytes((b1 & 0x80) != 0 ? 4 : 0);
                byte[] payload = in.readNBytes((int) len);
                for (int i = 0; mask.length == 4 && i < payload.length; i++) payload[i] ^= mask[i % 4];
                int opcode = b0 & 0x0f;
                if (opcode == 8) {
                    sendFrame(s, 8, payload);
                    return;
                }
                if (opcode == 9) sendFrame(s, 10, payload);
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            synchronized (this) {
                List<Socket> list = openSockets.get(cid);
                if (list != null) list.remove(s);
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) if (c != '\r') b.append((char) c);
        return b.toString();
    }

    private static void sendFrame(Socket s, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0x80 | opcode);
        if (payload.length < 126) {
            f.write(payload.length);
        } else {
            f.write(126);
            f.write(payload.length >> 8);
            f.write(payload.length & 0xff);
        }
        f.write(payload);
        synchronized (s) {
            s.getOutputStream().write(f.toByteArray());
            s.getOutputStream().flush();
        }
    }

    /** A message on a topic to each open web socket of the user. */
    private void push(long cid, String topic, JsonObject data) {
        byte[] text = GSON.toJson(obj("topic", topic, "data", data)).getBytes(StandardCharsets.UTF_8);
        List<Socket> list = openSockets.getOrDefault(cid, new ArrayList<>());
        for (Socket s : new ArrayList<>(list)) {
            try {
                sendFrame(s, 1, text);
            } catch (IOException e) {
                list.remove(s);
            }
        }
    }

    // ---- stock and weather ----

    private Object stockSearch(Req r) {
        r.user();
        String keyword = r.need("keyword").trim().toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : stocks.entrySet()) {
            String name = e.getValue().getAsJsonObject("data").get("name").getAsString().toLowerCase();
            if (e.getKey().startsWith(keyword) || e.getKey().substring(Math.min(2, e.getKey().length())).startsWith(keyword)
                    || name.contains(keyword)) out.add(e.getValue());
        }
        return out;
    }

    private Object stockQuote(Req r) {
        r.user();
        JsonObject s = stocks.get(r.need("gid").trim().toLowerCase());
        if (s == null) throw new ApiError(1004, "unknown stock");
        return s;
    }

    private int weatherPlace(double lat, double lon) {
        for (int i = 0; i < weatherPlaces.size(); i++) {
            if (weatherPlaces.get(i)[0] == lat && weatherPlaces.get(i)[1] == lon) return i;
        }
        weatherPlaces.add(new double[]{lat, lon});
        weatherNow.add(null);
        weatherDaily.add(new JsonArray());
        return weatherPlaces.size() - 1;
    }

    /** The stored place nearest to (lat, lon) that has data of the wanted kind, or -1. */
    private int nearestPlace(Req r, boolean daily) {
        double lat = parseDouble(r.need("lat")), lon = parseDouble(r.need("lon"));
        int best = -1;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < weatherPlaces.size(); i++) {
            if (daily ? weatherDaily.get(i).isEmpty() : weatherNow.get(i) == null) continue;
            double d = distanceMetres(lat, lon, weatherPlaces.get(i)[0], weatherPlaces.get(i)[1]);
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    private Object weatherNowAt(Req r) {
        r.user();
        int i = nearestPlace(r, false);
        return i < 0 ? null : weatherNow.get(i);
    }

    private Object weather7d(Req r) {
        r.user();
        int i = nearestPlace(r, true);
        JsonArray list = new JsonArray();
        if (i >= 0) {
            String today = formatDay(System.currentTimeMillis());
            for (JsonElement e : weatherDaily.get(i)) {
                if (list.size() < 7 && e.getAsJsonObject().get("fxDate").getAsString().compareTo(today) >= 0) list.add(e);
            }
        }
        JsonObject o = new JsonObject();
        o.add("weatherList", list);
        return o;
    }

    // ---- small helpers ----

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject o, String key, double fallback) {
        String s = str(o, key);
        if (s == null || s.isBlank()) return fallback;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, key + " is not a number");
        }
    }

    private static long parseLong(String s, long fallback) {
        if (s == null || s.isBlank()) return fallback;
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "not a number: " + s);
        }
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            throw new ApiError(400, "not a number: " + s);
        }
    }

    /** Reads "yyyy-MM-dd HH:mm:ss" (optionally with millis or a T), "yyyy-MM-dd", epoch millis or seconds. */
    private static long parseTime(String s, long fallback) {
        if (s == null || s.isBlank()) return fallback;
        String t = s.trim().replace('T', ' ').replace('/', '-');
        try {
            if (t.matches("\\d{11,}")) return Long.parseLong(t);
            if (t.matches("\\d{9,10}")) return Long.parseLong(t) * 1000;
            if (t.length() == 10) return millis(LocalDate.parse(t, DAY).atStartOfDay());
            if (t.length() == 16) t += ":00";
            return millis(LocalDateTime.parse(t.substring(0, 19), DATE_TIME)) + (t.length() > 20 ? parseMillisPart(t.substring(20)) : 0);
        } catch (RuntimeException e) {
            throw new ApiError(400, "bad time: " + s);
        }
    }

    private static long parseMillisPart(String s) {
        String digits = (s.replaceAll("\\D.*", "") + "000").substring(0, 3);
        return Long.parseLong(digits);
    }

    private static long millis(LocalDateTime t) {
        return t.atZone(ZONE).toInstant().toEpochMilli();
    }

    private static String formatTime(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZONE).format(DATE_TIME);
    }

    private static String formatDay(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZONE).format(DAY);
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String headerParam(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static String md5(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hash(String salt, String password) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                    .digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Test hook: while msg is not null, device registrations (POST watch/app/device/upload) are
     * refused with code 1004 and msg; null accepts them again.
     */
    public synchronized void refuseDeviceUploads(String msg) {
        if (routes.isEmpty()) registerRoutes();
        routes.put("POST watch/app/device/upload", msg == null ? this::uploadDevice : r -> {
            throw new ApiError(1004, msg);
        });
    }

    /** Test hook: a copy of the device stored under sn (or mac), or null; cid is null once unbound. */
    public synchronized JsonObject device(String sn) {
        JsonObject d = deviceBySn(sn);
        return d == null ? null : d.deepCopy();
    }
}
