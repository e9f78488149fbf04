/*
 * Short extension aliases: e returns an activity's Lifecycle, a adds an observer to a Lifecycle,
 * and getViewModel returns a DuplicateFinderMain's viewModel.
 */
package app.tasks

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import com.brarofen.photo.calbriapps.ui.duplicates_finder.main_screen.DuplicateFinderMain

// Names MultiActionTask uses for members that carry other names.

/** The activity's lifecycle. */
val ComponentActivity.e: Lifecycle get() = lifecycle

/** Adds observer. */
fun Lifecycle.a(observer: LifecycleObserver) = addObserver(observer)

fun DuplicateFinderMain.getViewModel() = viewModel
