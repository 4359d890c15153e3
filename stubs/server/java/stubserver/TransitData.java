package stubserver;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * The stand-in backend's transit data (bus and subway lines, stations, timetables, places near stops, stop features),
 * read from data.json, and everything the server computes from it: route updates, the downloadable SQLite file,
 * timetables, ETAs and durations between stops.
 */
final class TransitData {

    static final ZoneId ZONE = ZoneId.of("Asia/Tehran");
    /** ETA texts the app tests for: a bus arriving now, and no bus to come. */
    static final String ARRIVING = "\u0648\u0631\u0648\u062f";
    static final String NO_ETA = "--";
    static final String MINUTES = "\u062f\u0642\u06cc\u0642\u0647";

    static final class Station {
        int code;
        String name;
        String address;
        double lat;
        double lng;
        Map<String, String> features;
    }

    static final class Direction {
        long id;
        String dir;
        int[] stops;
        int[] legs;
    }

    static final class Line {
        int code;
        int type;
        String updated;
        Map<String, String> times;
        List<Direction> directions;
    }

    static final class Place {
        long categoryId;
        String category;
        long subCategoryId;
        String subCategory;
        String name;
        double lat;
        double lng;
    }

    static final class Title {
        int id;
        String title;
    }

    static final class Version {
        int minimum;
        String minimumMsg;
        int last;
        String lastMsg;
        String googlePlay;
        String bazar;
    }

    String snapshot;
    String dbFile;
    Version appVersion;
    String wrongCodeText;
    String noFeatureText;
    String operatorName;
    String welcomeText;
    List<Title> messageTitles;
    List<Station> busStations;
    List<Line> busLines;
    List<Station> subwayStations;
    List<Line> subwayLines;
    Map<String, String> featureLabels;
    double placeRadiusMeters;
    List<Place> places;

    private transient byte[] gzippedDatabase;

