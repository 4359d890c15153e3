/*
 * Groups an IMEI, a mobile number and an SMS code, all as strings.
 */
package com.zenravik.tehranbus.common.data.network.request

data class VerificationCodeRequest(
    val IMEI: String,
    val MobileNo: String,
    val SMSCode: String
)
