/*
 * Tells bus stations from subway stations with two singleton types, and its companion derives the
 * type from a numeric code, a Station or a Route. The Station and Route mappers test concrete
 * subtypes in turn and throw for anything else, while the code mapper never throws.
 */
package app.map.model;

import com.zenravik.tehranbus.common.model.entity.Route;
import com.zenravik.tehranbus.common.model.entity.Station;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class StationType {

   /**
    * Shared companion through which all three mappers are called.
    */
   public static final StationType.StationTypeCompanion companion =
      new StationType.StationTypeCompanion(null);

   private StationType() {
   }

   public StationType (DefaultConstructorMarker marker) {
      this();
   }

   public static final class BusStationType extends StationType {

      public static final StationType.BusStationType INSTANCE =
	      new StationType.BusStationType();

      private BusStationType() {
         super(null);
      }
   }

   public static final class SubwayStationType extends StationType {

      public static final StationType.SubwayStationType INSTANCE =
	      new StationType.SubwayStationType();

      private SubwayStationType() {
         super(null);
      }
   }

   public static final class StationTypeCompanion {

      private StationTypeCompanion() {
      }

      public StationTypeCompanion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * code != 1 is already implied by code == 2, so only 2 maps to subway; 1, 0, negatives and
       * any other value map to bus. Example: fromCode(3) gives BusStationType.
       */
      public final StationType fromCode(int code) {
         return
			 code
					 != 1
					 &&
					 code
						 ==
						 2
					 ?
					 StationType.SubwayStationType.INSTANCE
					 :
					 StationType.BusStationType.INSTANCE;
      }

      /**
       * Any Station subtype other than SubwayStation or BusStation throws NoWhenBranchMatchedException, which also aborts
       * toMarkers.
       */
      public final StationType fromStation(Station station) {
         Intrinsics.checkNotNullParameter(station, "station");
         StationType stationType;
         if (station instanceof Station.SubwayStation) {
            stationType = StationType.SubwayStationType.INSTANCE;
         } else {
            if (!(station instanceof Station.BusStation)) {
               throw new NoWhenBranchMatchedException();
            }

            stationType = StationType.BusStationType.INSTANCE;
         }

         return stationType;
      }

      /**
       * BusRoute maps to bus and SubwayRoute to subway. Any other Route subtype throws NoWhenBranchMatchedException, which
       * also aborts routeToMapData.
       */
      public final StationType fromRoute(Route route) {
         Intrinsics.checkNotNullParameter(route, "route");
         StationType stationType;
         // Results are singletons, so routeToMapData's repeated calls for one route return the
         // identical instance.
         if (route instanceof Route.BusRoute) {
            stationType = StationType.BusStationType.INSTANCE;
         } else {
            if (!(route instanceof Route.SubwayRoute)) {
               throw new NoWhenBranchMatchedException();
            }

            stationType = StationType.SubwayStationType.INSTANCE;
         }

         return stationType;
      }
   }
}