    static TransitData load() {
        try (InputStreamReader reader = new InputStreamReader(
                TransitData.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, TransitData.class);
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/data.json not readable", e);
        }
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static long millis(String localDateTime) {
        return LocalDateTime.parse(localDateTime).atZone(ZONE).toInstant().toEpochMilli();
    }

    static Station find(List<Station> stations, int code) {
        for (Station station : stations) {
            if (station.code == code) return station;
        }
        return null;
    }

    static int indexOf(Direction direction, int stationCode) {
        for (int i = 0; i < direction.stops.length; i++) {
            if (direction.stops[i] == stationCode) return i;
        }
        return -1;
    }

    /** Seconds from the first stop to the stop at index. */
    static int offsetSeconds(Direction direction, int index) {
        int seconds = 0;
        for (int i = 0; i < index; i++) seconds += direction.legs[i];
        return seconds;
    }

    /** 1 normal, 2 half-holiday (Thursday), 3 holiday (Friday). */
    static int dayType(ZonedDateTime now) {
        DayOfWeek day = now.getDayOfWeek();
        return day == DayOfWeek.FRIDAY ? 3 : day == DayOfWeek.THURSDAY ? 2 : 1;
    }

    /** Departure minutes of the day from the first stop, from "HH:mm-HH:mm/every". */
    static List<Integer> departures(Line line, int dayType) {
        String spec = line.times.get(dayType == 3 ? "holiday" : dayType == 2 ? "halfHoliday" : "normal");
        String[] parts = spec.split("[-/]");
        int first = minuteOfDay(parts[0]);
        int last = minuteOfDay(parts[1]);
        int every = Integer.parseInt(parts[2]);
        List<Integer> result = new ArrayList<>();
        for (int minute = first; minute <= last; minute += every) result.add(minute);
        return result;
    }

    private static int minuteOfDay(String time) {
        String[] hm = time.split(":");
        return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }

    String origin(List<Station> stations, Direction direction) {
        return find(stations, direction.stops[0]).name;
    }

    String destination(List<Station> stations, Direction direction) {
        return find(stations, direction.stops[direction.stops.length - 1]).name;
    }

    /** "lng,lat;lng,lat;..." through the stops of the direction. */
    static String vertices(List<Station> stations, Direction direction) {
        StringBuilder result = new StringBuilder();
        for (int code : direction.stops) {
            Station station = find(stations, code);
            if (result.length() > 0) result.append(';');
            result.append(station.lng).append(',').append(station.lat);
        }
        return result.toString();
    }

    Map<String, Object> routeJson(List<Station> stations, Line line, Direction direction) {
        return obj("RouteID", direction.id, "RouteCode", line.code, "Direction", direction.dir,
                "OriginationName", origin(stations, direction), "DestinationName", destination(stations, direction),
                "Vertices", vertices(stations, direction), "RouteType", line.type);
    }

    /** The server's data version: the latest route change, never before the snapshot. */
    long serverTime() {
        long latest = millis(snapshot);
        for (Line line : busLines) latest = Math.max(latest, millis(line.updated));
        return latest;
    }

    /** Every direction of each bus line changed after serverTime, with all their stations and links. */
    Map<String, Object> routesUpdatedSince(long serverTime) {
        List<Object> routes = new ArrayList<>();
        List<Object> routeStations = new ArrayList<>();
        Map<Integer, Object> stations = new LinkedHashMap<>();
        for (Line line : busLines) {
            if (millis(line.updated) <= serverTime) continue;
            for (Direction direction : line.directions) {
                Map<String, Object> route = routeJson(busStations, line, direction);
                route.put("EditType", 1);
                routes.add(route);
                for (int i = 0; i < direction.stops.length; i++) {
                    Station station = find(busStations, direction.stops[i]);
                    stations.put(station.code, obj("StationCode", station.code, "Address", station.address,
                            "StationName", station.name, "Latitude", station.lat, "Longitude", station.lng));
                    routeStations.add(obj("RouteID", direction.id, "StationCode", station.code,
                            "StationOrder", i + 1, "isLastStation", i == direction.stops.length - 1 ? 1 : 0));
                }
            }
        }
        return obj("ServerTime", Math.max(serverTime, serverTime()), "Routes", routes,
                "Stations", new ArrayList<>(stations.values()), "RouteStations", routeStations);
    }

    Map<String, Object> subwaySnapshot() {
        List<Object> routes = new ArrayList<>();
        List<Object> stations = new ArrayList<>();
        List<Object> routeStations = new ArrayList<>();
        long serverTime = 0;
        for (Line line : subwayLines) {
            serverTime = Math.max(serverTime, millis(line.updated));
            for (Direction direction : line.directions) {
                routes.add(routeJson(subwayStations, line, direction));
                for (int i = 0; i < direction.stops.length; i++) {
                    routeStations.add(obj("RouteID", direction.id, "StationID", direction.stops[i], "StationOrder", i + 1));
                }
            }
        }
        for (Station station : subwayStations) {
            stations.add(obj("StationID", station.code, "Name", station.name, "IsEnabled", true,
                    "Latitude", station.lat, "Longitude", station.lng, "StationName", station.name));
        }
        return obj("ServerTime", serverTime, "Routes", routes, "Stations", stations, "RouteStations", routeStations);
    }

    /** Up to two coming arrivals at the stop at index, from the line's departures today and the clock. */
    static List<Object> etaDetails(Line line, Direction direction, int index, ZonedDateTime now) {
        List<Object> details = new ArrayList<>();
        int nowSecond = now.toLocalTime().toSecondOfDay();
        int offset = offsetSeconds(direction, index);
        for (int departure : departures(line, dayType(now))) {
            int wait = departure * 60 + offset - nowSecond;
            if (wait < 0) continue;
            int minutes = wait / 60;
            details.add(minutes == 0
                    ? obj("ETA", ARRIVING, "ETAValue", 0, "ETAValueText", ARRIVING)
                    : obj("ETA", String.valueOf(minutes), "ETAValue", minutes, "ETAValueText", minutes + " " + MINUTES));
            if (details.size() == 2) break;
        }
        if (details.isEmpty()) details.add(obj("ETA", NO_ETA, "ETAValue", 0, "ETAValueText", NO_ETA));
        return details;
    }

    /** One row per bus route direction that stops at the station. */
    List<Object> busEta(int stationCode, ZonedDateTime now) {
        List<Object> rows = new ArrayList<>();
        Station station = find(busStations, stationCode);
        for (Line line : busLines) {
            for (Direction direction : line.directions) {
                int index = indexOf(direction, stationCode);
                if (index < 0) continue;
                rows.add(obj("BusStopCode", String.valueOf(stationCode), "RouteCode", String.valueOf(line.code),
                        "StationName", station.name, "Order", String.valueOf(index + 1),
                        "Latitude", station.lat, "Longitude", station.lng,
                        "OriginationName", origin(busStations, direction),
                        "DestinationName", destination(busStations, direction), "Direction", direction.dir,
                        "Details", etaDetails(line, direction, index, now)));
            }
        }
        return rows;
    }

    /** One row per subway route direction that stops at the station. */
    List<Object> subwayEta(int stationId, ZonedDateTime now) {
        List<Object> rows = new ArrayList<>();
        Station station = find(subwayStations, stationId);
        for (Line line : subwayLines) {
            for (Direction direction : line.directions) {
                int index = indexOf(direction, stationId);
                if (index < 0) continue;
                rows.add(obj("ID", (int) direction.id * 100 + index + 1, "StationID", stationId,
                        "RouteID", direction.id, "RouteCode", line.code, "StationOrder", index + 1,
                        "StationName", station.name, "Latitude", station.lat, "Longitude", station.lng,
                        "OriginationName", origin(subwayStations, direction),
                        "DestinationName", destination(subwayStations, direction), "Direction", direction.dir,
                        "Details", etaDetails(line, direction, index, now)));
            }
        }
        return rows;
    }

    /**
     * Passing times at the stop for each day type, valid until the end of the day. A line or direction that
     * does not stop there gets empty lists (no timetable).
     */
    static Map<String, Object> timetable(Line line, Direction direction, int stationCode, ZonedDateTime now) {
        List<List<Object>> days = new ArrayList<>();
        int index = direction == null ? -1 : indexOf(direction, stationCode);
        for (int dayType = 1; dayType <= 3; dayType++) {
            List<Object> times = new ArrayList<>();
            if (index >= 0) {
                int offset = offsetSeconds(direction, index) / 60;
                for (int departure : departures(line, dayType)) {
                    int minute = (departure + offset) % (24 * 60);
                    times.add(obj("StaticTime", String.format(Locale.ROOT, "%02d:%02d", minute / 60, minute % 60)));
                }
            }
            days.add(times);
        }
        long validUntil = now.toLocalDate().plusDays(1).atStartOfDay(ZONE).toInstant().toEpochMilli();
        return obj("ValidUntil", validUntil, "CurrentDayType", dayType(now),
                "Normal", days.get(0), "HalfHoliday", days.get(1), "Holiday", days.get(2));
    }

    Map<String, Object> busTimetable(int stationCode, int routeCode, String dir, ZonedDateTime now) {
        for (Line line : busLines) {
            if (line.code != routeCode) continue;
            for (Direction direction : line.directions) {
                if (direction.dir.equals(dir) && indexOf(direction, stationCode) >= 0) {
                    return timetable(line, direction, stationCode, now);
                }
            }
        }
        return timetable(null, null, stationCode, now);
    }

    Map<String, Object> subwayTimetable(int stationId, long routeId, ZonedDateTime now) {
        for (Line line : subwayLines) {
            for (Direction direction : line.directions) {
                if (direction.id == routeId) return timetable(line, direction, stationId, now);
            }
        }
        return timetable(null, null, stationId, now);
    }

    /** Order, code and seconds to the next stop for every stop of the direction of the route that serves the station. */
    List<Object> durations(int routeCode, int stationCode) {
        List<Object> rows = new ArrayList<>();
        for (Line line : busLines) {
            if (line.code != routeCode) continue;
            for (Direction direction : line.directions) {
                if (indexOf(direction, stationCode) < 0) continue;
                for (int i = 0; i < direction.stops.length; i++) {
                    rows.add(obj("Order", i + 1, "BusStopCode", String.valueOf(direction.stops[i]),
                            "DurationToNext", i < direction.legs.length ? direction.legs[i] : 0));
                }
                return rows;
            }
        }
        return rows;
    }

    Map<String, Object> features(int stationCode) {
        Station station = find(busStations, stationCode);
        Map<String, String> values = station == null || station.features == null ? Map.of() : station.features;
        Map<String, Object> result = obj("DataNotExistText", values.isEmpty() ? noFeatureText : "",
                "BusStopCode", stationCode);
        List<Object> features = new ArrayList<>();
        for (Map.Entry<String, String> label : featureLabels.entrySet()) {
            String value = values.getOrDefault(label.getKey(), "");
            result.put(label.getKey(), value);
            if (!value.isEmpty()) features.add(obj("Key", label.getValue(), "Value", value));
        }
        result.put("Features", features);
        return result;
    }

    /** Places within placeRadiusMeters of the stop. */
    List<Object> placesNear(int stationCode) {
        List<Object> result = new ArrayList<>();
        Station station = find(busStations, stationCode);
        if (station == null) return result;
        for (Place place : places) {
            if (meters(station.lat, station.lng, place.lat, place.lng) <= placeRadiusMeters) {
                result.add(obj("POICategoryID", place.categoryId, "POICategory", place.category,
                        "POISubCategoryID", place.subCategoryId, "POISubCategory", place.subCategory,
                        "POIName", place.name, "Longitude", place.lng, "Latitude", place.lat));
            }
        }
        return result;
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /**
     * The gzipped SQLite file the app downloads on first start: the bus lines as of the snapshot, in the tables
     * and columns the app's import reads (Routes, Stations, RouteStations, LastUpdate). Built once.
     */
    synchronized byte[] gzippedDatabase() throws Exception {
        if (gzippedDatabase != null) return gzippedDatabase;
        File file = File.createTempFile("stubserver", ".sqlite");
        try {
            try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
                 Statement schema = db.createStatement()) {
                schema.execute("CREATE TABLE Routes (RouteID INTEGER PRIMARY KEY, RouteCode INTEGER, Direction INTEGER,"
                        + " RouteType INTEGER, OriginationName TEXT, DestinationName TEXT, Vertices TEXT)");
                schema.execute("CREATE TABLE Stations (StationCode INTEGER PRIMARY KEY, Address TEXT, StationName TEXT,"
                        + " Latitude REAL, Longitude REAL)");
                schema.execute("CREATE TABLE RouteStations (RouteID INTEGER, StationCode INTEGER, StationOrder INTEGER)");
                schema.execute("CREATE TABLE LastUpdate (LastUpdateLong INTEGER, LastUpdateDate TEXT)");
                try (PreparedStatement route = db.prepareStatement("INSERT INTO Routes VALUES (?, ?, ?, ?, ?, ?, ?)");
                     PreparedStatement station = db.prepareStatement("INSERT OR IGNORE INTO Stations VALUES (?, ?, ?, ?, ?)");
                     PreparedStatement link = db.prepareStatement("INSERT INTO RouteStations VALUES (?, ?, ?)");
                     PreparedStatement lastUpdate = db.prepareStatement("INSERT INTO LastUpdate VALUES (?, ?)")) {
                    for (Line line : busLines) {
                        if (millis(line.updated) > millis(snapshot)) continue;
                        for (Direction direction : line.directions) {
                            route.setLong(1, direction.id);
                            route.setInt(2, line.code);
                            route.setInt(3, direction.dir.charAt(0));
                            route.setInt(4, line.type);
                            route.setString(5, origin(busStations, direction));
                            route.setString(6, destination(busStations, direction));
                            route.setString(7, vertices(busStations, direction));
                            route.executeUpdate();
                            for (int i = 0; i < direction.stops.length; i++) {
                                Station stop = find(busStations, direction.stops[i]);
                                station.setInt(1, stop.code);
                                station.setString(2, stop.address);
                                station.setString(3, stop.name);
                                station.setDouble(4, stop.lat);
                                station.setDouble(5, stop.lng);
                                station.executeUpdate();
                                link.setLong(1, direction.id);
                                link.setInt(2, stop.code);
                                link.setInt(3, i + 1);
                                link.executeUpdate();
                            }
                        }
                    }
                    lastUpdate.setLong(1, millis(snapshot));
                    lastUpdate.setString(2, snapshot);
                    lastUpdate.executeUpdate();
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(Files.readAllBytes(file.toPath()));
            }
            gzippedDatabase = bytes.toByteArray();
            return gzippedDatabase;
        } finally {
            file.delete();
        }
    }
}
