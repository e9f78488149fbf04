package binding

/** Content an input method commits (TaggedTaskHandler.commitContent): contentInfo is the InputContentInfoImpl. */
class DuplicateDialogBinding(@JvmField val contentInfo: Any)
