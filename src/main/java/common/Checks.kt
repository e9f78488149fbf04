package common

typealias Checks = app.common.BundleUtils
