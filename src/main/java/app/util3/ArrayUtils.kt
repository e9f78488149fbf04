/*
 * Shared zero-length arrays and binary searches over the sorted prefix of int and long arrays.
 */
package app.util3

object ArrayUtils {
    /**
     * A zero-length array has no elements to change, so one instance of each type can be shared
     * instead of allocating new ones.
     */
    @JvmField
    val EMPTY_INTS = IntArray(0)

    @JvmField
    val EMPTY_LONGS = LongArray(0)

    @JvmField
    val EMPTY_OBJECTS: Array<Any?> = arrayOfNulls(0)

    // Searches the first toIndex elements; returns the index of key, or the inverted insertion point.
    @JvmStatic
    fun binarySearch(array: IntArray, toIndex: Int, key: Int): Int {
        // Requires array[0 until toIndex] sorted ascending and toIndex at most array.size; toIndex
        // 0 returns -1.
        var low = 0
        var high = toIndex - 1
        while (low <= high) {
            // ushr keeps the midpoint correct even if low + high overflows Int.
            val mid = (low + high) ushr 1
            val midVal = array[mid]
            if (midVal < key) {
                low = mid + 1
            } else if (midVal > key) {
                high = mid - 1
            } else {
                return mid
            }
        }
        // For [1, 3, 5] with toIndex 3 and key 4, the loop ends with low 2 and returns -3; inv()
        // of the result gives back the insertion point 2. With duplicate keys, any matching index
        // may be returned.
        return low.inv()
    }

    /**
     * Same search as above for long arrays.
     */
    @JvmStatic
    fun binarySearch(array: LongArray, toIndex: Int, key: Long): Int {
        var low = 0
        var high = toIndex - 1
        while (low <= high) {
            val mid = (low + high) ushr 1
            val midVal = array[mid]
            if (midVal < key) {
                low = mid + 1
            } else if (midVal > key) {
                high = mid - 1
            } else {
                return mid
            }
        }
        return low.inv()
    }
}
