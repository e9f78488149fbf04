package android.support.v4.media.session

typealias b = b_2
