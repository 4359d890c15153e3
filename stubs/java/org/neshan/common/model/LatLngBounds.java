// Stand-in for the map SDK's LatLngBounds (org.neshan.common.model; not served): the north-east and south-west corners of a box.
package org.neshan.common.model;

/** The corners are kept as given: callers pass the upper (north-east) corner first. */
public class LatLngBounds {
    private final LatLng northeast;
    private final LatLng southwest;

    public LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public LatLng getNortheast() {
        return northeast;
    }

    public LatLng getSouthwest() {
        return southwest;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LatLngBounds)) return false;
        LatLngBounds that = (LatLngBounds) other;
        return northeast.equals(that.northeast) && southwest.equals(that.southwest);
    }

    @Override
    public int hashCode() {
        return 31 * northeast.hashCode() + southwest.hashCode();
    }

    @Override
    public String toString() {
        return "LatLngBounds(northeast=" + northeast + ", southwest=" + southwest + ")";
    }
}
