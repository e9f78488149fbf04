package utils

typealias ClickUtils = app.util.RecoveryUtils
