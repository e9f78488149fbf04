package dialogbinding

// Dialog bindings under the names ImagesRecovery and VideosRecoveryAction import.
typealias DialogRecoveryOptionsBinding = viewbinding.DialogRecoveryOptionsBinding
typealias ScanDialogBinding = databinding.ScanDialogBinding
