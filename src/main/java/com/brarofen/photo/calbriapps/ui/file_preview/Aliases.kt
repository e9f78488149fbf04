package com.brarofen.photo.calbriapps.ui.file_preview

typealias customtabs = android.support.v4.media.session.b_2
