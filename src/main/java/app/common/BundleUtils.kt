package app.common

import android.os.Bundle

/** Builds argument bundles and checks preconditions. */
object BundleUtils {
    @JvmStatic fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = androidx.core.os.bundleOf(*pairs)
    @JvmStatic fun createBundle(vararg pairs: Pair<String, Any?>): Bundle = bundleOf(*pairs)
    @JvmStatic fun build(vararg pairs: Pair<String, Any?>): Bundle = bundleOf(*pairs)
    @JvmStatic fun toBundle(vararg pairs: Pair<String, Any?>): Bundle = bundleOf(*pairs)

    @JvmStatic
    fun checkState(condition: Boolean, message: String) {
        check(condition) { message }
    }

    @JvmStatic
    fun checkArgument(condition: Boolean, message: String) {
        require(condition) { message }
    }
}
