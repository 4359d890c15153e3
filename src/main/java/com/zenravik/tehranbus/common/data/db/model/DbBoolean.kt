/*
 * Holds one immutable Boolean in a small wrapper class.
 */
package com.zenravik.tehranbus.common.data.db.model

class DbBoolean(val boolean: Boolean)
