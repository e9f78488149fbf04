package app.gallery.image

/** The image tile holder under the package the long-press listener imports. */
typealias ImageViewHolder = imageitems.ImageViewHolder
