package com.brarofen.photo.calbriapps.ui.file_preview

import android.widget.TextView
import viewbinding.VideoPlayerBinding

typealias customtabs = android.support.v4.media.session.b_2

/** The caption line, which the audio preview fills with the file size. */
val VideoPlayerBinding.counterText: TextView get() = captionText
