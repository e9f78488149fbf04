/*
 * Declares the video dispatcher and size types; b reaches the player through A_2.e.
 */
package h4

import l3.A_2

/** Video event dispatcher (MultiActionTask kinds 10, 11, 17): b is the player's listener. */
interface w_2 {
    val b: A_2
}

/** A video size. */
interface x_2
