package scandialog

/** The delete progress dialog binding under the package the recovered-files tabs import. */
typealias ScanDialogBinding = databinding.ScanDialogBinding
