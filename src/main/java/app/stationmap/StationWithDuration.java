/*
 * Holds one station of a route together with its list order, marker type, display name, optional
 * time data and a live flag. It is an immutable value whose equals and hashCode cover all seven
 * fields. The shorter constructors and the bitmask constructor default both time fields to null
 * and live to true.
 */
package app.stationmap;

import app.map.model.MarkerType;

import com.zenravik.tehranbus.common.model.RouteStationModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StationWithDuration {
    private final RouteStationModel routeStationModel;
    private final int order;
    private final MarkerType markerType;
    private final String name;
    /**
     * Both time fields are boxed and may be null when no value is given; nothing in this class
     * reads their units.
     */
    private final Integer durationToFirst;
    private final Long timeToArrive;
    private final boolean live;

    public StationWithDuration(final RouteStationModel routeStationModel, final int order, final MarkerType markerType,
                               final String name, final Integer durationToFirst, final Long timeToArrive, final boolean live) {
        this.routeStationModel = routeStationModel;
        this.order = order;
        this.markerType = markerType;
        this.name = name;
        this.durationToFirst = durationToFirst;
        this.timeToArrive = timeToArrive;
        this.live = live;
    }

    /**
     * Leaves both time fields null and marks the station live.
     */
    public StationWithDuration(final RouteStationModel routeStationModel, final int order, final MarkerType markerType,
                               final String name) {
        this(routeStationModel, order, markerType, name, null, null, true);
    }

    /**
     * Same as the full constructor, with live forced to true.
     */
    public StationWithDuration(final RouteStationModel routeStationModel, final int order, final MarkerType markerType,
                               final String name, final Integer durationToFirst, final Long timeToArrive) {
        this(routeStationModel, order, markerType, name, durationToFirst, timeToArrive, true);
    }

    /**
     * Bit 0x10 of intValue replaces durationToFirst with null, 0x20 does the same for
     * timeToArrive, and 0x40 replaces live with true; other bits and the marker are ignored. For
     * example, intValue 0x50 with durationToFirst 5 and live false yields null and true, while
     * timeToArrive passes through unchanged.
     */
    public StationWithDuration(final RouteStationModel routeStationModel, final int order, final MarkerType markerType,
                               final String name, final Integer durationToFirst, final Long timeToArrive, final boolean live, final int intValue,
                               final DefaultConstructorMarker constructorMarker) {
        this(routeStationModel, order, markerType, name, (((intValue & 0x10) != 0) ? null : durationToFirst),
                (((intValue & 0x20) != 0) ? null : timeToArrive), (((intValue & 0x40) != 0) ? true : live));
    }

    public final boolean isLive() {
        return this.live;
    }

    public final String getName() {
        return this.name;
    }

    public final Long getTimeToArrive() {
        return this.timeToArrive;
    }

    /**
     * Object fields are compared with the null-safe Intrinsics.areEqual and the int and boolean
     * fields with !=, so two null fields compare equal.
     */
    public boolean equals(final Object obj) {
        if (this == obj) return true;

        if (!(obj instanceof StationWithDuration)) return false;

        final StationWithDuration currentZoom = (StationWithDuration) obj;
        if (!Intrinsics.areEqual(routeStationModel, currentZoom.routeStationModel)) {
            return false;
        }

        if (order != currentZoom.order) {
            return false;
        }
        if (!Intrinsics.areEqual(markerType,currentZoom.markerType)) {
            return false;
        }
        if (!Intrinsics.areEqual(name, currentZoom.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(durationToFirst, currentZoom.durationToFirst)) {
            return false;
        }
        if (!Intrinsics.areEqual(timeToArrive, currentZoom.timeToArrive)) {
            return false;
        }
        if (live != currentZoom.live) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // routeStationModel, markerType and name are dereferenced without a null check, so
        // hashCode requires all three to be non-null.
        int hashCode = (((((routeStationModel.hashCode() * 31) + order) * 31) + markerType.hashCode()) * 31) + name.hashCode();
        final int intValue = hashCode * 31;
        final Integer component = durationToFirst;
        int intValue2 = 0;

        // A null time field contributes 0 to the running sum.
        if (component == null) {
            hashCode = 0;
        } else {
            hashCode = component.hashCode();
        }

        final int n = (intValue + hashCode) * 31;
        final Long component2 = timeToArrive;

        if (component2 != null) {
            intValue2 = component2.hashCode();
        }

        int i;

        // live contributes 1 when true and 0 when false, added after the final multiplication by
        // 31.
        if ((i = this.live ? 1 : 0) != 0) {
            i = 1;
        }
        return (n + intValue2) * 31 + i;
    }

    public String toString() {
        return "StationWithDuration(routeStationModel=" + routeStationModel + ", order=" + order + ", markerType=" +
                markerType + ", name=" + name + ", durationToFirst=" + durationToFirst + ", timeToArrive=" + timeToArrive +
                ", live=" + live + ')';
    }
}
