/*
 * Converts route and station models into MapMarker and MapRoute values for the map, and provides
 * spherical distance and bearing helpers. The conversions read coordinates and names from the
 * models, force names, codes and vertices non-null with !!, and decode vertices with parseVertices
 * into LatLng lists. Distances go from LatLng.distance through calculateDistance to
 * meterDistanceBetweenPoints, so they are whole meters on a sphere. No state is shared between
 * calls, and each function builds fresh lists.
 */
package com.zenravik.tehranbus.common.utils.maphelper

import com.google.android.gms.maps.model.LatLng
import com.zenravik.tehranbus.common.model.RouteWithStations
import com.zenravik.tehranbus.common.model.StationModelWithRoutes
import com.zenravik.tehranbus.common.model.StationWithRoutes
import com.zenravik.tehranbus.common.model.entity.Station
import com.zenravik.tehranbus.common.utils.extention.parseVertices
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

class MapHelper {
    companion object {
        /**
         * Marks stations in route order relative to currentStationCode: stations before the first
         * match become PreviousStation, the first match becomes CurrentStation, and all later
         * stations become NextStation; if no station matches, every marker is PreviousStation.
         */
        fun convertToRouteAndMarkersWithOrder(currentStationCode: Int, routeWithStation: RouteWithStations): Pair<MapRoute, List<MapMarker>> {
            var markerList: MutableList<MapMarker> = mutableListOf()
            var hasNextStation = true

            routeWithStation.routeStations.forEach {
                var markerType: MarkerType = MarkerType.NextStation
                // The else binds to the inner if, so once hasNextStation is false the default
                // NextStation is kept, and a later repeat of the current code stays NextStation.
                if (hasNextStation)
                    if (it.stationCode == currentStationCode) {
                        hasNextStation = false
                        markerType = MarkerType.CurrentStation
                    } else {
                        markerType = MarkerType.PreviousStation
                    }

                // A null station name or code throws here.
                markerList.add(MapMarker(latLng = LatLng(it.latitude, it.longitude), name = it.stationName!!, stationCode = it.stationCode!!,
                    stationType = StationType.getType(routeWithStation.route), markerType = markerType))
            }

            return MapRoute(latLngs = routeWithStation.route.vertices!!.parseVertices(), routeID = routeWithStation.route.routeID,
                routeType = routeWithStation.route.type) to markerList
        }

        /**
         * Returns the plain average of the two coordinates and the initial great-circle bearing
         * from fromLatLng to toLatLng, in degrees between -180 and 180 with 0 as north. Example:
         * (0,0) to (0,1) gives y = sin(1°) and x = 0, so atan2 is π/2, the bearing is 90 (east)
         * and the midpoint is (0, 0.5).
         */
        fun getCenterOf2LatLng(fromLatLng: LatLng, toLatLng: LatLng): Pair<LatLng?, Double?> {
            // Points under 90 whole meters apart give (null, null); because distance truncates to
            // Int, 89.9 m counts as 89 and is skipped.
            if (toLatLng.distance(fromLatLng) < 90) return null to null

            val lat1 = fromLatLng.latitude * Math.PI / 180
            val long1 = fromLatLng.longitude * Math.PI / 180
            val lat2 = toLatLng.latitude * Math.PI / 180
            val long2 = toLatLng.longitude * Math.PI / 180

            val dLong = long2 - long1
            val y = Math.sin(dLong) * Math.cos(lat2)
            val x = Math.cos(lat1) * Math.sin(lat2) -
                    Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLong)
            val rad = atan2(y, x)
            var degreeBearing = rad * 180 / Math.PI

            // Get middle point

            val point = LatLng(
                (fromLatLng.latitude + toLatLng.latitude) / 2.0,
                (fromLatLng.longitude + toLatLng.longitude) / 2.0
            )

            return point to  degreeBearing
        }

        /**
         * Each marker keeps the default MapStation type; its code comes from stationID for a
         * subway station and from stationCode for a bus station.
         */
        fun convertToMarker(stations: List<Station>): List<MapMarker> {
            return stations.map { station ->
                MapMarker(LatLng(station.latitude, station.longitude), station.stationName!!, when (station) {
                    is Station.SubwayStation -> station.stationID!!
                    is Station.BusStation -> station.stationCode!!
                },
                    StationType.getType(station))
            }
        }

