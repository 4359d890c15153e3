/*
 * Serves HTTP on the loopback address and routes each request by path: the config paths answer the
 * database file name or its gzipped bytes, and paths under the API prefix parse the body as one
 * JSON object (an empty body counts as {}) and hand it to api. api answers the version query on
 * GET and requires POST for every other endpoint. Transit queries go straight to TransitData with
 * the current Tehran time from the settable clock. Account, favourite, message and push-id calls
 * run inside synchronized(this), the lock the state-reading test hooks also take, and user calls
 * first resolve the caller from the Authorization header. A Refusal is sent as its own status with
 * the reason as plain text, and any other exception as 500.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static stubserver.TransitData.obj;

/**
 * A stand-in for the app's backend, which can't be had here: the REST API under /modsapi/api/PublicTransport/,
 * the config answer (GET /ETAAPP/ANDROID, the database file name) and the gzipped database download
 * (GET /ETAAPP/ANDROID/{file}), on 127.0.0.1. Transit answers are computed from its own data set (data.json) and
 * the clock; users, SMS codes, tokens, favourites, messages and push ids are kept in memory. It has no SMS gateway:
 * codes are written to the log and kept readable through lastCodeFor. The app reaches it through the system
 * property server.url. Start: StubServer.start(port), or main with a port (default 8765).
 */
public final class StubServer {

    private static final String API = "/modsapi/api/PublicTransport/";
    private static final String CONFIG = "/ETAAPP/ANDROID";

    private final HttpServer http;
    private final ExecutorService executor;
    private final TransitData data = TransitData.load();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    private volatile Clock clock = Clock.systemUTC();
    private int minimumAppVersion = data.appVersion.minimum;
    private int lastAppVersion = data.appVersion.last;
    private boolean failDatabaseDownload;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<Long, User> users = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, String> devicePushIds = new HashMap<>();
    private long nextUserId = 1001;
    private long nextFavoriteId = 1;
    private long nextMessageId = 1;

    private static final class User {
        long id;
        String mobileNo;
        String firstName = "";
        String lastName = "";
        String pushId;
        final Set<String> tokens = new HashSet<>();
        final List<Map<String, Object>> favorites = new ArrayList<>();
    }

    private static final class Message {
        long id;
        long userId;
        long senderUserId;
        String senderTitle;
        int titleId;
        String body;
        String sentDate;
        boolean read;
        long repliedFor;
    }

