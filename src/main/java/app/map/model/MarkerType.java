/*
 * Lists five marker states as nested singletons, each reached through INSTANCE. None overrides
 * equals, so MapMarker's markerType comparisons come down to identity; routeToMapData assigns
 * Upcoming, Current and Passed, while MapMarker's mask constructor supplies Default.
 */
package app.map.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class MarkerType {

   private MarkerType() {
   }

   public MarkerType (DefaultConstructorMarker marker) {
      this();
   }

   public static final class Default extends MarkerType {

      public static final Default INSTANCE = new Default();

      private Default () {
         super(null);
      }
   }

   public static final class Current extends MarkerType {

      public static final Current INSTANCE = new Current();

      private Current () {
         super(null);
      }
   }

   public static final class Passed extends MarkerType {

      public static final Passed INSTANCE = new Passed();

      private Passed () {
         super(null);
      }
   }

   public static final class Upcoming extends MarkerType {

      public static final Upcoming INSTANCE = new Upcoming();

      private Upcoming () {
         super(null);
      }
   }

   public static final class Destination extends MarkerType {

      public static final Destination INSTANCE = new Destination();

      private Destination () {
         super(null);
      }
   }
}
