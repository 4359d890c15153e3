/*
 * Measures distances in meters on a sphere: distanceTo forwards to distanceBetween, which
 * truncates the double returned by greatCircleDistance to an int.
 */
package app.map.model;

import kotlin.jvm.internal.Intrinsics;

import org.neshan.common.model.LatLng;

public final class GeoUtilsKt {

   /**
    * Passes start before end; the int cast drops any fraction, so 89.9 m becomes 89.
    */
   public static final int distanceBetween
	   (LatLng end, LatLng start) {
      Intrinsics.checkNotNullParameter(
			end,
			"end"
		);
      Intrinsics.checkNotNullParameter( start, "start");
      return (int)( greatCircleDistance(
				start.getLatitude(),
				start.getLongitude(),
				end.getLatitude(),
				end.getLongitude()
		));
   }

   public static final int distanceTo
	   (LatLng latLng, LatLng from) {
      Intrinsics.checkNotNullParameter(
			latLng,
			"<this>"
		);
      Intrinsics.checkNotNullParameter( from, "from");
      return distanceBetween(
			latLng,
			from
		);
   }

   public static final double greatCircleDistance
	   (double lat1, double lng1, double lat2, double lng2) {
      lat1 /= 57.29577951308232;
      lng1 /= 57.29577951308232;
      lat2 /= 57.29577951308232;
      lng2 /= 57.29577951308232;
      // With degrees now in radians, the sum is the dot product of the two unit position vectors,
      // so acos yields the central angle; one degree apart on the equator gives 0.017453 rad,
      // times 6366000 about 111107 m.
      double angle = Math.acos(
			Math.cos(lat1)
					* Math.cos(lng1)
					* Math.cos(lat2)
					* Math.cos(lng2)
                    + Math.cos(lat1)
					* Math.sin(lng1)
					* Math.cos(lat2)
					* Math.sin(lng2)
                    + Math.sin(lat1)
					* Math.sin(lat2)
		);
      double meters = (double)6366000 * angle;
      return meters;
   }
}