    /** A reply other than 200, for a request the server refuses. */
    private static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            log("listening on " + server.url());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not listen on port " + port, e);
        }
    }

    /** e.g. http://127.0.0.1:8765: the value for the system property server.url. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(server.url());
    }

    // ---- hooks for tests ----

    /** The code last issued for this number (as the app sent it, e.g. +989121234567), or null. */
    public synchronized String lastCodeFor(String mobileNo) {
        return codes.get(mobileNo);
    }

    /** The version answer: a minimum above the app's version forces an update, a last above it offers one. */
    public synchronized void setAppVersion(int minimum, int last) {
        minimumAppVersion = minimum;
        lastAppVersion = last;
    }

    /** While set, the database download answers 500. */
    public synchronized void failDatabaseDownload(boolean fail) {
        failDatabaseDownload = fail;
    }

    /** Push id uploaded by a logged-in user, or null. */
    public synchronized String pushIdOfUser(long userId) {
        User user = users.get(userId);
        return user == null ? null : user.pushId;
    }

    /** Push id uploaded by a device (IMEI) without a user, or null. */
    public synchronized String pushIdOfDevice(String imei) {
        return devicePushIds.get(imei);
    }

    /** The clock for ETAs, timetables' day type and message dates (the zone is always Tehran's). */
    public void setClock(Clock clock) {
        this.clock = clock;
    }

    /** The operator answers a user's message; the answer is unread. Returns its id. */
    public synchronized long reply(long messageId, String body) {
        for (Message post : messages) {
            if (post.id == messageId) return addMessage(post.userId, 0, data.operatorName, post.titleId, body, messageId, false);
        }
        throw new IllegalArgumentException("no message " + messageId);
    }

    // ---- HTTP ----

    private static void log(String text) {
        System.out.println("[stub-server] " + text);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        try {
            byte[] request = exchange.getRequestBody().readAllBytes();
            if (path.equals(CONFIG) || path.equals(CONFIG + "/")) {
                expect(method, "GET");
                send(exchange, 200, "text/plain; charset=utf-8", data.dbFile.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(CONFIG + "/")) {
                expect(method, "GET");
                if (!path.substring(CONFIG.length() + 1).equals(data.dbFile)) throw new Refusal(404, "no such file");
                synchronized (this) {
                    if (failDatabaseDownload) throw new Refusal(500, "database download set to fail");
                }
                send(exchange, 200, "application/octet-stream", data.gzippedDatabase());
            } else if (path.startsWith(API)) {
                String body = new String(request, StandardCharsets.UTF_8).trim();
                JsonObject json = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                Object answer = api(path.substring(API.length()), method,
                        exchange.getRequestHeaders().getFirst("Authorization"), json);
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                throw new Refusal(404, "unknown path");
            }
        } catch (Refusal refusal) {
            log(method + " " + path + " -> " + refusal.status + " (" + refusal.getMessage() + ")");
            send(exchange, refusal.status, "text/plain; charset=utf-8", refusal.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            log(method + " " + path + " -> 500 (" + e + ")");
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void expect(String method, String expected) {
        if (!method.equals(expected)) throw new Refusal(405, "use " + expected);
    }

    private static JsonElement field(JsonObject json, String name) {
        JsonElement value = json.get(name);
        if (value == null || value.isJsonNull()) throw new Refusal(400, "missing " + name);
        return value;
    }

    private static String text(JsonObject json, String name) {
        return field(json, name).getAsString();
    }

    private static int number(JsonObject json, String name) {
        return field(json, name).getAsInt();
    }

    private ZonedDateTime now() {
        return ZonedDateTime.ofInstant(clock.instant(), TransitData.ZONE);
    }

    private Object api(String endpoint, String method, String authorization, JsonObject json) throws Exception {
        if (endpoint.equals("AndroidAppVersion")) {
            expect(method, "GET");
            synchronized (this) {
                return obj("MinimumAppVersion", minimumAppVersion, "MinimumAppVersionMSG", data.appVersion.minimumMsg,
                        "LastAppVersion", lastAppVersion, "LastAppVersionMSG", data.appVersion.lastMsg,
                        "LastAndroidAppLinkGooglePlay", data.appVersion.googlePlay,
                        "LastAndroidAppLinkBazar", data.appVersion.bazar);
            }
        }
        expect(method, "POST");
        switch (endpoint) {
            case "LastRoutesStationsUpdate":
                return data.routesUpdatedSince(field(json, "ServerTime").getAsLong());
            case "SubwayRoutesStations":
                return data.subwaySnapshot();
            case "BusStopETA":
                return data.busEta(Integer.parseInt(text(json, "BusStopCode")), now());
            case "SubwayStationETA":
                return data.subwayEta(number(json, "StationID"), now());
            case "BusStationStaticTimeTable":
                return data.busTimetable(number(json, "StationCode"), number(json, "RouteCode"), text(json, "Direction"), now());
            case "SubwayStationStaticTimeTable":
                return data.subwayTimetable(number(json, "StationID"), number(json, "RouteID"), now());
            case "DurationToNextBusStops":
                return data.durations(number(field(json, "Route").getAsJsonObject(), "RouteCode"), number(json, "StationCode"));
            case "BusStopFeatures":
                return data.features(Integer.parseInt(text(json, "BusStopCode")));
            case "BusStopNearPOIs":
                return data.placesNear(Integer.parseInt(text(json, "BusStopCode")));
            default:
                synchronized (this) {
                    return account(endpoint, authorization, json);
                }
        }
    }

    /** The endpoints that read or change users, favourites, messages and push ids. */
    private Object account(String endpoint, String authorization, JsonObject json) {
        switch (endpoint) {
            case "VerificationRequest": {
                String mobileNo = text(json, "MobileNo");
                String code = String.format(Locale.ROOT, "%05d", random.nextInt(100000));
                codes.put(mobileNo, code);
                log("SMS code for " + mobileNo + ": " + code);
                return obj();
            }
            case "VerificationCode": {
                String mobileNo = text(json, "MobileNo");
                String code = codes.get(mobileNo);
                if (code == null || !code.equals(text(json, "SMSCode"))) {
                    return obj("FirstName", "", "LastName", "", "ErrorMessage", data.wrongCodeText);
                }
                codes.remove(mobileNo);
                User user = usersByMobile.get(mobileNo);
                if (user == null) {
                    user = new User();
                    user.id = nextUserId++;
                    user.mobileNo = mobileNo;
                    usersByMobile.put(mobileNo, user);
                    users.put(user.id, user);
                    addMessage(user.id, 0, data.operatorName, data.messageTitles.get(data.messageTitles.size() - 1).id,
                            data.welcomeText, 0, false);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                user.tokens.add(token);
                return obj("FirstName", user.firstName, "LastName", user.lastName, "Token", token, "ID", String.valueOf(user.id));
            }
            case "AddNotRegisteredUserPushNotificationID":
                devicePushIds.put(text(json, "IMEI"), text(json, "PushNotificationID"));
                return obj();
            default:
                return userCall(endpoint, user(authorization), json);
        }
    }

    /** The user named by the header Basic base64("PU-{userId}:{token}"); unknown pairs are refused with 401. */
    private User user(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) throw new Refusal(401, "no credentials");
        String credentials;
        try {
            credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Refusal(401, "bad credentials");
        }
        int colon = credentials.indexOf(':');
        if (!credentials.startsWith("PU-") || colon < 0) throw new Refusal(401, "bad credentials");
        User user;
        try {
            user = users.get(Long.parseLong(credentials.substring(3, colon)));
        } catch (NumberFormatException e) {
            throw new Refusal(401, "bad user id");
        }
        if (user == null || !user.tokens.contains(credentials.substring(colon + 1))) throw new Refusal(401, "unknown user or token");
        return user;
    }

    private Object userCall(String endpoint, User user, JsonObject json) {
        switch (endpoint) {
            case "UpdatePushNotificationID":
                user.pushId = text(json, "PushNotificationID");
                return obj();
            case "UserInfo":
                return obj("FirstName", user.firstName, "LastName", user.lastName, "MobileNo", user.mobileNo);
            case "EditUserInfo":
                if (text(json, "FirstName").trim().isEmpty() || text(json, "LastName").trim().isEmpty())
                    throw new Refusal(400, "first and last name are required");
                user.firstName = text(json, "FirstName");
                user.lastName = text(json, "LastName");
                return obj("FirstName", user.firstName, "LastName", user.lastName, "MobileNo", user.mobileNo);
            case "AllFavorites":
                return user.favorites;
            case "AddFavorite": {
                int routeCode = number(json, "RouteCode");
                int stationCode = number(json, "StationCode");
                int stationType = number(json, "StationType");
                String direction = text(json, "Direction");
                for (Map<String, Object> favorite : user.favorites) {
                    if (favorite.get("RouteCode").equals(routeCode) && favorite.get("StationCode").equals(stationCode)
                            && favorite.get("StationType").equals(stationType) && favorite.get("Direction").equals(direction)) {
                        favorite.put("NickName", text(json, "NickName"));
                        return favorite;
                    }
                }
                Map<String, Object> favorite = obj("ID", nextFavoriteId++, "RouteCode", routeCode, "StationCode", stationCode,
                        "StationType", stationType, "NickName", text(json, "NickName"), "Direction", direction);
                user.favorites.add(favorite);
                return favorite;
            }
            case "DeleteFavorite": {
                long id = field(json, "ID").getAsLong();
                for (Iterator<Map<String, Object>> it = user.favorites.iterator(); it.hasNext(); ) {
                    if (it.next().get("ID").equals(id)) {
                        it.remove();
                        return obj();
                    }
                }
                throw new Refusal(404, "no favourite " + id);
            }
            case "MessageTitles": {
                List<Object> titles = new ArrayList<>();
                for (TransitData.Title title : data.messageTitles) titles.add(obj("ID", title.id, "MessageTitle", title.title));
                return titles;
            }
            case "Messages": {
                List<Message> own = messagesOf(user);
                int start = Math.max(0, number(json, "StartIndex"));
                int end = Math.min(own.size(), start + Math.max(0, number(json, "MessageCount")));
                List<Object> page = new ArrayList<>();
                for (Message message : own.subList(Math.min(start, end), end)) page.add(messageJson(message));
                return page;
            }
            case "MessagesRead": {
                long lastId = field(json, "LastMessageID").getAsLong();
                for (Message message : messagesOf(user)) {
                    if (message.id <= lastId) message.read = true;
                }
                return obj();
            }
            case "HasUnreadMessage": {
                int unread = 0;
                for (Message message : messagesOf(user)) {
                    if (!message.read) unread++;
                }
                return obj("UnreadCount", unread);
            }
            case "AddMessage": {
                int titleId = number(json, "MessageTitleID");
                if (titleOf(titleId) == null) throw new Refusal(400, "no message title " + titleId);
                String sender = (user.firstName + " " + user.lastName).trim();
                addMessage(user.id, user.id, sender.isEmpty() ? user.mobileNo : sender, titleId, text(json, "MessageBody"), 0, true);
                return obj();
            }
            default:
                throw new Refusal(404, "unknown endpoint " + endpoint);
        }
    }

    private long addMessage(long userId, long senderUserId, String senderTitle, int titleId, String body, long repliedFor,
                            boolean read) {
        Message message = new Message();
        message.id = nextMessageId++;
        message.userId = userId;
        message.senderUserId = senderUserId;
        message.senderTitle = senderTitle;
        message.titleId = titleId;
        message.body = body;
        message.sentDate = persianDate(now());
        message.read = read;
        message.repliedFor = repliedFor;
        messages.add(message);
        return message.id;
    }

    /** The user's messages, newest first. */
    private List<Message> messagesOf(User user) {
        List<Message> own = new ArrayList<>();
        for (Message message : messages) {
            if (message.userId == user.id) own.add(0, message);
        }
        return own;
    }

    private String titleOf(int titleId) {
        for (TransitData.Title title : data.messageTitles) {
            if (title.id == titleId) return title.title;
        }
        return null;
    }

    private Map<String, Object> messageJson(Message message) {
        return obj("ID", message.id, "SenderUserID", message.senderUserId, "SenderTitle", message.senderTitle,
                "MessageTitleID", message.titleId, "MessageTitle", titleOf(message.titleId), "MessageBody", message.body,
                "SentDatePersian", message.sentDate, "IsRead", message.read, "RepliedFor", message.repliedFor);
    }

    /** yyyy/MM/dd HH:mm in the Persian (Jalali) calendar. */
    static String persianDate(ZonedDateTime time) {
        int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy = time.getYear();
        int gm = time.getMonthValue();
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + time.getDayOfMonth() + daysBeforeMonth[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
        return String.format(Locale.ROOT, "%d/%02d/%02d %02d:%02d", jy, jm, jd, time.getHour(), time.getMinute());
    }
}
