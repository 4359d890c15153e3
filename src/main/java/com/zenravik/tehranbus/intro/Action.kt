/*
 * Declares the sealed root type for actions in the intro package.
 */
package com.zenravik.tehranbus.intro

sealed class Action
