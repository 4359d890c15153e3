package com.zenravik.tehranbus.common.model;

/**
 * Two display modes, map or list, which carry no data.
 */
public enum ViewMode {
    MAP,
    LIST
}
