/*
 * Computes a random delay through overridable steps, each step calling the next.
 */
package app.random

import java.util.Random

/**
 * Base of the random sources. nextLong gives the scanning screen's finalizing countdown length in
 * milliseconds (ScanTiming.source).
 */
abstract class RandomSourceBase {
    open fun random(): Random = Random()

    open fun getRandom(): Random = random()

    /**
     * nextInt(2001) gives 0 to 2000, so delays span 6000 to 8000 ms inclusive.
     */
    open fun randomDelay(): Long = 6000L + getRandom().nextInt(2001)

    fun nextLong(): Long = randomDelay()
}
