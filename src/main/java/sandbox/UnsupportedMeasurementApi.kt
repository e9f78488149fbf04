/*
 * Every call always throws UnsupportedOperationException, and the Nothing return type lets a call
 * stand where any type is expected.
 */
package sandbox

/** Measurement calls this app's API level does not offer: each throws. */
object UnsupportedMeasurementApi {
    fun deleteRegistrations(): Nothing = throw UnsupportedOperationException("deleteRegistrations is not supported")

    fun registerWebTrigger(): Nothing = throw UnsupportedOperationException("registerWebTrigger is not supported")

    fun registerWebSource(): Nothing = throw UnsupportedOperationException("registerWebSource is not supported")
}
