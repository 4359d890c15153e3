/*
 * Turns station and route entities into MapMarker and MapRoute values for drawing, and computes
 * the point and angle halfway between two coordinates. Every method lives on the Companion reached
 * through the static companion field, which has no fields and so keeps nothing between calls.
 * Markers come from MapMarker's mask constructor: mask 48 leaves markerType at Default and bearing
 * null, while routeToMapData passes 32 so its chosen markerType is kept. Lists are filled in input
 * order, and route vertex strings become point lists through getNeshanLatLngList.
 */
package app.map.model;

import app.extension.CommonExtensionsKt;

import com.zenravik.tehranbus.common.model.RouteForStationModel;
import com.zenravik.tehranbus.common.model.RouteStationModel;
import com.zenravik.tehranbus.common.model.RouteWithStations;
import com.zenravik.tehranbus.common.model.StationModelWithRoutes;
import com.zenravik.tehranbus.common.model.entity.Station;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.neshan.common.model.LatLng;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.TuplesKt;

public final class MapDataFactory {

   public static final MapDataFactory.Companion companion =
      new MapDataFactory.Companion(null);

   public static final class Companion {

      private Companion () {
      }

      public Companion (DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Builds one marker per station, in input order, and an empty list gives an empty list. A
       * Station that is neither SubwayStation nor BusStation throws NoWhenBranchMatchedException.
       */
      public final List < MapMarker > toMarkers (
	      List <? extends Station > stations) {
         Intrinsics.checkNotNullParameter(stations, "stations");

         List < MapMarker > markers = new ArrayList();
         new ArrayList();
         Iterator iterator = stations.iterator();

         while (iterator.hasNext()) {
            Station station = (Station)iterator.next();
            double latitude = station.getLatitude();
            double longitude = station.getLongitude();
            LatLng latLng = new LatLng(latitude, longitude);

            String stationName = station.getStationName();
            // A null station name throws NullPointerException here, so no partial list is
            // returned.
            Intrinsics.checkNotNull(stationName);
            Integer stationId;
            // Subway stations supply their ID and bus stations their code; either one becomes the
            // marker's stationCode.
            if (station instanceof Station.SubwayStation) {
               stationId = ((Station.SubwayStation)station).getStationID();
            } else {
               if (!(station instanceof Station.BusStation)) {
                  throw new NoWhenBranchMatchedException();
               }

			   stationId = ((Station.BusStation)station).getStationCode();
            }

            // A null ID or code throws here, before the Integer is unboxed on the next line.
            Intrinsics.checkNotNull(
				stationId
			);
            int stationCode = stationId;
            StationType stationType = StationType.companion.fromStation(station);
            // Mask 48 sets bits 16 and 32, so markerType becomes Default and bearing null.
            markers.add(
				new MapMarker(
					latLng,
					stationName,
					stationCode,
					stationType,
					null,
					null,
					48,
					null
				)
			);
         }

         return markers;
      }

      /**
       * Returns exactly one marker for the station itself, paired with one MapRoute per entry of
       * getRoutes in order; no routes gives an empty second list. The station type comes from the
       * caller, not from the station.
       */
      public final Pair < List < MapMarker >,
	         List <MapRoute >> stationWithRoutesToMarkers (
	         StationModelWithRoutes stationsWithRoute,
	         StationType stationType) {
         Intrinsics.checkNotNullParameter(stationsWithRoute, "stationsWithRoute");
         Intrinsics.checkNotNullParameter(stationType, "stationType");
         List < MapMarker > mapMarkers = new ArrayList();
         List < MapRoute > mapRoutes = new ArrayList();

         double latitude =
                 stationsWithRoute.getStation().getLatitude();
         double longitude =
				 stationsWithRoute.getStation().getLongitude();
         LatLng latLng =
				 new LatLng(latitude, longitude);
         // The name is not checked here; a null name is rejected by MapMarker's constructor
         // instead.
         String stationName =
				 stationsWithRoute.getStation().getStationName();
         int stationCode =
				 stationsWithRoute.getStation().getStationCode();
         mapMarkers.add(
				 new MapMarker(
						 latLng,
						 stationName,
						 stationCode,
						 stationType,
						 null,
						 null,
						 48,
						 null
				 )
		 );

         Iterator iterator = stationsWithRoute.getRoutes().iterator();

         while(iterator.hasNext()) {
            RouteForStationModel route = (RouteForStationModel)iterator.next();
            String vertices = route.getVertices();
            // A route with null vertices throws NullPointerException, so no pair is returned at
            // all.
            Intrinsics.checkNotNull(
					vertices
			);

            List<LatLng> latLngs = CommonExtensionsKt.getNeshanLatLngList(
					vertices
			);
            long routeId = route.getRouteID();
            RouteType routeType = route.getType();
            mapRoutes.add(
					new MapRoute(
							latLngs,
							routeId,
							routeType
					)
			);
         }

         return TuplesKt.to(
				 mapMarkers,
				 mapRoutes
		 );
      }

      /**
       * Returns the route's polyline first and its station markers second, the reverse order of
       * stationWithRoutesToMarkers. Only the first station whose code equals currentStationCode
       * becomes Current; a later duplicate is Passed, and with no match every marker stays
       * Upcoming. Example: codes 10, 20, 30 with current 20 give Upcoming, Current, Passed.
       */
      public final Pair < MapRoute, List < MapMarker >> routeToMapData
	      (
	      int currentStationCode,
	      RouteWithStations routeWithStation
      ) {
         Intrinsics.checkNotNullParameter(
				 routeWithStation,
				 "routeWithStation"
		 );
         List < MapMarker > markers = new ArrayList();

         Iterator iterator = routeWithStation.getRouteStations().iterator();

         // Stations before the matching one are Upcoming, the match is Current, the rest Passed
         boolean searching = true;
         while (iterator.hasNext()) {
            RouteStationModel routeStation =
					(RouteStationModel)iterator.next();
            MarkerType markerType;
            if (searching) {
               // A null code never matches during the search, but the checkNotNull further down
               // still throws for it.
               Integer code =
					   routeStation.getStationCode();
               if (code != null
                   && code.intValue()
                   == currentStationCode) {
                  markerType =
                     MarkerType.Current.INSTANCE;
                  searching = false;
               } else {
                  markerType =
					  MarkerType.Upcoming.INSTANCE;
               }
            } else {
               markerType =
					   MarkerType.Passed.INSTANCE;
            }

            double latitude =
					routeStation.getLatitude();
            double longitude =
					routeStation.getLongitude();
            LatLng latLng = new LatLng(
						latitude,
						longitude
				);
            String stationName =
					routeStation.getStationName();
            Intrinsics.checkNotNull(
					stationName
			);
            Integer stationCode =
					routeStation.getStationCode();
            Intrinsics.checkNotNull(
					stationCode
			);
            int stationCodeValue = stationCode;
            // fromRoute runs once per station, so a Route subtype it rejects only throws when the
            // route has at least one station; an empty station list gives an empty marker list
            // without that check.
            StationType stationType = StationType.companion.fromRoute(
						routeWithStation.getRoute()
				);
            // Mask 32 keeps the chosen markerType and leaves bearing null.
            markers.add(
					new MapMarker(
							latLng,
							stationName,
							stationCodeValue,
							stationType,
							markerType,
							null,
							32,
							null
					)
			);
         }

         // A null vertex string throws NullPointerException even after every station marker was
         // built.
         String vertices =
				 routeWithStation.getRoute().getVertices();
         Intrinsics.checkNotNull(
				 vertices
		 );

		 List<LatLng> polylineTrace =
				 CommonExtensionsKt.getNeshanLatLngList(
				 vertices
		 );
         long routeId =
				 routeWithStation.getRoute().getRouteID();
         RouteType routeType =
				 routeWithStation.getRoute().getType();
         return TuplesKt.to(
				 new MapRoute(
						 polylineTrace,
						 routeId,
						 routeType
				 ),
				 markers
		 );
      }

      /**
       * Returns null on both sides when the points are under 90 m apart by the truncated
       * distanceTo, so 89.9 m counts as too close. Otherwise the second value is the initial
       * bearing in degrees, clockwise from north, from fromLatLng toward toLatLng, in the range
       * -180 to 180, and the first is the plain average of the two latitudes and of the two
       * longitudes rather than a point on the great circle.
       */
      public final Pair < LatLng, Double > midpointAndBearing
	      (
	      LatLng fromLatLng,
	      LatLng toLatLng
      ) {
         Pair mapMarker;
         Intrinsics.checkNotNullParameter(
				 fromLatLng,
				 "fromLatLng"
		 );
         Intrinsics.checkNotNullParameter(
				 toLatLng,
				 "toLatLng"
		 );
         if (GeoUtilsKt.distanceTo(
				 toLatLng,
				 fromLatLng
		 )
				 < 90
         ) {
            mapMarker =
					TuplesKt.to(
					null,
					null
			);
         } else {

            double lat1 = 3.141592653589793
                    * fromLatLng.getLatitude()
                    / 180;
            double lng1 = 3.141592653589793
                    * fromLatLng.getLongitude()
                    / 180;
            double lat2 = 3.141592653589793
                    * toLatLng.getLatitude()
                    / 180;
            double lng2 = 3.141592653589793
                    * toLatLng.getLongitude()
                    / 180;
            // Example: from (0, 0) to (0, 1) gives atan2(0.017453, 0), which is π/2, so
            // bearingDegree is 90 (due east) and the midpoint is (0, 0.5).
            double bearing = Math.atan2(
					Math.sin(lng2 - lng1)
							* Math.cos(lat2),
						  Math.cos(lat1)
									  * Math.sin(
							lat2
						)
									  - Math.sin(
							lat1
						)
									  * Math.cos(
							lat2
						)
									  * Math.cos(
							lng2
							- lng1));

			  LatLng midpoint =
					  new LatLng(
							  (fromLatLng.getLatitude()
									  + toLatLng.getLatitude())
									  / (double)2,
							  (fromLatLng.getLongitude()
									  + toLatLng.getLongitude()
							  )
									  / (double)2
					  );
			  double bearingDegree =
					  bearing * 180
							  / 3.141592653589793;
			  mapMarker =
					  TuplesKt.to(
					  midpoint,
					  bearingDegree
			  );

         }

         return mapMarker;
      }
   }
}
