package com.zenravik.tehranbus.common.model;

/**
 * Three route kinds, each with a fixed integer code from 0 (NORMAL) to 2 (ROTATORY).
 */
public enum RouteType {
    NORMAL(0),
    NIGHTLY(1),
    ROTATORY(2);

    private final int value;

    RouteType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
