package helpers

typealias BundleUtils = app.common.BundleUtils
