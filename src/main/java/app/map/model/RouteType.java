package app.map.model;

import util.collections.g_2;
import util.collections.i_2;

/**
 * A closed set of singletons compared by identity, since no subclass overrides equals.
 */
public abstract class RouteType {

   public static final RouteType.RouteTypeCompanion companion =
      new RouteType.RouteTypeCompanion(null);

   private RouteType() {
   }

   public RouteType (g_2 marker) {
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

   public static final class RouteKindExtraB extends RouteType {

      public static final RouteType.RouteKindExtraB INSTANCE =
	      new RouteType.RouteKindExtraB();

      private RouteKindExtraB() {
         super(null);
      }
   }

   public static final class RouteKindExtraA extends RouteType {

      public static final RouteType.RouteKindExtraA INSTANCE =
	      new RouteType.RouteKindExtraA();

      private RouteKindExtraA() {
         super(null);
      }
   }

   public static final class RouteTypeCompanion {

      private RouteTypeCompanion() {
      }

      public RouteTypeCompanion(g_2 marker) {
         this();
      }

      /**
       * The "1" check runs first, so a code that passes both checks maps to RouteTypeOne, and a
       * code that passes neither maps to RouteTypeOther. RouteKindExtraA and RouteKindExtraB are
       * never returned from here.
       */
      public final RouteType fromRouteCode(String routeCode) {
         i_2.e(routeCode, "routeCode");
         ob.a_2.a(routeCode);
         RouteType newDefaultRouteType = s9.e_2.j(
			 routeCode,
			 "1",
			 false,
			 2,
			 null
		 )
				 ? RouteType.RouteTypeOne.INSTANCE :
					 (
					s9.e_2.j(
						routeCode,
						"9",
						false,
						2,
						null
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
