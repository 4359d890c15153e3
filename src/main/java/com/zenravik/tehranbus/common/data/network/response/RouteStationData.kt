/*
 * Models one stop on one route, whether it comes from the network (with arrival estimates) or is
 * built locally, behind one abstract interface that callers read without knowing the variant. The
 * subway and bus variants keep the raw response fields and map them onto the shared properties.
 * Both define equality by route, station and trimmed end names only, so ETA lists and favorite
 * flags don't affect equality. RouteStation is a plain holder with no estimates. The companion
 * factories build bus or subway variants from models or entities, filling placeholder ETA entries,
 * a zero or empty order, and a favorite flag only when the source has one.
 */
package com.zenravik.tehranbus.common.data.network.response

import com.zenravik.tehranbus.common.model.RouteForStationModel
import com.zenravik.tehranbus.common.model.RouteStationModel
import com.zenravik.tehranbus.common.model.StationModel
import com.zenravik.tehranbus.common.model.entity.Route
import com.zenravik.tehranbus.common.model.entity.Station
import app.map.model.StationType
import org.neshan.common.model.LatLng

/**
 * Each subclass supplies every abstract member below from its own fields, so code holding a
 * RouteStationData can read names, codes, ETAs and order the same way for all three variants.
 */
sealed class RouteStationData {

    abstract val latLng: LatLng

    abstract val stationNamee: String

    abstract val stationCodeString: String

    abstract val routeCodeString: String

    abstract val routeIdString: String

    abstract val etaDetails: List<EtaDetail>

    abstract val destination: String

    abstract val origination: String

    abstract val directionn: String

    abstract val stationType: StationType

    abstract fun isFavorite(): Boolean

    abstract val order: Int

    /**
     * Subway variant: station and route are identified by integer ids, and RouteCode may be null.
     */
    data class SubwayRouteStationData(
        val ID: Int,
        val ErrorText: String? = null,
        val StationID: Int,
        val RouteID: Int,
        val RouteCode: Int?,
        val StationOrder: Int,
        val StationName: String,
        val latitude: Double,
        val longitude: Double,
        val OriginationName: String,
        val DestinationName: String,
        val Direction: String,
        val Details: List<EtaDetail>,
        var isFavorite: Boolean? = false
    ) : RouteStationData() {

        override val latLng: LatLng
            get() = LatLng(latitude, longitude)

        override val stationNamee: String
            get() = StationName

        override val stationCodeString: String
            get() = StationID.toString()

        /**
         * RouteCode is nullable, and a null Int turns into the text "null" here rather than an
         * empty string.
         */
        override val routeCodeString: String
            get() = RouteCode.toString()

        override val routeIdString: String
            get() = RouteID.toString()

        override val etaDetails: List<EtaDetail>
            get() = Details

        override val stationType: StationType
            get() = StationType.SubwayStationType.INSTANCE

        override val destination: String
            get() = DestinationName

        override val origination: String
            get() = OriginationName

        override val directionn: String
            get() = Direction

        override val order: Int
            get() = StationOrder

        /**
         * A null favorite flag reads as false, so callers always get a non-null answer.
         */
        override fun isFavorite(): Boolean = isFavorite ?: false

        /**
         * Replaces the data class equality: two entries match when route id, station id and the
         * trimmed origin and destination names match, so " Azadi" equals "Azadi", while ETA
         * details, coordinates, order and favorite are ignored.
         */
        override fun equals(other: Any?): Boolean {
            return (other is SubwayRouteStationData &&
                    this.RouteID == other.RouteID &&
                    this.StationID == other.StationID &&
                    this.DestinationName.trim() == other.DestinationName.trim() &&
                    this.OriginationName.trim() == other.OriginationName.trim())
        }

        /**
         * Uses only the two ids that equals also compares, so equal objects share a hash; for
         * RouteID 3 and StationID 5 the result is 17 * 7 + 3 + 5 = 127.
         */
        override fun hashCode(): Int {
            var result = 7
            result = 17 * result + RouteID + StationID
            return result
        }
    }

