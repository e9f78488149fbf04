package androidx.fragment.app

/** FragmentActivity under its shortened name in the decompiled code. */
typealias J_2 = FragmentActivity
