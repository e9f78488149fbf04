package cct

import com.google.firebase.encoders.DataEncoder
import java.net.URL

/** The CCT backend settings: the read timeout (ms) and the request encoder. */
class CctBackend(@JvmField val encoder: DataEncoder, @JvmField val readTimeout: Int)

/** One upload request: where it goes, the API key if any, and the body to encode. */
class HttpRequest(@JvmField val url: URL, @JvmField val body: Any, @JvmField val apiKey: String?)
