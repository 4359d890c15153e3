package app.analytics

import app.map.model.StationType
import timber.log.Timber

/**
 * Records what the user opens on the route-station screen. No analytics service is linked into
 * the app, so each event goes to the log.
 */
class AnalyticsEventTracker {

    fun trackTimeTable(stationCode: Int, routeCode: Int, direction: String?, stationType: StationType) {
        Timber.d("event time_table station=%d route=%d direction=%s type=%s", stationCode, routeCode, direction, stationType)
    }

    fun trackPoi(stationCode: Int, stationType: StationType) {
        Timber.d("event poi station=%d type=%s", stationCode, stationType)
    }

    fun trackInfo(stationCode: Int, stationType: StationType) {
        Timber.d("event info station=%d type=%s", stationCode, stationType)
    }

    fun trackEtaWatch(stationCode: Int, routeCode: Int, direction: String?, stationType: StationType) {
        Timber.d("event eta_watch station=%d route=%d direction=%s type=%s", stationCode, routeCode, direction, stationType)
    }
}
