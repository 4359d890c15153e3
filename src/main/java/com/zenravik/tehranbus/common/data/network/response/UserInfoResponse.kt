/*
 * Holds a user's first and last name and mobile number.
 */
package com.zenravik.tehranbus.common.data.network.response

data class UserInfoResponse(val FirstName: String,
                            val LastName: String,
                            val MobileNo: String)
