/*
 * Parcelable base that carries a parent state and uses EMPTY_STATE as a marker for "no parent
 * state". A constructor given EMPTY_STATE stores null, so null is what gets written, and reading a
 * null back yields EMPTY_STATE again.
 */
package state;

import parcels.SavedStateCreator;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SavedState implements Parcelable {
    public static final Parcelable.Creator<SavedState> CREATOR;
    public static final EmptySavedState EMPTY_STATE;
    public final Parcelable superState;

    static {
        EMPTY_STATE = new EmptySavedState();
        CREATOR = new SavedStateCreator(6);
    }

    public SavedState() {
        this.superState = null;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public SavedState(Parcelable parcelable) {
        if (parcelable != null) {
            this.superState = parcelable == EMPTY_STATE ? null : parcelable;
            return;
        }
        // Callers with no parent state pass EMPTY_STATE instead of null.
        throw new IllegalArgumentException("superState must not be null");
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.superState, flags);
    }

    public SavedState(Parcel parcel, ClassLoader classLoader) {
        Parcelable readParcelable = parcel.readParcelable(classLoader);
        // For example, a parcel written from an EMPTY_STATE-backed object reads back with
        // superState set to EMPTY_STATE, not null.
        this.superState = readParcelable == null ? EMPTY_STATE : readParcelable;
    }
}
