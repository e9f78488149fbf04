package androidx.fragment.app

/** Fragment under its shortened name in the decompiled code. */
typealias E_2 = Fragment
