package navigation

/** One entry of a navigator's back stack. */
interface BackStackEntry
