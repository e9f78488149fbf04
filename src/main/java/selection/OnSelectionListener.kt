/*
 * Only refresh() must be implemented; the two other methods call it by default unless an
 * implementer overrides them.
 */
package selection

/**
 * Implemented by the recovered-files tabs. A preview calls refresh() after it deleted or changed a
 * file, so the tab reloads its list.
 */
interface OnSelectionListener {
    fun refresh()

    // Other names the recovered-files tabs give refresh().
    fun onScanRequested() = refresh()
    fun onRescanRequested() = refresh()
}
