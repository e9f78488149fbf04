/*
 * Pairs a context with a fragment. The extra constructor takes its base context from a layout
 * inflater, so code holding only an inflater can still build one.
 */
package components

import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import androidx.fragment.app.Fragment

/** The context a Hilt fragment hands out and inflates with: its base context, tied to the fragment. */
class ComponentContextWrapper(base: Context?, val fragment: Fragment) : ContextWrapper(base) {
    constructor(inflater: LayoutInflater, fragment: Fragment) : this(inflater.context, fragment)
}
