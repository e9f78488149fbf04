package J2

// App-wide state and helpers under the name DocumentsRecovery imports.
typealias RecoveryUtils = app.util.RecoveryUtils
