package app.gallery.document

/** The document row holder under the package the long-press listener imports. */
typealias DocumentViewHolder = documentitems.DocumentViewHolder
