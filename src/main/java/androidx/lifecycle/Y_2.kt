package androidx.lifecycle

/** ViewModel under its shortened name in the decompiled code. */
typealias Y_2 = ViewModel
