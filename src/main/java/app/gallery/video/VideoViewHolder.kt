package app.gallery.video

/** The video tile holder under the package the long-press listener imports. */
typealias VideoViewHolder = videoitems.VideoViewHolder
