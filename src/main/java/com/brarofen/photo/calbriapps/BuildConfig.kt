/*
 * Holds the application id as a compile-time constant.
 */
package com.brarofen.photo.calbriapps

object BuildConfig {
    const val APPLICATION_ID = "com.brarofen.photo.calbriapps"
}
