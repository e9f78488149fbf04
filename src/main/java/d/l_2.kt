/*
 * A compile-time constant, copied into each place that reads it.
 */
package d

/** Holder of the constant MultiActionTask kind 6 reads; no app code uses its value. */
object l_2 {
    const val C = 0
}
