// Stand-in for RxLocation (com.patloew.rxlocation; not usable: it needs Google Play services): location settings check and last location over Android's LocationManager.
package com.patloew.rxlocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.LocationRequest;

import io.reactivex.Maybe;
import io.reactivex.Single;

public class RxLocation {
    private final LocationManager locationManager;
    private final Locations locations = new Locations();
    private final Settings settings = new Settings();

    public RxLocation(Context context) {
        this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Locations location() {
        return locations;
    }

    public Settings settings() {
        return settings;
    }

    public class Locations {
        /**
         * The newest last-known fix of the enabled providers, or empty when none has one. Without
         * the location permission it fails with a SecurityException.
         */
        @SuppressLint("MissingPermission")
        public Maybe<Location> lastLocation() {
            return Maybe.fromCallable(() -> {
                Location newest = null;
                for (String provider : locationManager.getProviders(true)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                        newest = location;
                    }
                }
                return newest;
            });
        }
    }

    public class Settings {
        /**
         * True when the device can serve the request: the GPS provider for high accuracy, GPS or
         * network for any other priority. No resolution screen is shown: false is the answer when
         * the needed provider is off.
         */
        public Single<Boolean> checkAndHandleResolution(LocationRequest request) {
            return Single.fromCallable(() -> {
                boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) return gps;
                return gps || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            });
        }
    }
}