    /**
     * Bus variant: stop and route codes are strings, the station name may be null, and there is no
     * route id.
     */
    data class BusRouteStationData(
        val ErrorText: String? = null,
        val BusStopCode: String,
        val RouteCode: String,
        val StationName: String?,
        val Order: String,
        val latitude: Double,
        val longitude: Double,
        val OriginationName: String,
        val DestinationName: String,
        val Direction: String,
        val Details: List<EtaDetail>,
        var isFavorite: Boolean? = false
    ) : RouteStationData() {

        override val latLng: LatLng
            get() = LatLng(latitude, longitude)

        /**
         * A null station name reads as an empty string.
         */
        override val stationNamee: String
            get() = StationName ?: ""

        override val stationCodeString: String
            get() = BusStopCode

        override val routeCodeString: String
            get() = RouteCode

        /**
         * Bus entries carry no route id, so every one reports "0".
         */
        override val routeIdString: String
            get() = "0"

        override val etaDetails: List<EtaDetail>
            get() = Details

        override val stationType: StationType
            get() = StationType.BusStationType.INSTANCE

        override val destination: String
            get() = DestinationName

        override val origination: String
            get() = OriginationName

        override val directionn: String
            get() = Direction

        /**
         * An Order that is not a decimal integer, such as the empty string the factories set,
         * reads as 0.
         */
        override val order: Int
            get() = Order.toIntOrNull() ?: 0

        /**
         * A null favorite flag reads as false.
         */
        override fun isFavorite(): Boolean = isFavorite ?: false

        /**
         * Same rule as the subway variant, with the string route and stop codes in place of the
         * ids and the names compared after trimming.
         */
        override fun equals(other: Any?): Boolean {
            return (other is BusRouteStationData &&
                    this.RouteCode == other.RouteCode &&
                    this.BusStopCode == other.BusStopCode &&
                    this.DestinationName.trim() == other.DestinationName.trim() &&
                    this.OriginationName.trim() == other.OriginationName.trim())
        }

        /**
         * Sums the hashes of the same two codes that equals compares, so equal bus entries get
         * equal hashes.
         */
        override fun hashCode(): Int {
            var result = 7
            result = 17 * result + RouteCode.hashCode() + BusStopCode.hashCode()
            return result
        }
    }

    /**
     * Plain holder whose underscore-prefixed fields back the overrides; it keeps the data class
     * equality over every field.
     */
    data class RouteStation(
        val stationCode: String,
        val stationName: String,
        val _stationType: StationType,
        val routeCode: String,
        val routeId: String,
        val _destination: String,
        val _origination: String,
        val favorite: Boolean,
        val direction: String,
        val _order: Int,
        val _latLng: LatLng
    ) : RouteStationData() {

        override val latLng: LatLng
            get() = _latLng

        override val stationNamee: String
            get() = stationName

        override val stationCodeString: String
            get() = stationCode

        override val routeCodeString: String
            get() = routeCode

        override val routeIdString: String
            get() = routeId

        /**
         * This variant never has estimates, so getBiggestEta returns -1 for it.
         */
        override val etaDetails: List<EtaDetail>
            get() = emptyList()

        override val destination: String
            get() = _destination

        override val origination: String
            get() = _origination

        override val directionn: String
            get() = direction

        override val stationType: StationType
            get() = _stationType

        override fun isFavorite(): Boolean {
            return favorite
        }

        override val order: Int
            get() = _order

    }

    /**
     * Scans every ETA entry for the largest etaValue, starting from -1, so an empty list gives -1;
     * values 4, 12 and 7 give 12.
     */
    fun getBiggestEta(): Int {
        var max = -1
        for (detail in etaDetails) {
            if (detail.etaValue > max)
                max = detail.etaValue
        }
        return max
    }

