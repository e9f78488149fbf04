package components

typealias ItemLongClickListener = generated.ItemLongClickListener
