/*
 * Declares the registry's read-only request and callback maps and its mutable result collections.
 * It also declares the holder e_2, whose nullable b_2 lets a holder carry no callback at all.
 */
package f

import android.content.Intent

/**
 * Activity result registry (TaskRunnable kinds 1 and 2): a maps request codes to keys, e holds
 * the callback of each key, d the keys launched, g the parsed and f_3 the pending results.
 */
interface i_2 {
    val a: Map<Int, String>
    val e: Map<String, Any?>
    val d: MutableSet<String>
    val g: MutableMap<String, Any?>
    val f_3: MutableMap<String, Any?>

    fun a(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}

/** The callback registered for a key: a delivers the result. */
class e_2(val a: b_2?)

/** A result callback. */
interface b_2 {
    fun a(result: Any?)
}
