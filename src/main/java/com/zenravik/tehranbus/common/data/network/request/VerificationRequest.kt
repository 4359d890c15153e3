/*
 * Carries device, phone and app details as a request body; OSTypeID falls back to 2 unless the
 * caller supplies another value.
 */
package com.zenravik.tehranbus.common.data.network.request

data class VerificationRequest(
    val IMEI: String,
    val MobileNo: String,
    val DeviceBrand: String,
    val DeviceModel: String,
    val OSTypeID: Int = 2,
    val OSVersion: String,
    val AppVersion: String,
    val GooglePlayServicesVersion: String,
    val PushNotificationID: String,
    val DeviceCPU: String,
    val DeviceScreenDensity: String
)
