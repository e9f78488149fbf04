/*
 * Per-thread holder in which the first get on each thread creates a new Random.
 */
package app.random

import java.util.Random

/**
 * One value per thread; kind 0 holds a java.util.Random.
 */
class ThreadLocalHolder(private val kind: Int) : ThreadLocal<Any?>() {
    override fun initialValue(): Any? = Random()
}
