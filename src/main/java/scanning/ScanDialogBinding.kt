package scanning

/** The delete progress dialog binding under the package the videos tab imports. */
typealias ScanDialogBinding = databinding.ScanDialogBinding
