/*
 * Language list model in which name and language are computed from languageCode on each read, so
 * all three always agree.
 */
package app.model

/**
 * One entry of the language list: the language code, its flag drawable and its display name.
 */
data class FolderData(
    @JvmField val languageCode: String,
    @JvmField val flagRes: Int,
    @JvmField val displayName: String,
) {
    /** The language code, under the names the screens read it by. */
    val name: String get() = languageCode
    val language: String get() = languageCode
}
