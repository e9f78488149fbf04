/*
 * A single-method callback that receives a result string from a full-screen ad.
 */
package app.callbacks

/**
 * Told how a shown full-screen ad ended: "AD_DISMISSED" or "AD_FAILED_TO_SHOW".
 */
fun interface AdResultCallback {
    fun invoke(result: String)
}
