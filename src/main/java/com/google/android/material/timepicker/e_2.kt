/*
 * Declares one method, m, whose body is empty, so calling it does nothing.
 */
package com.google.android.material.timepicker

/** Stand-in for a Material time picker internal that ActionRunnable kind 10 calls; no app code reaches it. */
class e_2 {
    fun m() {}
}
