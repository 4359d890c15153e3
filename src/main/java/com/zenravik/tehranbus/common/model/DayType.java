package com.zenravik.tehranbus.common.model;

/**
 * Four day kinds, each with a fixed integer code from 0 (NONE) to 3 (HOLIDAY).
 */
public enum DayType {
    NONE(0),
    NORMAL(1),
    HALF_HOLIDAY(2),
    HOLIDAY(3);

    private final int value;

    DayType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
