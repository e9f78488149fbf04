package activity

/** OnBackPressedDispatcher under its shortened name in the decompiled code. */
typealias y_2 = androidx.activity.OnBackPressedDispatcher
