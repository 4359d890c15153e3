/*
 * Holds a first name and a last name as two strings.
 */
package com.zenravik.tehranbus.common.data.network.request

data class EditUserInfoRequest(
    val FirstName: String,
    val LastName: String
)
