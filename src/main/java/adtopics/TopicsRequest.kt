package adtopics

/** What TopicsClient asks for: the calling SDK's name and whether the call is recorded. */
class TopicsRequest(val adsSdkName: String = "", val shouldRecordObservation: Boolean = true)
