/*
 * Takes a ContentInfo and appends the text form of each clip item in order. It always returns
 * null, so no content is ever reported as left over.
 */
package widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import viewcontent.ContentInfo

/** An edit text that takes committed content: its text is appended, and nothing is left over. */
class ContentEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {
    fun receiveContent(content: ContentInfo): ContentInfo? {
        // An empty clip appends nothing and still returns null.
        for (index in 0 until content.clip.itemCount) {
            append(content.clip.getItemAt(index).coerceToText(context))
        }
        return null
    }
}
