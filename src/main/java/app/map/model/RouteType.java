/*
 * Classifies routes into five singleton types, and its companion derives one from a route code
 * string by its leading character alone. The subclasses have no fields and no equals override, so
 * each type is compared by identity.
 */
package app.map.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import timber.log.Timber;

public abstract class RouteType {

   /**
    * Shared companion instance through which fromRouteCode is called.
    */
   public static final RouteType.RouteTypeCompanion companion =
      new RouteType.RouteTypeCompanion(null);

   private RouteType() {
   }

   public RouteType (DefaultConstructorMarker marker) {
      this();
   }

   public static final class RouteTypeOne extends RouteType {

      public static final RouteType.RouteTypeOne INSTANCE =
	      new RouteType.RouteTypeOne();

      private RouteTypeOne() {
         super(null);
      }
   }

   public static final class RouteTypeNine extends RouteType {

      public static final RouteType.RouteTypeNine INSTANCE =
	      new RouteType.RouteTypeNine();

      private RouteTypeNine() {
         super(null);
      }
   }

   public static final class RouteTypeOther extends RouteType {

      public static final RouteType.RouteTypeOther INSTANCE =
	      new RouteType.RouteTypeOther();

      private RouteTypeOther() {
         super(null);
      }
   }

   public static final class RouteTypeSubway extends RouteType {

      public static final RouteType.RouteTypeSubway INSTANCE =
	      new RouteType.RouteTypeSubway();

      private RouteTypeSubway() {
         super(null);
      }
   }

   public static final class RouteTypeDefault extends RouteType {

      public static final RouteType.RouteTypeDefault INSTANCE =
	      new RouteType.RouteTypeDefault();

      private RouteTypeDefault() {
         super(null);
      }
   }

   public static final class RouteTypeCompanion {

      private RouteTypeCompanion() {
      }

      public RouteTypeCompanion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * The "1" check runs first, so a code that passes both checks maps to RouteTypeOne, and a
       * code that passes neither maps to RouteTypeOther. RouteTypeDefault and RouteTypeSubway are
       * never returned from here.
       */
      public final RouteType fromRouteCode(String routeCode) {
         Intrinsics.checkNotNullParameter(routeCode, "routeCode");
         // Every code passed in is logged through Timber at debug level before it is classified.
         Timber.d(routeCode);
         // Prefix checks are case-sensitive, though only digits are tested. Examples: "125" gives
         // RouteTypeOne, "9A" gives RouteTypeNine, and "" or "45" gives RouteTypeOther.
         RouteType newDefaultRouteType = StringsKt.startsWith(
			 routeCode,
			 "1",
			 false
		 )
				 ? RouteType.RouteTypeOne.INSTANCE :
					 (
					StringsKt.startsWith(
						routeCode,
						"9",
						false
					)
							 ?
							 RouteType.RouteTypeNine.INSTANCE
							 :
							 RouteType.RouteTypeOther.INSTANCE
			 );
         return newDefaultRouteType;
      }
   }
}
