/*
 * Restores only the empty sentinel: every accepted parcel maps to the same EMPTY_STATE object, so
 * no per-instance state survives.
 */
package parcels

import android.os.Parcel
import android.os.Parcelable
import state.SavedState

/**
 * Creator of SavedState.CREATOR: a parcel holding no parent state reads back as the
 * EMPTY_STATE sentinel.
 */
class SavedStateCreator(val kind: Int) : Parcelable.ClassLoaderCreator<SavedState> {
    override fun createFromParcel(source: Parcel): SavedState = createFromParcel(source, null)

    override fun createFromParcel(source: Parcel, loader: ClassLoader?): SavedState {
        // The parcel must start with a null Parcelable; any non-null parent state throws
        // IllegalStateException and is not restored.
        if (source.readParcelable<Parcelable>(loader) != null) {
            throw IllegalStateException("superState must be null")
        }
        return SavedState.EMPTY_STATE
    }

    override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
}
