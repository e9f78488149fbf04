/*
 * Holds one mutable global int, starting at 0, which Java reads as a plain field.
 */
package customtabs

/** Server side of CustomTabsService; fallbackMarker is read when a transaction is not handled. */
object CustomTabsServiceStub {
    @JvmField
    var fallbackMarker = 0
}
