package C2

// Recovery-screen helpers under the names DocumentsRecovery imports.
typealias BaseFragment = app.recovery.lambdas.BaseFragment
typealias ClickListener = app.recovery.lambdas.ClickListener
typealias DismissListener = app.recovery.lambdas.DismissListener
