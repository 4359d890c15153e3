/*
 * Pairs a route's polyline points with its ID and RouteType, with value-style equals, hashCode and
 * toString over those three fields.
 */
package app.map.model;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.neshan.common.model.LatLng;

public final class MapRoute {

   private final List < LatLng > latLngs;
   private final long routeId;
   private final RouteType routeType;

   public MapRoute(List<? extends LatLng > latLngs,
                   long routeId, RouteType routeType) {
      Intrinsics.checkNotNullParameter(latLngs, "latLngs");
      Intrinsics.checkNotNullParameter(routeType, "routeType");
      // The caller's list is kept by reference, not copied, so later changes to it show through
      // and change equals and hashCode.
      this.latLngs = (List)latLngs;
      this.routeId = routeId;
      this.routeType = routeType;
   }

   public final List<LatLng> getLatLngs() {
      return this.latLngs;
   }

   public final long getRouteId() {
      return this.routeId;
   }

   public final RouteType getRouteType() {
      return this.routeType;
   }

   @Override
   public boolean equals(Object o) {
      if (this != o) {
         if (!(o instanceof MapRoute)) {
            return false;
         }

         MapRoute other = (MapRoute)o;
         // Point lists compare by the List equality contract, element by element in order.
         if (!Intrinsics.areEqual((Object)this.latLngs, (Object)other.latLngs)) {
            return false;
         }

         if (this.routeId != other.routeId) {
            return false;
         }

         if (!Intrinsics.areEqual(this.routeType, other.routeType)) {
            return false;
         }
      }

      return true;
   }

   @Override
   public int hashCode() {
      int latLngsHash = this.latLngs.hashCode();
      int routeIdHash = Long.hashCode(this.routeId);
      // Same 31-based fold as MapMarker: list hash, then routeId, then routeType.
      return (latLngsHash * 31 + routeIdHash) * 31 + this.routeType.hashCode();
   }

   @Override
   public String toString() {
      return "MapRoute(latLngs="
			  + this.latLngs + ", routeID=" + this.routeId + ", routeType=" + this.routeType + ')';
   }
}
