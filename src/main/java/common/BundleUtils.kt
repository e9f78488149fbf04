package common

typealias BundleUtils = app.common.BundleUtils
