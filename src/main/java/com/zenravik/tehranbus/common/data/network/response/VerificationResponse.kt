/*
 * Holds two names plus a nullable token, ID and error message.
 */
package com.zenravik.tehranbus.common.data.network.response

data class VerificationResponse(val FirstName: String, val LastName: String, val Token: String?, val ID: String?, val ErrorMessage: String?)
