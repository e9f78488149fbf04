/*
 * isBlank also treats text made only of whitespace as blank, while isEmpty does not.
 */
package text

import android.text.TextUtils

object StringUtils {
    @JvmStatic fun isBlank(text: CharSequence?): Boolean = text == null || text.isBlank()
    @JvmStatic fun isEmpty(text: CharSequence?): Boolean = TextUtils.isEmpty(text)
}
