package utils

// App-wide state and helpers under the name VideosRecoveryAction imports.
typealias CommonUtils = app.util.RecoveryUtils
