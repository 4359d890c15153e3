/*
 * Names used to tell apart scheduler bindings of the same type.
 */
package com.zenravik.tehranbus.common.di

object Qualifiers {
    const val IOScheduler = "IOScheduler"
    const val MainScheduler = "MainScheduler"
}
