/*
 * Forwards a.a() straight to AdServicesInfo.version(), with no caching or other change.
 */
package v0

import adservices.AdServicesInfo

/** Ad services version lookup (a.a() = AdServicesInfo.version()). */
class a_2 {
    companion object a {
        fun a(): Int = AdServicesInfo.version()
    }
}
