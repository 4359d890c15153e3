/*
 * Models a transit route with its end names, direction, code, type number and vertices string.
 * Route is an abstract base with two nested kinds, BusRoute and SubwayRoute. Identity rests on
 * routeID alone: equals and hashCode read no other field, so two routes with the same id are equal
 * even if their other fields or subclasses differ. getType chooses the map RouteType from the
 * subclass and, for a bus, from routeCode.
 */
package com.zenravik.tehranbus.common.model.entity;

import kotlin.jvm.internal.DefaultConstructorMarker;

import timber.log.Timber;

import app.map.model.RouteType;

public abstract class Route {

    private String destinationName;
    private String direction;
    private String originationName;
    private Integer routeCode;
    private long routeID;
    /**
     * Stored as given and returned by getRouteType; getType does not read this number.
     */
    private Integer routeType;
    private String vertices;

    private Route() {
    }

    /**
     * This is the only constructor a subclass can reach. Both nested classes pass null, and the
     * marker is ignored.
     */
    public Route(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Only routeID is compared, so a BusRoute and a SubwayRoute that share an id count as equal.
     */
    public boolean equals(Object obj) {
        return (obj instanceof Route) && this.routeID == ((Route)obj).routeID;
    }

    public final String getDestinationName() {
        return this.destinationName;
    }

    public final String getDirection() {
        return this.direction;
    }

    public final String getOriginationName() {
        return this.originationName;
    }

    public final Integer getRouteCode() {
        return this.routeCode;
    }

    public final long getRouteID() {
        return this.routeID;
    }

    public final Integer getRouteType() {
        return this.routeType;
    }

    /**
     * Anything that is not a BusRoute counts as subway (RouteTypeSubway). A bus route with a null
     * routeCode gets RouteTypeDefault; otherwise the code's decimal text goes to fromRouteCode.
     */
    public final RouteType getType() {
        if (this instanceof BusRoute) {
            // Logs the code at debug level, and logs the text "null" when routeCode is unset.
            Timber.d(String.valueOf(this.routeCode));
            Integer routeCode = this.routeCode;
            String routeCodeText = routeCode != null ? routeCode.toString() : null;
            return (routeCodeText != null) ? RouteType.companion.fromRouteCode(routeCodeText)
                    : RouteType.RouteTypeDefault.INSTANCE;
        } else {
            return RouteType.RouteTypeSubway.INSTANCE;
        }
    }

    public final String getVertices() {
        return this.vertices;
    }

    /**
     * Hashes only routeID so it agrees with equals: an id of 5 gives 119 + 5 = 124.
     */
    public int hashCode() {
        return 119 + Long.hashCode(this.routeID);
    }

    public final void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public final void setDirection(String direction) {
        this.direction = direction;
    }

    public final void setOriginationName(String originationName) {
        this.originationName = originationName;
    }

    public final void setRouteCode(Integer routeCode) {
        this.routeCode = routeCode;
    }

    public final void setRouteID(long routeID) {
        this.routeID = routeID;
    }

    public final void setRouteType(Integer routeType) {
        this.routeType = routeType;
    }

    public final void setVertices(String vertices) {
        this.vertices = vertices;
    }

    public static final class BusRoute extends Route {

        /**
         * Only bus routes carry this value; SubwayRoute has no fields of its own.
         */
        private Integer editType;

        public BusRoute() {
            super(null);
        }

        public final Integer getEditType() {
            return this.editType;
        }

        public final void setEditType(Integer editType) {
            this.editType = editType;
        }
    }

    public static final class SubwayRoute extends Route {

        public SubwayRoute() {
            super(null);
        }
    }
}
