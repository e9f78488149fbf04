package callbacks

// Click and dismiss actions under the names VideosRecovery and RecoveryActions import.
typealias DialogClickAction = app.recovered.viewpager.DismissDialogAction
typealias JobDismissListener = app.recovery.lambdas.DialogDismissHandler
