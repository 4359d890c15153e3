/*
 * Declares a sealed base type for splash actions, with no subtypes inside it.
 */
package com.zenravik.tehranbus.splash

sealed class Action {

}
