package com.zenravik.tehranbus.common.model;

/**
 * Three edit kinds with integer codes 1 to 3; no kind has the code 0.
 */
public enum EditType {
    ADD(1),
    EDIT(2),
    DELETE(3);

    private final int value;

    EditType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
