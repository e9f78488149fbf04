package G

/** ComponentActivity under its shortened name in the decompiled code. */
typealias i_2 = androidx.activity.ComponentActivity
