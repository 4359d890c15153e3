package com.zenravik.tehranbus.common.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A closed set of four filter kinds: normal bus, night bus, BRT bus and subway. Each is a
 * singleton whose INSTANCE is built in its static initializer. Other code cannot subclass it
 * because the no-argument constructor is private, so values are compared by identity.
 */
public abstract class StationTypeFilter {
    private StationTypeFilter() {
    }

    /**
     * Used by the nested subclasses, which pass null; the marker is ignored, so this only forwards
     * to the private constructor.
     */
    public StationTypeFilter(DefaultConstructorMarker marker) {
        this();
    }
    public static final class BusNormal extends StationTypeFilter {
        public static final BusNormal INSTANCE;

        private BusNormal() {
            super((DefaultConstructorMarker) null);
        }

        static {
            BusNormal instance = new BusNormal();
            INSTANCE = instance;
        }
    }
    public static final class BusNight extends StationTypeFilter {
        public static final BusNight INSTANCE;

        private BusNight() {
            super((DefaultConstructorMarker) null);
        }

        static {
            BusNight instance = new BusNight();
            INSTANCE = instance;
        }
    }
    public static final class BusBrt extends StationTypeFilter {
        public static final BusBrt INSTANCE;

        private BusBrt() {
            super((DefaultConstructorMarker) null);
        }

        static {
            BusBrt instance = new BusBrt();
            INSTANCE = instance;
        }
    }
    public static final class Subway extends StationTypeFilter {
        public static final Subway INSTANCE;

        private Subway() {
            super((DefaultConstructorMarker) null);
        }

        static {
            Subway instance = new Subway();
            INSTANCE = instance;
        }
    }
}
