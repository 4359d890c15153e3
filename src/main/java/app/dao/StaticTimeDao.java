/*
 * Contract for timetable rows: batch insert, lookup by station, route, direction and day type, and
 * delete.
 */
package app.dao;

import com.zenravik.tehranbus.common.model.entity.StaticTime;

import java.util.List;

public interface StaticTimeDao {
    void insert(List<StaticTime> staticTimes);

    List<StaticTime> getSchedule(int stationID, int routeCode, String direction, int dayType);

    void deleteByStationAndRoute(int stationCode, int routeCode);

}
