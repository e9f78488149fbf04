package bindings

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout

/** Binding of the duplicate-finder main screen (layout 0x7f0d005b), built by DuplicateFinderMain. */
class DuplicateFinderMainBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val backFrame: FrameLayout,
    @JvmField val audiosFrame: ConstraintLayout,
    @JvmField val filesFrame: ConstraintLayout,
    @JvmField val imagesFrame: ConstraintLayout,
    @JvmField val videosFrame: ConstraintLayout,
)
