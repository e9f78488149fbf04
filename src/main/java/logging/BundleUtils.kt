package logging

typealias BundleUtils = app.common.BundleUtils
