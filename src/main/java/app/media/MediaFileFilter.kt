/*
 * Filters a directory listing: mode 0 keeps only directories, and any other mode keeps regular
 * files ending in .opus, .3gp or .wav, matched case-sensitively.
 */
package app.media

import java.io.File
import java.io.FileFilter

class MediaFileFilter(private val mode: Int) : FileFilter {

    override fun accept(file: File): Boolean {
        return when (mode) {

            0 -> {
                //directory or not
                file.isDirectory
            }

            else -> {

                // .opus, .3gp or .wav audio files
                file.isFile && ( file.name.endsWith(".opus", false) || file.name.endsWith(".3gp", false)|| file.name.endsWith(".wav", false))
            }
        }
    }
}
