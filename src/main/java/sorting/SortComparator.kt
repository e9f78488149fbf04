/*
 * Sorts files by the one key that kind picks. Descending orders swap the operands instead of
 * negating the result.
 */
package sorting

import app.model.FileAttributes

/**
 * Orders FileAttributes for DataScanningViewModel.sortByType. kind: 2 name ascending, 3 date
 * ascending, 4 size ascending, 5 name descending, 6 date descending, 7 size descending. Names
 * compare without regard to case.
 */
class SortComparator(private val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        // Elements must be FileAttributes; anything else, including null, throws on the cast.
        val first = a as FileAttributes
        val second = b as FileAttributes
        // Any kind outside 2 to 6, for example 0 or 9, sorts by size descending.
        return when (kind) {
            2 -> first.fileName.compareTo(second.fileName, ignoreCase = true)
            3 -> first.fileDate.compareTo(second.fileDate)
            4 -> first.fileSize.compareTo(second.fileSize)
            5 -> second.fileName.compareTo(first.fileName, ignoreCase = true)
            6 -> second.fileDate.compareTo(first.fileDate)
            else -> second.fileSize.compareTo(first.fileSize)
        }
    }
}
