package source

import java.net.URL

/** The result of an upload: the status code, a redirect target, and the wait before the next upload. */
class HttpResponse(val code: Int, val redirectUrl: URL?, val nextRequestMillis: Long)

/** Details of a load. */
class LoadEventInfo

/** What a load was for. */
class MediaLoadData(@JvmField val dataType: Int)
