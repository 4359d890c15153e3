/*
 * Declares the preference-backed state the app reads and writes through one object: sync
 * timestamps, first-open and migration flags, push-messaging keys and the user token, profile
 * fields, and the chosen display mode. It extends SharedDataModel, and the default* methods
 * declare one fallback per value type.
 */
package com.zenravik.tehranbus.common.data.prefs;

import ir.iact.sharedData.SharedDataModel;

public interface SharedModel extends SharedDataModel {
    float defaultFloat();

    int defaultInteger();

    boolean defaultBoolean();

    long defaultLong();

    String defaultString();

    long getLastStationSync();

    void setLastStationSync(long value);

    long getLastCalleNor();

    void setLastCalleNor(long value);

    long getLastMessageTitleSyncDate();

    void setLastMessageTitleSyncDate(long value);

    boolean getDatabaseDownloaded();

    void setDatabaseDownloaded(boolean value);

    String getSubscribeVersion();

    void setSubscribeVersion(String value);

    String getToken();

    void setToken(String value);

    String getLastSentFcmKey();

    void setLastSentFcmKey(String value);

    /**
     * MyFirebaseMessagingService.onNewToken writes here each time the messaging token changes. The
     * last-sent key is a separate value that this setter does not touch.
     */
    String getFcmKey();

    void setFcmKey(String value);

    boolean getNotFirstOpen();

    void setNotFirstOpen(boolean value);

    boolean getFavoritesMigrated();

    void setFavoritesMigrated(boolean value);

    long getLastRouteStationSync();

    void setLastRouteStationSync(long value);

    String getUserId();

    void setUserId(String value);

    String getLastName();

    void setLastName(String value);

    String getFirstName();

    void setFirstName(String value);

    String getMobileNumber();

    void setMobileNumber(String value);

    boolean getListModeActivated();

    void setListModeActivated(boolean value);

    boolean getViewModeHasSetUp();

    void setViewModeHasSetUp(boolean value);
}
