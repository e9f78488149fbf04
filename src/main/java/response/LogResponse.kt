/*
 * Parses an upload response body into one wait value.
 */
package response

import android.util.JsonReader
import java.io.Reader

/** The server's answer to an upload: how long to wait before the next one. */
class LogResponse(@JvmField val nextRequestWaitMillis: Long) {
    companion object {
        /** Reads {"nextRequestWaitMillis": n}; a missing value is 0. */
        @JvmStatic
        fun parse(reader: Reader): LogResponse {
            var wait = 0L
            // use closes the JsonReader, which also closes the underlying reader.
            JsonReader(reader).use { json ->
                json.beginObject()
                while (json.hasNext()) {
                    // Other keys are skipped whatever their type. The value is read as a string
                    // and then parsed, so both 5000 and "5000" work, but a non-numeric value
                    // throws NumberFormatException.
                    if (json.nextName() == "nextRequestWaitMillis") wait = json.nextString().toLong() else json.skipValue()
                }
                json.endObject()
            }
            return LogResponse(wait)
        }
    }
}
