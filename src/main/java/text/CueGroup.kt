package text

/** The cues shown at one time. */
class CueGroup(val cues: List<TextCue> = emptyList())
