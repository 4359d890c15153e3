/*
 * Pairs title text with an integer id, plus a default id.
 */
package com.zenravik.tehranbus.common.model.entity

data class MessageTitle(
    val id: Int,
    val messageTitleValue: String,
){
    companion object{
        const val DEFAULT_TITLE_ID = 0
    }
}
