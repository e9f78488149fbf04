/*
 * Maps stored indexes back to priorities; an out-of-range value such as 7 or -1 falls back to
 * DEFAULT.
 */
package priority

/** Event priority, stored by its index. */
enum class PriorityMapping {
    DEFAULT, VERY_LOW, HIGHEST;

    companion object {
        @JvmStatic
        fun valueOf(value: Int): PriorityMapping = entries.getOrElse(value) { DEFAULT }
    }
}
