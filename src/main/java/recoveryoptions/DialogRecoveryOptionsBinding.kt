package recoveryoptions

/** The image tile binding under the name the recovered-files adapter uses. */
typealias DialogRecoveryOptionsBinding = databinding.ImageItemBinding
