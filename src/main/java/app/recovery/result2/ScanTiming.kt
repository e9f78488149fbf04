/*
 * Keeps one ThreadRandomSource in an object, so every caller draws from the same instance.
 */
package app.recovery.result2

import app.random.RandomSourceBase
import app.util.random.ThreadRandomSource

/**
 * Length of the finalizing countdown on the scanning screen: source.nextLong() gives 6000 to
 * 8000 ms.
 */
object ScanTiming {
    val source: RandomSourceBase = ThreadRandomSource()
}
