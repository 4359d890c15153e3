/*
 * Holds one map marker's data together with the marker drawn for it, in two final fields.
 * Equality, hash and text all come from both fields, and copy and copy$default build a new
 * container with one or both fields replaced.
 */
package app.map.marker;

import app.map.model.MapMarker;

import kotlin.jvm.internal.Intrinsics;

import org.neshan.mapsdk.model.Marker;

/**
 * Pairs a map marker's data with the marker drawn for it on the map.
 */
public final class MarkerContainer {
    private final MapMarker mapMarker;
    private final Marker marker;

    public MarkerContainer(
            MapMarker mapMarker,
            Marker marker
    ) {
        this.mapMarker = mapMarker;
        this.marker = marker;
    }

    // Bit 1 of the mask keeps this container's mapMarker, bit 2 keeps its marker.
    public static MarkerContainer copy$default(
            MarkerContainer container, MapMarker mapMarker,
            Marker marker, int i, Object o
    ) {
        if ((i & 1) != 0) {
            mapMarker = container.mapMarker;
        }
        if ((i & 2) != 0) {
            marker = container.marker;
        }
        // Example: with mask 2, as the layer passes it, the container keeps its current marker and
        // takes the given mapMarker, so the drawn marker survives a data change.
        return container.copy(mapMarker, marker);
    }

    public final MarkerContainer copy(
            MapMarker mapMarker,
            Marker marker
    ) {
        return new MarkerContainer(mapMarker, marker);
    }

    public final MapMarker getMapMarker() {
        return mapMarker;
    }

    public final Marker getMarker() {
        return marker;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof MarkerContainer)) {
            return false;
        }
        MarkerContainer other = (MarkerContainer) object;
        // Intrinsics.areEqual is a null-safe equals; both fields must match in turn, and the first
        // mismatch returns false.
        if (!Intrinsics.areEqual(this.mapMarker, other.mapMarker)) {
            return false;
        } else if (!Intrinsics.areEqual(this.marker, other.marker)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes with the multiplier 31, so containers that are equal under
        // equals also hash alike.
        return this.mapMarker.hashCode() * 31 + this.marker.hashCode();
    }

    @Override
    public String toString() {
        return "MarkerContainer(" + "mapMarker=" + this.mapMarker + ", " + "marker=" + this.marker + ")";
    }
}
