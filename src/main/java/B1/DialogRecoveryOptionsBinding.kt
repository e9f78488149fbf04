package B1

// Binding of the recovery-options dialog under the name DocumentsRecovery imports.
typealias DialogRecoveryOptionsBinding = viewbinding.DialogRecoveryOptionsBinding
