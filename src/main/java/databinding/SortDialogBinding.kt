package databinding

// The sort sheet binding under the name RecoveryActions imports.
typealias SortDialogBinding = viewbinding.SortDialogBinding
