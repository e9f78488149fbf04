/*
 * Serves getRandom by casting the object held in randomHolder to Random.
 */
package app.random

import java.util.Random

class RandomSource : RandomSourceBase() {
    val randomHolder = ThreadLocalHolder(0)

    override fun getRandom(): Random {
        return randomHolder.get() as Random
    }
}
