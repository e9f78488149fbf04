package core

typealias BundleUtils = app.common.BundleUtils
