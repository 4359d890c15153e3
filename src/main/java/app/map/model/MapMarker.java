/*
 * Holds what is needed to draw one station marker: position, name, station code, station type, a
 * replaceable marker state and an optional bearing. Every field except markerType and bearing is
 * final, and only markerType has a setter. equals, hashCode and toString cover all six fields.
 */
package app.map.model;

import org.neshan.common.model.LatLng;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MapMarker {

   private final LatLng latLng;
   private final String name;
   private final int stationCode;
   private final StationType stationType;
   private MarkerType markerType;
   private Integer bearing;

   /**
    * latLng, name, stationType and markerType must be non-null or the constructor throws; bearing
    * alone may be null.
    */
   public MapMarker(
           LatLng latLng, String name, int stationCode, StationType stationType,
           MarkerType markerType, Integer bearing) {
      Intrinsics.checkNotNullParameter(latLng, "latLng");
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(stationType, "stationType");
      Intrinsics.checkNotNullParameter(markerType, "markerType");
      this.latLng = latLng;
      this.name = name;
      this.stationCode = stationCode;
      this.stationType = stationType;
      this.markerType = markerType;
      this.bearing = bearing;
   }

   // Default-arguments constructor: mask bit 16 defaults markerType, bit 32 defaults bearing
   public MapMarker (LatLng latLng, String name, int stationCode, StationType stationType, MarkerType markerType,
                     Integer bearing, int mask, DefaultConstructorMarker marker) {
      // Example: mask 48 has both bits set, giving Default and null; mask 32 keeps the passed
      // markerType. Other bits are ignored, and with bit 16 clear a null markerType still throws
      // in the main constructor.
      this(latLng, name, stationCode, stationType,
            (mask & 16) != 0 ? MarkerType.Default.INSTANCE : markerType,
            (mask & 32) != 0 ? null : bearing);
   }

   public final LatLng getLatLng() {
      return this.latLng;
   }

   public final MarkerType getMarkerType() {
      return this.markerType;
   }

   public final int getStationCode() {
      return this.stationCode;
   }

   public final StationType getStationType() {
      return this.stationType;
   }

   /**
    * Because equals and hashCode include markerType, changing it alters how this marker compares
    * and hashes.
    */
   public final void setMarkerType(MarkerType markerType) {
      Intrinsics.checkNotNullParameter(markerType, "<set-?>");
      this.markerType = markerType;
   }

   @Override
   public boolean equals(Object o) {
      // The same reference is equal at once; otherwise every field must match, with bearing
      // compared null-safely.
      if (this != o) {
         if (!(o instanceof MapMarker)) {
            return false;
         }

         MapMarker other = (MapMarker)o;
         if (!Intrinsics.areEqual(this.latLng, other.latLng)) {
            return false;
         }

         if (!Intrinsics.areEqual(this.name, other.name)) {
            return false;
         }

         if (this.stationCode != other.stationCode) {
            return false;
         }

         if (!Intrinsics.areEqual(this.stationType, other.stationType)) {
            return false;
         }

         if (!Intrinsics.areEqual(this.markerType, other.markerType)) {
            return false;
         }

         if (!Intrinsics.areEqual(this.bearing, other.bearing)) {
            return false;
         }
      }

      return true;
   }

   @Override
   public int hashCode() {
      // Folds the six field hashes with multiplier 31 in declaration order; a null bearing
      // contributes 0, and overflow simply wraps.
      int latLngHash = this.latLng.hashCode();
      int nameHash = this.name.hashCode();
      int stationCodeHash = Integer.hashCode(this.stationCode);
      int stationTypeHash = this.stationType.hashCode();
      int markerTypeHash = this.markerType.hashCode();
      Integer bearingValue = this.bearing;
      int bearingHash;
      if (bearingValue == null) {
         bearingHash = 0;
      } else {
         bearingHash = bearingValue.hashCode();
      }

      return ((((latLngHash * 31 + nameHash) * 31 + stationCodeHash) * 31 + stationTypeHash) * 31 + markerTypeHash) * 31 + bearingHash;
   }

   @Override
   public String toString() {
      return "MapMarker(latLng=" + this.latLng + ", name=" + this.name + ", stationCode=" + this.stationCode + ", stationType=" + this.stationType + ", markerType=" + this.markerType + ", bearing=" + this.bearing + ')';
   }
}
