package com.brarofen.photo.calbriapps.databinding

// The progress dialog binding under the name ImagesRecoveryAction imports.
typealias ScanDialogBinding = databinding.ScanDialogBinding
