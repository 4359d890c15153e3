/*
 * Configures a location engine with a single fused provider, created with the context, a value of
 * 5000 and this engine itself; the hook for new accurate locations does nothing, and the cached
 * location is allowed to answer requests for the last location.
 */
package com.zenravik.tehranbus.common.locationEngine

import android.content.Context
import android.location.Location
import com.zenravik.locationengine.base.AbstractLocationEngine
import com.zenravik.locationengine.provider.ILocationProvider
import com.zenravik.tehranbus.common.locationEngine.provider.FusedProvider

class LocationEngine(context: Context) : AbstractLocationEngine(context) {

    private val USE_CACHED_LOCATION_FOR_LAST_LOCATION = true

    override fun defineProviders(context: Context): List<ILocationProvider> {
        return buildList {
            add(
                FusedProvider(
                    context,
                    5000,
                    this@LocationEngine
                )
            )
        }
    }

    override fun onNewAccurateLocation(location: Location) {
    }

    override fun useCachedLocationForLastLocation(): Boolean = USE_CACHED_LOCATION_FOR_LAST_LOCATION
}
