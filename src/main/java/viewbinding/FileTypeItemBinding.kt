package viewbinding

/** The document row binding under the name the recovered-files adapter uses. */
typealias FileTypeItemBinding = databinding.DocumentItemBinding
