package state

/** The sentinel SavedState that stands for "no parent state". */
class EmptySavedState : SavedState()
