/*
 * Takes randomness from the current thread's ThreadLocalRandom, and randomDelay returns 6000 to
 * 8000, because the upper bound 8001 is exclusive.
 */
package app.util.random

import app.random.RandomSourceBase
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadRandomSource : RandomSourceBase() {

    override fun randomDelay(): Long {
        return ThreadLocalRandom.current().nextLong(6000, 8001)
    }

    override fun random(): Random {
        return ThreadLocalRandom.current()
    }
}