        fun convertToMarkerAndRoute(stationsWithRoute: List<StationWithRoutes>): Pair<List<MapMarker>, List<MapRoute>> {
            var markerList = mutableListOf<MapMarker>()
            var routeList = mutableListOf<MapRoute>()

            stationsWithRoute.forEach { station ->
                markerList.add(MapMarker(LatLng(station.station.latitude, station.station.longitude), station.station.stationName!!, when (station.station) {
                    is Station.SubwayStation -> (station.station as Station.SubwayStation).stationID!!
                    is Station.BusStation -> (station.station as Station.BusStation).stationCode!!
                },
                    StationType.getType(station.station))
                )

                // Routes of every station are appended in order without removing repeats, so a
                // route serving two stations appears twice in routeList.
                station.routes.forEach { route ->
                    routeList.add(MapRoute(route.vertices!!.parseVertices(), route.routeID, route.type))
                }
            }

            return markerList to routeList
        }

        /**
         * The marker list always holds exactly one marker, and the route list holds every route of
         * that station.
         */
        fun convertToMarkerAndRoute(stationsWithRoute: StationWithRoutes): Pair<List<MapMarker>, List<MapRoute>> {
            var markerList = mutableListOf<MapMarker>()
            var routeList = mutableListOf<MapRoute>()
                markerList.add(MapMarker(LatLng(stationsWithRoute.station.latitude, stationsWithRoute.station.longitude),
                    stationsWithRoute.station.stationName!!, when (stationsWithRoute.station) {
                        is Station.SubwayStation -> (stationsWithRoute.station as Station.SubwayStation).stationID!!
                        is Station.BusStation -> (stationsWithRoute.station as Station.BusStation).stationCode!!
                    },
                    StationType.getType(stationsWithRoute.station))
                )

                stationsWithRoute.routes.forEach { route ->
                    routeList.add(MapRoute(route.vertices!!.parseVertices(), route.routeID, route.type))
                }

            return markerList to routeList
        }

        /**
         * The caller supplies stationType, and the station name and code are used without !!
         * checks; only route vertices are forced non-null.
         */
        fun convertToMarkerAndRoute(stationsWithRoute: StationModelWithRoutes, stationType: StationType): Pair<List<MapMarker>, List<MapRoute>> {
            var markerList = mutableListOf<MapMarker>()
            var routeList = mutableListOf<MapRoute>()
            markerList.add(MapMarker(LatLng(stationsWithRoute.station.latitude, stationsWithRoute.station.longitude),
                stationsWithRoute.station.stationName, stationsWithRoute.station.stationCode,
                stationType)
            )

            stationsWithRoute.routes.forEach { route ->
                routeList.add(MapRoute(route.vertices!!.parseVertices(), route.routeID, route.type))
            }

            return markerList to routeList
        }
    }
}

fun LatLng.distance(from: LatLng): Int {
   return calculateDistance(this, from)
}

fun calculateDistance(end: LatLng, start: LatLng): Int {

    val startPoint = start
    val endPoint = end

    // toInt truncates toward zero, and a NaN result from acos becomes 0.
    return meterDistanceBetweenPoints(
        startPoint.latitude,
        startPoint.longitude,
        endPoint.latitude,
        endPoint.longitude
    ).toInt()
}

fun meterDistanceBetweenPoints(
    lat_a: Double,
    lng_a: Double,
    lat_b: Double,
    lng_b: Double
): Double {
    // Uses the spherical law of cosines: t1 + t2 equals cos(a1)cos(b1)cos(a2 - b2), so the sum is
    // the cosine of the central angle. acos turns it into radians, and 6366000 scales that to
    // meters. Example: (0,0) to (0,1) gives acos(cos 1°) = 0.0174533 rad, about 111107 m.
    val pk = 180 / Math.PI
    val a1 = lat_a / pk
    val a2 = lng_a / pk
    val b1 = lat_b / pk
    val b2 = lng_b / pk
    val t1 = cos(a1) * cos(a2) * cos(b1) * cos(b2)
    val t2 = cos(a1) * sin(a2) * cos(b1) * sin(b2)
    val t3 = sin(a1) * sin(b1)
    val tt = acos(t1 + t2 + t3)
    return 6366000 * tt
}