    companion object {
        /**
         * Builds a variant from a route-station model and its route, picking it by comparing the
         * given type with each singleton. Each !! throws NullPointerException when that name, code
         * or direction is null, and a type that is neither bus nor subway throws
         * NoWhenBranchMatchedException. Favorite keeps its default of false.
         */
        fun create(routeStationModel: RouteStationModel, stationType: StationType, route: Route): RouteStationData {
            return when {
                // Bus entries get an empty Order, which the order getter reads as 0, and a single
                // placeholder ETA entry that carries the station name as its NickName.
                StationType.BusStationType.INSTANCE == stationType -> BusRouteStationData(
                    BusStopCode = routeStationModel.stationCode.toString(),
                    RouteCode = route.routeCode.toString(),
                    StationName = routeStationModel.stationName!!,
                    Order = "",
                    latitude = routeStationModel.latitude,
                    longitude = routeStationModel.longitude,
                    OriginationName = route.originationName!!,
                    DestinationName = route.destinationName!!,
                    Direction = route.direction!!,
                    Details = listOf(
                        EtaDetail("", -1, "", NickName = routeStationModel.stationName!!))
                )
                // Subway entries get StationOrder and ID fixed at 0 and one placeholder ETA entry
                // with no NickName.
                StationType.SubwayStationType.INSTANCE == stationType -> SubwayRouteStationData(
                    StationID = routeStationModel.stationCode!!,
                    RouteID = route.routeID.toInt(),
                    RouteCode = route.routeCode,
                    StationName = routeStationModel.stationName!!,
                    latitude = routeStationModel.latitude,
                    longitude = routeStationModel.longitude,
                    OriginationName = route.originationName!!,
                    DestinationName = route.destinationName!!,
                    Direction = route.direction!!,
                    Details = listOf(
                        EtaDetail("", -1, "")),
                    StationOrder = 0,
                    ID = 0
                )
                else -> throw NoWhenBranchMatchedException()
            }
        }

        /**
         * Same mapping as the factory above, but from a station model and a route-for-station
         * model. It takes the type from the station itself and copies the favorite flag, and it
         * asserts nothing non-null.
         */
        fun create(station: StationModel, routeForStation: RouteForStationModel): RouteStationData {
            return when {
                StationType.BusStationType.INSTANCE == station.stationType -> BusRouteStationData(
                    BusStopCode = station.stationCode.toString(),
                    RouteCode = routeForStation.routeCode.toString(),
                    StationName = station.stationName,
                    Order = "",
                    latitude = station.latitude,
                    longitude = station.longitude,
                    OriginationName = routeForStation.originationName,
                    DestinationName = routeForStation.destinationName,
                    Direction = routeForStation.direction,
                    Details = listOf(EtaDetail("", -1, "", NickName = station.stationName)),
                    isFavorite = routeForStation.isFavorite
                )
                // The subway branch reads the station's stationCode as StationID.
                StationType.SubwayStationType.INSTANCE == station.stationType -> SubwayRouteStationData(
                    StationID = station.stationCode,
                    RouteID = routeForStation.routeID.toInt(),
                    RouteCode = routeForStation.routeCode,
                    StationName = station.stationName,
                    latitude = station.latitude,
                    longitude = station.longitude,
                    OriginationName = routeForStation.originationName,
                    DestinationName = routeForStation.destinationName,
                    Direction = routeForStation.direction,
                    Details = listOf(EtaDetail("", -1, "")),
                    isFavorite = routeForStation.isFavorite,
                    StationOrder = 0,
                    ID = 0
                )
                else -> throw NoWhenBranchMatchedException()
            }
        }

        /**
         * Picks the variant from the entity's subclass instead of a type token. The subway branch
         * takes its id from stationID rather than stationCode, and the favorite flag keeps its
         * default of false.
         */
        fun create(station: Station, route: Route): RouteStationData {
            return when (station) {
                is Station.BusStation -> BusRouteStationData(
                    BusStopCode = station.stationCode.toString(),
                    RouteCode = route.routeCode.toString(),
                    StationName = station.stationName!!,
                    Order = "",
                    latitude = station.latitude,
                    longitude = station.longitude,
                    OriginationName = route.originationName!!,
                    DestinationName = route.destinationName!!,
                    Direction = route.direction!!,
                    Details = listOf(EtaDetail("", -1, "", NickName = station.stationName!!))
                )
                is Station.SubwayStation -> SubwayRouteStationData(
                    StationID = station.stationID!!,
                    RouteID = route.routeID.toInt(),
                    RouteCode = route.routeCode,
                    StationName = station.stationName!!,
                    latitude = station.latitude,
                    longitude = station.longitude,
                    OriginationName = route.originationName!!,
                    DestinationName = route.destinationName!!,
                    Direction = route.direction!!,
                    Details = listOf(EtaDetail("", -1, "")),
                    StationOrder = 0,
                    ID = 0
                )
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }
}
