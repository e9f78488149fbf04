package B2

// The dialog button actions under the name DocumentsRecovery imports.
typealias ActionClickListener = app.dialogs.ActionClickListener
