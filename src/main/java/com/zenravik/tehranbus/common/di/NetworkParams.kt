/*
 * Holds the API base address and the connect and read timeout values as compile-time constants.
 */
package com.zenravik.tehranbus.common.di

object NetworkParams {

    const val ENDPOINT = "https://api.transit-service.example/modsapi/api/PublicTransport/"
    const val CONNECT_TIMEOUT = 10
    const val READ_TIMEOUT = 25

}
