package a

typealias BundleUtils = app.common.BundleUtils
