package p3

/** Decoder counters. */
class e_2
