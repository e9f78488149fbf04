package app.util

typealias ViewVisibilityUtils = android.support.v4.media.session.ViewVisibilityUtils
