/*
 * Holds the minimum and latest app version numbers, each with a message, plus two download links.
 */
package com.zenravik.tehranbus.common.data.network.response

data class AppVersionResponse(
    val MinimumAppVersion: Int,
    val MinimumAppVersionMSG: String,
    val LastAppVersion: Int,
    val LastAppVersionMSG: String,
    val LastAndroidAppLinkGooglePlay: String,
    val LastAndroidAppLinkBazar: String
)
