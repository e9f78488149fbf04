package viewbinding

// The progress dialog binding under the name the documents-recovery helpers import.
typealias RecoveryDialogBinding = databinding.ScanDialogBinding
