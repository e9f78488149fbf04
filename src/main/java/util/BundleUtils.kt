package util

typealias BundleUtils = app.common.BundleUtils
