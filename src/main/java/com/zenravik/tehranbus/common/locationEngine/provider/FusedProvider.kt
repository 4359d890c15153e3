/*
 * Wraps the Play services fused location API behind ILocationProvider. Creating the object builds
 * a GoogleApiClient and starts connecting, and each successful connection calls
 * requestLocationUpdate. Fixes arrive in onLocationChanged, which stores them in lastKnownLocation
 * and passes them to the supplied LocationChangeListener. The lastlyRequested flag records whether
 * this listener is registered, so request and remove each act at most once until the other one
 * runs. getLastLocation merges the client's cached fix with the stored one through
 * LocationHelper.giveBestLocation.
 */
package com.zenravik.tehranbus.common.locationEngine.provider

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.support.v4.app.ActivityCompat

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.zenravik.locationengine.LocationChangeListener
import com.zenravik.locationengine.base.LocationHelper
import com.zenravik.locationengine.provider.ILocationProvider

import timber.log.Timber

/**
 * minTimeInterval is used as both the normal and the fastest LocationRequest interval, so it is in
 * milliseconds and also caps how often updates may be delivered.
 */
class FusedProvider(private val context: Context, private val minTimeInterval: Long, private val locationChangeListener: LocationChangeListener) : LocationListener, ILocationProvider {

    private var lastKnownLocation: Location? = null
    private var googleApiClient: GoogleApiClient? = null
    /**
     * True while this object is registered for fused updates. It blocks a second registration and
     * stops removal when nothing is registered.
     */
    private var lastlyRequested: Boolean = false

    init {
        // Property initializers run before this block, so the fields are already set. Updates can
        // start without any explicit call once the client connects and a location permission is
        // granted.
        connectGoogleApi(context)
    }

    protected fun connectGoogleApi(context: Context) {
        // The client is built only once, so later calls only retry the connection.
        if (googleApiClient == null) {
            googleApiClient = GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
                    override fun onConnected(bundle: Bundle?) {
                        Timber.i("Google api connect")
                        requestLocationUpdate()
                    }

                    override fun onConnectionSuspended(i: Int) {
                        Timber.i("Google api connection suspend")
                        // Clearing the flag lets the next onConnected register the listener again
                        // instead of being blocked by a stale true value.
                        lastlyRequested = false
                        connectToGoogleApiClient()
                    }
                })
                .addOnConnectionFailedListener { _ -> Timber.i("Google api connection failed") }
                .build()
        }
        connectToGoogleApiClient()
    }

    protected fun connectToGoogleApiClient() {
        Timber.i("Connect To GoogleApiClient Request")
        // Skips connect while the client is connected or connecting, so repeated calls from
        // getLastLocation do nothing extra.
        if (googleApiClient != null &&
            !googleApiClient!!.isConnected
            && !googleApiClient!!.isConnecting
        ) {
            Timber.i("googleApiClient.connect()")
            googleApiClient!!.connect()
        }
    }

    protected fun disconnectFromGoogleApiClient() {
        Timber.i("Disconnect From GoogleApiClient")
        if (googleApiClient != null &&
            (googleApiClient!!.isConnected || googleApiClient!!.isConnecting)
        ) {
            Timber.i("googleApiClient.disconnect()")
            googleApiClient!!.disconnect()
        }
    }

    override fun getLastLocation(): Location? {
        Timber.i("getLastLocation()")

        // The connection started here is asynchronous, so the isConnected check below only sees it
        // on a later call. Until then googleLastLocation stays null.
        connectToGoogleApiClient()
        var googleLastLocation: Location? = null
        // Either fine or coarse permission suffices here, as in requestLocationUpdate.
        if(googleApiClient!=null && googleApiClient!!.isConnected &&
            (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED)
        ) {
            googleLastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient)
        }

        // The chosen fix is stored, so the next call compares against it.
        lastKnownLocation = LocationHelper.giveBestLocation(lastKnownLocation, googleLastLocation)
        return lastKnownLocation

    }

    override fun requestLocationUpdate() {
        if (!lastlyRequested &&
            googleApiClient!=null && googleApiClient!!.isConnected &&
            (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED)
        ) {
            // Registers this object as the listener, with high-accuracy priority and
            // minTimeInterval as the rate.
            LocationServices.FusedLocationApi.requestLocationUpdates(
                googleApiClient,
                LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(minTimeInterval)
                    .setFastestInterval(minTimeInterval),
                this)
            lastlyRequested = true
        }
    }

    override fun removeLocationUpdate() {
        // When the client is not connected, nothing happens here and the flag keeps its value.
        if (lastlyRequested &&
            googleApiClient!=null && googleApiClient!!.isConnected) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this)
            lastlyRequested = false
        }

    }

    override fun onLocationChanged(location: Location) {
        Timber.d("onLocationChanged() :%s", location)
        lastKnownLocation = location
        // The !! relies on the field having just been set from the non-null parameter.
        locationChangeListener.onLocationChanged(lastKnownLocation!!)
    }
}
