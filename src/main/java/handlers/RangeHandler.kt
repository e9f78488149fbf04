/*
 * A one-method contract that takes start, timeline and end values as Ints.
 */
package handlers

/** Handles a time range; true when the range was consumed. */
interface RangeHandler {
    fun handleRange(startTime: Int, startOffset: Int, timeLine: Int, endTime: Int, endOffset: Int): Boolean
}
